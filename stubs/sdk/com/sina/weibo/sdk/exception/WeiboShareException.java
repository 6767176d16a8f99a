package com.sina.weibo.sdk.exception;

/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.exception.WeiboShareException): an error of the
 * Weibo share environment.
 */
public class WeiboShareException extends WeiboException {

	public WeiboShareException(String message) {
		super(message);
	}
}
