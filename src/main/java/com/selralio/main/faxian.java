package com.selralio.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.igexin.sdk.PushConsts;
import com.igexin.sdk.PushManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.selralio.Main;
import com.selralio.R;
import com.selralio.autolistview.widget.AutoListView;
import com.selralio.chatuidemo.widget.siliao;
import com.selralio.http_connect.Util;
import com.selralio.http_connect.myUri;
import com.selralio.http_connect.parseJson;
import com.selralio.my_adpter.SlidemenulListAdapter;
import com.selralio.my_adpter.faxian_adpter;
import com.selralio.my_adpter.weidenglu_faxian_adpter;
import com.selralio.mypopmenu.myBottomPop;
import com.selralio.own.people.user_item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class faxian extends Activity implements AutoListView.OnRefreshListener,
		AutoListView.OnLoadListener {
	// 用来充当数据源的链表
	private List<HashMap<String, Object>> list=new ArrayList<HashMap<String,Object>>();
	private AutoListView lstv;
	private Handler handler;
	private faxian_adpter adapter;
	private weidenglu_faxian_adpter weidenglu_adapter;
	private DrawerLayout mDrawerLayout;
	private RelativeLayout mDrawerlinear;
	private ListView mDrawerList;
	private SlidemenulListAdapter slideadapter;
	private Intent intent;
	private CustomTitleBar1 TitleSet;
	private Button draw_bottom_bt;
	private myBottomPop myBottomPop;
	private NewMessageBroadcastReceiver msgReceiver;
	private PushDemoReceiver msgReceiver1;
	private SharedPreferences preferences1;
	private user_item[] user_item;
	private int is_continue=0;
	private int[] sixin_flag={View.GONE,View.GONE,View.GONE,View.VISIBLE,View.GONE,View.GONE};
	// zan，comment，chat，star要做小红点
	private TextView weidenglu;
	private int num=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CustomTitleBar1.getTitleBar(faxian.this, "发现",
				R.drawable.faxian_bt);
		setContentView(R.layout.layout_faxian);
		Initdrawer();
		
		weidenglu=(TextView) findViewById(R.id.weidenglu);
		
		lstv = (AutoListView) findViewById(R.id.lstv);
		// 如果没登陆则直接显示未登陆的发现
		if (Util.getPreference("cookie").equals("")) {
			weidenglu.setVisibility(View.GONE);
			lstv.setVisibility(View.VISIBLE);
			// 读取服务器数据
			get_disvover(myUri.uri_discover_item);
			weidenglu_adapter = new weidenglu_faxian_adpter(faxian.this, list,
					findViewById(R.id.main_rela));
			lstv.setAdapter(weidenglu_adapter);
			lstv.setOnRefreshListener(faxian.this);
			lstv.setOnLoadListener(faxian.this);
			} else {
			weidenglu.setVisibility(View.GONE);
			lstv.setVisibility(View.VISIBLE);
				// 读取服务器数据
				get_disvover(myUri.uri_discover_item);
				//动态注册广播
				msgReceiver = new NewMessageBroadcastReceiver();
				IntentFilter intentFilter = new IntentFilter(EMChatManager
						.getInstance().getNewMessageBroadcastAction());
				intentFilter.setPriority(3);
				registerReceiver(msgReceiver, intentFilter);
		
				
				msgReceiver1 = new PushDemoReceiver();
				IntentFilter intentFilter1 = new IntentFilter(
						"com.igexin.sdk.action.NXjrYPxvVF6rTOCVvaikdA");
				intentFilter1.setPriority(3);
				registerReceiver(msgReceiver1, intentFilter1);
				adapter = new faxian_adpter(faxian.this, list,
						findViewById(R.id.main_rela));
				lstv.setAdapter(adapter);
				lstv.setOnRefreshListener(faxian.this);
				lstv.setOnLoadListener(faxian.this);
		}
	}

	public void notification() {// 获取通知是否需要显示红点
		//  读取默认推送sp文件
		preferences1 = getSharedPreferences("notify",
				Context.MODE_PRIVATE);
		sixin_flag[1] = preferences1.getInt("zan", View.GONE);
		sixin_flag[2] = preferences1.getInt("comment", View.GONE);
		sixin_flag[4] = preferences1.getInt("star", View.GONE);
		slideadapter = new SlidemenulListAdapter(faxian.this, sixin_flag);
		mDrawerList.setAdapter(slideadapter);
}

	// 这里是显示消息的小红点,如果有未读消息直接将CHAT后面给一个红点
	public void updateUnreadLabel() {
		int count = getUnreadMsgCountTotal();
		if (count > 0) {
			sixin_flag[3] = View.VISIBLE;
			slideadapter = new SlidemenulListAdapter(faxian.this, sixin_flag);
			mDrawerList.setAdapter(slideadapter);
		} else {
			sixin_flag[3] = View.GONE;
			slideadapter = new SlidemenulListAdapter(faxian.this,
					sixin_flag);
			mDrawerList.setAdapter(slideadapter);
		}
	}

	public int getUnreadMsgCountTotal() {
		int unreadMsgCountTotal = 0;
		unreadMsgCountTotal = EMChatManager.getInstance().getUnreadMsgsCount();
		return unreadMsgCountTotal;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			unregisterReceiver(msgReceiver);
			unregisterReceiver(msgReceiver1);
		} catch (Exception e) {

		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		// 如果已经登陆
		if (!Util.getPreference("cookie").equals("")) {
			// 重新同步chat的数据，为了去掉未读信息的小红点
			updateUnreadLabel();
			// 重新同步数据和小红点
			notification();
			EMChatManager.getInstance().activityResumed();
		}
	}

	public void get_disvover(String uri) {
		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.addHeader("Content-Type", "application/octet-stream");
		httpClient.getHttpContext();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(faxian.this);
		BasicClientCookie newCookie = new BasicClientCookie("Cookie",
				Util.getPreference("cookie"));
		myCookieStore.addCookie(newCookie);
		httpClient.setCookieStore(myCookieStore);
		httpClient.get(uri, new AsyncHttpResponseHandler() {
			private ProgressDialog dialog = new ProgressDialog(faxian.this);
			private parseJson pjson;
			String[] temp;

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] response) {
				if (statusCode == 200) {
					try {
						JSONObject json = new JSONObject(new String(response));
						JSONArray array = json.getJSONArray("info");
						user_item = new user_item[array.length()];
						for (int i = 0; i < user_item.length; i++) {
							user_item[i] = new user_item();
						}
						for (int j = 0; j < array.length(); j++) {
							JSONObject temp = (JSONObject) array.opt(j);
							user_item[j].uid = temp.getString("uid");
							user_item[j].itemid = temp.getString("itemid");
							user_item[j].uptime = temp.getString("uptime");
							user_item[j].intro = temp.getString("intros");
							user_item[j].sources = temp.getString("sources");
							// 将图片的uri字符串拆开
							JSONObject json1 = new JSONObject("{'sources':"
									+ user_item[j].sources + "}");
							JSONArray array1 = json1.getJSONArray("sources");
							user_item[j].show_picture = new String[array1
									.length()];
							for (int jj = 0; jj < array1.length(); jj++) {
								user_item[j].show_picture[jj] = array1
										.getString(jj);
							}
							user_item[j].likes = Integer.parseInt(temp
									.getString("likes"));
							user_item[j].comments = Integer.parseInt(temp
									.getString("comments"));
							user_item[j].shares = Integer.parseInt(temp
									.getString("shares"));
							user_item[j].alias = temp.getString("alias");
							user_item[j].profile = temp.getString("profile");
							user_item[j].is_zan = temp.getBoolean("is_like");
							user_item[j].is_shoucang = temp
									.getBoolean("is_star");
							user_item[j].is_guanzhu = temp
									.getBoolean("is_follow");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						lstv.onRefreshComplete();
						return;
					}
					// 加载数据
					loadData(0);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				error.printStackTrace();
				lstv.onRefreshComplete();
			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {
				dialog.setMessage("数据加载中，请稍后...");
				dialog.show();
				super.onProgress(bytesWritten, totalSize);
			}

			@Override
			public void onFinish() {
				dialog.dismiss();
				super.onFinish();
			}
		});
	}

	public void get_disvover_jiazai(String uri) {
		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.addHeader("Content-Type", "application/octet-stream");
		httpClient.getHttpContext();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(faxian.this);
		BasicClientCookie newCookie = new BasicClientCookie("Cookie",
				Util.getPreference("cookie"));
		myCookieStore.addCookie(newCookie);
		httpClient.setCookieStore(myCookieStore);
		httpClient.get(uri, new AsyncHttpResponseHandler() {
			private ProgressDialog dialog = new ProgressDialog(faxian.this);
			private parseJson pjson;
			String[] temp;

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] response) {
				dialog.dismiss();
				if (statusCode == 200) {
					try {
						JSONObject json = new JSONObject(new String(response));
						JSONArray array = json.getJSONArray("info");
						user_item = new user_item[array.length()];
						for (int i = 0; i < user_item.length; i++) {
							user_item[i] = new user_item();
						}
						for (int j = 0; j < array.length(); j++) {
							JSONObject temp = (JSONObject) array.opt(j);
							user_item[j].uid = temp.getString("uid");
							user_item[j].itemid = temp.getString("itemid");
							user_item[j].uptime = temp.getString("uptime");
							user_item[j].intro = temp.getString("intros");
							user_item[j].sources = temp.getString("sources");
							// 将图片的uri字符串拆开
							JSONObject json1 = new JSONObject("{'sources':"
									+ user_item[j].sources + "}");
							JSONArray array1 = json1.getJSONArray("sources");
							user_item[j].show_picture = new String[array1
									.length()];
							for (int jj = 0; jj < array1.length(); jj++) {
								user_item[j].show_picture[jj] = array1
										.getString(jj);
							}
							user_item[j].likes = Integer.parseInt(temp
									.getString("likes"));
							user_item[j].comments = Integer.parseInt(temp
									.getString("comments"));
							user_item[j].shares = Integer.parseInt(temp
									.getString("shares"));
							user_item[j].alias = temp.getString("alias");
							user_item[j].profile = temp.getString("profile");
							user_item[j].is_zan = temp.getBoolean("is_like");
							user_item[j].is_shoucang = temp
									.getBoolean("is_star");
							user_item[j].is_guanzhu = temp
									.getBoolean("is_follow");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						offset = offset - 10;
						lstv.onLoadComplete();
						return;
					}
					// 加载数据
					loadData(1);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				error.printStackTrace();
				offset = offset - 10;
				lstv.onLoadComplete();
			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {
				dialog.setMessage("数据加载中，请稍后...");
				dialog.show();
				super.onProgress(bytesWritten, totalSize);
			}

			@Override
			public void onFinish() {
				dialog.dismiss();
				super.onFinish();
			}
		});
	}

	private void initData() {
		loadData(0);
	}

	private int offset = 0;

	// 把已解析的数据交给Handler显示
	private void loadData(final int what) {

		// 这里开启一个线程，休眠700毫秒后再发送
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(700);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// 通过Handler更新UI
				Message msg = handler.obtainMessage();
				msg.what = what;
				msg.obj = getData();
				handler.sendMessage(msg);
			}
		}).start();
	}

	// 把服务器返回的数据转换成列表数据
	public List<HashMap<String, Object>> getData() {
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < user_item.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("likes", user_item[i].likes);
			map.put("comments", user_item[i].comments);
			map.put("qianming", user_item[i].intro);
			map.put("itemid", user_item[i].itemid);
			map.put("uid", user_item[i].uid);
			map.put("uri", user_item[i].show_picture);
			map.put("alias", user_item[i].alias);
			map.put("profile", user_item[i].profile);
			if (!user_item[i].is_zan) {
				map.put("is_zan", "false");
			} else {
				map.put("is_zan", "true");
			}
			if (!user_item[i].is_shoucang) {
				map.put("is_shoucang", "false");
			} else {
				map.put("is_shoucang", "true");
			}
			if (!user_item[i].is_guanzhu) {
				map.put("is_guanzhu", "false");
			} else {
				map.put("is_guanzhu", "true");
			}
			list.add(map);
		}
		return list;
	}

	// 用来更新UI的Handler
	{
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				@SuppressWarnings("unchecked")
				List<HashMap<String, Object>> result = (List<HashMap<String, Object>>) msg.obj;
				switch (msg.what) {
				case 0:
					lstv.onRefreshComplete();
					list.clear();
					list.addAll(result);
					if (Util.getPreference("cookie").equals("")) {
						weidenglu_adapter = new weidenglu_faxian_adpter(
								faxian.this, list, findViewById(R.id.main_rela));
						lstv.setAdapter(weidenglu_adapter);
					} else {
						adapter = new faxian_adpter(faxian.this, list,
								findViewById(R.id.main_rela));
						lstv.setAdapter(adapter);
					}
					break;
				case 1:
					lstv.onLoadComplete();
					list.addAll(result);
					break;
				}
				lstv.setResultSize(result.size());
				if (((HeaderViewListAdapter) lstv.getAdapter()).getWrappedAdapter() == weidenglu_adapter) {
					weidenglu_adapter.notifyDataSetChanged();
				} else {
					adapter.notifyDataSetChanged();
				}
			}

		};

	}

	@Override
	public void onRefresh() {
		// 如果未登陆
		if (Util.getPreference("cookie").equals("")) {
			weidenglu.setVisibility(View.GONE);
			lstv.setVisibility(View.VISIBLE);
			// 更新数据
			offset = 0;
			get_disvover(myUri.uri_discover_item);
		} else {
			// 更新数据时默认从第一页开始显示
			offset = 0;
			get_disvover(myUri.uri_discover_item);

		}
	}

	@Override
	public void onLoad() {
		// 如果未登陆
		if (Util.getPreference("cookie").equals("")) {
			weidenglu.setVisibility(View.GONE);
			lstv.setVisibility(View.VISIBLE);
			offset = offset + 10;
			get_disvover_jiazai(myUri.uri_discover_item + "?" + "offset="
					+ offset);
		} else {
			// 加载更多数据
			// offset增加10，从第offset项开始读取
			offset = offset + 10;
			get_disvover_jiazai(myUri.uri_discover_item + "?" + "offset="
					+ offset);
		}
	}
	
	public void Initdrawer(){
		/**
		 * 初始化滑动菜单
		 */
		mDrawerLayout=(DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerLayout.setScrimColor(Color.TRANSPARENT);
		// 创建底部弹出菜单
		myBottomPop=new myBottomPop(faxian.this);
		
		mDrawerlinear = (RelativeLayout) findViewById(R.id.chouti_linear);
		mDrawerList=(ListView) findViewById(R.id.left_drawer);
		slideadapter=new SlidemenulListAdapter(faxian.this);
		mDrawerList.setAdapter(slideadapter);
		
		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
		draw_bottom_bt=(Button) findViewById(R.id.drawer_bottom_bt);
		draw_bottom_bt.setOnClickListener(new bottom_listen());
		mDrawerLayout.closeDrawer(mDrawerlinear);
	}
	
	/*
	 * 自定义监听器，针对左菜单
	 */
	private class DrawerItemClickListener implements AdapterView.OnItemClickListener{
		private Intent intent;
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			switch (position) {
			// 首页
			case 0:
				mDrawerList.setItemChecked(position, true);
				mDrawerLayout.closeDrawer(mDrawerlinear);
				intent=new Intent();
				intent.setClass(faxian.this, Main.class);
				faxian.this.startActivity(intent);
				faxian.this.finish();
				break;
			// 赞
			case 1:
				mDrawerList.setItemChecked(position, true);
				mDrawerLayout.closeDrawer(mDrawerlinear);
				intent=new Intent();
				intent.setClass(faxian.this, zan_list.class);
				faxian.this.startActivity(intent);
				faxian.this.finish();
				break;
			// 评论
			case 2:
				mDrawerList.setItemChecked(position, true);
				mDrawerLayout.closeDrawer(mDrawerlinear);
				intent=new Intent();
				intent.setClass(faxian.this, celan_pinglun.class);
				faxian.this.startActivity(intent);
				faxian.this.finish();
				break;
				// 私聊
			case 3:
				if(Util.getPreference("cookie").equals("")){
					Toast.makeText(faxian.this, "请登录", Toast.LENGTH_SHORT).show();
				}else{
					mDrawerList.setItemChecked(position, true);
					mDrawerLayout.closeDrawer(mDrawerlinear);
					intent=new Intent();
					intent.setClass(faxian.this, siliao.class);
					faxian.this.startActivity(intent);
					faxian.this.finish();
				}
				break;
				// 收藏
			case 4:
				mDrawerList.setItemChecked(position, true);
				mDrawerLayout.closeDrawer(mDrawerlinear);
				intent=new Intent();
				intent.setClass(faxian.this, shoucang.class);
				faxian.this.startActivity(intent);
				faxian.this.finish();
				break;
			case 5:
				mDrawerList.setItemChecked(position, true);
				mDrawerLayout.closeDrawer(mDrawerlinear);
				intent=new Intent();
				intent.setClass(faxian.this, faxian.class);
				faxian.this.startActivity(intent);
				faxian.this.finish();
				break;
			}

		}
		
	}
	
	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 消息id
			String msgId = intent.getStringExtra("msgid");
			// 收到这个广播的时候，message已经在db和内存里了，可以通过id获取mes

			String from = intent.getStringExtra("from");
			EMMessage message = EMChatManager.getInstance().getMessage(msgId);
			// 如果正在和发送方聊天，则不处理

			if (ChatActivity.activityInstance != null) {
				if (message.getChatType() == EMMessage.ChatType.GroupChat) {
					if (message.getTo().equals(
							ChatActivity.activityInstance.getToChatUsername())) {
						return;
					}
				} else {
					if (from.equals(ChatActivity.activityInstance
							.getToChatUsername())) {
						return;
					}
				}
			}
			// 页面广播阻止传递
			abortBroadcast();
			getUnreadMsgCountTotal();
			// 刷新未读消息的小红点
			updateUnreadLabel();
		}
	}
	
	private class PushDemoReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt(PushConsts.CMD_ACTION));

			switch (bundle.getInt(PushConsts.CMD_ACTION)) {
			case PushConsts.GET_MSG_DATA:
				// 获取透传数据，格式为 byte[]
				byte[] payload = bundle.getByteArray("payload");
				String taskid = bundle.getString("taskid");
				String messageid = bundle.getString("messageid");
				PushManager.getInstance().sendFeedbackMessage(context,taskid, messageid, 90001);
				// 数据为自定义格式
				preferences1 = getSharedPreferences("notify",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences1.edit();
				if (payload != null) {
					String data = new String(payload);
					Log.d("GetuiSdkDemo", "Got Payload:" + data);
					// 判断
					if (data.equals("comment")) {
						// 显示评论红点
						sixin_flag[2]=View.VISIBLE;
						editor.putInt("comment", View.VISIBLE);
					}if (data.equals("cancel_comment")) {
						// 隐藏评论红点
						sixin_flag[2]=View.GONE;
						editor.putInt("comment", View.GONE);
					}
					if (data.equals("like")) {
						// 显示赞红点
						sixin_flag[1]=View.VISIBLE;
						editor.putInt("zan", View.VISIBLE);
					}if (data.equals("cancel_like")) {
						// 隐藏赞红点
						sixin_flag[1]=View.GONE;
						editor.putInt("zan", View.GONE);
					}
					if (data.equals("star")) {
						sixin_flag[4]=View.VISIBLE;
						editor.putInt("star", View.VISIBLE);
					}if (data.equals("cancel_star")) {
						// 隐藏收藏红点
						sixin_flag[4]=View.GONE;
						editor.putInt("star", View.GONE);
					}
					// 提交数据
					editor.commit();
					slideadapter=new SlidemenulListAdapter(faxian.this, sixin_flag);
					mDrawerList.setAdapter(slideadapter);
				}
				break;
			case PushConsts.GET_CLIENTID:
				// 获取ClientID(CID)
				bundle.getString("clientid");
				break;
			default:
				break;
			}
		}
	}
	
	
	/*
	 * 自定义监听器
	 */
	public class bottom_listen implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			if (myBottomPop.isShowing()) {
				myBottomPop.dismiss();
			} else {
				myBottomPop.showAtLocation(
						(View) faxian.this.findViewById(R.id.main_rela),
						Gravity.BOTTOM, 0, 0);
			}
		}

	}
}
