package com.selralio.own.people;

import android.widget.GridView;
import android.widget.ImageView;

import com.selralio.circleimage.CircularImage;

/**
 * 图片信息
 */
public class jiaoyipingtai_item //交易平台 页面元素
{

	/**
	 * Unlike most holders here, this one mixes view references with plain data.
	 */
	public CircularImage cover_user_photo;//用户头像
	public ImageView jiaoyi_img;//交易平台 圈 购物
	public String name;//交易玩家的 玩家名字
	public String zan_num;//交易平台 圆 点赞数量
	public String wodenadian;//交易平台 第二行 我的呐喊
	public String jiage;//第一行 出价
	public GridView gw;//第二行的gridview
}
