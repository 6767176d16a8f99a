package com.sina.weibo.sdk.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.Button;

/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.widget.LoginoutButton), a Button usable in
 * layouts; the app only forwards activity results to it.
 */
public class LoginoutButton extends Button {

	public LoginoutButton(Context context) {
		super(context);
	}

	public LoginoutButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LoginoutButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** 授权不经过另一个 Activity，没有要处理的结果 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
