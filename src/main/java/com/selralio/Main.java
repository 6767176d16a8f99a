package com.selralio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.igexin.sdk.PushConsts;
import com.igexin.sdk.PushManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.selralio.chatuidemo.widget.siliao;
import com.selralio.circleimage.CircularImage;
import com.selralio.http_connect.Util;
import com.selralio.http_connect.myUri;
import com.selralio.huanchun.CircleImageLoader;
import com.selralio.main.App;
import com.selralio.main.ChatActivity;
import com.selralio.main.celan_pinglun;
import com.selralio.main.faxian;
import com.selralio.main.login;
import com.selralio.main.myMainFragment;
import com.selralio.main.shoucang;
import com.selralio.main.timepath;
import com.selralio.main.zan_list;
import com.selralio.my_adpter.SlidemenulListAdapter;
import com.selralio.mypopmenu.MainMyMenu;
import com.selralio.mypopmenu.MainmyBottomPop;

import org.apache.http.Header;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面：关注、分享、原创三个页面，顶部是当前用户的头像和昵称，左侧是抽屉菜单
 */
public class Main extends FragmentActivity {

	private ViewPager viewPager;
	private TextView[] tabs;
	private Fragment[] fragments;
	private CircularImage touxiang;
	private TextView name;
	private DrawerLayout mDrawerLayout;
	private RelativeLayout mDrawerlinear;
	private ListView mDrawerList;
	private SlidemenulListAdapter adapter;
	private MainmyBottomPop bottomPop;
	private NewMessageBroadcastReceiver msgReceiver;
	private PushDemoReceiver msgReceiver1;
	private int[] sixin_flag = { View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.layout_main);

		// 三个页面都以主界面作为context
		fragments = new Fragment[] { new guanzhu_fragment(this), new myMainFragment(this), new shouhui_fragment(this) };
		tabs = new TextView[] { (TextView) findViewById(R.id.tv_guid1), (TextView) findViewById(R.id.tv_guid2),
				(TextView) findViewById(R.id.tv_guid3) };
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return fragments[position];
			}

			@Override
			public int getCount() {
				return fragments.length;
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		for (int i = 0; i < tabs.length; i++) {
			final int index = i;
			tabs[i].setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					viewPager.setCurrentItem(index);
				}
			});
		}
		selectTab(0);

		touxiang = (CircularImage) findViewById(R.id.cover_user_photo);
		name = (TextView) findViewById(R.id.user_name_tv);
		touxiang.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				if (Util.getPreference("cookie").equals("")) {
					intent.setClass(Main.this, login.class);
				} else {
					intent.setClass(Main.this, timepath.class);
					intent.putExtra("uid", Util.getPreference("cookie").substring(8, 13));
				}
				startActivity(intent);
			}
		});
		findViewById(R.id.pop_img).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new MainMyMenu(Main.this).showAsDropDown(v);
			}
		});
		if (!Util.getPreference("cookie").equals("")) {
			get_own_info();
		}

		Initdrawer();

		msgReceiver = new NewMessageBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
		intentFilter.setPriority(3);
		registerReceiver(msgReceiver, intentFilter);
		// 注册push消息广播接受者
		msgReceiver1 = new PushDemoReceiver();
		IntentFilter intentFilter1 = new IntentFilter("com.igexin.sdk.action.NXjrYPxvVF6rTOCVvaikdA");
		intentFilter1.setPriority(3);
		registerReceiver(msgReceiver1, intentFilter1);
	}

	private void selectTab(int position) {
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setTextColor(i == position ? Color.WHITE : Color.LTGRAY);
		}
	}

	/** 读取当前用户的头像和昵称 */
	public void get_own_info() {
		AsyncHttpClient client = new AsyncHttpClient();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(App.mContext);
		myCookieStore.addCookie(new BasicClientCookie("Cookie", Util.getPreference("cookie")));
		client.setCookieStore(myCookieStore);
		client.get(myUri.uri_get_index + Util.getPreference("cookie").substring(8, 13), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] header, byte[] bytes) {
				try {
					JSONObject info = new JSONObject(new String(bytes)).getJSONObject("info");
					name.setText(info.getString("alias"));
					new CircleImageLoader(Main.this).DisplayImage(info.getString("profile"), touxiang);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable e) {
				e.printStackTrace();
			}
		});
	}

	public void Initdrawer() {
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerLayout.setScrimColor(Color.TRANSPARENT);
		bottomPop = new MainmyBottomPop(Main.this);
		mDrawerlinear = (RelativeLayout) findViewById(R.id.chouti_linear);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);
		adapter = new SlidemenulListAdapter(Main.this);
		mDrawerList.setAdapter(adapter);
		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
		((Button) findViewById(R.id.drawer_bottom_bt)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (bottomPop.isShowing()) {
					bottomPop.dismiss();
				} else {
					bottomPop.showAtLocation((View) findViewById(R.id.main_linearouuid), Gravity.BOTTOM, 0, 0);
				}
			}
		});
		mDrawerLayout.closeDrawer(mDrawerlinear);
	}

	private class DrawerItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Class<?>[] targets = { null, zan_list.class, celan_pinglun.class, siliao.class, shoucang.class, faxian.class };
			mDrawerList.setItemChecked(position, true);
			// 评论我的、私信需要登录
			if ((position == 2 || position == 3) && Util.getPreference("cookie").equals("")) {
				Toast.makeText(Main.this, "请登录", Toast.LENGTH_SHORT).show();
				return;
			}
			mDrawerLayout.closeDrawer(mDrawerlinear);
			if (targets[position] != null) {// 首页就是当前页面
				startActivity(new Intent(Main.this, targets[position]));
				finish();
			}
		}
	}

	// 初始化通知提醒
	public void notification() {
		SharedPreferences preferences1 = getSharedPreferences("notify", Context.MODE_PRIVATE);
		sixin_flag[1] = preferences1.getInt("zan", View.GONE);
		sixin_flag[2] = preferences1.getInt("comment", View.GONE);
		sixin_flag[4] = preferences1.getInt("star", View.GONE);
		adapter = new SlidemenulListAdapter(Main.this, sixin_flag);
		mDrawerList.setAdapter(adapter);
	}

	// 更新私信有无未读的状态
	public void updateUnreadLabel() {
		sixin_flag[3] = EMChatManager.getInstance().getUnreadMsgsCount() > 0 ? View.VISIBLE : View.GONE;
		adapter = new SlidemenulListAdapter(Main.this, sixin_flag);
		mDrawerList.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!Util.getPreference("cookie").equals("")) {
			updateUnreadLabel();
			notification();
			EMChatManager.getInstance().activityResumed();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(msgReceiver);
		unregisterReceiver(msgReceiver1);
	}

	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 正在和对方聊天时不处理，交给聊天页面
			String from = intent.getStringExtra("from");
			if (ChatActivity.activityInstance != null && from.equals(ChatActivity.activityInstance.getToChatUsername())) {
				return;
			}
			abortBroadcast();
			updateUnreadLabel();
		}
	}

	/** 接收个推的透传消息，更新侧栏的提醒标记 */
	private class PushDemoReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			if (bundle.getInt(PushConsts.CMD_ACTION) != PushConsts.GET_MSG_DATA || bundle.getByteArray("payload") == null) {
				return;
			}
			PushManager.getInstance().sendFeedbackMessage(context, bundle.getString("taskid"),
					bundle.getString("messageid"), 90001);
			String data = new String(bundle.getByteArray("payload"));
			String[] keys = { "like", "zan", "comment", "comment", "star", "star" };
			int[] rows = { 1, 2, 4 };
			SharedPreferences.Editor editor = getSharedPreferences("notify", Context.MODE_PRIVATE).edit();
			for (int i = 0; i < rows.length; i++) {
				if (data.equals(keys[2 * i]) || data.equals("cancel_" + keys[2 * i])) {
					sixin_flag[rows[i]] = data.startsWith("cancel_") ? View.GONE : View.VISIBLE;
					editor.putInt(keys[2 * i + 1], sixin_flag[rows[i]]);
				}
			}
			editor.commit();
			adapter = new SlidemenulListAdapter(Main.this, sixin_flag);
			mDrawerList.setAdapter(adapter);
		}
	}
}
