/*
 * Collects user feedback: the content field gets focus and the soft keyboard is toggled on open.
 * Submitting needs non-empty trimmed content; on success it shows a thank-you toast and closes the
 * screen.
 */
package com.selralio.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.selralio.R;

public class yijianfankui extends Activity {

	private EditText mContactEdit = null;
	private EditText mContentEdit = null;
	private ImageView mLeftBtn = null;
	private ImageView mRightBtn = null;
	private Button mSubmitBtn = null;
	 private CustomTitleBar1 TitleSet;
	 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 CustomTitleBar1.getTitleBar(this, "意见反馈", R.drawable.faxian_bt);
		setContentView(R.layout.yijianfankui);
		 initView();
		 InputMethodManager imm=(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		 // toggleSoftInput flips the keyboard's state, and focus was set on the content field in
		 // initView.
		 imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		
	}
	private void initView()
	{

		mContactEdit = (EditText) findViewById(R.id.feedback_contact_edit);
		mContentEdit = (EditText) findViewById(R.id.feedback_content_edit);
		mContentEdit.requestFocus();
		mSubmitBtn = (Button) findViewById(R.id.submit_button);
		mSubmitBtn.setOnClickListener(new View.OnClickListener() 
		{

			@Override
			public void onClick(View v) {

				String contentString = mContentEdit.getText().toString().trim();
				mContactEdit.getText().toString().trim();
				// Input made only of spaces trims to "", so it gets the prompt and the screen
				// stays open.
				if(contentString.equals("")){
					Toast.makeText(yijianfankui.this, "请输入您的反馈意见", Toast.LENGTH_SHORT).show();
				}else
				{
					Toast.makeText(yijianfankui.this, "提交成功，感谢您的意见", Toast.LENGTH_SHORT).show();
					yijianfankui.this.finish();
					
				}
			}
		});
	}
}
