package com.selralio.main;

import android.widget.ImageView;
import android.widget.TextView;

import com.selralio.circleimage.CircularImage;
import com.selralio.yanzi.ui.HorizontalListView;

/**
 * 列表子项的控件持有类
 *
 */
public class list_fenxiang {

	/**
	 * Fields are public and filled once per list row so an adapter can reuse the row's views
	 * without looking them up again.
	 */
	public CircularImage cover_user_photo;// 个人头像
	public TextView personal_name;// 个人名字
	public HorizontalListView personal_gridview;// 横向列表
	public ImageView contact_img;// 联系人图标
	public ImageView zan_img;// 赞
	public ImageView conment_img;// 评论
	public ImageView send_img;// 分享
	public ImageView other_img;// 其他
	public ImageView like_img;// 喜欢
	public TextView comment_number;//评论
	public TextView zan_number;//赞
	public TextView personal_write;// 个人写的关注信息（留言）
}
