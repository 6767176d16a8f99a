/*
 * Holds the server endpoint strings as public static fields, each built once at class load by
 * appending a path to the base uri_test. These concatenations run in declaration order during
 * static initialization. Assigning a new value to uri_test later does not change the fields
 * already built from it, so each derived field would have to be reassigned too.
 */
package com.selralio.http_connect;

//用来存放所有的uri

public class myUri{
	/**
	 * The base comes from the selralio.server system property, with the listed address used when
	 * that property is absent. For example, a base B gives uri_login the value B +
	 * /api/user/login/.
	 */
	public static String uri_test=System.getProperty("selralio.server", "http://203.0.113.10:3862");//服务器地址
	public static String uri_login=uri_test+"/api/user/login/";
	/**
	 * This path and uri_allupload_img end without a trailing slash, unlike most of the other paths
	 * here.
	 */
	public static String uri_change_touxiang=uri_test+"/api/user/change_profile";
	public static String uri_reset_password=uri_test+"/api/user/reset_password/";
	public static String uri_upload_img=uri_test+"/api/item/upload_img/";
	public static String uri_allupload_img=uri_test+"/api/item/upload";//总上传地址
	public static String uri_add_guanzhu=uri_test+"/api/user/follow/";
	public static String uri_quxiao_guanzhu=uri_test+"/api/user/unfollow/";
	public static String uri_get_myguanzhu=uri_test+"/api/user/followee/";
	public static String uri_get_guanzhume=uri_test+"/api/user/follower/";
	public static String uri_creat_info=uri_test+"/api/user/create_info/";
	public static String uri_get_index=uri_test+"/api/user/index/";
	public static String uri_discover_item=uri_test+"/api/news/discover/";
	/**
	 * uri_getshouhui_item and uri_get_yuanchuang resolve to the same /api/news/item/ path.
	 */
	public static String uri_getshouhui_item=uri_test+"/api/news/item/";
	public static String uri_getguanzhu_allitem=uri_test+"/api/news/all/";
	/**
	 * Not built from uri_test, so the selralio.server property does not affect it.
	 */
	public static String uri_upload_zuopin="http://uploads.example/";//总上传地址
	public static String uri_get_beizan=uri_test+"/api/friends/most_liked/";
	public static String uri_get_xinren=uri_test+"/api/friends/new_user/";
	public static String uri_get_fuweng=uri_test+"/api/friends/tuhao/";
	public static String uri_get_star=uri_test+"/api/friends/star_user/";
	public static String uri_get_myshare=uri_test+"/api/news/shares/";
	public static String uri_get_yuanchuang=uri_test+"/api/news/item/";
	public static String uri_get_weidenglumyshare=uri_test+"/api/news/discover_shares/";//使用发现分享地址
	public static String uri_get_weidengluyuanchuang=uri_test+"/api/news/discover_own/";
	public static String uri_get_myzuopin=uri_test+"/api/news/me/";
	public static String uri_dianzan=uri_test+"/api/item/like/";
	public static String uri_quxiaodianzan=uri_test+"/api/item/unlike/";
	/**
	 * The item and trade like and unlike endpoints differ only in the /api/item/ versus
	 * /api/trade/ prefix.
	 */
	public static String uri_dianzan_jiaoyi=uri_test+"/api/trade/like/";
	public static String uri_quxiaodianzan_jiaoyi=uri_test+"/api/trade/unlike/";
	public static String uri_get_zanlist=uri_test+"/api/item/my_liked_list/";
	public static String uri_get_pinglunlist=uri_test+"/api/item/my_comment_list/";
	public static String uri_get_iszan=uri_test+"/api/item/islike/";
	public static String uri_get_isshoucang=uri_test+"/api/item/isstar/";
	public static String uri_get_isguanzhu=uri_test+"/api/user/isfollow/";
	public static String uri_shoucang=uri_test+"/api/item/star/";
	public static String uri_quxiao_shoucang=uri_test+"/api/item/unstar/";
	public static String uri_get_shoucanglist=uri_test+"/api/item/star_list/";
	public static String uri_get_conmment=uri_test+"/api/item/comments/";
	public static String uri_add_conmment=uri_test+"/api/item/comment/";
	public static String uri_pinglun_zan=uri_test+"/api/item/like_comment/";
	public static String uri_get_name_touxiang=uri_test+"/api/user/get_user/";
	public static String uri_get_itemcontent=uri_test+"/api/item/read/";
	public static String uri_get_uidzuopin=uri_test+"/api/news/pieces/";
	public static String uri_upload_jiaoyiimg=uri_test+"/api/trade/upload_img/";
	public static String uri_upload_alljiaoyiimg=uri_test+"/api/trade/new_good/";
	public static String uri_get_alljiaoyiimg=uri_test+"/api/trade/market/";
	public static String uri_search=uri_test+"/api/user/search/";
	public static String uri_get_fensi_zuopin=uri_test+"/api/news/followers_recent/";
	public static String uri_send_clientid=uri_test+"/api/other/map_getui/android/";
	/**
	 * uri_add_gouwuche through uri_get_gouwuche map to the add_cart, delete, empty and cart paths
	 * under /api/trade/.
	 */
	public static String uri_add_gouwuche=uri_test+"/api/trade/add_cart/";
	public static String uri_del_gouwuche=uri_test+"/api/trade/delete/";
	public static String uri_empty_gouwuche=uri_test+"/api/trade/empty/";
	public static String uri_get_gouwuche=uri_test+"/api/trade/cart/";
	public static String uri_post_dizhi=uri_test+"/api/trade/add_contact/";
	/**
	 * Like every field here it is non-final, so any class can reassign an endpoint at run time.
	 */
	public static String uri_get_dingdan=uri_test+"/api/trade/check_my_trade/";
}
