/*
 * Forwards one share request to Qzone through the Tencent SDK and closes itself when done.
 * onCreate reads the title, summary, share type and image URLs from the launching intent and packs
 * them into a parameter Bundle. It passes that Bundle to doShareToQzone, which calls the SDK from
 * a new thread. A completed share or any activity result finishes the screen, and onDestroy
 * releases the share object.
 */
package com.selralio.mypopmenu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.selralio.R;
import com.selralio.qq.Util_qq;
import com.tencent.connect.share.QzoneShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class qq_share extends Activity {
    public static final String APP_ID = "YOUR_QQ_APP_ID";

    private static Tencent mTencent;

    private QzoneShare mQzoneShare;

    private String summary;
    private String title;
    private String target;
    private int shareType;
    private ArrayList<String> imageUrls = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qq_share);
        mTencent = Tencent.createInstance(APP_ID, this);
        mQzoneShare = new QzoneShare(this, mTencent.getQQToken());

        // The launching intent must carry extras; getExtras returns null otherwise, and the first
        // getString call would throw.
        Bundle bundle = getIntent().getExtras();
        title = bundle.getString("title");
        summary = bundle.getString("summary");
        shareType = bundle.getInt("shareType");
        // This replaces the empty default list, so a missing "image" extra leaves imageUrls null.
        imageUrls = bundle.getStringArrayList("image");
        Bundle params = new Bundle();
        params.putInt("req_type", shareType);
        params.putString("title", title);
        params.putString("summary", summary);
        // 应用类型(6)的分享不带跳转链接
        if (shareType != 6) {
            params.putString("targetUrl", "http://www.qq.com");
        }
        params.putStringArrayList("imageUrl", imageUrls);
        doShareToQzone(params);
    }

    /**
     * 分享到Qzone
     */
    private void doShareToQzone(final Bundle params) {
        final Activity activity = qq_share.this;
        // The SDK call runs off the main thread; its listener finishes the activity only on
        // completion, while cancel and error just show a toast and leave it open.
        new Thread(new Runnable() {

            @Override
            public void run() {
                mQzoneShare.shareToQzone(activity, params, new IUiListener() {
                    @Override
                    public void onCancel() {
                        Util_qq.toastMessage(activity, "取消分享 ");
                    }

                    @Override
                    public void onError(UiError e) {
                        Util_qq.toastMessage(activity, "分享失败");
                    }

                    @Override
                    public void onComplete(Object response) {
                        qq_share.this.finish();
                    }
                });
            }

        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result delivered here closes the activity, whatever the request or result code.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers an onCreate that failed before the share object existed, and
        // clearing the field means it is released only once.
        if (mQzoneShare != null) {
            mQzoneShare.releaseResource();
            mQzoneShare = null;
        }
    }
}
