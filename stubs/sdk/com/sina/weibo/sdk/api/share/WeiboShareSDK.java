package com.sina.weibo.sdk.api.share;

import android.content.Context;

/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.api.share.WeiboShareSDK): makes the share API.
 */
public class WeiboShareSDK {

	/**
	 * Ignores context and appKey, which the real SDK uses.
	 */
	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new WeiboShareAPIImpl();
	}
}
