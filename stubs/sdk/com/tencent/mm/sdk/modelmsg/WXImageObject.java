package com.tencent.mm.sdk.modelmsg;

/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk.modelmsg.WXImageObject): a picture given by its URL.
 */
public class WXImageObject implements WXMediaMessage.IMediaObject {

	public String imageUrl;
}
