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
	public String notifyuid;
	//评论人的头像
	public String profile;
	//评论人的名字
	public String uname;
}
