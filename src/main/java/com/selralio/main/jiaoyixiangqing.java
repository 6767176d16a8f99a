/*
 * Shows one trade item from values passed in the launching intent's extras. From this page the
 * user can like or unlike the item, add it to the cart, chat with the seller or open the seller's
 * profile. Like and cart actions are GET requests that carry the saved login cookie through
 * AsyncHttpClient. A side drawer lists six destinations, and their per-slot visibility flags live
 * in sixin_flag. Chat broadcasts, push payloads stored in the "notify" preferences, and onResume
 * all rewrite those flags and rebuild the drawer adapter. Initdrawer must run before anything
 * touches mDrawerList, so onCreate calls it before registering the receivers.
 */
package com.selralio.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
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
import com.selralio.chatuidemo.widget.siliao;
import com.selralio.circleimage.CircularImage;
import com.selralio.http_connect.Util;
import com.selralio.http_connect.myUri;
import com.selralio.http_connect.parseJson;
import com.selralio.huanchun.CircleImageLoader;
import com.selralio.huanchun.ImageLoader;
import com.selralio.my_adpter.SlidemenulListAdapter;
import com.selralio.mypopmenu.myBottomPop;

import org.apache.http.Header;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class jiaoyixiangqing extends Activity {
	private Intent intent;
	private ImageView img;
	private TextView story, add_gouwuche, lianximaijia_tv;
	private CircularImage touxiang;
	private TextView alias;
	private TextView jiage_tv;
	private String jiage_tv_string;
	private TextView zan_number;
	private String zan_number_string;
	private TextView wodenadian;
	private String wodenadian_string;
	private ImageView zan_img;
	private String[] title = { "付款后7天发货", "天天快递", "支付宝交易" };
	private int[] head_photo = { R.drawable.tianshu, R.drawable.qiche,
			R.drawable.danbaojiaoyi };
	/**
	 * Visibility values, one per drawer slot, handed to SlidemenulListAdapter on each rebuild.
	 * Slot 1 tracks likes, slot 2 comments, slot 3 unread chat messages and slot 4 stars, while
	 * slots 0 and 5 are never changed here.
	 */
	private int[] sixin_flag = { View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE, View.GONE };

	private int[] sixin_flag1 = { View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE };
	/**
	 * is_zan holds "0" or "1" and flips on every tap of the like icon. is_like comes from the
	 * extras as a string and is compared with "false".
	 */
	private String img_string, is_zan, is_like, trade_id;
	private CircleImageLoader circleImageLoader;
	private ImageLoader imageLoader;
	private String story_string, touxiang_string, alias_string, uid;

	
	private myBottomPop myBottomPop;
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private SlidemenulListAdapter adapter;

	private RelativeLayout mDrawerlinear;

	private CustomTitleBar_2 TitleSet;

	/**
	 * Kept in fields so onDestroy can unregister the same receiver instances that onCreate
	 * registered.
	 */
	private NewMessageBroadcastReceiver msgReceiver;
	private PushDemoReceiver msgReceiver1;
	private SharedPreferences preferences1;

	private Button draw_bottom_bt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		CustomTitleBar_2.getTitleBar(this, "交易平台", R.drawable.zuopinxiangqing);

		setContentView(R.layout.jiaoyixiangqing);

		img = (ImageView) findViewById(R.id.xiangqing_top_img);
		wodenadian = (TextView) findViewById(R.id.xiaoshou_wode);
		zan_number = (TextView) findViewById(R.id.xiangqing_zan_number);
		jiage_tv = (TextView) findViewById(R.id.xiangqing_jiage);

		touxiang = (CircularImage) findViewById(R.id.xiangqing_cover_photo);
		alias = (TextView) findViewById(R.id.xiangqing_name_tv);
		story = (TextView) findViewById(R.id.xiangqing_content_tv);
		lianximaijia_tv = (TextView) findViewById(R.id.xiangqing_lianximaijia_tv);
		add_gouwuche = (TextView) findViewById(R.id.xiangqing_gouwuche_tv);
		zan_img = (ImageView) findViewById(R.id.xiangqing_zan);

		// Must run before the receivers below are registered, because both rebuild the adapter on
		// mDrawerList and need that list to exist.
		Initdrawer();
		
		msgReceiver = new NewMessageBroadcastReceiver();
		// Chat messages arrive as an ordered broadcast. Priority 3 sets where this receiver sits
		// in that order, and its onReceive may abort delivery to receivers after it.
		IntentFilter intentFilter = new IntentFilter(EMChatManager
				.getInstance().getNewMessageBroadcastAction());
		intentFilter.setPriority(3);
		registerReceiver(msgReceiver, intentFilter);
		
		msgReceiver1 = new PushDemoReceiver();
		IntentFilter intentFilter1 = new IntentFilter(
				"com.igexin.sdk.action.NXjrYPxvVF6rTOCVvaikdA");
		intentFilter1.setPriority(3);
		registerReceiver(msgReceiver1, intentFilter1);

		// Reset before the branches below read it, so the like toggle always starts from "0" when
		// the page opens.
		is_zan = "0";
		// Every displayed value and the ids used in requests come from the launching intent: uid
		// identifies the seller and trade_id the item.
		Bundle bundle = this.getIntent().getExtras();
		zan_number_string = bundle.getString("zan_number");
		wodenadian_string = bundle.getString("title");
		jiage_tv_string = bundle.getString("price");
		alias_string = bundle.getString("alias");
		story_string = bundle.getString("story");
		touxiang_string = bundle.getString("profile");
		img_string = bundle.getString("upload_uri");
		uid = bundle.getString("uid");
		is_like = bundle.getString("is_like");
		trade_id = bundle.getString("trade_id");

		wodenadian.setText(wodenadian_string);
		zan_number.setText(zan_number_string);
		jiage_tv.setText(jiage_tv_string);

		alias.setText(alias_string);
		circleImageLoader = new CircleImageLoader(this);
		circleImageLoader.DisplayImage(touxiang_string, touxiang);

		story.setText(story_string);
		imageLoader = new ImageLoader(this);
		imageLoader.DisplayImage(img_string, img);
       // Because is_zan was just set to "0", an item whose is_like is "false" gets the plain zan
       // icon and a listener where a tap from "0" sends the like request. Any other is_like value
       // gets the zanhou icon and a listener where a tap from "0" sends the cancel request. For
       // example, tapping a liked item once shows zan, sets is_zan to "1" and requests
       // uri_quxiaodianzan_jiaoyi + trade_id, and a second tap likes it again.
       if(is_like.equals("false"))
       {
    	   if (is_zan.equals("1")) {
   			zan_img.setImageResource(R.drawable.zanhou);
   			zan_img.setOnClickListener(new View.OnClickListener() {

   				@Override
   				public void onClick(View arg0) {
   					if (is_zan.equals("0")) {
   						zan_img.setImageResource(R.drawable.zan);
   						is_zan = "1";
   						System.out.println("0");
   						dianzan(myUri.uri_quxiaodianzan_jiaoyi + trade_id);
   					} else {
   						zan_img.setImageResource(R.drawable.zanhou);
   						is_zan = "0";
   						System.out.println("1");
   						dianzan(myUri.uri_dianzan_jiaoyi + trade_id);
   					}
   				}
   			});
   		} else {
   			zan_img.setImageResource(R.drawable.zan);
   			zan_img.setOnClickListener(new View.OnClickListener() {

   				@Override
   				public void onClick(View arg0) {
   					if (is_zan.equals("0")) {
   						zan_img.setImageResource(R.drawable.zanhou);
   						is_zan = "1";
   						System.out.println("1");
   						dianzan(myUri.uri_dianzan_jiaoyi + trade_id);
   					} else {
   						zan_img.setImageResource(R.drawable.zan);
   						is_zan = "0";
   						System.out.println("0");
   						dianzan(myUri.uri_quxiaodianzan_jiaoyi + trade_id);
   					}
   				}

   			});
   		}
       }
       else{
    	if (is_zan.equals("0")) {
			zan_img.setImageResource(R.drawable.zanhou);
			zan_img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (is_zan.equals("0")) {
						zan_img.setImageResource(R.drawable.zan);
						is_zan = "1";
						System.out.println("2");
						dianzan(myUri.uri_quxiaodianzan_jiaoyi + trade_id);
					} else {
						zan_img.setImageResource(R.drawable.zanhou);
						is_zan = "0";
						System.out.println("1");
						dianzan(myUri.uri_dianzan_jiaoyi + trade_id);
					}
				}
			});
		} else {
			zan_img.setImageResource(R.drawable.zan);
			zan_img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (is_zan.equals("0")) {
						zan_img.setImageResource(R.drawable.zanhou);
						is_zan = "1";
						System.out.println("3");
						dianzan(myUri.uri_dianzan_jiaoyi + trade_id);
					} else {
						zan_img.setImageResource(R.drawable.zan);
						is_zan = "0";
						System.out.println("2");
						dianzan(myUri.uri_quxiaodianzan_jiaoyi + trade_id);
					}
				}

			});
		}
       }	
		
		lianximaijia_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Chat user ids are the server uid with a "selralio_" prefix; this compares against
				// the logged-in chat user to block chatting with oneself.
				if (("selralio_" + uid).equals(App.getInstance().getUserName())) {
					Toast.makeText(jiaoyixiangqing.this, "不能和自己聊天",
							Toast.LENGTH_SHORT).show();
				} else {
					// 进入聊天页面
					Intent intent = new Intent(jiaoyixiangqing.this,
							ChatActivity.class);
					// it is single chat
					intent.putExtra("userId", "selralio_" + uid);
					intent.putExtra("alias", alias_string);
					startActivity(intent);
				}
			}
		});
		// Adds this item to the cart by appending trade_id to the cart URI. The confirmation toast
		// appears only on a 200 reply.
		add_gouwuche.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				add_gouwuche_fun(myUri.uri_add_gouwuche + trade_id);

			}
		});
		// Opens the seller's timepath page, passing the same uid that the chat button prefixes
		// with "selralio_".
		touxiang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				Bundle mBundle = new Bundle();
				mBundle.putString("uid", uid);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setClass(jiaoyixiangqing.this, timepath.class);
				intent.putExtras(mBundle);
				startActivity(intent);
			}
		});
	}

	// 按保存的通知状态刷新侧栏标记
		public void notification() {
			// Restores the like, comment and star flags that PushDemoReceiver saved under the same
			// keys, defaulting to GONE when nothing was saved. It then builds a fresh adapter so
			// the drawer shows the new array values.
			preferences1 = getSharedPreferences("notify",
					Context.MODE_PRIVATE);
			sixin_flag[1] = preferences1.getInt("zan", View.GONE);
			sixin_flag[2] = preferences1.getInt("comment", View.GONE);
			sixin_flag[4] = preferences1.getInt("star", View.GONE);
			adapter = new SlidemenulListAdapter(this, sixin_flag);
			mDrawerList.setAdapter(adapter);
		}

		public void updateUnreadLabel() {
			// Slot 3 becomes VISIBLE while the chat manager reports any unread message, for
			// example a count of 2, and GONE at zero. Both branches rebuild the adapter the same
			// way.
			int count = getUnreadMsgCountTotal();
			if (count > 0) {
				sixin_flag[3] = View.VISIBLE;
				adapter = new SlidemenulListAdapter(this, sixin_flag);
				mDrawerList.setAdapter(adapter);
			} else {
				sixin_flag[3] = View.GONE;
				adapter = new SlidemenulListAdapter(this, sixin_flag);
				mDrawerList.setAdapter(adapter);
			}
		}

		/**
		 * Returns the total unread count straight from EMChatManager; nothing is cached in this
		 * activity.
		 */
		public int getUnreadMsgCountTotal() {
			int unreadMsgCountTotal = 0;
			unreadMsgCountTotal = EMChatManager.getInstance()
					.getUnreadMsgsCount();
			return unreadMsgCountTotal;
		}

		/**
		 * 新消息广播接收者
		 * 
		 */
		private class NewMessageBroadcastReceiver extends BroadcastReceiver {
			@Override
			public void onReceive(Context context, Intent intent) {
				// 收到新消息后更新未读提示
				String from = intent.getStringExtra("from");
				// 消息id
				String msgId = intent.getStringExtra("msgid");
				// The message is looked up by id so its chat type can be checked. Group messages
				// are matched on their target and single chats on their sender.
				EMMessage message = EMChatManager.getInstance().getMessage(msgId);
				// 正在和消息的发送方聊天时不处理
				if (ChatActivity.activityInstance != null) {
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
				// 中止广播
				abortBroadcast();

				// Delivery has been stopped above, so later receivers never see this message. The
				// label is then recomputed from the current unread count.
				getUnreadMsgCountTotal();
				updateUnreadLabel();
			}
		}

		/**
		 * 推送消息接收者
		 */
		private class PushDemoReceiver extends BroadcastReceiver {
			@Override
			public void onReceive(Context context, Intent intent) {
				Bundle bundle = intent.getExtras();
				Log.d("GetuiSdkDemo",
						"onReceive() action=" + bundle.getInt(PushConsts.CMD_ACTION));

				// GET_MSG_DATA carries pass-through payload data, GET_CLIENTID the client id; other actions are
				// ignored.
				switch (bundle.getInt(PushConsts.CMD_ACTION)) {

				case PushConsts.GET_MSG_DATA:
					// 获取透传数据
					byte[] payload = bundle.getByteArray("payload");
					String taskid = bundle.getString("taskid");

					String messageid = bundle.getString("messageid");
					// The acknowledgement for this push is sent before the payload is inspected,
					// and its boolean outcome is only printed.
					boolean result = PushManager.getInstance()
							.sendFeedbackMessage(context, taskid, messageid, 90001);
					System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));
					
					
					// Each recognised payload word sets one drawer flag and saves the same value
					// under the key that notification() reads, so the badge is restored on the
					// next onResume. For example, "like" makes slot 1 and key "zan" VISIBLE, and
					// "cancel_like" sets both to GONE.
					preferences1 = getSharedPreferences("notify",
							Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences1
							.edit();

					if (payload != null) {
						// Decoded with the platform default charset. A word that matches none of
						// the cases changes no flag but still leads to the commit and the adapter
						// rebuild.
						String data = new String(payload);

						Log.d("GetuiSdkDemo", "Got Payload:" + data);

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

						adapter = new SlidemenulListAdapter(jiaoyixiangqing.this,
								sixin_flag);
						mDrawerList.setAdapter(adapter);
					}

					break;
				case PushConsts.GET_CLIENTID:
					// 获取clientID
					String clientid = bundle.getString("clientid");
					break;
				default:
					break;
				}
			}
		}

		@Override
		protected void onDestroy() {
			super.onDestroy();
			// Any exception from unregistering, such as for a receiver that is not registered, is
			// swallowed so teardown still finishes.
			try {
				unregisterReceiver(msgReceiver); // 注销广播接收者
				unregisterReceiver(msgReceiver1);
			} catch (Exception e) {
			}
		}

		@Override
		protected void onResume() {
			super.onResume();
			// A non-empty saved cookie is treated as logged in. Only then are the drawer badges
			// refreshed from the chat manager and the preferences, and the chat SDK told that this
			// activity is in front.
			if (!Util.getPreference("cookie").equals("")) {
				updateUnreadLabel();
				notification();
				EMChatManager.getInstance().activityResumed();
			}
		}
		
		
	public void dianzan(String uri) {

		// Sends one like or cancel request. The caller has already changed the icon and is_zan,
		// and neither callback here changes them back. The saved session cookie string is wrapped
		// in a cookie named "Cookie" inside a PersistentCookieStore so AsyncHttpClient attaches it
		// to the GET.
		AsyncHttpClient client = new AsyncHttpClient();
		client.addHeader("Content-Type", "application/octet-stream");
		client.getHttpContext();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
		BasicClientCookie newCookie = new BasicClientCookie("Cookie",
				Util.getPreference("cookie"));
		myCookieStore.addCookie(newCookie);
		client.setCookieStore(myCookieStore);

		client.get(uri, new AsyncHttpResponseHandler() {
			private parseJson pjson;

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {

				// Only a 200 reply is parsed. The body is read as a JSON object and its "info"
				// field is fetched and discarded; a JSONException, including one for a missing
				// "info" key, is only printed.
				if (statusCode == 200) {

					System.out.println(new String(responseBody));
					try {
						JSONTokener jsonParser = new JSONTokener(new String(
								responseBody));
						JSONObject person = (JSONObject) jsonParser
								.nextValue();
						person.getString("info");

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				error.printStackTrace();
			}
		});
	}

	public void add_gouwuche_fun(String uri) {

		// Set up the same way as in dianzan, with the session cookie placed in a fresh cookie
		// store on every call.
		AsyncHttpClient client = new AsyncHttpClient();
		client.addHeader("Content-Type", "application/octet-stream");
		client.getHttpContext();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
		BasicClientCookie newCookie = new BasicClientCookie("Cookie",
				Util.getPreference("cookie"));
		myCookieStore.addCookie(newCookie);
		client.setCookieStore(myCookieStore);

		client.get(uri, new AsyncHttpResponseHandler() {
			private parseJson pjson;

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {

				if (statusCode == 200) {

					System.out.println(new String(responseBody));
					Toast.makeText(jiaoyixiangqing.this, "已经添加购物车",
							Toast.LENGTH_SHORT).show();

				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// Failures only print the stack trace, and the user sees no message.
				error.printStackTrace();
			}
		});
	}
	
	
	/**
	 * 滑动菜单的click监听
	 * 
	 * 
	 */
	private class DrawerItemClickListener implements
			ListView.OnItemClickListener {
		private Intent intent;

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// Each entry marks itself checked, closes the drawer, opens its screen and finishes
			// this page, so going back does not return here. Position 3 opens the chat list only
			// when a login cookie is saved; otherwise a toast shows and the drawer stays open.
			switch (position) {
			case 0:
				mDrawerList.setItemChecked(position, true);
				mDrawerLayout.closeDrawer(mDrawerlinear);
				intent = new Intent();
				intent.setClass(jiaoyixiangqing.this, Main.class);
				startActivity(intent);
				finish();
				break;
			case 1:
				mDrawerList.setItemChecked(position, true);
				mDrawerLayout.closeDrawer(mDrawerlinear);
				intent = new Intent();
				intent.setClass(jiaoyixiangqing.this, zan_list.class);
				startActivity(intent);
				finish();
				break;
			case 2:
				mDrawerList.setItemChecked(position, true);
				mDrawerLayout.closeDrawer(mDrawerlinear);
				intent = new Intent();
				intent.setClass(jiaoyixiangqing.this, celan_pinglun.class);
				startActivity(intent);
				finish();
				break;
			case 3:
				if (Util.getPreference("cookie").equals("")) {
					Toast.makeText(jiaoyixiangqing.this, "请登录", Toast.LENGTH_SHORT)
							.show();
				} else {
					mDrawerList.setItemChecked(position, true);
					mDrawerLayout.closeDrawer(mDrawerlinear);
					intent = new Intent();
					intent.setClass(jiaoyixiangqing.this, siliao.class);
					startActivity(intent);
					finish();
				}
				break;

			case 4:
				mDrawerList.setItemChecked(position, true);
				mDrawerLayout.closeDrawer(mDrawerlinear);
				intent = new Intent();
				intent.setClass(jiaoyixiangqing.this, shoucang.class);
				startActivity(intent);
				finish();
				break;

			case 5:
				mDrawerList.setItemChecked(position, true);
				mDrawerLayout.closeDrawer(mDrawerlinear);
				intent = new Intent();
				intent.setClass(jiaoyixiangqing.this, faxian.class);
				startActivity(intent);
				finish();
				break;
			}
		}
	}

	public void Initdrawer() {

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

		// A transparent scrim leaves the content undimmed while the drawer is open.
		mDrawerLayout.setScrimColor(Color.TRANSPARENT);

		// Created once here and reused by bottom_listen for every show and dismiss.
		myBottomPop = new myBottomPop(jiaoyixiangqing.this);

		mDrawerlinear = (RelativeLayout) findViewById(R.id.chouti_linear);

		mDrawerList = (ListView) findViewById(R.id.left_drawer);

		// Built without flags at first. notification(), updateUnreadLabel() and the push receiver
		// later replace it with one built from sixin_flag.
		adapter = new SlidemenulListAdapter(jiaoyixiangqing.this);
		mDrawerList.setAdapter(adapter);

		mDrawerList
				.setOnItemClickListener(new DrawerItemClickListener());

		draw_bottom_bt = (Button) findViewById(R.id.drawer_bottom_bt);
		draw_bottom_bt.setOnClickListener(new bottom_listen());

		// Makes sure the drawer starts closed when the page appears.
		mDrawerLayout.closeDrawer(mDrawerlinear);
	}

	public class bottom_listen implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			// The same button toggles the bottom popup, anchoring it to the bottom edge of the
			// R.id.main_linearouuid view with no offset.
			if (myBottomPop.isShowing()) {
				myBottomPop.dismiss();
			} else {
				myBottomPop.showAtLocation(
						(View) findViewById(R.id.main_linearouuid), Gravity.BOTTOM, 0,
						0);
			}
		}

	}
}
