package com.tencent.connect.auth;

/*
 * Stand-in for the Tencent QQ SDK (com.tencent.connect.auth.QQToken): the app id and the signed-in
 * user's token and openid.
 */
public class QQToken {

	private final String appId;
	private String accessToken;
	private String expiresIn;
	private String openId;

	public QQToken(String appId) {
		this.appId = appId;
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		this.accessToken = accessToken;
		this.expiresIn = expiresIn;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}
}
