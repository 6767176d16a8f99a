/*
 * Activity that shows a pull-to-refresh, load-more list next to a side drawer menu whose rows
 * carry notification dots. onCreate builds the drawer first. Only when a stored cookie is
 * non-empty does it register two broadcast receivers, bind the list adapter, start a first load
 * and send an HTTP GET. Each load runs on a background thread that sleeps 700 ms and builds rows
 * in getData, then hands them to the main-thread handler, which replaces or extends the shared
 * list. Dot states live in sixin_flag; the receivers, onResume and notification change it and
 * rebuild the drawer adapter each time.
 */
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
import android.widget.ListView;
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
import com.selralio.my_adpter.dingdan_adapter;
import com.selralio.mypopmenu.myBottomPop;
import com.selralio.own.people.user_item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.impl.cookie.BasicClientCookie;

/**
 * 我的订单
 */
public class dingdan extends Activity implements AutoListView.OnRefreshListener,AutoListView.OnLoadListener{
	/**
	 * Reports pull-down and scroll-to-end gestures back to this activity through onRefresh and
	 * onLoad.
	 */
	private AutoListView lstv;
	/**
	 * Reads the list field directly, so the handler's notifyDataSetChanged after changing list is
	 * what redraws the rows.
	 */
	private dingdan_adapter adapter;
	private Intent intent;
	private String[] shoucang_itemid;
	private user_item[] user_item;
	private int is_continue = 0;
	
	//********************侧栏滑动
		private myBottomPop myBottomPop;
		private DrawerLayout mDrawerLayout;
		private ListView mDrawerList;
		private Button draw_bottom_bt;
		private RelativeLayout mDrawerlinear;
		private SlidemenulListAdapter slideadapter;
		//消息通知接收器
		private NewMessageBroadcastReceiver msgReceiver;
		//通知接收器
		private PushDemoReceiver msgReceiver1;
		//小圆点
		private int[] sixin_flag=new int[]{View.GONE, View.GONE, View.GONE,
				View.VISIBLE, View.GONE, View.GONE};
		private int[] sixin_flag1=new int[]{View.GONE, View.GONE, View.GONE,
				View.GONE, View.GONE, View.GONE};
		/**
		 * Handle to the "notify" preferences file; notification and the push receiver both
		 * reassign it.
		 */
		private SharedPreferences preferences1;
		private CustomTitleBar1 TitleSet;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CustomTitleBar1.getTitleBar(this, "我的订单", R.drawable.dingdan_bt);
		setContentView(R.layout.dingdan);
		// The drawer is built before the login check, so mDrawerList exists even when logged out;
		// onResume, notification and both receivers depend on it.
		Initdrawer();
		
		// An empty cookie means logged out: only a toast is shown, and lstv, adapter and both
		// receivers stay null.
		if(Util.getPreference("cookie").equals("")){
			Toast.makeText(this, "请登录", Toast.LENGTH_SHORT).show();
		}else{
			//注册通知广播接收器
			msgReceiver = new NewMessageBroadcastReceiver();
			IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
			// Priority 3 puts this receiver ahead of lower-priority receivers of the same ordered
			// broadcast, which matters because onReceive may abort it.
			intentFilter.setPriority(3);
			registerReceiver(msgReceiver, intentFilter);
	        
			//注册通知透传消息广播接收者
			msgReceiver1 = new PushDemoReceiver();
			IntentFilter intentFilter1 = new IntentFilter("com.igexin.sdk.action.NXjrYPxvVF6rTOCVvaikdA");
			intentFilter1.setPriority(3);
			registerReceiver(msgReceiver1, intentFilter1);
			
			lstv = (AutoListView) findViewById(R.id.lstv);
			// The adapter shares the list instance that the handler clears and refills, so list
			// must be mutated, never reassigned.
			adapter = new dingdan_adapter(dingdan.this, list);
			lstv.setAdapter(adapter);
			lstv.setOnRefreshListener(this);
			lstv.setOnLoadListener(this);
			
			// initData posts a refresh (what 0) from a worker thread; the HTTP request below runs
			// separately and does not fill the list.
			initData();
			get_dingdan(myUri.uri_get_dingdan);
		}
	}
	
	public void get_dingdan(String uri){
		   // Each call makes a new client and attaches the stored cookie string as a cookie named
		   // "Cookie" through a persistent cookie store.
		   AsyncHttpClient client = new AsyncHttpClient();
			client.addHeader("Content-Type", "application/octet-stream");
			client.getHttpContext();
			 PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
			 BasicClientCookie newCookie = new BasicClientCookie("Cookie",Util.getPreference("cookie"));
			 myCookieStore.addCookie(newCookie); 
			 client.setCookieStore(myCookieStore);
			 // The body is only printed when the status is 200, and a failure only prints its
			 // stack trace; neither touches list.
			 client.get(uri,new AsyncHttpResponseHandler() {
					private parseJson pjson;
					String[] temp;
					private ProgressDialog dialog = new ProgressDialog(dingdan.this);
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						System.out.println("jinlai chenggong");
						if (statusCode==200) {
							System.out.println(new String(responseBody));
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						error.printStackTrace();
					}

					@Override
					public void onProgress(int bytesWritten, int totalSize) {
						System.out.println("jinlai progress") ;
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
	
	//************************小圆点******************************
		public void notification(){
			preferences1 =this.getSharedPreferences("notify",
					Activity.MODE_PRIVATE);
			// Index 1 is the like row, 2 the comment row and 4 the star row; each falls back to
			// GONE until the push receiver has stored a value.
			sixin_flag[1]=preferences1.getInt("zan", View.GONE);
			sixin_flag[2]=preferences1.getInt("comment", View.GONE);
			sixin_flag[4]=preferences1.getInt("star", View.GONE);
		
			// A new adapter is built instead of notifying the old one, because the flag array is
			// handed over at construction.
			slideadapter=new SlidemenulListAdapter(this,sixin_flag);
			mDrawerList.setAdapter(slideadapter);
		}

		/**
		 * 刷新未读消息数
		 */
		public void updateUnreadLabel() {
			// Any positive unread chat count shows the dot at index 3: 2 unread gives VISIBLE, 0
			// gives GONE.
			int count = getUnreadMsgCountTotal();
			if (count > 0) {
				sixin_flag[3]=View.VISIBLE;
				slideadapter=new SlidemenulListAdapter(this,sixin_flag);
				mDrawerList.setAdapter(slideadapter);
			} else {
				sixin_flag[3]=View.GONE;
				slideadapter=new SlidemenulListAdapter(this,sixin_flag);
				mDrawerList.setAdapter(slideadapter);
			}
		}
		
		/**
		 * 获取未读消息数
		 * 
		 * @return
		 */
		public int getUnreadMsgCountTotal() {
			int unreadMsgCountTotal = 0;

			unreadMsgCountTotal = EMChatManager.getInstance()
					.getUnreadMsgsCount();

			return unreadMsgCountTotal;
		}
		
//***********************************
		@Override
		protected void onDestroy() {
			super.onDestroy();
			// Receivers are registered only after a login check, so unregistering can throw; the
			// empty catch lets onDestroy finish anyway.
			try {
				unregisterReceiver(msgReceiver);
				unregisterReceiver(msgReceiver1);
			} catch (Exception e) {
			}
			
		}

		@Override
		protected void onResume() {
			super.onResume();
			// The same login check as onCreate, so logged-out users keep the default dots.
			if (!Util.getPreference("cookie").equals("")) {
				//刷新未读消息数
				updateUnreadLabel();
				//小圆点
				notification();
				EMChatManager.getInstance().activityResumed();
			}
			
		}
	
	private List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	/**
	 * Created during activity construction on the main thread, so handleMessage runs there and
	 * list is only changed on that thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			@SuppressWarnings("unchecked")
			List<HashMap<String, Object>> result = (List<HashMap<String, Object>>)msg.obj;
			// Code 0 (refresh) replaces the contents and code 1 (load more) appends; both first
			// tell lstv that its gesture has finished.
			switch (msg.what) {
			case 0:		// 刷新
				lstv.onRefreshComplete();
				list.clear();
				list.addAll(result);
				break;
			case 1:		// 加载更多
				lstv.onLoadComplete();
				list.addAll(result);
				break;
			}
			
			// The result size lets the list decide whether more pages exist; getData always
			// returns 3 rows here.
			lstv.setResultSize(result.size());	// 告知有多少个item，来判断是否还有更多
			adapter.notifyDataSetChanged();
		}
	};

	private void initData() {
		loadData(0);
	}

	private int offset = 0;

	private void loadData(final int what) {
		new Thread(new Runnable() {
			public void run() {
				try {
					// Delays each load before its rows reach the handler; an interruption is
					// printed and the load still goes on.
					Thread.sleep(700);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				Message msg = handler.obtainMessage();
				msg.what = what;
				// getData runs on the worker thread and returns a fresh list, so the handler never
				// aliases list itself.
				msg.obj = getData();
				
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	public List<HashMap<String, Object>> getData() {
		List<HashMap<String, Object>> result = new ArrayList<HashMap<String, Object>>();
		// Builds three rows, each with a drawable id under "image" and the string "49" under
		// "jiage".
		for(int i=0;i<3;i++){
			HashMap<String,Object> map=new HashMap<String,Object>();
			map.put("image",R.drawable.kaichang);	//图片资源
			map.put("jiage", "49");
			
			result.add(map);
		}
		
		return result;
	}
	

	@Override
	public void onLoad() {
		// Scrolling to the end appends a batch (code 1).
		loadData(1);
	}

	@Override
	public void onRefresh() {
		// Pull-down replaces the list (code 0).
		loadData(0);
	}
	
	
	//**********************************滑动
		public void Initdrawer(){
			mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
			// A transparent scrim leaves the content undimmed while the drawer is open.
			mDrawerLayout.setScrimColor(Color.TRANSPARENT);
			
			myBottomPop=new myBottomPop(this);
			
	        mDrawerlinear = (RelativeLayout) findViewById(R.id.chouti_linear);//抽屉外布局
	        mDrawerList = (ListView) findViewById(R.id.left_drawer);
	        // The first adapter has no flag array; dots appear only once notification or
	        // updateUnreadLabel replace it.
	        slideadapter=new SlidemenulListAdapter(this);
	        mDrawerList.setAdapter(slideadapter);
	        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
	        
	        draw_bottom_bt = (Button) findViewById(R.id.drawer_bottom_bt);
	        draw_bottom_bt.setOnClickListener(new bottom_listen());
	        
	        mDrawerLayout.closeDrawer(mDrawerlinear);
		}
		
		private class DrawerItemClickListener implements ListView.OnItemClickListener {
			private Intent intent;
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// Positions follow the drawer rows. Each case checks the row, closes the drawer,
				// starts the matching activity and finishes this one. Only row 3 also requires a
				// login.
				switch (position) {
				case 0:		//	首页
					 mDrawerList.setItemChecked(position, true);
			        mDrawerLayout.closeDrawer(mDrawerlinear);
			        intent=new Intent();
					intent.setClass(dingdan.this, Main.class);
					startActivity(intent);
					finish();
					break;
				case 1:		//	点赞
					 mDrawerList.setItemChecked(position, true);
			        mDrawerLayout.closeDrawer(mDrawerlinear);
			        intent=new Intent();
					intent.setClass(dingdan.this, zan_list.class);
					startActivity(intent);
					finish();
					break;
				case 2:		//	评论
					 mDrawerList.setItemChecked(position, true);
			        mDrawerLayout.closeDrawer(mDrawerlinear);
			        intent=new Intent();
					intent.setClass(dingdan.this, celan_pinglun.class);
					startActivity(intent);
					finish();
					break;
				case 3:		//	私信
					if(Util.getPreference("cookie").equals("")){
						Toast.makeText(dingdan.this, "请登录", Toast.LENGTH_SHORT).show();
					}else{
						mDrawerList.setItemChecked(position, true);
				        mDrawerLayout.closeDrawer(mDrawerlinear);
				        intent=new Intent();
						intent.setClass(dingdan.this, siliao.class);
						startActivity(intent);
						finish();
					}
					break;
					
				case 4:		//	收藏
					 mDrawerList.setItemChecked(position, true);
			        mDrawerLayout.closeDrawer(mDrawerlinear);
			        intent=new Intent();
					intent.setClass(dingdan.this, shoucang.class);
					startActivity(intent);
					finish();
					break;
					
				case 5:		//	发现
					 mDrawerList.setItemChecked(position, true);
			        mDrawerLayout.closeDrawer(mDrawerlinear);
			        intent=new Intent();
					intent.setClass(dingdan.this, faxian.class);
					startActivity(intent);
					finish();
					break;

				default:
					break;
				}
				
			}
		}
		
		
		//小圆点通知
		private class NewMessageBroadcastReceiver extends BroadcastReceiver {
			@Override
			public void onReceive(Context context, Intent intent) {
				String from = intent.getStringExtra("from");
				String msgId = intent.getStringExtra("msgid");
				// The message is looked up by id so that its chat type and recipient can be
				// compared with the open chat screen.
				EMMessage message = EMChatManager.getInstance().getMessage(msgId);
				//判断这条message是否是当前页面正在聊天的message
				if (ChatActivity.activityInstance != null) {
					if (message.getChatType() == EMMessage.ChatType.GroupChat) {
						if (message.getTo().equals(ChatActivity.activityInstance.getToChatUsername()))
							return;
					} else {
						if (from.equals(ChatActivity.activityInstance.getToChatUsername()))
							return;
					}
				}
				// 中止广播，否则在ChatActivity中会收到这个广播
				abortBroadcast();
				
				getUnreadMsgCountTotal();
				updateUnreadLabel();
			}
		}
		
		
		//通知透传消息广播接收器
		private class PushDemoReceiver extends BroadcastReceiver {

			@Override
			public void onReceive(Context context, Intent intent) {

				// 获取数据
				Bundle bundle = intent.getExtras();
				// Only GET_MSG_DATA changes state; the client-id case reads the value and does
				// nothing with it.
				switch (bundle.getInt(PushConsts.CMD_ACTION)) {

				case PushConsts.GET_MSG_DATA:
					// 获取透传数据
					byte[] payload = bundle.getByteArray("payload");

					String taskid = bundle.getString("taskid");
					String messageid = bundle.getString("messageid");

					// 第三方回执调用接口
					boolean result = PushManager.getInstance()
							.sendFeedbackMessage(context, taskid, messageid, 90001);
					System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));

					preferences1 =dingdan.this.getSharedPreferences("notify",
							Activity.MODE_PRIVATE);
					SharedPreferences.Editor Preferences_set1 = preferences1.edit();
					// The payload text is compared with six keywords. Each pair turns one dot on
					// or off, both in sixin_flag and in the "notify" file, so notification can
					// restore it after a restart. Unmatched text changes nothing, but the adapter
					// is still rebuilt.
					if (payload != null) {
						String data = new String(payload);

						Log.d("GetuiSdkDemo", "Got Payload:" + data);
						
						if(data.equals("comment")){
							sixin_flag[2]=View.VISIBLE;
							Preferences_set1.putInt("comment", View.VISIBLE);
						}
						if(data.equals("cancel_comment")){
							sixin_flag[2]=View.GONE;
							Preferences_set1.putInt("comment", View.GONE);
						}
						
						if(data.equals("like")){
							sixin_flag[1]=View.VISIBLE;
							Preferences_set1.putInt("zan", View.VISIBLE);
						}
						if(data.equals("cancel_like")){
							sixin_flag[1]=View.GONE;
							Preferences_set1.putInt("zan", View.GONE);
						}
						
						if(data.equals("star")){
							sixin_flag[4]=View.VISIBLE;
							Preferences_set1.putInt("star", View.VISIBLE);
						}
						if(data.equals("cancel_star")){
							sixin_flag[4]=View.GONE;
							Preferences_set1.putInt("star", View.GONE);
						}
						Preferences_set1.commit();
						
						slideadapter=new SlidemenulListAdapter(dingdan.this,sixin_flag);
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
		
		public class bottom_listen implements View.OnClickListener{

			@Override
			public void onClick(View v) {
				// Toggles the popup, anchoring it to the bottom of main_linearouuid when it is
				// hidden.
				if(myBottomPop.isShowing()){
					myBottomPop.dismiss();
				}else{
					// 显示窗口
					myBottomPop.showAtLocation((View) findViewById(R.id.main_linearouuid),
							Gravity.BOTTOM, 0, 0); // 设置layout在PopupWindow中显示的位置
				}
			}
			
		}
		
}
