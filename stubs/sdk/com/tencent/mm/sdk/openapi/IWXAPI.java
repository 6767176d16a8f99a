package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi.IWXAPI): sends requests to WeChat.
 */
public interface IWXAPI {

	boolean sendReq(BaseReq req);
}
