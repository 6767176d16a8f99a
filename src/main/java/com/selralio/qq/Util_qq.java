/*
 * Holds helpers for login callbacks: toastMessage posts a short toast onto the activity's UI
 * thread so callers may run on any thread, and dismissDialog does nothing.
 */
package com.selralio.qq;

import android.app.Activity;
import android.widget.Toast;

/**
 * QQ 回调用的小工具：回调可能在子线程里，提示统一放到界面线程。
 */
public class Util_qq {

	public static void toastMessage(final Activity activity, final String message) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	// QQ 授权期间这里没有弹出等待框（登录的等待框在 login 里自己关），所以没有要关的
	public static void dismissDialog() {
	}
}
