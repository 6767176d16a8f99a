package com.sina.weibo.sdk.api.share;

/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.api.share.IWeiboDownloadListener): told when the
 * user declines to download the Weibo app.
 */
public interface IWeiboDownloadListener {

	void onCancel();
}
