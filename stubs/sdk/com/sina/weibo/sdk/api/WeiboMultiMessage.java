package com.sina.weibo.sdk.api;

/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.api.WeiboMultiMessage): a Weibo post of text and
 * picture.
 */
public class WeiboMultiMessage {

	public TextObject textObject;
	public ImageObject imageObject;
}
