package com.tencent.connect.share;

import org.json.JSONException;
import org.json.JSONObject;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

/*
 * Stand-in for the Tencent QQ SDK (com.tencent.connect.share.QzoneShare). Qzone can't be reached here:
 * a share is taken (the last one stays in lastParams) and answered onComplete on the main thread, as
 * Qzone does once the user has posted it.
 */
public class QzoneShare {

	/** 最近一次分享的参数 */
	public Bundle lastParams;

	/**
	 * Ignores both arguments, which the real QzoneShare uses to share.
	 */
	public QzoneShare(Context context, QQToken token) {
	}

	public void shareToQzone(Activity activity, Bundle params, final IUiListener listener) {
		lastParams = params;
		final JSONObject response = new JSONObject();
		try {
			response.put("ret", 0);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(response);
			}
		});
	}

	public void releaseResource() {
	}
}
