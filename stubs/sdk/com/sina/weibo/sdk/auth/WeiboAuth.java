package com.sina.weibo.sdk.auth;

import android.content.Context;

/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.auth.WeiboAuth): holds the app's sign-in
 * settings (AuthInfo); sign-in itself goes through the LoginButton.
 */
public class WeiboAuth {

	public static class AuthInfo {
		private final String appKey;
		private final String redirectUrl;
		private final String scope;

		public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
			this.appKey = appKey;
			this.redirectUrl = redirectUrl;
			this.scope = scope;
		}
	}
}
