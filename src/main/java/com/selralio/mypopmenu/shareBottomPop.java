/*
 * A bottom popup window that previews up to five images from an address array and offers a
 * four-cell grid of share targets: WeChat Moments, WeChat friend, Sina Weibo and Qzone. The
 * constructor creates the Weibo, WeChat and Tencent SDK handles, then calls initDatas before
 * initViewInWin, because the latter attaches the adapter the former builds. A grid tap is routed
 * by position in OnItemClickEvent. The two WeChat cases download the first image on a background
 * thread to build a thumbnail, Weibo sends a fixed text plus the bitmap in the first preview, and
 * Qzone hands all addresses to the qq_share activity. A touch-up on the panel, the close text or
 * the back key dismisses the window.
 */
package com.selralio.mypopmenu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.selralio.R;
import com.selralio.Util;
import com.selralio.huanchun.ImageLoader;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboDownloadListener;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.exception.WeiboShareException;
import com.tencent.connect.share.QzoneShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class shareBottomPop extends PopupWindow{
	private Intent intent = new Intent();
	private TextView mcloseImg;
	private GridView mGridView;

	private LayoutInflater inflater;
	private PopupWindow popmenu;
	private LinearLayout mLinearLayout;

	/**
	 * titles and photo are parallel arrays: index i of each becomes grid cell i, and that position
	 * picks the branch in OnItemClickEvent, so reordering either array changes which share action
	 * a cell triggers.
	 */
	private String[] titles = { "朋友圈", "微信好友", "新浪微博", "qq空间" };
	private int[] photo = { R.drawable.pengyouquan, R.drawable.weixinquan,R.drawable.xinlangquan,  R.drawable.tengxunquan };
	private List<HashMap<String, Object>> itemList = new ArrayList<HashMap<String, Object>>();
	private SimpleAdapter adapter;
	final int[] ids = { R.drawable.ic_launcher, R.drawable.ic_launcher, R.drawable.ic_launcher};
	
	
	/**
	 * Edge length in pixels of the square WeChat thumbnail; a 1200x800 photo becomes 150x150
	 * without keeping its aspect ratio.
	 */
	private static final int THUMB_SIZE = 150;
	
	/**
	 * Passed to qq_share as "shareType"; it is never reassigned here, so it stays 1, which is not
	 * 6, and the Qzone branch always adds the "target" link.
	 */
	private int shareType = 1;
	private String mLastAddTweetId;
	private Context mContext;
	private ImageLoader imageLoader;
	private String text;//新浪微博要发送的文字
	/**分享预览的图片**/
	private ImageView mImageView1;
	private ImageView mImageView2;
	private ImageView mImageView3;
	private ImageView mImageView4;
	private ImageView mImageView5;
	/**接收收据传过来的图片地址的数组**/
	String tupian_address[];
	
	/**微信消息**/
	private IWXAPI api;
	
	/**OPEN—APPID**/
	public static final String APP_ID = "YOUR_QQ_APP_ID";
	private QzoneShare mQzoneShare;
	/**
	 * Static, so each new popup replaces the instance shared by all popups; mQzoneShare is built
	 * from this instance's token.
	 */
	private static Tencent mTencent;

    	/** 微博微博分享接口实例 */
    public static IWeiboShareAPI mWeiboShareAPI ;
	/**
	 * Order matters: initDatas must create the adapter before initViewInWin sets it on the grid,
	 * and setContentView needs the mLinearLayout that initViewInWin inflates.
	 */
	public shareBottomPop(Context context,final String par_tupian_address[],String text) {
		super(context);
		mContext = context;
		this.tupian_address = par_tupian_address;
		// 传入的文字不使用，固定使用推荐文案
		this.text = "我刚刚下载了猫萌app并且分享了自己的作品，推荐大家使用！下载地址→http://www.share-demo.example/";
		
		 imageLoader = new ImageLoader(mContext);
		
		//调用新浪微博的接口
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(mContext, "YOUR_WEIBO_APP_KEY");
		mWeiboShareAPI.registerApp();
		// The download listener is registered only when the Weibo app is missing; it just shows a
		// toast if the user cancels the download.
		if (!mWeiboShareAPI.isWeiboAppInstalled()) {
		    mWeiboShareAPI.registerWeiboDownloadListener(new IWeiboDownloadListener() { 
	            @Override 
	            public void onCancel() { 
	            	Toast.makeText(shareBottomPop.this.mContext,
		                	  R.string.weibosdk_demo_cancel_download_weibo,
			                    Toast.LENGTH_SHORT).show();
	            } 
		    }); 
		}

		
		 /**第一个参数是应用的APP ID**/
		api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
		mTencent = Tencent.createInstance(APP_ID, mContext);
		    mQzoneShare = new QzoneShare(mContext, mTencent.getQQToken());
		
		initDatas();
		initViewInWin();// 初始化窗口里面的控件
		// Focusable lets the window take key events such as back; outside touches are allowed to
		// reach the window so they can close it.
		setFocusable(true);
		setOutsideTouchable(true);
		this.setContentView(mLinearLayout);
		// The width spans the parent and the height fits the inflated content; the background
		// drawable is set to null.
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(null);
	}

	public void initViewInWin() {
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mLinearLayout = (LinearLayout) inflater.inflate(R.layout.sharebottompopmenu,null);// 装载我们自定义的布局
		mLinearLayout
				.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Returns true for every touch on the root, consuming it, and dismisses on
						// ACTION_UP, so a tap on any part of the panel that no child handles
						// closes the window.
						if (event.getAction() == MotionEvent.ACTION_UP) {
							dismiss();// 触摸抬起时销毁窗口
						}
						return true;
					}
				});
		// The root must be focusable in touch mode, or LayouOnKeyEvent never receives the back
		// key.
		mLinearLayout.setFocusable(true);
		mLinearLayout.setFocusableInTouchMode(true);
		mLinearLayout.setOnKeyListener(new LayouOnKeyEvent());
		mGridView = (GridView) mLinearLayout.findViewById(R.id.menu_gridView);

		
		mcloseImg = (TextView)mLinearLayout.findViewById(R.id.bottom_close_tv);
	
		/**获取五张图片**/
		mImageView1 = (ImageView)mLinearLayout.findViewById(R.id.fenxiang_img1);
		mImageView2 = (ImageView)mLinearLayout.findViewById(R.id.fenxiang_img2);
		mImageView3 = (ImageView)mLinearLayout.findViewById(R.id.fenxiang_img3);
		mImageView4 = (ImageView)mLinearLayout.findViewById(R.id.fenxiang_img4);
		mImageView5 = (ImageView)mLinearLayout.findViewById(R.id.fenxiang_img5);

		/**给图片设置resource**/
		
		if(tupian_address.length == 1){
			imageLoader.DisplayImage(tupian_address[0], mImageView1);
		}else if(tupian_address.length == 2){
			imageLoader.DisplayImage(tupian_address[0], mImageView1);
			imageLoader.DisplayImage(tupian_address[1], mImageView2);
		}else if(tupian_address.length == 3){
			imageLoader.DisplayImage(tupian_address[0], mImageView1);
			imageLoader.DisplayImage(tupian_address[1], mImageView2);
			imageLoader.DisplayImage(tupian_address[2], mImageView3);
		}else if(tupian_address.length == 4){
			imageLoader.DisplayImage(tupian_address[0], mImageView1);
			imageLoader.DisplayImage(tupian_address[1], mImageView2);
			imageLoader.DisplayImage(tupian_address[2], mImageView3);
			imageLoader.DisplayImage(tupian_address[3], mImageView4);
		}else if(tupian_address.length == 5){
			imageLoader.DisplayImage(tupian_address[0], mImageView1);
			imageLoader.DisplayImage(tupian_address[1], mImageView2);
			imageLoader.DisplayImage(tupian_address[2], mImageView3);
			imageLoader.DisplayImage(tupian_address[3], mImageView4);
			imageLoader.DisplayImage(tupian_address[4], mImageView5);
		}
		mGridView.setOnItemClickListener(new OnItemClickEvent());
	
		mcloseImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isShowing()) {
					dismiss();// 销毁的pop窗口
				}
				
			}
		});
		mGridView.setAdapter(adapter);

	}

	public void initDatas() {
		// Builds one map per title, keyed "image" and "title"; SimpleAdapter binds those keys to
		// the item's image and text views in the same order.
		for (int i = 0; i < titles.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("image", photo[i]);
			map.put("title", titles[i]);
			itemList.add(map);
		}
		adapter = new SimpleAdapter(mContext, itemList,
				R.layout.sharebottompopitem, new String[] { "image", "title" },
				new int[] { R.id.bottom_item_image, R.id.bottom_item_title });
	}
	
	/**
	 * Builds a request id by appending the current millisecond time to the type, so "img" at 12345
	 * ms gives "img12345"; a null type yields the bare timestamp.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	
	
	
	/**
	 * 
	 * 发送新浪微博图片
	 * @param hasImage
	 *            分享的内容是否有图片
	 */
	private void sendMessage(boolean hasImage) {

		// sendSingleMessage runs only when the installed Weibo app supports the API; the value
		// returned by getWeiboAppSupportAPI is discarded.
		if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
			mWeiboShareAPI.getWeiboAppSupportAPI();
			sendSingleMessage(hasImage);
		} else {
			Toast.makeText(mContext, R.string.weibosdk_demo_not_support_api_hint, Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * 第三方应用发送请求消息到微博，唤起微博分享界面。
	 */
	private void sendSingleMessage(boolean hasImage) {

		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		// With hasImage false the message carries neither text nor image; the only caller in this
		// class passes true.
		if (hasImage) {
			weiboMessage.textObject = getTextObj();
			weiboMessage.imageObject = getImageObj();
		} 
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;
		mWeiboShareAPI.sendRequest(request);
	}
	/**
	 * 创建图片消息对象。
	 * 
	 * @return 图片消息对象。
	 */
	private ImageObject getImageObj() {
		ImageObject imageObject = new ImageObject();
		// Takes the bitmap that ImageLoader placed in the first preview slot, so Weibo gets
		// whatever is displayed there at tap time; the cast requires that drawable to be a
		// BitmapDrawable.
		BitmapDrawable bitmapDrawable = (BitmapDrawable) mImageView1.getDrawable();
		imageObject.setImageObject(bitmapDrawable.getBitmap());
		return imageObject;
	}
	/**
	 * 创建文本消息对象。
	 * 
	 * @return 文本消息对象。
	 */
	private TextObject getTextObj() {
		TextObject textObject = new TextObject();
		textObject.text = text;
		return textObject;
	}
	 

	// 监听返回键实现销毁的操作
	class LayouOnKeyEvent implements View.OnKeyListener {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Handles only ACTION_DOWN of the back key, and only while the window is showing; both
			// paths return false, so the event is not marked as consumed.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (isShowing()) {
						dismiss();// 销毁的pop窗口
					}
				}
				return false;
			}
			return false;
		}
	}
	
	class OnItemClickEvent implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Positions follow the order of titles: 0 Moments, 1 WeChat friend, 2 Weibo, 3 Qzone.
			switch (position) {
			case 0://朋友圈
				// Only the first address is shared to Moments, even when several images were
				// passed in.
				final String url=shareBottomPop.this.tupian_address[0];
					System.out.println(shareBottomPop.this.tupian_address[0]);
					// 取图片要走网络，不能在主线程
					new Thread(new Runnable() {
					public void run() {
					try{
					WXImageObject imgObj = new WXImageObject();
					   imgObj.imageUrl = url;
					   
					   WXMediaMessage msg = new WXMediaMessage();
					   msg.mediaObject = imgObj;
					   
					   // Decodes the full image from the URL, scales it to the THUMB_SIZE square
					   // and recycles the original; any failure here, such as a network error or a
					   // failed decode, is caught below, so no request is sent and the user sees
					   // nothing.
					   Bitmap bmp = BitmapFactory.decodeStream(new URL(url).openStream());
					   Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
					   bmp.recycle();
					   msg.thumbData = Util.bmpToByteArray(thumbBmp, true);  // 设置缩略图
					   
					   SendMessageToWX.Req req = new SendMessageToWX.Req();
					   req.transaction = buildTransaction("img");
					   req.message = msg;
					   // WXSceneTimeline posts to Moments; case 1 builds the same request but uses
					   // WXSceneSession to send it to a chat instead.
					   req.scene =SendMessageToWX.Req.WXSceneTimeline;
					   api.sendReq(req);
					   }catch (Exception e) {
							e.printStackTrace();
					   }
					}
					}).start();

				break;
			case 1://微信好友
				   final String url_weixin=shareBottomPop.this.tupian_address[0];
					System.out.println(shareBottomPop.this.tupian_address[0]);
					new Thread(new Runnable() {
					public void run() {
					try{
					WXImageObject imgObj = new WXImageObject();
					   imgObj.imageUrl = url_weixin;
					   
					   WXMediaMessage msg_wexin = new WXMediaMessage();
					   msg_wexin.mediaObject = imgObj;
					   
					   // Same download, thumbnail and recycle sequence as case 0, again on its own
					   // thread.
					   Bitmap bmp_wexin = BitmapFactory.decodeStream(new URL(url_weixin).openStream());
					   Bitmap thumbBmp_wexin = Bitmap.createScaledBitmap(bmp_wexin, THUMB_SIZE, THUMB_SIZE, true);
					   bmp_wexin.recycle();
					   msg_wexin.thumbData = Util.bmpToByteArray(thumbBmp_wexin, true);  // 设置缩略图
					   
					   SendMessageToWX.Req Req_wexin = new SendMessageToWX.Req();
					   Req_wexin.transaction = buildTransaction("img");
					   Req_wexin.message = msg_wexin;
					   Req_wexin.scene =SendMessageToWX.Req.WXSceneSession;
					   api.sendReq(Req_wexin);
					   }catch (Exception e) {
							e.printStackTrace();
					   }
					}
					}).start();
				break;
			case 2://新浪微博
				// Closes the popup first; checkEnvironment(true) may throw WeiboShareException,
				// whose message is then shown as a long toast.
				shareBottomPop.this.dismiss();
				try {
					if (mWeiboShareAPI.checkEnvironment(true)) {
						sendMessage(true);
					}
					

				} catch (WeiboShareException e) {
					e.printStackTrace();
					Toast.makeText(shareBottomPop.this.mContext, e.getMessage(), Toast.LENGTH_LONG).show();
				}
				
				break;
			case 3://qq空间
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// qq_share receives these bundle keys: shareType, a fixed title, the
				// recommendation text as summary, a target link and the image list.
				bundle.putInt("shareType", shareType);
				bundle.putString("title", "来自猫萌分享");
				bundle.putString("summary", text);
				if (shareType != 6) {
					bundle.putString("target", 
							"http://www.share-demo.example/");
				}
				ArrayList<String> imageUrls = new ArrayList<String>();
				// Unlike the WeChat cases, every address is copied, so all selected images go to
				// Qzone.
				for (int i=0;i<tupian_address.length;i++) {
					imageUrls.add(tupian_address[i]);
				}
				bundle.putStringArrayList("image", imageUrls);
				// 点击后跳转到另一个页面
				 
				 intent.setClass(mContext, qq_share.class);//设置要跳转到的类
		         intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//如果要在当前Activity以外的地方跳转，需要 新建一个任务栈
		         intent.putExtras(bundle);
		         mContext.startActivity(intent);
				
				
				break;
			default:
				break;
			}
		}
		
	}
}
