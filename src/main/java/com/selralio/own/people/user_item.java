package com.selralio.own.people;

/**
 * 作品
 */

/**
 * 作品列表 item
 *
 * 分享 分享时间 分享的类型
 * 评论 评论时间 点赞评论最多的评论
 * 点赞 点赞时间 被点赞的动态 所属的用户的id 用户别名 要有的
 */
public class user_item//自定义类  用户信息
{
    /**
     * Only some fields apply to each itemtype; the rest may stay null.
     */
    public String itemid;//      说说  的唯一id
    /**
     * The value decides which field group below is used: 1 share, 2 comment, 3 like.
     */
    public int itemtype;    //说说的类型
    //       用户自定义客体信息内容
    /**
     * itemtype=1  分享动态   status  uname
     */
    public String uid;//分享 点赞 圈子表的  的用户id
    //我要用户别名
    public String uname;//别名
    public String status;//分享时候 发建议的物品的照片
    /**
     * itemtype=2 评论
     */
    public String profile;//评论 的本身的头像
    public String comment;//评论的时候，自己本身的评论
    /**
     * itemtype=3 点赞
     */
    public String like_time;//点赞时间
/**      朋友圈的自定义类元素*/
    public Boolean is_guanzhu;//是否关注
    public String intro;//用户简介
    public Boolean is_shoucang;//是否收藏

    //交易平台相关
    public String jiaoyi_img;//交易物品照片

    public String jiaoyi_price;//交易物品价格
    public String jiaoyi_title;///拍卖 标题
    public String jiaoyi_story;///交易平台故事概要
    public String[] jiaoyi_img_array;
    /**
     * Both a single image and an image array exist; code may fill either one.
     */
    public String jiaoyi_trade_id;
    /**
     * 交易   story     itemid title    express  likes
     */
    public String jiaoyi_express;
    /**
     * The String jiaoyi_likes and the int likes are separate counts that nothing here keeps in
     * step.
     */
    public String jiaoyi_likes;
    public int likes;
    public String sources;
    public String uptime;//上传时间
    public int shares;//转发数量
    public int comments;//评论数量
    public Boolean is_zan;//发布状态，是否点过赞
    public String alias;//别名
    public String jiaoyi_guocheng_img;//一个过程图片 img
    public String[] jiaoyi_guocheng_img_array;//多个过程图片imgs
    public String jiaoyi_jitianfahuo;//多少天发货

    public String user_list;//点赞列表

    public String[] show_picture;
}
