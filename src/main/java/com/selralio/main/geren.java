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
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.igexin.sdk.PushConsts;
import com.igexin.sdk.PushManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.selralio.Main;
import com.selralio.R;
import com.selralio.autolistview.widget.AutoListView;
import com.selralio.chatuidemo.widget.siliao;
import com.selralio.circleimage.CircularImage;
import com.selralio.http_connect.Util;
import com.selralio.http_connect.myUri;
import com.selralio.http_connect.parseJson;
import com.selralio.huanchun.CircleImageLoader;
import com.selralio.my_adpter.SlidemenulListAdapter;
import com.selralio.my_adpter.geren_adpter;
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
import org.json.JSONTokener;

public class geren extends Activity implements AutoListView.OnRefreshListener,
		AutoListView.OnLoadListener {

	private AutoListView lstv;
	/**
	 * Backing list of geren_adpter; the handler mutates it in place, so it must only be touched on
	 * the UI thread.
	 */
	private List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	List<String> data;
	private geren_adpter geren_adpter;
	private ImageView add_contact;
	private ImageView send_contact;
	private TextView name;
	private TextView fensi_num;
	private int offset = 0;
	private CircularImage touxiang;
	private user_item[] user_item;
	private String[] user_item_string;
	private Intent intent;
	private NewMessageBroadcastReceiver msgReceiver;
	private PushDemoReceiver msgReceiver1;
	private PopupWindow myBottomPop;
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private RelativeLayout mDrawerlinear;
	private SlidemenulListAdapter adapter;
	private CircleImageLoader imageLoader;
	private String uid;
	private Boolean is_guanzhu;
	private String alias;
	private ImageView fanhui;
	private ImageView faihui;
	private SharedPreferences preferences1;
	private Button draw_bottom_bt;
	private SlidemenulListAdapter adapter1;
	private int is_guanzhu_int = 0;
	/**
	 * Slots mirror the drawer rows: 1 likes, 2 comments, 3 unread chat, 4 favorites. Each holds a
	 * View visibility constant for SlidemenulListAdapter. Slot 3 starts VISIBLE until
	 * updateUnreadLabel sets it from the real count.
	 */
	private int[] sixin_flag = { View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE, View.GONE };
	private int[] sixin_flag1 = { View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature must run before setContentView below, or Android throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.geren);

		lstv = (AutoListView) findViewById(R.id.lstv);
		faihui = (ImageView) findViewById(R.id.geren_fanhui);
		touxiang = (CircularImage) findViewById(R.id.geren_touxiang);
		name = (TextView) findViewById(R.id.geren_user_name_tv);
		fensi_num = (TextView) findViewById(R.id.geren_chenghao);
		add_contact = (ImageView) findViewById(R.id.geren_contact_img);
		send_contact = (ImageView) findViewById(R.id.geren_send_img);

		imageLoader = new CircleImageLoader(geren.this);

		faihui.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		Initdrawer();

		Intent intent = this.getIntent();
		Bundle bund = intent.getExtras();
		// The starting intent must carry a "uid" extra; every request URL below appends it. With
		// no extras, bund is null and this line throws.
		uid = bund.getString("uid");

		// These four requests run at once and can finish in any order; each fills its own views.
		get_disvover(myUri.uri_get_fensi_zuopin + uid);

		get_isguanzhu(myUri.uri_get_isguanzhu + uid);

		get_own_info();

		get_guanzhu_me();

		msgReceiver = new NewMessageBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance()
				.getNewMessageBroadcastAction());
		// Priority 3 lets this receiver get the ordered broadcast before lower-priority receivers,
		// which is what lets abortBroadcast below stop it.
		intentFilter.setPriority(3);
		registerReceiver(msgReceiver, intentFilter);

		// 注册push消息广播接受者
		msgReceiver1 = new PushDemoReceiver();
		IntentFilter intentFilter1 = new IntentFilter(
				"com.igexin.sdk.action.NXjrYPxvVF6rTOCVvaikdA");
		intentFilter1.setPriority(3);
		registerReceiver(msgReceiver1, intentFilter1);

		lstv.setOnRefreshListener(this);
		lstv.setOnLoadListener(this);

		send_contact.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Chat user names are "selralio_" followed by the uid, so this compares the shown
				// profile with the logged-in account.
				if (("selralio_" + uid).equals(App.getInstance().getUserName())) {
					Toast.makeText(geren.this, "不能和自己聊天", Toast.LENGTH_SHORT)
							.show();
				} else {
					Intent intent = new Intent(geren.this, ChatActivity.class);
					// it is single chat
					intent.putExtra("userId", "selralio_" + uid);
					intent.putExtra("alias", alias);
					startActivity(intent);
				}

			}
		});

	}

	// 1 初始化通知提醒
	public void notification() {
		// Reads back what PushDemoReceiver stored, so badges survive leaving this screen. Keys
		// never written default to GONE.
		preferences1 = getSharedPreferences("notify", Context.MODE_PRIVATE);
		sixin_flag[1] = preferences1.getInt("zan", View.GONE);
		sixin_flag[2] = preferences1.getInt("comment", View.GONE);
		sixin_flag[4] = preferences1.getInt("star", View.GONE);
		adapter = new SlidemenulListAdapter(geren.this, sixin_flag);
		mDrawerList.setAdapter(adapter);
	}

	// 2更新私信有无未读的状态
	public void updateUnreadLabel() {
		// Any positive unread count shows the chat badge; 0 hides it.
		int count = getUnreadMsgCountTotal();
		if (count > 0) {
			sixin_flag[3] = View.VISIBLE;
			adapter = new SlidemenulListAdapter(geren.this, sixin_flag);
			mDrawerList.setAdapter(adapter);
		} else {
			sixin_flag[3] = View.GONE;

			adapter = new SlidemenulListAdapter(geren.this, sixin_flag);
			mDrawerList.setAdapter(adapter);
		}

	}

	// 3是否有未读的消息
	public int getUnreadMsgCountTotal() {
		int unreadMsgCountTotal = 0;
		unreadMsgCountTotal = EMChatManager.getInstance().getUnreadMsgsCount();

		return unreadMsgCountTotal;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both unregisters share one try, so if the first throws, the second is skipped and the
		// exception is dropped.
		try {
			unregisterReceiver(msgReceiver);
			unregisterReceiver(msgReceiver1);
		} catch (Exception e) {
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// An empty cookie preference means not logged in; badges and unread counts are refreshed
		// only when logged in.
		if (!Util.getPreference("cookie").equals("")) {
			updateUnreadLabel();
			notification();
			EMChatManager.getInstance().activityResumed();
		}

	}

	public void get_isguanzhu(String uri) {
		// 创建对象，声明要用的组件
		AsyncHttpClient client = new AsyncHttpClient();
		client.addHeader("Content-Type", "application/octet-stream");
		client.getHttpContext();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(geren.this);
		BasicClientCookie newCookie = new BasicClientCookie("Cookie",
				Util.getPreference("cookie"));
		myCookieStore.addCookie(newCookie);
		client.setCookieStore(myCookieStore);
		client.get(uri, new AsyncHttpResponseHandler() {

			private parseJson pjson;

			@Override
			public void onSuccess(int statusCode, Header[] header,
					byte[] bytes) {
				if (statusCode == 200) {

					try {
						// new String(bytes) decodes with the platform default charset, which is
						// UTF-8 on Android.
						JSONTokener jsonParser = new JSONTokener(new String(
								bytes));
						// 此时还未读取任何json文本，直接读取就是一个JSONObject对象。
						JSONObject person = (JSONObject) jsonParser
								.nextValue();
						// getBoolean also accepts the strings "true" and "false". Anything else
						// throws, is_guanzhu stays null and is handled as not followed.
						Boolean result1 = person.getBoolean("info");
						is_guanzhu = result1;
						if (!result1) {
							add_contact.setImageResource(R.drawable.add_contact);

						} else {
							add_contact.setImageResource(R.drawable.yiguanzhu);
						}
					} catch (JSONException ex) {
						// 异常处理代码
						ex.printStackTrace();
					}

				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] error_response, Throwable e) {
				e.printStackTrace();

			}

			@Override
			public void onFinish() {
				super.onFinish();
				// 请求失败时is_guanzhu为null，按未关注处理
				if (!Boolean.TRUE.equals(is_guanzhu)) {
					// is_guanzhu_int is 0 until the first tap and here means not followed: a tap
					// adds the contact, marks followed and sets it to 1.
					add_contact.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (is_guanzhu_int == 0) {
								try {
									EMContactManager.getInstance()
											.addContact("selralio_" + uid, "加个好友呗");
								} catch (EaseMobException e) {
									e.printStackTrace();
								}
								add_contact.setImageResource(R.drawable.yiguanzhu);
								is_guanzhu_int = 1;
								addguanzhu(myUri.uri_add_guanzhu + uid);
							} else {
								try {
									EMContactManager.getInstance()
											.deleteContact("selralio_" + uid);
								} catch (EaseMobException e) {
									e.printStackTrace();
								}
								add_contact
										.setImageResource(R.drawable.add_contact);
								is_guanzhu_int = 0;
								addguanzhu(myUri.uri_quxiao_guanzhu + uid);
							}

						}
					});
				} else {
					// Here is_guanzhu_int 0 means currently followed, so the first tap unfollows
					// and sets it to 1. In the other listener 0 means not followed. Both flip on
					// every tap.
					add_contact.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (is_guanzhu_int == 0) {
								try {
									EMContactManager.getInstance()
											.deleteContact("selralio_" + uid);
								} catch (EaseMobException e) {
									e.printStackTrace();
								}
								add_contact
										.setImageResource(R.drawable.add_contact);
								is_guanzhu_int = 1;
								addguanzhu(myUri.uri_quxiao_guanzhu + uid);
							} else {
								try {
									EMContactManager.getInstance()
											.addContact("selralio_" + uid, "加个好友呗");
								} catch (EaseMobException e) {
									e.printStackTrace();
								}
								add_contact
										.setImageResource(R.drawable.yiguanzhu);
								is_guanzhu_int = 0;
								addguanzhu(myUri.uri_add_guanzhu + uid);
							}

						}
					});
				}
			}
		});
	}

	public void addguanzhu(String uri) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.getHttpContext();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(App.mContext);
		BasicClientCookie newCookie = new BasicClientCookie("Cookie",
				Util.getPreference("cookie"));
		myCookieStore.addCookie(newCookie);
		client.setCookieStore(myCookieStore);
		client.get(uri, new AsyncHttpResponseHandler() {

			private parseJson pjson;

			@Override
			public void onSuccess(int statusCode, Header[] header,
					byte[] bytes) {
				if (statusCode == 200) {

					try {
						JSONTokener jsonParser = new JSONTokener(new String(
								bytes));
						// 此时还未读取任何json文本，直接读取就是一个JSONObject对象。
						JSONObject person = (JSONObject) jsonParser
								.nextValue();
						// Only this exact server text produces a message; any other info value is
						// ignored.
						String result1 = person.getString("info");
						if (result1.equals("can't follow yourself!")) {
							Toast.makeText(geren.this, "不能添加自己",
									Toast.LENGTH_SHORT).show();
						}

							} catch (JSONException ex) {
						// 异常处理代码
						ex.printStackTrace();
					}

				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable e) {
				e.printStackTrace();

			}
		});
	}

	public void get_own_info() {
		AsyncHttpClient client = new AsyncHttpClient();
		client.getHttpContext();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(App.mContext);
		BasicClientCookie newCookie = new BasicClientCookie("Cookie",
				Util.getPreference("cookie"));
		myCookieStore.addCookie(newCookie);
		client.setCookieStore(myCookieStore);
		client.get(myUri.uri_get_index + uid, new AsyncHttpResponseHandler() {

			private parseJson pjson;

			@Override
			public void onSuccess(int statusCode, Header[] header,
					byte[] bytes) {
				String result;
				if (statusCode == 200) {

					try {
						JSONTokener jsonParser = new JSONTokener(new String(
								bytes));
						// 此时还未读取任何json文本，直接读取就是一个JSONObject对象。
						JSONObject person = (JSONObject) jsonParser
								.nextValue();
						// getString yields the text of info whether the server sends a nested
						// object or an encoded string; that text is then parsed again.
						result = person.getString("info");
						JSONTokener jsonParser1 = new JSONTokener(result);
						JSONObject person1 = (JSONObject) jsonParser1
								.nextValue();

						imageLoader.DisplayImage(person1.getString("profile"),
								touxiang);
						name.setText(person1.getString("alias"));
						alias = person1.getString("alias");
					} catch (JSONException ex) {
						// 异常处理代码
						System.out.println("Json parse error");
						ex.printStackTrace();
					}

				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable e) {
				e.printStackTrace();
			}
		});
	}

	public void get_guanzhu_me() {
		AsyncHttpClient client = new AsyncHttpClient();
		client.getHttpContext();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(App.mContext);
		BasicClientCookie newCookie = new BasicClientCookie("Cookie",
				Util.getPreference("cookie"));
		myCookieStore.addCookie(newCookie);
		client.setCookieStore(myCookieStore);
		client.get(myUri.uri_get_guanzhume + uid,
				new AsyncHttpResponseHandler() {

					private parseJson pjson;

					@Override
					public void onSuccess(int statusCode, Header[] header,
							byte[] bytes) {
						if (statusCode == 200) {
							try {
								JSONObject jsonObj = new JSONObject(new String(
										bytes));
								JSONArray numberList = jsonObj
										.getJSONArray("info");
								// Only the number of entries is used. For 12 entries the label
								// reads "粉丝 12".
								user_item_string = new String[numberList
										.length()];
								for (int i = 0; i < user_item_string.length; i++) {
									user_item_string[i] = new String();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								// On a parse error the fans label keeps its previous text.
								return;
							}
							fensi_num.setText("粉丝 "
									+ String.valueOf(user_item_string.length));
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] bytes,
							Throwable e) {
						e.printStackTrace();
					}
				});
	}

	public List<HashMap<String, Object>> getData() {
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		// 请求失败时user_item尚未赋值
		if (user_item == null) {
			return list;
		}
		HashMap<String, Object> map;
		for (int i = 0; i < user_item.length; ++i) {
			map = new HashMap<String, Object>();

			map.put("qianming", user_item[i].intro);
			map.put("uid", user_item[i].uid);
			map.put("uri", user_item[i].show_picture);
			map.put("alias", user_item[i].alias);
			map.put("profile", user_item[i].profile);
			list.add(map);
		}
		return list;
	}

	public void get_disvover(String uri) {
		// 创建对象，声明要用的组件
		AsyncHttpClient client = new AsyncHttpClient();
		client.addHeader("Content-Type", "application/octet-stream");
		client.getHttpContext();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(
				getApplicationContext());
		BasicClientCookie newCookie = new BasicClientCookie("Cookie",
				Util.getPreference("cookie"));
		myCookieStore.addCookie(newCookie);
		client.setCookieStore(myCookieStore);
		client.get(uri, new AsyncHttpResponseHandler() {

			private parseJson pjson;
			private ProgressDialog dialog = new ProgressDialog(geren.this);

			@Override
			public void onSuccess(int statusCode, Header[] header,
					byte[] bytes) {
				try {
					if (statusCode == 200) {
						JSONObject jsonObj = new JSONObject(new String(bytes));
						JSONArray numberList = jsonObj.getJSONArray("info");
						user_item = new user_item[numberList.length()];

						for (int i = 0; i < numberList.length(); i++) {
							user_item[i] = new user_item();
						}

						for (int i = 0; i < numberList.length(); i++) {
							JSONObject jsonObj1 = (JSONObject) numberList
									.opt(i);
							user_item[i].uid = jsonObj1.getString("uid");
							user_item[i].intro = jsonObj1.getString("intro");
							user_item[i].alias = jsonObj1.getString("alias");
							user_item[i].profile = jsonObj1
									.getString("profile");
							user_item[i].sources = jsonObj1
									.getString("sources");
							JSONObject jsonObj2 = new JSONObject(
									"{'sources':" + user_item[i].sources + "}");
							JSONArray jsonObj3 = jsonObj2
									.getJSONArray("sources");
							user_item[i].show_picture = new String[jsonObj3
									.length()];
							for (int j = 0; j < jsonObj3.length(); j++) {
								user_item[i].show_picture[j] = jsonObj3
										.getString(j);
							}

						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Cleared so getData returns an empty list instead of a half-filled array.
					user_item = null;
				}
			}
			@Override
			public void onProgress(int bytesWritten, int totalSize) {
				// onProgress can fire many times; the one dialog is reused and dismissed once in
				// onFinish.
				dialog.setMessage("数据加载中，请稍后...");
				dialog.show();
				super.onProgress(bytesWritten, totalSize);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable e) {
				e.printStackTrace();
				user_item = null;
			}

			@Override
			public void onFinish() {
				dialog.dismiss();
				// onFinish follows both success and failure, so the refresh always completes.
				// After a failure it completes with an empty list.
				loadData(0);
				super.onFinish();
			}
		});
	}

	public void get_disvover_jiazai(String uri) {
		// 创建对象，声明要用的组件
		AsyncHttpClient client = new AsyncHttpClient();
		client.addHeader("Content-Type", "application/octet-stream");
		client.getHttpContext();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(
				getApplicationContext());
		BasicClientCookie newCookie = new BasicClientCookie("Cookie",
				Util.getPreference("cookie"));
		myCookieStore.addCookie(newCookie);
		client.setCookieStore(myCookieStore);
		client.get(uri, new AsyncHttpResponseHandler() {

			private parseJson pjson;
			private ProgressDialog dialog = new ProgressDialog(geren.this);

			@Override
			public void onSuccess(int statusCode, Header[] header,
					byte[] bytes) {
				try {
					if (statusCode == 200) {
						JSONObject jsonObj = new JSONObject(new String(bytes));
						JSONArray numberList = jsonObj.getJSONArray("info");
						// user_item now holds only the new page; loadData(1) appends it to list
						// rather than replacing list.
						user_item = new user_item[numberList.length()];
						for (int i = 0; i < user_item.length; i++) {
							user_item[i] = new user_item();
						}

						for (int i = 0; i < numberList.length(); i++) {
							JSONObject jsonObj1 = (JSONObject) numberList
									.opt(i);
							user_item[i].uid = jsonObj1.getString("uid");
							user_item[i].intro = jsonObj1.getString("intro");
							user_item[i].alias = jsonObj1.getString("alias");
							user_item[i].profile = jsonObj1
									.getString("profile");
							user_item[i].sources = jsonObj1
									.getString("sources");
							JSONObject jsonObj2 = new JSONObject(
									"{'sources':" + user_item[i].sources + "}");
							JSONArray jsonObj3 = jsonObj2
									.getJSONArray("sources");
							user_item[i].show_picture = new String[jsonObj3
									.length()];
							for (int j = 0; j < jsonObj3.length(); j++) {
								user_item[i].show_picture[j] = jsonObj3
										.getString(j);

							}

						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					user_item = null;
				}
			}
			@Override
			public void onProgress(int bytesWritten, int totalSize) {
				dialog.setMessage("数据加载中，请稍后...");
				dialog.show();
				super.onProgress(bytesWritten, totalSize);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable e) {
				e.printStackTrace();
				// 这一页没取到：不再把上一页加一遍
				user_item = null;
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dialog.dismiss();
				loadData(1);
			}
		});
	}

	private void initData() {

		get_disvover(myUri.uri_get_fensi_zuopin + uid);
	}

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			List<HashMap<String, Object>> result = (List<HashMap<String, Object>>) msg.obj;
			switch (msg.what) {
			// what 0 replaces list and builds a new adapter; what 1 appends to list in place.
			case 0:
				lstv.onRefreshComplete();
				list.clear();
				list.addAll(result);
				geren_adpter = new geren_adpter(geren.this, list);
				lstv.setAdapter(geren_adpter);
				break;

			case 1:
				lstv.onLoadComplete();
				list.addAll(result);
				break;
			}
			// Tells the list how many rows this batch had; an empty batch gives 0.
			lstv.setResultSize(result.size());
			// Case 1 relies on an earlier case 0 having created geren_adpter.
			geren_adpter.notifyDataSetChanged();
		}
	};

	private void loadData(final int what) {
		// 延时后将已解析的数据交给handler
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Runs off the UI thread. getData reads user_item after the 1000 ms wait, so
					// it takes whatever the latest response stored by then.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message msg = handler.obtainMessage();
				msg.what = what;
				msg.obj = getData();
				handler.sendMessage(msg);
			}
		}).start();

	}

	@Override
	public void onRefresh() {
		offset = 0;
		get_disvover(myUri.uri_get_fensi_zuopin + uid);
	}

	@Override
	public void onLoad() {

		// Steps by 10 items before the request, so the first load asks for offset=10 and the next
		// for offset=20. onRefresh resets it to 0 and sends no offset parameter.
		offset = offset + 10;
		String uri = myUri.uri_get_fensi_zuopin + uid + "?" + "offset=" + offset;
		get_disvover_jiazai(uri);
	}

	public void Initdrawer() {
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerLayout.setScrimColor(Color.TRANSPARENT);
		myBottomPop = new myBottomPop(geren.this);
		mDrawerlinear = (RelativeLayout) findViewById(R.id.chouti_linear);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);
		adapter = new SlidemenulListAdapter(geren.this);
		mDrawerList.setAdapter(adapter);
		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
		draw_bottom_bt = (Button) findViewById(R.id.drawer_bottom_bt);
		draw_bottom_bt.setOnClickListener(new bottom_listen());
		// Drawer starts closed; the transparent scrim leaves the page behind it undimmed.
		mDrawerLayout.closeDrawer(mDrawerlinear);
	}

	private class DrawerItemClickListener implements AdapterView.OnItemClickListener {
		private Intent intent;

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Positions match the sixin_flag slots. Every branch that navigates also finishes this
			// screen. Positions 2 and 3 need a login cookie and otherwise only show a toast.
			switch (position) {
			case 0://首页
				mDrawerList.setItemChecked(position, true);
				mDrawerLayout.closeDrawer(mDrawerlinear);
				intent = new Intent();
				intent.setClass(geren.this, Main.class);
				startActivity(intent);
				finish();
				break;

			case 1:// 赞我的

				mDrawerList.setItemChecked(position, true);
				mDrawerLayout.closeDrawer(mDrawerlinear);
				intent = new Intent();
				intent.setClass(geren.this, zan_list.class);
				startActivity(intent);
				finish();
				break;

			case 2:// 评论我的

				if (Util.getPreference("cookie").equals("")) {
					Toast.makeText(geren.this, "请登录", Toast.LENGTH_SHORT).show();
				} else {
					mDrawerList.setItemChecked(position, true);
					mDrawerLayout.closeDrawer(mDrawerlinear);
					intent = new Intent();
					intent.setClass(geren.this, celan_pinglun.class);
					startActivity(intent);
					finish();
				}

				break;
			case 3://私信
				if (Util.getPreference("cookie").equals("")) {
					Toast.makeText(geren.this, "请登录", Toast.LENGTH_SHORT).show();
				} else {
					mDrawerList.setItemChecked(position, true);
					mDrawerLayout.closeDrawer(mDrawerlinear);
					intent = new Intent();
					intent.setClass(geren.this, siliao.class);
					startActivity(intent);
					finish();
				}

				break;
			case 4://收藏
				mDrawerList.setItemChecked(position, true);
				mDrawerLayout.closeDrawer(mDrawerlinear);
				intent = new Intent();
				intent.setClass(geren.this, shoucang.class);
				startActivity(intent);
				finish();
				break;

			case 5://发现
				mDrawerList.setItemChecked(position, true);
				mDrawerLayout.closeDrawer(mDrawerlinear);
				intent = new Intent();
				intent.setClass(geren.this, faxian.class);
				startActivity(intent);
				finish();
				break;
				
			}
		}
	}

	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 主页面收到消息后，主要为了提示未读，实际消息内容需要到chat页面查看
			String from = intent.getStringExtra("from");
			// 消息id
			String msgId = intent.getStringExtra("msgid");
			EMMessage message = EMChatManager.getInstance().getMessage(msgId);
			// 正在和对方聊天时不处理，交给聊天页面
			if (ChatActivity.activityInstance != null) {
				// Group messages are matched by recipient (the group), single chats by sender.
				if (message.getChatType() == EMMessage.ChatType.GroupChat) {
					if (message.getTo().equals(
							ChatActivity.activityInstance.getToChatUsername()))
						return;
				} else {
					if (from.equals(ChatActivity.activityInstance
							.getToChatUsername()))
						return;
				}
			}

			// 中止广播，否则在ChatActivity中会收到这个广播
			abortBroadcast();

			getUnreadMsgCountTotal();
			updateUnreadLabel();

		}
	}

	/**
	 * 接收个推的透传消息，更新侧栏的提醒标记。
	 */
	private class PushDemoReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			// getInt gives 0 when the action key is missing, which falls to default.
			Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt(PushConsts.CMD_ACTION));

			switch (bundle.getInt(PushConsts.CMD_ACTION)) {
			case PushConsts.GET_MSG_DATA:
				// 获取透传数据
				byte[] payload = bundle.getByteArray("payload");

				String taskid = bundle.getString("taskid");
				String messageid = bundle.getString("messageid");

				// smartPush第三方回执调用接口
				PushManager.getInstance().sendFeedbackMessage(context, taskid,
						messageid, 90001);

				// Each flag is written both to the array and to the "notify" preferences so
				// notification() restores it on resume.
				preferences1 = getSharedPreferences("notify",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences1.edit();
				// A null payload leaves flags and preferences unchanged and commits nothing.
				if (payload != null) {
					String data = new String(payload);

					Log.d("GetuiSdkDemo", "Got Payload:" + data);

					// Each payload text sets or clears one slot; other text changes nothing, but
					// the adapter is still rebuilt.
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
					editor.commit();
					adapter = new SlidemenulListAdapter(geren.this, sixin_flag);
					mDrawerList.setAdapter(adapter);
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

	public class bottom_listen implements View.OnClickListener {

		public void onClick(View v) {

			// Toggles the bottom menu; the anchor view only supplies the window to show it in.
			if (myBottomPop.isShowing()) {
				myBottomPop.dismiss();
			} else {
				myBottomPop.showAtLocation((View) findViewById(R.id.main_linearouuid),
						Gravity.BOTTOM, 0, 0);
			}
		}
	}
}
