package com.sina.weibo.sdk.widget;

import java.util.Random;
import java.util.UUID;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.widget.LoginButton), a Button usable in layouts.
 * Weibo can't be reached here: a click tells the external click listener, then signs in the device's
 * own Weibo user at once and answers the listener's onComplete on the main thread with access_token,
 * expires_in and uid, as Weibo does. The uid and token are made once and kept in preferences, so
 * signing in again on this device is the same user.
 */
public class LoginButton extends Button implements View.OnClickListener {

	private WeiboAuthListener authListener;
	private View.OnClickListener externalOnClickListener;

	public LoginButton(Context context) {
		super(context);
		setOnClickListener(this);
	}

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	public LoginButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnClickListener(this);
	}

	public void setWeiboAuthInfo(WeiboAuth.AuthInfo authInfo, WeiboAuthListener authListener) {
		this.authListener = authListener;
	}

	/** 按钮样式：外观由布局决定 */
	public void setStyle(int style) {
	}

	public void setExternalOnClickListener(View.OnClickListener l) {
		externalOnClickListener = l;
	}

	/** 授权不经过另一个 Activity，没有要处理的结果 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onClick(View v) {
		if (externalOnClickListener != null) {
			externalOnClickListener.onClick(v);
		}
		SharedPreferences prefs = getContext().getSharedPreferences("sina_weibo_user", Context.MODE_PRIVATE);
		if (!prefs.contains("uid")) {
			// Weibo assigns the uid; here it is made: ten digits, 1000000000 to 1999999999.
			String uid = String.valueOf(1000000000L + new Random().nextInt(1000000000));
			String token = "2.00" + UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("uid", uid).putString("access_token", token).commit();
		}
		final Bundle values = new Bundle();
		values.putString("access_token", prefs.getString("access_token", ""));
		// Weibo sends the lifetime it granted; this one is fixed, in seconds.
		values.putString("expires_in", "157679999");
		values.putString("uid", prefs.getString("uid", ""));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				authListener.onComplete(values);
			}
		});
	}
}
