package com.selralio.own.people;

public class pinglun_item {
	//评论id
	public String commmentid;
	//说说 评论的id
	public String itemid;
	//评论时间
	public String commenttime;
	//评论人的id
	public String cuid;
	//评论的内容
	public String comment;
	/**
	 * Unlike the other fields here, this one has no comment of its own.
	 */
	public String notifyuid;
	//评论人的头像
	public String profile;
	//评论人的名字
	public String uname;
}
