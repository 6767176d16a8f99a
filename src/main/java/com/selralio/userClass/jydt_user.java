package com.selralio.userClass;

public class jydt_user
{
	/**
	 * Likes and star are Strings, so they need parsing before any numeric use.
	 */
	public String likes;//平台交易页面 点赞
	public String profile;//用户头像的地址
	public String star;//被关注的用户的积分
	public String uid;//我的id
	public String uname;//用户别名
}
