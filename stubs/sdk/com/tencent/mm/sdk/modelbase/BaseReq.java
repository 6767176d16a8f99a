package com.tencent.mm.sdk.modelbase;

/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk.modelbase.BaseReq): a request to WeChat.
 */
public abstract class BaseReq {

	public String transaction;
	public String openId;
}
