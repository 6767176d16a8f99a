package com.selralio.own.people;

/**
 * 其他用户
 */
//检索的自定义类每个元素的信息
public class shousuo_user {
    /**
     * Only the id, avatar and nickname are kept for each result.
     */
    public String uid;//检测结果所在社区每个圈子的各个用户信息

    public String profile;//用户头像
    public String alias;//用户昵称
}
