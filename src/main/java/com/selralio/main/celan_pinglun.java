package com.selralio.main;

import android.app.Activity;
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
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.selralio.my_adpter.celan_pinglun_adpter;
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

public class celan_pinglun extends Activity  implements
AutoListView.OnRefreshListener, AutoListView.OnLoadListener {
private static final String TAG = "myMainFragment";
private CustomTitleBar1 TitleSet; //actionbar设置
private NewMessageBroadcastReceiver msgReceiver; //接受广播者
private PushDemoReceiver msgReceiver1;
private SharedPreferences preferences1;
private SlidemenulListAdapter  slideadapter; //slide左侧栏的adapter
private  celan_pinglun_adpter adapter;				//ListView的adapter完成控制
private  DrawerLayout mDrawerLayout;   			  //左侧滑动的drawController
private  RelativeLayout mDrawerlinear; 			  //左侧渐变动画的控制容器
private ListView mDrawerList; 			//左侧滑动的listview
private List<HashMap<String, Object>> list = new ArrayList<HashMap<String,Object>>();
private myBottomPop myBottomPop; //底部按钮的popWindow
private AutoListView lstv;
private Button draw_bottom_bt;
private Intent intent;
private user_item[] user_item;
private View view;
private int sixin_flag[]={View.GONE,View.GONE,View.GONE,View.VISIBLE,View.GONE,View.GONE};
private int sixin_flag1[]={View.GONE,View.GONE,View.GONE,View.GONE,View.GONE,View.GONE};

@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	
	CustomTitleBar1.getTitleBar(celan_pinglun.this,"评论",R.drawable.pinglun_bt);
	setContentView(R.layout.pinglun_listview);
	lstv = (AutoListView) findViewById(R.id.zan_lstv);
	TextView weidenglu=(TextView) findViewById(R.id.weidenglu);
	Initdrawer();
	if(Util.getPreference("cookie").equals(""))
	{
		weidenglu.setVisibility(View.VISIBLE);
		lstv.setVisibility(View.INVISIBLE);
	}else{
		weidenglu.setVisibility(View.GONE);
		lstv.setVisibility(View.VISIBLE);
	get_pinglun_list(myUri.uri_get_pinglunlist);
	
	adapter = new celan_pinglun_adpter(celan_pinglun.this, list);
    
     lstv.setAdapter(adapter);
     //设置监听器
     lstv.setOnRefreshListener(this);
     lstv.setOnLoadListener(this);
    
	msgReceiver = new NewMessageBroadcastReceiver();
	IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
	intentFilter.setPriority(3);   //消息栏的优先级
	registerReceiver(msgReceiver, intentFilter);
	
	msgReceiver1 = new PushDemoReceiver();
	IntentFilter intentFilter1 = new IntentFilter("com.igexin.sdk.action.NXjrYPxvVF6rTOCVvaikdA");
	intentFilter1.setPriority(3);   //消息栏的优先级
	registerReceiver(msgReceiver1, intentFilter1);
	}
}
public void notification(){
	 //更新通知消息
	  preferences1 = getSharedPreferences("notify",MODE_PRIVATE);
	  sixin_flag[1]=preferences1.getInt("zan", View.GONE);
	  sixin_flag[2]=preferences1.getInt("comment", View.GONE);
	  sixin_flag[4]=preferences1.getInt("star", View.GONE);
	  slideadapter = new SlidemenulListAdapter(this,sixin_flag);
	  mDrawerList.setAdapter(slideadapter);
	  
}
public void updateUnreadLabel(){
	int count = getUnreadMsgCountTotal();
	if(count > 0){
		sixin_flag[3]=View.VISIBLE;
		slideadapter = new SlidemenulListAdapter(this,sixin_flag);
		mDrawerList.setAdapter(slideadapter);
	}else{
		sixin_flag[3]=View.GONE;
		slideadapter = new SlidemenulListAdapter(this,sixin_flag);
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
	if(!Util.getPreference("cookie").equals("")){
	updateUnreadLabel();
	notification();
	EMChatManager.getInstance().activityResumed();
	}
}
/**
 * 加载数据
 */
private void initData() {
loadData(0);
}

private void loadData(final int what) {
new Thread(new Runnable() {
    @Override
    public void run() {
        try {
            Thread.sleep(700);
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
public List<HashMap<String, Object>> getData() {
	
	List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

	for (int j=0;j<user_item.length;j++) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("comment",user_item[j].comment);
		map.put("itemid", user_item[j].itemid);
		map.put("uid", user_item[j].uid);
		map.put("uri", user_item[j].show_picture[0]);
		map.put("alias", user_item[j].alias);
		map.put("profile", user_item[j].profile);
		map.put("liketime", user_item[j].like_time);
		map.put("intro", user_item[j].intro);
		map.put("comment", user_item[j].comment);
		list.add(map);
	}
	return list;
}

private int offset;
@Override
public void onRefresh() {
	offset=0;
	get_pinglun_list(myUri.uri_get_pinglunlist);
	
}
@Override
public void onLoad() {
	offset+=10;
	get_pinglun_list_jiazai(myUri.uri_get_pinglunlist+"?"+"offset="+offset);
	
	
}
/*请求列表数据*/
public void get_pinglun_list(String uri)
{
	AsyncHttpClient client = new AsyncHttpClient();
	client.addHeader("Content-Type", "application/octet-stream");
	//建立一个可以获取cookie的对象
	client.getHttpContext();
	PersistentCookieStore myCookieStore = new PersistentCookieStore(this.getApplicationContext());
	//获取已经保存的cookie
	BasicClientCookie newCookie = new BasicClientCookie("Cookie",Util.getPreference("cookie"));
	//存储新的cookie
	myCookieStore.addCookie(newCookie);
				    //添加cookie到http请求参数中
				    client.setCookieStore(myCookieStore);

	client.get(uri,new AsyncHttpResponseHandler() {
		private parseJson pjson;

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			if(statusCode==200)
			{
				try {
					JSONArray numberList;
					numberList = new JSONObject(new String(responseBody)).getJSONArray("info");
					user_item=new user_item[numberList.length()];
					for(int i=0;i<user_item.length;i++)
					{
						user_item[i]=new user_item();
						
					}
					for(int i=0;i<numberList.length();i++)
					{
						JSONObject jsonObj1=(JSONObject) numberList.opt(i);
					    user_item[i].uid=jsonObj1.getString("cuid");
						user_item[i].itemid=jsonObj1.getString("itemid");
						user_item[i].comment=jsonObj1.getString("comment");
						user_item[i].intro=jsonObj1.getString("intros");
						user_item[i].sources=jsonObj1.getString("sources");
						JSONArray numberList1 = new JSONObject("{'sources':"+user_item[i].sources+"}").getJSONArray("sources");
						user_item[i].show_picture=new String[numberList1.length()];
						for(int j=0;j<numberList1.length();j++)
						{
							user_item[i].show_picture[j]=numberList1.getString(j);
						}
						user_item[i].alias=jsonObj1.getString("alias");
						user_item[i].profile=jsonObj1.getString("profile");
						user_item[i].like_time=jsonObj1.getString("commenttime");
						
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
					lstv.onRefreshComplete();
					return;
				}
				loadData(0);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
				Throwable error) {
			error.printStackTrace();
			lstv.onRefreshComplete();
		}
	});
	
}
/*请求评论列表数据*/
public void get_pinglun_list_jiazai(String uri)
{
	AsyncHttpClient client = new AsyncHttpClient();
	client.addHeader("Content-Type", "application/octet-stream");
	//建立一个可以获取cookie的对象
	client.getHttpContext();
	PersistentCookieStore myCookieStore = new PersistentCookieStore(this.getApplicationContext());
	//获取已经保存的cookie
	BasicClientCookie newCookie = new BasicClientCookie("Cookie",Util.getPreference("cookie"));
	//存储新的cookie
	myCookieStore.addCookie(newCookie);
				    //添加cookie到http请求参数中
				    client.setCookieStore(myCookieStore);

	client.get(uri,new AsyncHttpResponseHandler() {
		private parseJson pjson;

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			if(statusCode==200)
			{
				try {
					JSONArray numberList;
					numberList = new JSONObject(new String(responseBody)).getJSONArray("info");
					user_item=new user_item[numberList.length()];
					for(int i=0;i<user_item.length;i++)
					{
						user_item[i]=new user_item();
						
					}
					for(int i=0;i<numberList.length();i++)
					{
						JSONObject jsonObj1=(JSONObject) numberList.opt(i);
					    user_item[i].uid=jsonObj1.getString("cuid");
						user_item[i].itemid=jsonObj1.getString("itemid");
						user_item[i].intro=jsonObj1.getString("intros");
						user_item[i].sources=jsonObj1.getString("sources");
						JSONArray numberList1 = new JSONObject("{'sources':"+user_item[i].sources+"}").getJSONArray("sources");
						user_item[i].show_picture=new String[numberList1.length()];
						for(int j=0;j<numberList1.length();j++)
						{
							user_item[i].show_picture[j]=numberList1.getString(j);
						}
						user_item[i].comment=jsonObj1.getString("comment");
						user_item[i].alias=jsonObj1.getString("alias");
						user_item[i].profile=jsonObj1.getString("profile");
						user_item[i].like_time=jsonObj1.getString("commenttime");
						
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
					offset-=10;
					lstv.onLoadComplete();
					return;
				}
				loadData(1);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
				Throwable error) {
			error.printStackTrace();
			offset-=10;
			lstv.onLoadComplete();
		}
	});
	
}

private Handler handler = new Handler() {
	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		
		List<HashMap<String, Object>> result = (List<HashMap<String, Object>>) msg.obj;

		switch (msg.what) {
		case 0:
			lstv.onRefreshComplete();
			list.clear();// 先清空在使用
			list.addAll(result);
			break;
		case 1:
			lstv.onLoadComplete();
			list.addAll(result);
			break;

		default:
			break;
		}
		
		lstv.setResultSize(result.size());
		adapter.notifyDataSetChanged();
	}
};
public void Initdrawer(){
	mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
   	mDrawerLayout.setScrimColor(Color.TRANSPARENT);
    myBottomPop = new myBottomPop(this);
    mDrawerlinear=(RelativeLayout) findViewById(R.id.chouti_linear);
    mDrawerList = (ListView) findViewById(R.id.left_drawer);
    slideadapter=new SlidemenulListAdapter(this);
    mDrawerList.setAdapter(slideadapter);
    mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
    draw_bottom_bt=(Button) findViewById(R.id.drawer_bottom_bt);
    draw_bottom_bt.setOnClickListener(new bottom_listen());
    mDrawerLayout.closeDrawer(mDrawerlinear);
}
private class DrawerItemClickListener implements AdapterView.OnItemClickListener {
private Intent intent;
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch(position)
    	{
    	case 0:
    		mDrawerList.setItemChecked(position, true);
    	 	mDrawerLayout.closeDrawer(mDrawerlinear);
    	 	intent=new Intent();
			intent.setClass(celan_pinglun.this, Main.class);
			startActivity(intent);
			finish();
    		break;
    	case 1:
    		mDrawerList.setItemChecked(position, true);
    	 	mDrawerLayout.closeDrawer(mDrawerlinear);
    	 	intent=new Intent();
			intent.setClass(celan_pinglun.this, zan_list.class);
			startActivity(intent);
			finish();
    		break;
    	case 2:
    		mDrawerList.setItemChecked(position, true);
    	 	mDrawerLayout.closeDrawer(mDrawerlinear);
    	 	intent=new Intent();
			intent.setClass(celan_pinglun.this, celan_pinglun.class);
			startActivity(intent);
			finish();
    		break;
    	case 3:
    		if(Util.getPreference("cookie").equals("")){
				Toast.makeText(celan_pinglun.this, "请登录", Toast.LENGTH_SHORT).show();
			}else{
    		mDrawerList.setItemChecked(position, true);
    	 	mDrawerLayout.closeDrawer(mDrawerlinear);
    	 	intent=new Intent();
			intent.setClass(celan_pinglun.this, siliao.class);
			startActivity(intent);
			finish();
			}
    		break;
    	case 4:
    		mDrawerList.setItemChecked(position, true);
    	 	mDrawerLayout.closeDrawer(mDrawerlinear);
    	 	intent=new Intent();
			intent.setClass(celan_pinglun.this, shoucang.class);
			startActivity(intent);
			finish();
    		break;
    	case 5:
    		mDrawerList.setItemChecked(position, true);
    	 	mDrawerLayout.closeDrawer(mDrawerlinear);
    	 	intent=new Intent();
			intent.setClass(celan_pinglun.this, faxian.class);
			startActivity(intent);
			finish();
    		break;
    	
    	}
	}
}
/**
 * 新消息广播接收者
 * 
 */
private class NewMessageBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String from = intent.getStringExtra("from");
		
		String msgId = intent.getStringExtra("msgid");
		EMMessage message = EMChatManager.getInstance().getMessage(msgId);
		// 不在与该会话的聊天界面时，拦截广播并刷新未读标记
		if (ChatActivity.activityInstance == null||(message.getChatType() == EMMessage.ChatType.GroupChat? !message.getTo().equals(ChatActivity.activityInstance.getToChatUsername()):
					!from.equals(ChatActivity.activityInstance.getToChatUsername()))) {
				abortBroadcast();
				getUnreadMsgCountTotal();
				updateUnreadLabel();
			}
		
	}
}
/**
 * 消息广播接收者
 * 
 * 
 */
private class PushDemoReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
        switch (bundle.getInt(PushConsts.CMD_ACTION)) {

            case PushConsts.GET_MSG_DATA:
                // 获取透传数据
                byte[] payload = bundle.getByteArray("payload");
                
                String taskid = bundle.getString("taskid"); 
                String messageid= bundle.getString("messageid");
                
                //回调发送成功
                PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);          
               
    
                preferences1 = getSharedPreferences("notify",MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences1 .edit();
                String data;
                if (payload != null) {
                    data = new String(payload);
                    
                   if(data.equals("comment")){
                   	sixin_flag[2]=View.VISIBLE;
                   	editor.putInt("comment", View.VISIBLE);
                   }
                   if(data.equals("cancel_comment")){
                	   sixin_flag[2]=View.GONE;
                       editor.putInt("comment", View.GONE);
                   }
                   if(data.equals("like")){
                   	sixin_flag[1]=View.VISIBLE;
                   	editor.putInt("zan", View.VISIBLE);
                   }
                   if(data.equals("cancel_like")){
                	   sixin_flag[1]=View.GONE;
                       editor.putInt("zan", View.GONE);
                   }
                   if(data.equals("star")){
                	   sixin_flag[4]=View.VISIBLE;
                       editor.putInt("star", View.VISIBLE);
                   }
                   if(data.equals("cancel_star")){
                	   sixin_flag[4]=View.GONE;
                       editor.putInt("star", View.GONE);
                   }
                   editor.commit();
                   slideadapter = new SlidemenulListAdapter(celan_pinglun.this,sixin_flag);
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
/**
 * 监听事件
 * 
 */
public class bottom_listen implements View.OnClickListener {
/**
 * 按钮的监听器
 */
@Override
public void onClick(View arg0) {
	
	
	if(myBottomPop.isShowing())
	{
		myBottomPop.dismiss();
	}else{
		myBottomPop.showAtLocation((View) celan_pinglun.this.findViewById(R.id.main_linearouuid), Gravity.BOTTOM, 0, 0);	
	}
	
}

}
}
