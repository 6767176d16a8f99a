package com.selralio.own.people;

//分享 点赞 圈子表的  的对应用户头像和名字
public class user_name_touxiang {
    /**
     * Holds just the name and avatar that go with a user in share, like and circle tables.
     */
    public String name;//别名
    public String head_photo;//头像,
}
