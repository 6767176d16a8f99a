package com.selralio.own.people;

import android.widget.ImageView;

/**
 * A reduced form of jiaoyipingtai_item holding only the image, like count and bid.
 */
public class jiaoyipingtai_item1 //交易平台 页面元素
{

	public ImageView jiaoyi_img;//交易平台 圈 购物
	public String zan_num;//交易平台 圆 点赞数量
	public String jiage;//第一行 出价
}
