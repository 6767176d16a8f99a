/*
 * Shows a pull-to-refresh, pageable list of trade posts fetched over HTTP, beside a slide-out
 * drawer whose rows carry badge visibility flags. onCreate builds the drawer and, only when a
 * stored cookie is present, registers the chat and push receivers and starts the first fetch;
 * after that, onRefresh and onLoad drive further fetches. Each fetch parses the JSON "info" array
 * into the user_item field, then loadData waits on a worker thread, turns those items into maps
 * with getData and passes them to the handler, which replaces or extends the shared list on the
 * main thread. The sixin_flag array is shared by both receivers, onResume and notification, and
 * reaches the drawer by rebuilding its adapter each time it changes.
 */
package com.selralio.main;

import android.annotation.SuppressLint;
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
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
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
import com.selralio.my_adpter.myjiaoyipingtaiadpter;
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

@SuppressLint("ValidFragment")
public class jiaoyipingtai extends Activity implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener {
	private static final String TAG = "jiaoyipingtai";
	private CustomTitleBar TitleSet;
	private DrawerLayout mDrawerLayout;
	private PopupWindow myBottomPop;
	private ListView mDrawerList;// 左侧滑动菜单ListView
	private Button draw_bottom_bt;
	private String title[] = { "中间费", "担保交易", "小时全程维权" };
	private int head_photo[] = { R.drawable.zhongjianfei, R.drawable.danbaojiaoyi, R.drawable.ershisi };
	private SlidemenulListAdapter adapter1;
	private RelativeLayout mDrawerlinear;
	/**
	 * Holds the most recently parsed page; every successful parse replaces the whole array, and
	 * getData reads it later from the worker thread started by loadData.
	 */
	private user_item[] user_item;
	private SharedPreferences preferences1;
	/**
	 * Backing list of the trade adapter; only the handler changes it, so all changes happen on the
	 * main thread.
	 */
	private List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	private AutoListView lstv;
	/**
	 * One View visibility per drawer row, indexed like the DrawerItemClickListener positions:
	 * index 1 follows the "zan" preference, 2 follows "comment", 4 follows "star" and 3 follows
	 * the chat unread count, while 0 and 5 stay GONE.
	 */
	private int[] sixin_flag = { View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE,
			View.GONE };
	private int[] sixin_flag1 = { View.GONE, View.GONE, View.GONE, View.GONE, View.GONE,
			View.GONE };
	private myjiaoyipingtaiadpter adapter;
	private int[] picture_touxiang = { R.drawable.main_morentouxiang, R.drawable.main_morentouxiang, R.drawable.main_morentouxiang,
			R.drawable.main_morentouxiang, R.drawable.main_morentouxiang, R.drawable.main_morentouxiang, R.drawable.main_morentouxiang,
			R.drawable.main_morentouxiang, R.drawable.main_morentouxiang, R.drawable.main_morentouxiang };
	private NewMessageBroadcastReceiver msgReceiver;
	private PushDemoReceiver msgReceiver1;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			@SuppressWarnings("unchecked")
			List<HashMap<String, Object>> result = (List<HashMap<String, Object>>) msg.obj;
			Log.d(TAG, TAG + "-----" + "handleMessage");
			switch (msg.what) {
			case 0: // 刷新
				Log.d(TAG, TAG + "-----" + "AutoListView.REFRESH");
				lstv.onRefreshComplete();
				list.clear();
				list.addAll(result);
				// Binds a new adapter to the same list object after it has been refilled.
				adapter = new myjiaoyipingtaiadpter(jiaoyipingtai.this, list);
				lstv.setAdapter(adapter);
				break;
			case 1: // 加载更多
				Log.d(TAG, TAG + "-----" + "AutoListView.LOAD");
				lstv.onLoadComplete();
				list.addAll(result);
				break;
			}
			// Reports the size of this page only, not the size of the whole list.
			lstv.setResultSize(result.size());
			// For a refresh this is the adapter just created; for a load it is the existing
			// adapter over the same list, so appended rows appear.
			adapter.notifyDataSetChanged();
		}
	};
	private int offset = 0;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 自定义标题
		CustomTitleBar.getTitleBar(jiaoyipingtai.this, "", R.drawable.jiaoyipingtai_bt);
		setContentView(R.layout.jiaoyipingtai);
		Initdrawer();
		// An empty stored cookie counts as logged out: no receivers are registered, lstv is never
		// looked up and no fetch starts, though the drawer built above still works.
		if (Util.getPreference("cookie").equals("")) {
			Toast.makeText(jiaoyipingtai.this, "请登录", Toast.LENGTH_SHORT).show();
		} else {
			msgReceiver = new NewMessageBroadcastReceiver();
			IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
			// The chat broadcast is ordered, so priority 3 lets NewMessageBroadcastReceiver run
			// ahead of lower-priority receivers and abort the broadcast for them.
			intentFilter.setPriority(3);
			registerReceiver(msgReceiver, intentFilter);

			msgReceiver1 = new PushDemoReceiver();
			IntentFilter intentFilter1 = new IntentFilter("com.igexin.sdk.action.NXjrYPxvVF6rTOCVvaikdA");
			intentFilter1.setPriority(3);
			registerReceiver(msgReceiver1, intentFilter1);

			lstv = (AutoListView) findViewById(R.id.jiaoyi_autolistview);
			// The response callbacks run later on the main thread, after the adapter and listeners
			// below have been set.
			get_jiaoyi_market(myUri.uri_get_alljiaoyiimg);
			adapter = new myjiaoyipingtaiadpter(this, list);
			lstv.setAdapter(adapter);
			lstv.setOnRefreshListener(this);
			lstv.setOnLoadListener(this);
		}

	}

	/**
	 * Reloads badges 1, 2 and 4 from the "notify" preferences written by PushDemoReceiver,
	 * defaulting to GONE, and rebuilds the drawer adapter so the rows redraw.
	 */
	public void notification() {
		preferences1 = getSharedPreferences("notify", Context.MODE_PRIVATE);
		sixin_flag[1] = preferences1.getInt("zan", View.GONE);
		sixin_flag[2] = preferences1.getInt("comment", View.GONE);
		sixin_flag[4] = preferences1.getInt("star", View.GONE);
		adapter1 = new SlidemenulListAdapter(jiaoyipingtai.this, sixin_flag);
		mDrawerList.setAdapter(adapter1);
	}

	/*
	 * 刷新未读消息数
	 */
	public void updateUnreadLabel() {
		// The badge on row 3 depends only on whether the total is positive: 2 unread messages make
		// it VISIBLE and 0 makes it GONE; both branches rebuild the drawer adapter.
		int count = getUnreadMsgCountTotal();
		if (count > 0) {
			sixin_flag[3] = View.VISIBLE;
			adapter1 = new SlidemenulListAdapter(jiaoyipingtai.this, sixin_flag);
			mDrawerList.setAdapter(adapter1);
		} else {
			System.out.println("wuxiaoxi");
			sixin_flag[3] = View.GONE;
			adapter1 = new SlidemenulListAdapter(jiaoyipingtai.this, sixin_flag);
			mDrawerList.setAdapter(adapter1);
		}
	}

	/**
	 * Total unread count across all conversations, as kept by the chat SDK.
	 */
	public int getUnreadMsgCountTotal() {
		return EMChatManager.getInstance().getUnreadMsgsCount();
	}

	/**
	 * 新消息广播接收者
	 * 
	 */
	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		/**
		 * A message belonging to the conversation open in ChatActivity returns early and the
		 * broadcast goes on to other receivers; any other message is consumed here and refreshes
		 * the unread badge.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			String from = intent.getStringExtra("from");
			String msgId = intent.getStringExtra("msgid");
			EMMessage message = EMChatManager.getInstance().getMessage(msgId);
			// 正在与发送方聊天时不处理
			if (ChatActivity.activityInstance != null) {
				// Group messages are matched by their recipient, the group, while single chats are
				// matched by the sender.
				if (message.getChatType() == EMMessage.ChatType.GroupChat) {
					if (message.getTo().equals(ChatActivity.activityInstance.getToChatUsername())) {
						return;
					}
				} else {
					if (from.equals(ChatActivity.activityInstance.getToChatUsername())) {
						return;
					}
				}
			}

			// Stops lower-priority receivers of the ordered broadcast from also handling this
			// message.
			abortBroadcast();

			getUnreadMsgCountTotal();
			updateUnreadLabel();

		}
	}

	/**
	 * Exceptions from unregistering are swallowed so onDestroy completes whether or not the
	 * receivers were registered.
	 */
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
		// Badges are refreshed every time the screen returns to the front, but only when logged
		// in, since the receivers and chat state exist only then.
		if (!Util.getPreference("cookie").equals("")) {
			// 刷新未读消息提示
			updateUnreadLabel();
			notification();
			EMChatManager.getInstance().activityResumed();
		}

	}

	/**
	 * Handles push SDK broadcasts, switching on the command stored under CMD_ACTION in the extras.
	 */
	private class PushDemoReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt(PushConsts.CMD_ACTION));
			switch (bundle.getInt(PushConsts.CMD_ACTION)) {
			// GET_MSG_DATA carries pass-through payload data. Payload words set or clear the like,
			// comment and favourite badges and persist them, then the drawer adapter is rebuilt.
			case PushConsts.GET_MSG_DATA:
				// 获取透传数据
				byte[] payload = bundle.getByteArray("payload");

				String taskid = bundle.getString("taskid");
				String messageid = bundle.getString("messageid");

				// 第三方回执调用接口
				boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
				System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));

				preferences1 = getSharedPreferences("notify", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences1.edit();
				if (payload != null) {
					// Decodes the payload bytes with the platform default charset.
					String data = new String(payload);

					Log.d("GetuiSdkDemo", "Got Payload:" + data);
					// Each check is an exact whole-string match; a payload matching none of the
					// six still commits and rebuilds the adapter but changes no flag.
					if (data.equals("comment")) {
						sixin_flag[2] = View.VISIBLE;
						editor.putInt("comment", View.VISIBLE);
					}
					if (data.equals("cancel_comment")) {
						sixin_flag[2] = View.GONE;
						editor.putInt("comment", View.GONE);
					}
					if (data.equals("like")) {
						sixin_flag[1] = View.VISIBLE;
						editor.putInt("zan", View.VISIBLE);
					}
					if (data.equals("cancel_like")) {
						sixin_flag[1] = View.GONE;
						editor.putInt("zan", View.GONE);
					}
					if (data.equals("star")) {
						sixin_flag[4] = View.VISIBLE;
						editor.putInt("star", View.VISIBLE);
					}
					if (data.equals("cancel_star")) {
						sixin_flag[4] = View.GONE;
						editor.putInt("star", View.GONE);
					}

					// commit writes synchronously, so the next notification() call in onResume
					// reads these same values.
					editor.commit();
					adapter1 = new SlidemenulListAdapter(jiaoyipingtai.this, sixin_flag);
					mDrawerList.setAdapter(adapter1);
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

	/**
	 * Refresh fetch: builds a new client per call, attaches the stored cookie value and issues a
	 * GET; a parsed 200 response is delivered through loadData(0).
	 */
	public void get_jiaoyi_market(String uri) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.addHeader("Content-Type", "application/octet-stream");
		client.getHttpContext();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
		// The stored preference value is sent as a cookie named "Cookie" through the persistent
		// cookie store.
		BasicClientCookie newCookie = new BasicClientCookie("Cookie", Util.getPreference("cookie"));
		myCookieStore.addCookie(newCookie);
		client.setCookieStore(myCookieStore);
		client.get(uri, new AsyncHttpResponseHandler() {
			private parseJson pjson;
			String[] temp;
			// The dialog is shown from onProgress and dismissed in onFinish, which runs after
			// success or failure.
			private ProgressDialog dialog = new ProgressDialog(jiaoyipingtai.this);

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				System.out.println("jinlai chenggong");
				// Other success codes leave the list and its refresh header unchanged.
				if (statusCode == 200) {
					JSONObject jsonObj;
					String result = new String(responseBody);
					System.out.println(result + "交易作品");
					try {
						jsonObj = new JSONObject(result);
						JSONArray numberList = jsonObj.getJSONArray("info");
						// The array is sized to the "info" length and filled with empty objects
						// first, so the loop below can assign fields by index.
						user_item = new user_item[numberList.length()];
						System.out.println(user_item.length + "zheli长度");
						for (int i = 0; i < user_item.length; i++) {
							user_item[i] = new user_item();
						}
						for (int i = 0; i < numberList.length(); i++) {
							// Every field is read with a throwing getter, so one missing key
							// raises JSONException and abandons the rest of the page.
							JSONObject jsonObj1 = (JSONObject) numberList.opt(i);
							user_item[i].uid = jsonObj1.getString("uid");
							user_item[i].jiaoyi_story = jsonObj1.getString("story");
							user_item[i].jiaoyi_title = jsonObj1.getString("trade_title");
							user_item[i].jiaoyi_jitianfahuo = jsonObj1.getString("deliver_day");
							user_item[i].jiaoyi_price = jsonObj1.getString("price");
							user_item[i].jiaoyi_img = jsonObj1.getString("sources");
							// The "sources" value holds JSON array text; wrapping it as
							// {'sources':...} lets org.json parse it, since its parser accepts
							// single quotes. For example ["a.jpg","b.jpg"] yields a two-element
							// jiaoyi_img_array.
							JSONObject demoJson1 = new JSONObject("{'sources':" + user_item[i].jiaoyi_img + "}");
							System.out.println("{'sources':" + user_item[i].jiaoyi_img + "}我的json");
							JSONArray numberList1 = demoJson1.getJSONArray("sources");
							user_item[i].jiaoyi_img_array = new String[numberList1.length()];
							for (int j = 0; j < numberList1.length(); j++) {
								user_item[i].jiaoyi_img_array[j] = numberList1.getString(j);
							}
							// Likes are read as text and converted with parseInt, so "12" becomes
							// 12.
							user_item[i].likes = Integer.parseInt(jsonObj1.getString("likes"));
							user_item[i].alias = jsonObj1.getString("alias");
							user_item[i].profile = jsonObj1.getString("profile");
							user_item[i].jiaoyi_guocheng_img = jsonObj1.getString("appendix_sources");
							// Same wrapping as for sources, producing the array of process images.
							JSONObject demoJson2 = new JSONObject("{'appendix_sources':" + user_item[i].jiaoyi_guocheng_img + "}");
							JSONArray numberList2 = demoJson2.getJSONArray("appendix_sources");
							user_item[i].jiaoyi_guocheng_img_array = new String[numberList2.length()];
							for (int j = 0; j < numberList2.length(); j++) {
								user_item[i].jiaoyi_guocheng_img_array[j] = numberList2.getString(j);
							}
							user_item[i].is_zan = jsonObj1.getBoolean("is_like");
							user_item[i].jiaoyi_trade_id = jsonObj1.getString("trade_id");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						lstv.onRefreshComplete();
						return;
					}
					// 0 selects the handler's refresh branch, which replaces the list.
					loadData(0);
				}
			}

			// Network or HTTP errors only close the refresh header; the list keeps its old rows.
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				error.printStackTrace();
				lstv.onRefreshComplete();
			}

			/*
			 * 显示加载进度框
			 */
			@Override
			public void onProgress(int bytesWritten, int totalSize) {
				System.out.println("jinlai progress");
				dialog.setMessage("数据加载中，请稍后...");
				dialog.show();
				super.onProgress(bytesWritten, totalSize);
			}

			/*
			 * 加载完成
			 */
			@Override
			public void onFinish() {
				System.out.println("jinlai finish");
				dialog.dismiss();
				super.onFinish();
			}
		});
	}

	/**
	 * Next-page fetch: the same request and parsing as get_jiaoyi_market, but a success is
	 * delivered with what 1 (append), and every failure path undoes the offset step taken in
	 * onLoad and closes the load footer.
	 */
	public void get_jiaoyi_market_jiazai(String uri) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.addHeader("Content-Type", "application/octet-stream");
		client.getHttpContext();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
		BasicClientCookie newCookie = new BasicClientCookie("Cookie", Util.getPreference("cookie"));
		myCookieStore.addCookie(newCookie);
		client.setCookieStore(myCookieStore);
		client.get(uri, new AsyncHttpResponseHandler() {
			private parseJson pjson;
			String[] temp;
			private ProgressDialog dialog = new ProgressDialog(jiaoyipingtai.this);

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				System.out.println("jinlai chenggong");
				if (statusCode == 200) {
					JSONObject jsonObj;
					String result = new String(responseBody);
					System.out.println(result + "交易作品");
					try {
						jsonObj = new JSONObject(result);
						JSONArray numberList = jsonObj.getJSONArray("info");
						// Replaces the previous page's items, so getData later delivers only this
						// page.
						user_item = new user_item[numberList.length()];
						for (int i = 0; i < user_item.length; i++) {
							user_item[i] = new user_item();
						}
						for (int i = 0; i < numberList.length(); i++) {
							JSONObject jsonObj1 = (JSONObject) numberList.opt(i);
							user_item[i].uid = jsonObj1.getString("uid");
							user_item[i].jiaoyi_story = jsonObj1.getString("story");
							user_item[i].jiaoyi_title = jsonObj1.getString("trade_title");
							user_item[i].jiaoyi_jitianfahuo = jsonObj1.getString("deliver_day");
							user_item[i].jiaoyi_price = jsonObj1.getString("price");
							user_item[i].jiaoyi_img = jsonObj1.getString("sources");
							JSONObject demoJson1 = new JSONObject("{'sources':" + user_item[i].jiaoyi_img + "}");
							System.out.println("{'sources':" + user_item[i].jiaoyi_img + "}我的json");
							JSONArray numberList1 = demoJson1.getJSONArray("sources");
							user_item[i].jiaoyi_img_array = new String[numberList1.length()];
							for (int j = 0; j < numberList1.length(); j++) {
								user_item[i].jiaoyi_img_array[j] = numberList1.getString(j);
							}
							user_item[i].likes = Integer.parseInt(jsonObj1.getString("likes"));
							user_item[i].alias = jsonObj1.getString("alias");
							user_item[i].profile = jsonObj1.getString("profile");
							user_item[i].jiaoyi_guocheng_img = jsonObj1.getString("appendix_sources");
							JSONObject demoJson2 = new JSONObject("{'appendix_sources':" + user_item[i].jiaoyi_guocheng_img + "}");
							JSONArray numberList2 = demoJson2.getJSONArray("appendix_sources");
							user_item[i].jiaoyi_guocheng_img_array = new String[numberList2.length()];
							for (int j = 0; j < numberList2.length(); j++) {
								user_item[i].jiaoyi_guocheng_img_array[j] = numberList2.getString(j);
							}
							user_item[i].is_zan = jsonObj1.getBoolean("is_like");
							user_item[i].jiaoyi_trade_id = jsonObj1.getString("trade_id");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// Rolls the offset back so the next onLoad asks for the same page again:
						// offset 20 drops to 10 here and onLoad raises it to 20 once more.
						offset = offset - 10;
						lstv.onLoadComplete();
						return;
					}
					// 1 selects the handler's append branch.
					loadData(1);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				error.printStackTrace();
				// Same rollback as for a parse failure, so a failed page is retried on the next
				// load.
				offset = offset - 10;
				lstv.onLoadComplete();
			}

			/*
			 * 显示加载进度框
			 */
			@Override
			public void onProgress(int bytesWritten, int totalSize) {
				System.out.println("jinlai progress");
				dialog.setMessage("数据加载中，请稍后...");
				dialog.show();
				super.onProgress(bytesWritten, totalSize);
			}

			/*
			 * 加载完成
			 */
			@Override
			public void onFinish() {
				System.out.println("jinlai finish");
				dialog.dismiss();
				super.onFinish();
			}
		});
	}

	/**
	 * Builds the bottom popup and the drawer: transparent scrim, a flagless adapter, the item and
	 * bottom-button listeners, and the drawer closed; it runs before the login check in onCreate,
	 * so the drawer works while logged out.
	 */
	public void Initdrawer() {
		myBottomPop = new myBottomPop(jiaoyipingtai.this);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout); // 抽屉式的实例化
		mDrawerLayout.setScrimColor(Color.TRANSPARENT);// 去掉抽屉打开时的遮罩颜色
		mDrawerlinear = (RelativeLayout) findViewById(R.id.chouti_linear);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);
		// Set the adapter for the list view
		adapter1 = new SlidemenulListAdapter(jiaoyipingtai.this);
		mDrawerList.setAdapter(adapter1);
		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
		draw_bottom_bt = (Button) findViewById(R.id.drawer_bottom_bt);
		draw_bottom_bt.setOnClickListener(new bottom_listen());
		mDrawerLayout.closeDrawer(mDrawerlinear);
		Log.i(TAG, "Initdrawer+chuqu");
	}

	/**
	 * Positions 0 to 5 each start another screen and finish this one; position 3 first requires a
	 * stored cookie and otherwise only shows a login toast and leaves the drawer open.
	 */
	private class DrawerItemClickListener implements AdapterView.OnItemClickListener {
		private Intent intent;

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Log.i(TAG, "DrawerItemClickListener");
			switch (position) {
			case 0:
				mDrawerList.setItemChecked(position, true);
				mDrawerLayout.closeDrawer(mDrawerlinear);
				intent = new Intent();
				intent.setClass(jiaoyipingtai.this, Main.class);
				startActivity(intent);
				// Finishing here means going back from the new screen does not return to this one.
				jiaoyipingtai.this.finish();
				break;
			case 1:
				mDrawerList.setItemChecked(position, true);
				mDrawerLayout.closeDrawer(mDrawerlinear);
				intent = new Intent();
				intent.setClass(jiaoyipingtai.this, zan_list.class);
				startActivity(intent);
				jiaoyipingtai.this.finish();
				break;
			case 2:
				mDrawerList.setItemChecked(position, true);
				mDrawerLayout.closeDrawer(mDrawerlinear);
				intent = new Intent();
				intent.setClass(jiaoyipingtai.this, celan_pinglun.class);
				startActivity(intent);
				jiaoyipingtai.this.finish();
				break;
			case 3:
				if (Util.getPreference("cookie").equals("")) {
					Toast.makeText(jiaoyipingtai.this, "请登录", Toast.LENGTH_SHORT).show();
				} else {
					mDrawerList.setItemChecked(position, true);
					mDrawerLayout.closeDrawer(mDrawerlinear);
					intent = new Intent();
					intent.setClass(jiaoyipingtai.this, siliao.class);
					startActivity(intent);
					jiaoyipingtai.this.finish();
				}
				break;
			case 4:
				mDrawerList.setItemChecked(position, true);
				mDrawerLayout.closeDrawer(mDrawerlinear);
				intent = new Intent();
				intent.setClass(jiaoyipingtai.this, shoucang.class);
				startActivity(intent);
				jiaoyipingtai.this.finish();
				break;
			case 5:
				mDrawerList.setItemChecked(position, true);
				mDrawerLayout.closeDrawer(mDrawerlinear);
				intent = new Intent();
				intent.setClass(jiaoyipingtai.this, faxian.class);
				startActivity(intent);
				jiaoyipingtai.this.finish();
				break;
			default:
				break;
			}

		}
	}

	/**
	 * 加载数据
	 */
	private void initData() {
		Log.d(TAG, TAG + "-----" + "initData");
		loadData(0);
	}

	/**
	 * Sleeps 700 ms on a new thread, builds the page with getData from the current user_item and
	 * posts it to the handler with what 0 (refresh) or 1 (append).
	 */
	private void loadData(final int what) {
		// 延迟后在子线程中整理数据并交给handler
		new Thread(new Runnable() {
			public void run() {
				try {
					Log.d(TAG, "myMainFragment-----" + "loadData");
					// An interruption is only logged; the data is still built and posted.
					Thread.sleep(700);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// obtainMessage takes a pooled Message already targeted at this handler.
				Message msg = handler.obtainMessage();
				msg.what = what;
				msg.obj = getData();
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Builds one map per parsed item under the keys the trade adapter reads; a fresh list is
	 * returned each call, separate from the list field, so the handler can copy it into that
	 * field.
	 */
	public List<HashMap<String, Object>> getData() {
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		System.out.println(user_item.length + "java长度");
		for (int i = 0; i < user_item.length; i++) {
			/* 调用HashMap类定义map */
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("likes", user_item[i].likes);
			map.put("uid", user_item[i].uid);
			map.put("uri", user_item[i].jiaoyi_img_array);
			map.put("uri_guocheng", user_item[i].jiaoyi_guocheng_img_array);
			map.put("alias", user_item[i].alias);
			map.put("profile", user_item[i].profile);
			map.put("price", user_item[i].jiaoyi_price);
			map.put("title", user_item[i].jiaoyi_title);
			map.put("story", user_item[i].jiaoyi_story);
			map.put("trade_id", user_item[i].jiaoyi_trade_id);
			// The like state is stored as a string: is_zan true becomes "true" and false becomes
			// "false".
			if (user_item[i].is_zan == false) {
				map.put("is_zan", "false");
			} else {
				map.put("is_zan", "true");
			}
			list.add(map);
		}
		return list;
	}

	@Override
	public void onRefresh() {
		// Resets paging so a later onLoad starts again from offset 10.
		offset = 0;
		// The first page is requested without an offset parameter.
		get_jiaoyi_market(myUri.uri_get_alljiaoyiimg);
	}

	@Override
	public void onLoad() {
		// Advances by 10 per page before requesting it: the first load asks for offset=10 and the
		// second for offset=20.
		offset = offset + 10;
		get_jiaoyi_market_jiazai(myUri.uri_get_alljiaoyiimg + "?" + "offset=" + offset);
	}

	/**
	 * Toggles the bottom popup, showing it anchored to the bottom of the main_linearouuid view or
	 * dismissing it if it is already showing.
	 */
	public class bottom_listen implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (myBottomPop.isShowing()) {
				myBottomPop.dismiss();
			} else {
				myBottomPop.showAtLocation((View) findViewById(R.id.main_linearouuid), Gravity.BOTTOM, 0, 0);
			}


		}
	}
}
