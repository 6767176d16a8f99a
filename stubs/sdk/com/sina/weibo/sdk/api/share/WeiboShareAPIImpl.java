package com.sina.weibo.sdk.api.share;

/*
 * Stand-in for the Sina Weibo SDK (the IWeiboShareAPI that WeiboShareSDK makes). Weibo can't be reached
 * here: it answers as an installed Weibo app that supports the share API; a share request is taken, the
 * last one stays in lastRequest, and sendRequest answers true (handed to Weibo). The app listens for no
 * answer from Weibo.
 */
public class WeiboShareAPIImpl implements IWeiboShareAPI {

	/** 最近一次发给微博的请求 */
	public BaseRequest lastRequest;

	@Override
	public boolean registerApp() {
		return true;
	}

	@Override
	public boolean isWeiboAppInstalled() {
		return true;
	}

	/** 微博已安装，不会提示下载 */
	@Override
	public void registerWeiboDownloadListener(IWeiboDownloadListener listener) {
	}

	@Override
	public boolean isWeiboAppSupportAPI() {
		return true;
	}

	/**
	 * Fixed; the real SDK reads it from the installed Weibo app.
	 */
	@Override
	public int getWeiboAppSupportAPI() {
		return 10351;
	}

	@Override
	public boolean checkEnvironment(boolean bShowDownloadDialog) {
		return true;
	}

	@Override
	public boolean sendRequest(BaseRequest request) {
		lastRequest = request;
		return true;
	}
}
