package com.selralio.own.people;

/**
 * All fields are Strings, including sex and registertime, and none is checked here.
 */
public class people//我的个人的各种信息
{

	public String uid;//我的id
	public String uname;//我的别名
	public String profile;// 我的个人封面
	public String intro;// 个人简介
	public String area;//个人地区
	public String mobile;//移动电话
	public String email;//邮箱
	public String registertime;//注册日期
	public String sign;//签名
	public String sex;//性别
	public String utype;
	public String qinggan;//情感
}
