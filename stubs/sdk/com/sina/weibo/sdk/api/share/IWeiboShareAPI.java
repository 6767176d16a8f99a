package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.exception.WeiboShareException;

/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.api.share.IWeiboShareAPI): shares to Weibo.
 */
public interface IWeiboShareAPI {

	boolean registerApp();

	boolean isWeiboAppInstalled();

	void registerWeiboDownloadListener(IWeiboDownloadListener listener);

	boolean isWeiboAppSupportAPI();

	int getWeiboAppSupportAPI();

	boolean checkEnvironment(boolean bShowDownloadDialog) throws WeiboShareException;

	boolean sendRequest(BaseRequest request);
}
