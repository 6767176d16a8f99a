package com.sina.weibo.sdk.exception;

/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.exception.WeiboException): an error of the
 * Weibo service.
 */
public class WeiboException extends RuntimeException {

	public WeiboException(String message) {
		super(message);
	}
}
