/*
 * Shows the logged-in user's starred items in a pull-to-refresh list, with a side drawer whose
 * rows carry unread badges. The list is loaded only when a stored cookie exists: get_shoucang_list
 * sends an async GET, parses the JSON reply into the user_item array, and loadData turns that
 * array into maps on a worker thread. The maps go to handler, which swaps them into list on the
 * main thread. Badge state lives in sixin_flag and is changed by onResume, the chat-message
 * receiver and the push receiver, and each change builds a new drawer adapter. Both receivers are
 * registered in onCreate and unregistered in onDestroy.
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
import com.selralio.my_adpter.shoucang_adpter;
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

public class shoucang extends Activity  implements AutoListView.OnRefreshListener {
	private Intent intent;
	private  AutoListView lstv;
	/**
	 * Backing rows for the list adapter. Only handler changes it: a refresh clears and refills it,
	 * and a load-more appends to it.
	 */
	private  List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	private  shoucang_adpter adapter;

	/**
	 * Last parsed server reply, one entry per starred item. getData reads it, and it stays null
	 * until the first successful parse.
	 */
	private user_item user_item[];
	 private CustomTitleBar1 TitleSet;
	 private int is_continue = 0;
	 
	 //侧滑栏相关
	 private DrawerLayout mDrawerLayout;
	    private ListView mDrawerList;
	    private RelativeLayout mDrawerlinear;
	    
	    private SlidemenulListAdapter slideadapter;
	    /**
	     * Badge visibility per drawer row, indexed by drawer position: View.VISIBLE shows and
	     * View.GONE hides. Index 1 is likes, 2 is comments, 3 is private chat, 4 is stars, and 0 and
	     * 5 are never changed here.
	     */
	    private int []sixin_flag = {View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE,View.GONE};
	    private NewMessageBroadcastReceiver msgReceiver;
	    private PushDemoReceiver msgReceiver1;
	    private SharedPreferences preferences1;
		
		private Button draw_bottom_bt;
		
		private myBottomPop myBottomPop;                       //底部弹出窗口
		
		 private int [] sixin_flag1={View.GONE,View.GONE,View.GONE,View.GONE,View.GONE,View.GONE};
		 
		 
		 private String[] shoucang_itemid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // The custom title bar is set up before setContentView.
		 CustomTitleBar1.getTitleBar(this, "收藏", R.drawable.shoucang_bt);
		setContentView(R.layout.layout_shoucang);
		TextView weidenglu=(TextView) findViewById(R.id.weidenglu);
		// Must run before anything touches mDrawerList, because notification() and
		// updateUnreadLabel() call setAdapter on it.
		Initdrawer();
		 msgReceiver=new NewMessageBroadcastReceiver();
		 IntentFilter intentFilter=new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
		 // Priority 3 sets where this receiver falls among other receivers of the same ordered
		 // broadcast, so that abortBroadcast in the receiver can stop lower ones.
		 intentFilter.setPriority(3);
		 registerReceiver(msgReceiver,intentFilter);
		 msgReceiver1=new PushDemoReceiver();
		 IntentFilter intentFilter1=new IntentFilter("com.igexin.sdk.action.NXjrYPxvVF6rTOCVvaikdA");
		 intentFilter1.setPriority(3);
		 registerReceiver(msgReceiver1, intentFilter1);

		lstv = (AutoListView) findViewById(R.id.lstv);
		
		// An empty cookie preference is taken as logged out: the hint text shows and the list is
		// hidden, and no request is made.
		if (!Util.getPreference("cookie").equals("")) 
        {
			weidenglu.setVisibility(View.GONE);
			lstv.setVisibility(View.VISIBLE);
            // The reply arrives later through the async handler, after the adapter below is
            // attached.
            get_shoucang_list(myUri.uri_get_shoucanglist);
	        adapter = new shoucang_adpter( shoucang.this, list,findViewById(R.id.main_linearouuid));
            lstv.setAdapter(adapter);
    		lstv.setOnRefreshListener(this);
        }
		else {
			weidenglu.setVisibility(View.VISIBLE);
			lstv.setVisibility(View.INVISIBLE);
			
		}
		 
		

	}
	/**
	 * Rebuilds the drawer adapter from the persisted like, comment and star flags. A key that has
	 * never been written falls back to View.GONE, hidden.
	 */
	public void  notification()
	 {

			 // notification() reads the same "notify" file and keys that PushDemoReceiver writes,
			 // so badges survive a restart.
			 preferences1=getSharedPreferences("notify", MODE_PRIVATE);
			 sixin_flag[1]=preferences1.getInt("zan", View.GONE);
			 sixin_flag[2]=preferences1.getInt("comment", View.GONE);
			 sixin_flag[4]=preferences1.getInt("star", View.GONE);
			 // A new adapter is built rather than the old one updated, so the new flags are what
			 // it draws.
			 slideadapter = new SlidemenulListAdapter(shoucang.this, sixin_flag);
			mDrawerList.setAdapter(slideadapter);
		 
	 }
	 public void updateUnreadLabel()
	    {
	    	// Example: 2 unread chat messages give count 2, so row 3 gets View.VISIBLE. At 0 it
	    	// gets View.GONE.
	    	int count=getUnreadMsgCountTotal();
	    	if(count>0)
	    	{
	    		sixin_flag[3]=View.VISIBLE;
	    		slideadapter = new SlidemenulListAdapter(shoucang.this, sixin_flag);
				
				mDrawerList.setAdapter(slideadapter);
	    	}
	    	else
	    	{
	    		sixin_flag[3]=View.GONE;
	    		slideadapter = new SlidemenulListAdapter(shoucang.this, sixin_flag);
				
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
			// unregisterReceiver throws if a receiver is not registered. The catch keeps that from
			// escaping onDestroy.
			try 
			{
				unregisterReceiver(msgReceiver);
				unregisterReceiver(msgReceiver1);
			} catch (Exception e) {
			}
			
		}
		 @Override
		protected void onResume() {
			super.onResume();
			// Badges and the chat resume call are skipped when logged out, which matches onCreate
			// showing no list in that case.
			if (!Util.getPreference("cookie").equals("")) {
				updateUnreadLabel();
				notification();
				EMChatManager.getInstance().activityResumed();
			}
	   }
	public void get_shoucang_list(String uri)
	{
		
		  AsyncHttpClient client=new AsyncHttpClient();  
		  client.addHeader("Content-Type", "application/octet-stream");
		  //保存cookie  
	      client.getHttpContext();  
	         
	      PersistentCookieStore myCookieStore = new PersistentCookieStore(getApplicationContext());  
	      // The whole stored cookie string becomes the value of one cookie named "Cookie" in the
	      // persistent store the client sends with the request.
	      BasicClientCookie newCookie = new BasicClientCookie("Cookie",Util.getPreference("cookie"));

	      myCookieStore.addCookie(newCookie);  
	      client.setCookieStore(myCookieStore);  
		
		  client.get(uri,new AsyncHttpResponseHandler() {
		        //请求处理,返回response.body  
		        private parseJson pjson;
				@Override  
		        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {  
		            // Only status 200 is parsed.
		            if (statusCode == 200) {                                       //请求返回值
		            	JSONArray numberList;
		            	JSONObject json;
		            	JSONObject jsonObj1;
		            	JSONObject json1;
						try {
							// The body is decoded with the platform's default charset.
							json = new JSONObject(new String(responseBody));
				            numberList = json.getJSONArray("info");
				           				          				
				            		// The array is replaced only after the "info" array has
				            		// parsed. If a later field throws, the refresh ends and the
				            		// rows shown stay.
				            		user_item=new user_item[numberList.length()];   //每一个el对应一个数组item
				            		for(int i=0;i<user_item.length;i++)
				            		{
				            			user_item[i]=new user_item();
				            		}
				            	
				            		for(int i=0;i<numberList.length();i++)
				            		{
				            			jsonObj1=(JSONObject) numberList.opt(i);
				            			user_item[i].uid=jsonObj1.getString("uid");
				            			user_item[i].itemid=jsonObj1.getString("itemid");
				            			user_item[i].uptime=jsonObj1.getString("uptime");
				            			user_item[i].intro=jsonObj1.getString("intros");
				            			user_item[i].sources=jsonObj1.getString("sources");
				            			
							               		// The "sources" field is a string that holds a JSON
							               		// array, so it is wrapped in an object to parse it,
							               		// and org.json accepts the single quotes. Example:
							               		// ["a.jpg","b.jpg"] gives
							               		// {'sources':["a.jpg","b.jpg"]}, so show_picture
							               		// gets length 2.
							               		String t="{'sources':"+user_item[i].sources+"}";
						            			json1 = new JSONObject(t);
						    				    JSONArray  numberList1 = json1.getJSONArray("sources");
						    				    user_item[i].show_picture=new String[numberList1.length()];
						    				    for(int j=0;j<numberList1.length();j++)
						    				    {
						    				    	user_item[i].show_picture[j]=numberList1.getString(j);
						    				    }
						    				    // likes and comments come as strings and are turned
						    				    // into ints here.
						    				    user_item[i].likes=Integer.parseInt(jsonObj1.getString("likes"));
						    				    user_item[i].comments=Integer.parseInt(jsonObj1.getString("comments"));
						    				    user_item[i].alias=jsonObj1.getString("alias");
						    				    user_item[i].profile=jsonObj1.getString("profile");
						    				    user_item[i].is_zan=jsonObj1.getBoolean("is_like");
						    				    user_item[i].is_shoucang=jsonObj1.getBoolean("is_star");
						    				    user_item[i].is_guanzhu=jsonObj1.getBoolean("is_follow");
						    				    
							    				                				
				            		}
						} catch (JSONException e) {
							e.printStackTrace();
							// On a parse error the spinner stops and loadData is skipped, so list
							// keeps its old rows.
							lstv.onRefreshComplete();
							return;
						}     
			            // Refresh code 0 makes handler replace the whole list rather than append
			            // to it.
			            loadData(0);
		            }
		            
		     
		        }  
		        //请求失败
		        @Override  
		        public void onFailure(int statusCode, Header[] headers,  
		                byte[] responseBody, Throwable error) {  
		            error.printStackTrace();
		            lstv.onRefreshComplete();
		        }  
		  
		    });  
	}
	   private void initData() {

	        loadData(0);
	    }

	    /**
	     * The worker thread waits 700 ms, then builds the maps off the main thread with getData
	     * and posts them to handler. what picks the mode: 0 refreshes and 1 appends.
	     */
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
	// 处理加载结果
	    private Handler handler = new Handler() {
	        @SuppressWarnings("unchecked")
	        @Override
	        public void handleMessage(Message msg) {
	            // Runs on the main thread, the only place that changes list and adapter.
	            List<HashMap<String, Object>> result = (List<HashMap<String, Object>>) msg.obj;
	            switch (msg.what) {
	                case 0:                     //刷新
	                    lstv.onRefreshComplete();
	                    list.clear();
	                    list.addAll(result);
	                    // A fresh adapter over the same list is set, which also resets the list's
	                    // scroll position.
	                    adapter =new  shoucang_adpter(shoucang.this,list,findViewById(R.id.main_linearouuid));
	                   
	                    lstv.setAdapter(adapter);
	      
	                    break;
	                case 1:          //加载更多
	                    lstv.onLoadComplete();
	                    list.addAll(result);
	                    break;
	            }
	            // Reports how many rows this batch returned to the list.
	            lstv.setResultSize(result.size());

	            adapter.notifyDataSetChanged();
	        }
	    };

	    /**
	     * Maps each user_item to one row map. The adapter reads these keys, and the three booleans
	     * are stored as the strings "true" or "false". Example: is_zan true gives "is_zan" set to
	     * "true". If nothing has been parsed yet, it returns an empty list.
	     */
	    public List<HashMap<String, Object>> getData() {
	        List<HashMap<String, Object>> listData = new ArrayList<HashMap<String, Object>>();
	        if (user_item == null)
	            return listData;
	  
	        for (int i = 0; i < user_item.length; i++)
	        {		
	            HashMap<String,Object> map = new HashMap<String, Object>();
	            map.put("likes", user_item[i].likes);
	            map.put("comments", user_item[i].comments);
	            map.put("itemid", user_item[i].itemid);
	            map.put("uid", user_item[i].uid);
	            map.put("uri", user_item[i].show_picture);
	            map.put("alias", user_item[i].alias);
	            map.put("profile", user_item[i].profile);
	            map.put("intro", user_item[i].intro);
	            if(user_item[i].is_zan==false)
	               map.put("is_zan","false");
	            else
	               map.put("is_zan","true"); 
	            
	            if(user_item[i].is_shoucang==false)
		               map.put("is_shoucang","false");
		            else
		               map.put("is_shoucang","true"); 
	         
	            if(user_item[i].is_guanzhu==false)
		               map.put("is_guanzhu","false");
		            else
		               map.put("is_guanzhu","true"); 
	            listData.add(map);
	        }
	        return listData;
	    }
	@Override
	public void onRefresh() {
		// A pull-to-refresh reruns the same request, and its reply goes through loadData(0), which
		// replaces the rows.
		is_continue=0;
		get_shoucang_list(myUri.uri_get_shoucanglist);
	}
	
	 public void Initdrawer()
		{
			mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
			// A transparent scrim leaves the content undimmed while the drawer is open.
			mDrawerLayout.setScrimColor(Color.TRANSPARENT);
		    myBottomPop=new myBottomPop(this);
	       
	         mDrawerlinear = (RelativeLayout) findViewById(R.id.chouti_linear);
	         mDrawerList = (ListView) findViewById(R.id.left_drawer);
	          // Built with no flags at first. notification() and updateUnreadLabel() later replace
	          // it with one that carries flags.
	          slideadapter = new SlidemenulListAdapter(shoucang.this);
				
				mDrawerList.setAdapter(slideadapter);

	         mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
	         
	         draw_bottom_bt = (Button) findViewById(R.id.drawer_bottom_bt);
	        
	         draw_bottom_bt.setOnClickListener(new bottom_listen());
	 
	         // The drawer starts closed.
	         mDrawerLayout.closeDrawer(mDrawerlinear);

		}
	 
	 
	 /**
	  * Each position matches the same index in sixin_flag. Every branch that navigates starts the
	  * target activity and finishes this one, so only one drawer screen stays on the back stack.
	  * Position 4 restarts this screen itself, which loads it afresh.
	  */
	 private class DrawerItemClickListener implements ListView.OnItemClickListener
	    {private Intent intent;

	        @Override
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	        	
	            switch (position)
	            {

	                case 0:                      //主页
	                	mDrawerList.setItemChecked(position, true);
	                	mDrawerLayout.closeDrawer(mDrawerlinear);

	                	 intent=new Intent();
			             intent.setClass(shoucang.this, Main.class);
			             startActivity(intent);
			             shoucang.this.finish();
	                	 break;
	                
	                case 1:                        //我的点赞
	                	mDrawerList.setItemChecked(position, true);
	                	mDrawerLayout.closeDrawer(mDrawerlinear);
	                	 intent=new Intent();
			             intent.setClass(shoucang.this, zan_list.class);
			             startActivity(intent);
			             shoucang.this.finish();
	                	break;
	                	
	                case 2:                       //我的评论
	                	mDrawerList.setItemChecked(position, true);
	                	mDrawerLayout.closeDrawer(mDrawerlinear);
	                	 intent=new Intent();
			             intent.setClass(shoucang.this, celan_pinglun.class);
			             startActivity(intent);
			             shoucang.this.finish();

	            		break;
	                case 3:                         //我的私聊
	                	// Private chat is the one row that checks for login itself. A logged-out
	                	// tap only shows a toast and leaves the drawer open.
	                	if(Util.getPreference("cookie").equals(""))
	                	{
	                		Toast.makeText(shoucang.this, "请登录", Toast.LENGTH_SHORT).show();
	                	}
	                	else
	                	{
	                	mDrawerList.setItemChecked(position, true);
	                	mDrawerLayout.closeDrawer(mDrawerlinear);
	                	intent=new Intent();
			            intent.setClass(shoucang.this, siliao.class);
			            startActivity(intent);
			            shoucang.this.finish();
	                	
	                	}
	                	break;
	                case 4:                         //我的收藏
	                	mDrawerList.setItemChecked(position, true);
	                	mDrawerLayout.closeDrawer(mDrawerlinear);
	                	intent=new Intent();
			            intent.setClass(shoucang.this, shoucang.class);
			            startActivity(intent);
			            shoucang.this.finish();
	                	
	                	break;
	                case 5:                         //发现
	                	mDrawerList.setItemChecked(position, true);
	                	mDrawerLayout.closeDrawer(mDrawerlinear);
	                	intent=new Intent();
			            intent.setClass(shoucang.this, faxian.class);
			            startActivity(intent);
			            shoucang.this.finish();
	                	
	            		break;
	            }
	            
	        }
	    }
	 /**
	  * Handles the chat SDK's ordered new-message broadcast. A message for the conversation
	  * already open in ChatActivity is left alone for that screen. Any other message is consumed
	  * here and raises the private-chat badge.
	  */
	 private class NewMessageBroadcastReceiver extends BroadcastReceiver
	    {
			@Override
			public void onReceive(Context context, Intent intent) {
				// 收到新消息后更新侧滑栏的未读提示
	            // 获取聊天人或群id
	            String from=intent.getStringExtra("from");
	            //消息id
	            String msgId=intent.getStringExtra("msgid");
				EMMessage message=EMChatManager.getInstance().getMessage(msgId);
				// 正在与发送方聊天时不处理
	            if (ChatActivity.activityInstance != null) 
	            {
					// Group messages are matched on their target group and one-to-one messages on
					// their sender.
					if (message.getChatType() == EMMessage.ChatType.GroupChat) 
					{
						if (message.getTo().equals(ChatActivity.activityInstance.getToChatUsername()))
							return;
					} else 
					{
						if (from.equals(ChatActivity.activityInstance.getToChatUsername()))
							return;
					}
	            }
	                // 中止广播
	                abortBroadcast();
	                // updateUnreadLabel reads the unread count again, so the badge follows the
	                // chat manager's total.
	                getUnreadMsgCountTotal();
	                updateUnreadLabel();
			}
	    }
	    /**
	     * Gets push SDK broadcasts and turns custom payload words into drawer badges.
	     */
	    private class PushDemoReceiver extends BroadcastReceiver 
		{

			@Override
			public void onReceive(Context context, Intent intent) 
			{
				Bundle bundle = intent.getExtras();
		        Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt(PushConsts.CMD_ACTION));
		   
		        // GET_MSG_DATA carries a custom payload and GET_CLIENTID the client id. Every other
		        // action is ignored.
		        switch (bundle.getInt(PushConsts.CMD_ACTION)) 
		        {
		            case PushConsts.GET_MSG_DATA:
		                // 获取透传数据
		                byte[] payload = bundle.getByteArray("payload");
		                 
		                String taskid = bundle.getString("taskid");
		                String messageid = bundle.getString("messageid");
		                 
		                // 第三方回执调用接口
		                boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
		                System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));
		                preferences1=getSharedPreferences("notify", MODE_PRIVATE);
		        		SharedPreferences.Editor editor=preferences1.edit();
		        		 
		                // Each payload word sets one badge to View.VISIBLE or View.GONE. It also
		                // persists the value under the same key that notification() reads, so the
		                // badge survives a restart. An unknown payload changes nothing, but the
		                // drawer is still rebuilt.
		                if (payload != null) 
		                {
		                    String data = new String(payload);
		                    Log.d("GetuiSdkDemo", "Got Payload:" + data);
		                    if(data.equals("comment"))
		                    {
		                    	sixin_flag[2]=View.VISIBLE;
		                    	editor.putInt("comment", View.VISIBLE);
		                    }
		                    if(data.equals("cancel_comment"))
		                    {
		                    	sixin_flag[2]=View.GONE;
		                    	editor.putInt("comment", View.GONE);
		                    }
		                    if(data.equals("like"))
		                    {
		                    	sixin_flag[1]=View.VISIBLE;
		                    	editor.putInt("zan", View.VISIBLE);
		                    }
		                    if(data.equals("cancel_like"))
		                    {
		                    	sixin_flag[1]=View.GONE;
		                    	editor.putInt("zan", View.GONE);
		                    }
		                    if(data.equals("star"))
		                    {
		                    	sixin_flag[4]=View.VISIBLE;
		                    	editor.putInt("star", View.VISIBLE);
		                    }
		                    if(data.equals("cancel_star"))
		                    {
		                    	sixin_flag[4]=View.GONE;
		                    	editor.putInt("star", View.GONE);
		                    }
		                    // commit writes the flags at once, before the drawer is rebuilt from
		                    // the same values.
		                    editor.commit(); 
		                    slideadapter = new SlidemenulListAdapter(shoucang.this, sixin_flag);
							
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
	     * Toggles the bottom popup, which is anchored to the bottom of the main layout.
	     */
	    public class bottom_listen implements View.OnClickListener {         //底部按钮监听
			@Override
			public void onClick(View v) {
			
				if(myBottomPop.isShowing() )
				{
					 
					myBottomPop.dismiss();
					
				}
				else
				{
					 
					myBottomPop.showAtLocation((View) findViewById(R.id.main_linearouuid),Gravity.BOTTOM,0,0);
				
				}
			}

		}
}
