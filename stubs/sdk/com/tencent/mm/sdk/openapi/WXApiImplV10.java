package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

/*
 * Stand-in for the WeChat SDK (the IWXAPI that WXAPIFactory makes). WeChat can't be reached here: a
 * request is taken, the last one stays in lastReq, and sendReq answers true (handed to WeChat), as the
 * SDK does; WeChat's own answer comes to an activity the app doesn't have.
 */
public class WXApiImplV10 implements IWXAPI {

	/** 最近一次发给微信的请求 */
	public volatile BaseReq lastReq;

	@Override
	public boolean sendReq(BaseReq req) {
		lastReq = req;
		return true;
	}
}
