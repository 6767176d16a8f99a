/*
 * Activity laid out as a dialog that reads its options from the launching intent. ok returns
 * RESULT_OK with the position and a fixed edittext value, and it stores the position in
 * ChatActivity.resendPos when one was given. cancel, or any touch that no view handles, closes the
 * activity without setting a result.
 */
package com.selralio.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.selralio.R;

public class my_dialog extends Activity{

    private boolean isEditextShow;
    private int position;
    private String voicePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mydialog);

        getIntent().getStringExtra("msg");
        getIntent().getStringExtra("title");
        // -1 marks a launch without a position; ok then leaves ChatActivity.resendPos unchanged.
        position = getIntent().getIntExtra("position", -1);
        getIntent().getBooleanExtra("titleIsCancel", false);
        getIntent().getBooleanExtra("cancel", false);
        isEditextShow = getIntent().getBooleanExtra("editTextShow", false);
        getIntent().getStringExtra("forwardImage");
                
    }

    public void ok(View view) {
        setResult(RESULT_OK, new Intent().putExtra("position",
                position).putExtra("edittext", "asd"));
        if (position != -1)
            ChatActivity.resendPos = position;
        // finish this Activity
        System.out.println("queding");
        finish();
    }

    public void cancel(View view) {
        finish();
    }

    /**
     * Activity.onTouchEvent gets only touches no view consumed, so tapping outside the controls
     * closes the dialog as cancel does.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }

}
