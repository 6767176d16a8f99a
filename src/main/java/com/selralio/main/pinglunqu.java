/*
 * Shows the comments on one item, lets the user post a new one, and keeps a slide-out navigation
 * drawer whose badges follow unread chat messages and push notices. onCreate reads the item id,
 * uid and image URIs from the launching intent, registers two broadcast receivers, wires the post
 * button and loads the comments through get_huifu_list. A post sent by huifu reloads the list on
 * success; the JSON reply is parsed into the pinglun_item array, turned into maps by getData and
 * shown through pinglun_adpter. The sixin_flag array is shared state: indices 1, 2 and 4 hold the
 * like, comment and star badges, which are also saved in the "notify" preferences, and index 3
 * holds the unread-chat badge. Each place that changes it then rebuilds the drawer adapter from
 * it.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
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
import com.loopj.android.http.RequestParams;
import com.selralio.Main;
import com.selralio.R;
import com.selralio.chatuidemo.widget.siliao;
import com.selralio.http_connect.Util;
import com.selralio.http_connect.myUri;
import com.selralio.http_connect.parseJson;
import com.selralio.my_adpter.SlidemenulListAdapter;
import com.selralio.my_adpter.pinglun_adpter;
import com.selralio.my_adpter.pinglun_hlist_adpter;
import com.selralio.mypopmenu.myBottomPop;
import com.selralio.own.people.pinglun_item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class pinglunqu extends Activity{
	private CustomTitleBar1 title;
	private int [] head_photo={ R.drawable.main_morentouxiang,
			R.drawable.main_morentouxiang,R.drawable.main_morentouxiang,R.drawable.main_morentouxiang};
	private String content="不管到哪里，相信总有你牵挂的和牵挂着你的人或事！在忙碌的生活中，要记得歇息歇息。每个女孩都会有自己的小心思，从乳臭未干的小哥么升华到渐渐成熟的小女人的渐变";
	private myBottomPop myBottomPop;
	private String uid;
	private pinglun_item[] pinglun_item;
	/**
	 * One entry per drawer row, using the same positions that DrawerItemClickListener switches on;
	 * each holds View.VISIBLE or View.GONE for that row's badge and is handed as a whole to
	 * SlidemenulListAdapter.
	 */
	private int[] sixin_flag={View.GONE,View.GONE,View.GONE,View.VISIBLE,View.GONE,View.GONE};
	private String[] zan_number={"12","13","14","15"};
	private String time="11小时";
	private String[] name={"炮眼鸡","炮眼鸡","炮眼鸡","炮眼鸡"};
	private myUri myUri_2=new myUri();
 	private List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	private pinglun_adpter adapter;
	private ListView pinglun_list;
	private Button pinglun_bt;
	private EditText comment_content;
	private String itemid;
	private Intent intent;
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private SlidemenulListAdapter slideadapter;
	private RelativeLayout mDrawerlinear;
	private Button draw_bottom_bt;
	private pinglun_hlist_adpter g_adpter;
	private ArrayList<String> mList;
	private String[] upload_imd;
	private int[] sixin_flag1={View.GONE,View.GONE,View.GONE,View.GONE,View.GONE,View.GONE};
	private SharedPreferences preferences1;
	/**
	 * Opens the bottom popup when it is hidden and closes it when it is showing. The popup is
	 * anchored at the bottom of the main_linearouuid view with no offset.
	 */
	public class bottom_listen implements View.OnClickListener
	{

		@Override
		public void onClick(View arg0) {
			if(myBottomPop.isShowing())
			{
				myBottomPop.dismiss();
			}
			else
			{
			    myBottomPop.showAtLocation((View) pinglunqu.this.findViewById(R.id.main_linearouuid),
			              Gravity.BOTTOM, 0, 0);
			}
		}
		
	}
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CustomTitleBar1.getTitleBar(this, "评论区", R.drawable.pinglunqu_bt);
		setContentView(R.layout.pinglunqu);
	     
	  	// Must run after setContentView, because it finds the drawer views by id in the layout
	  	// that was just set.
	  	Initdrawer();
		// The extras must include "upload_uri" as well as "itemid" and "uid", because the loop
		// below reads the array's length.
		Bundle bundle_content=this.getIntent().getExtras();
		itemid=bundle_content.getString("itemid");
		uid=bundle_content.getString("uid");
		upload_imd=bundle_content.getStringArray("upload_uri");
		mList=new ArrayList<String>();
		for (int i = 0; i < upload_imd.length; i++) {
			mList.add(upload_imd[i]);
		}
		//初始化评论列表
		pinglun_list = (ListView) findViewById(R.id.pinglun_lstv);
		pinglun_bt=(Button)findViewById(R.id.pinglun_bt);
		comment_content=(EditText)findViewById(R.id.pinglun_edit);
		
  
		// The chat-message receiver is registered with priority 3. Its receiver can then call
		// abortBroadcast to stop lower-priority receivers of the ordered broadcast from handling
		// the same message.
		msgReceiver = new NewMessageBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter(EMChatManager
		    .getInstance().getNewMessageBroadcastAction());
		
		intentFilter.setPriority(3);
		registerReceiver(msgReceiver, intentFilter);

		// The push receiver is registered in the same way. Both receivers are unregistered in
		// onDestroy.
		msgReceiver1=new PushDemoReceiver();
		IntentFilter intentFilter1 = new IntentFilter("com.igexin.sdk.action.NXjrYPxvVF6rTOCVvaikdA");
		intentFilter1.setPriority(3);
		registerReceiver(msgReceiver1, intentFilter1);

		pinglun_bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// Only an exactly empty field is refused, so text made only of spaces is still
				// posted.
				if(comment_content.getText().toString().equals(""))
				{
					Toast.makeText(pinglunqu.this, "评论不能为空", Toast.LENGTH_SHORT).show();
				}
				else
				{
					// The form carries the item id and the comment text. The field is cleared as
					// soon as the request is queued, before the server answers.
					RequestParams params=new RequestParams();
					params.put("itemid",itemid);
					params.put("comment",comment_content.getText().toString());
					huifu(myUri.uri_add_conmment, params);
					comment_content.setText("");
					// toggleSoftInput flips the keyboard's state. Since the keyboard is normally
					// open after typing, this usually closes it.
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
				    imm.toggleSoftInput(0,InputMethodManager. HIDE_NOT_ALWAYS);
				}
			}
		});
		// The comment list URL is uri_get_conmment with the item id appended. huifu reloads from
		// the same URL after a successful post.
		get_huifu_list(myUri.uri_get_conmment+itemid);
		
		
	}
	/**
	 * Copies the saved badge states into indices 1, 2 and 4 of sixin_flag, using GONE when a key
	 * has never been written. PushDemoReceiver writes these same keys, so badges received while
	 * another screen was open appear here on resume.
	 */
	public void notification()
	{
		preferences1=getSharedPreferences("notify",MODE_PRIVATE);
		sixin_flag[1]=preferences1.getInt("zan", View.GONE);
		sixin_flag[2]=preferences1.getInt("comment", View.GONE);
		sixin_flag[4]=preferences1.getInt("star", View.GONE);
		slideadapter = new SlidemenulListAdapter( this,sixin_flag);
    	mDrawerList.setAdapter( slideadapter);
	}
	/**
	 * The drawer starts with a transparent scrim, so the content behind it is not dimmed. Its
	 * first adapter is built without badge flags. The drawer starts closed.
	 */
	public void Initdrawer()
	{
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerLayout.setScrimColor(Color.TRANSPARENT);
		myBottomPop= new myBottomPop(pinglunqu.this);
		mDrawerlinear=(RelativeLayout)findViewById(R.id.chouti_linear);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);
		slideadapter = new SlidemenulListAdapter( this);
		mDrawerList.setAdapter( slideadapter);
    	mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
    	draw_bottom_bt=(Button)findViewById(R.id.drawer_bottom_bt);
    	draw_bottom_bt.setOnClickListener(new bottom_listen());
    	mDrawerLayout.closeDrawer(mDrawerlinear);
	}
	/**
	 * Shows or hides the chat badge at index 3. For example, 2 unread messages make it VISIBLE and
	 * 0 makes it GONE. Both branches rebuild the adapter so the list redraws with the new flag.
	 */
	public void updateUnreadLabel() {
	    
	    int count = getUnreadMsgCountTotal();
	    if (count > 0) {
	    	sixin_flag[3]=View.VISIBLE;
			slideadapter = new SlidemenulListAdapter( this,sixin_flag);
			mDrawerList.setAdapter( slideadapter);
	
	    } else {
	    	sixin_flag[3]=View.GONE;
			slideadapter = new SlidemenulListAdapter( this,sixin_flag);
			mDrawerList.setAdapter( slideadapter);
	    }

	}

	/**
	 * Maps drawer positions 0 to 5 to other screens. Positions 2 and 3 need a non-empty "cookie"
	 * preference, meaning the user is logged in; otherwise they show a login toast and stay here.
	 * Each navigation calls finish, so this screen is not kept on the back stack. Any other
	 * position does nothing.
	 */
	private class DrawerItemClickListener implements ListView.OnItemClickListener {
        private Intent intent;
		public void onItemClick(AdapterView parent, View view, int position,
				long id) {
			switch(position)
			{
			case 0:
                mDrawerList.setItemChecked(position, true);
                mDrawerLayout.closeDrawer(mDrawerlinear);
                intent=new Intent();
            	intent.setClass(pinglunqu.this, Main.class);
            	startActivity(intent);
            	finish();
				break;
			case 1:
                mDrawerList.setItemChecked(position, true);
                mDrawerLayout.closeDrawer(mDrawerlinear);
                intent=new Intent();
            	intent.setClass(pinglunqu.this, zan_list.class);
            	startActivity(intent);
            	finish();
				break;
			case 3:
                if(Util.getPreference("cookie").equals(""))
                {
                	Toast.makeText(pinglunqu.this, "请登录",Toast.LENGTH_SHORT).show();
                }
                else
                {
	                mDrawerList.setItemChecked(position, true);
	                mDrawerLayout.closeDrawer(mDrawerlinear);
	                intent=new Intent();
	            	intent.setClass(pinglunqu.this, siliao.class);
	            	startActivity(intent);
	            	finish();
                }
				break;
			case 2:
                if(Util.getPreference("cookie").equals(""))
                {
                	Toast.makeText(pinglunqu.this, "请登录",Toast.LENGTH_SHORT).show();
                }
                else
                {
	                mDrawerList.setItemChecked(position, true);
	                mDrawerLayout.closeDrawer(mDrawerlinear);
	                intent=new Intent();
	            	intent.setClass(pinglunqu.this, celan_pinglun.class);
	            	startActivity(intent);
	            	finish();
                }
				break;
			case 4:
                mDrawerList.setItemChecked(position, true);
                mDrawerLayout.closeDrawer(mDrawerlinear);
                intent=new Intent();
            	intent.setClass(pinglunqu.this, shoucang.class);
            	startActivity(intent);
            	finish();
				break;
			case 5:
                mDrawerList.setItemChecked(position, true);
                mDrawerLayout.closeDrawer(mDrawerlinear);
                intent=new Intent();
            	intent.setClass(pinglunqu.this, faxian.class);
            	startActivity(intent);
            	finish();
				break;
			}
        	
		 
		}
		
	}
    /**
     * Returns the unread message count reported by the chat manager.
     */
    public int getUnreadMsgCountTotal() {
	        return EMChatManager.getInstance().getUnreadMsgsCount();
	}
    private NewMessageBroadcastReceiver msgReceiver;
    private PushDemoReceiver msgReceiver1;
    /**
     * Unregisters both receivers from onCreate. Any exception is caught and ignored, and if the
     * first call throws, the second is skipped.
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
    /**
     * Badges refresh only when a login cookie is stored. updateUnreadLabel sets index 3 first.
     * notification then fills indices 1, 2 and 4 and rebuilds the adapter with all four current
     * flags.
     */
    @Override
	protected void onResume() {
		super.onResume();
		if(!Util.getPreference("cookie").equals(""))
		{
			updateUnreadLabel();
			notification();
			EMChatManager.getInstance().activityResumed();
		}

	}
    
    /**
     * Handles the push SDK's broadcast. The CMD_ACTION extra selects what arrived, and only
     * message data changes state.
     */
    private class PushDemoReceiver extends BroadcastReceiver
    {
		 @Override
	     public void onReceive(Context context, Intent intent) {
	        Bundle bundle = intent.getExtras();
	        Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt(PushConsts.CMD_ACTION));

	        switch (bundle.getInt(PushConsts.CMD_ACTION)) 
	        {
	                case PushConsts.GET_MSG_DATA:
	                	
	                	byte[] payload = bundle.getByteArray("payload");
	                    String taskid = bundle.getString("taskid");
	                    String messageid = bundle.getString("messageid");
	                    // Reports to the push service that the message was received, using the
	                    // task and message ids from the broadcast.
	                    boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
	                    System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));
	                    
	    				preferences1=getSharedPreferences("notify",MODE_PRIVATE);
	    				SharedPreferences.Editor editor=preferences1.edit();
	    	        	// The payload is decoded with the platform's default charset and compared
	    	        	// against six exact words. For example, "like" sets index 1 and the "zan"
	    	        	// key to VISIBLE, and "cancel_like" sets both to GONE. Any other word
	    	        	// still commits and rebuilds the adapter with nothing changed. A null
	    	        	// payload leaves everything as it was.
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
	    	        	editor.commit();
	    	        	slideadapter = new SlidemenulListAdapter(pinglunqu.this,sixin_flag);
	       				mDrawerList.setAdapter( slideadapter);
	    	        	}
	    	          
	                    break;
	                case PushConsts.GET_CLIENTID:
	                    // The client id is read but not stored.
	                    bundle.getString("clientid");
	                    break;

	                default:
	                    break;
	            }
	        }
	}
   /**
    * Updates the chat badge only when no chat screen is open, or when the open chat is with
    * someone else. For group messages the message's recipient is compared with the open chat; for
    * single chats the sender is compared.
    */
   private class NewMessageBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

		    String from = intent.getStringExtra("from");
		    String msgId = intent.getStringExtra("msgid");
		    EMMessage message = EMChatManager.getInstance().getMessage(msgId);
		    // 当前不在与该消息对象的聊天页面时，才更新未读提示
		    if (ChatActivity.activityInstance == null
		            || (message.getChatType() == EMMessage.ChatType.GroupChat
		                    ? !message.getTo().equals(ChatActivity.activityInstance.getToChatUsername())
		                    : !from.equals(ChatActivity.activityInstance.getToChatUsername()))) {
				// Stops the ordered broadcast here, so lower-priority receivers do not also
				// process the message.
				abortBroadcast();
	            // The returned count is discarded, because updateUnreadLabel queries it again.
	            getUnreadMsgCountTotal();
	            updateUnreadLabel();
		    }
        }
    }
	/**
	 * Fetches the comments for the given URL. Each call builds a new client and sends the stored
	 * "cookie" preference as a cookie named "Cookie" through a persistent cookie store.
	 */
	public void get_huifu_list(String uri)
	{
				AsyncHttpClient client = new AsyncHttpClient();
				client.addHeader("Content-Type","application/octet-stream");

				client.getHttpContext();
		        PersistentCookieStore myCookieStore =new PersistentCookieStore(this);
		    	BasicClientCookie newCookie = new BasicClientCookie("Cookie", Util.getPreference("cookie"));
		    	
		    	myCookieStore.addCookie(newCookie);
		    	client.setCookieStore(myCookieStore);
				
		         client.get(uri, new AsyncHttpResponseHandler()
		         {
		        	 private parseJson pjson;
		        	 
		        	@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
		        		// Only status 200 is parsed. Other success codes leave the list unchanged.
		        		if(arg0==200)
		        		{
		        				// The reply must be an object with an "info" array whose elements
		        				// each have all seven keys read below. Bad JSON or a missing key
		        				// prints the error and returns before the list is touched, so the
		        				// screen keeps showing the previous comments.
		        				try {
								    JSONObject jsonObject;
									jsonObject = new JSONObject(new String(arg2));
									JSONArray numberList = jsonObject.getJSONArray("info");
									// The array is sized to the reply and every slot is filled
									// with an empty pinglun_item first, so the second loop can
									// assign fields by index.
									pinglun_item=new pinglun_item[numberList.length()];
		        				     for (int i = 0; i < pinglun_item.length; i++)
		        				     {
		        				    	 pinglun_item[i]=new pinglun_item();	
		        				     }
		        				    for (int i = 0; i < numberList.length(); i++) {
		        				        JSONObject jsonObj = (JSONObject) numberList.opt(i);
		        				        pinglun_item[i].itemid=jsonObj.getString("itemid");
		        				        pinglun_item[i].commmentid=jsonObj.getString("commentid");
		        				        pinglun_item[i].comment=jsonObj.getString("comment");
		        				        pinglun_item[i].cuid=jsonObj.getString("cuid");
		        				        pinglun_item[i].commenttime=jsonObj.getString("commenttime");
		        				        // The server's "alias" field becomes the display name
		        				        // stored in uname.
		        				        pinglun_item[i].uname=jsonObj.getString("alias");
		        				        pinglun_item[i].profile=jsonObj.getString("profile");
		        				    }

								} catch (JSONException e) {
									e.printStackTrace();
									return;
								}
		        
		        				
		        				// The shared list is cleared and refilled in place, and a new
		        				// adapter is set on it each time. An empty "info" array therefore
		        				// shows an empty list.
		        				List<HashMap<String, Object>> result_list =getData();
		        				
		        				list.clear();
		        				list.addAll(result_list);
		        				adapter = new pinglun_adpter(pinglunqu.this, list);
		        				pinglun_list.setAdapter(adapter);
		        		}
		             }

		   			@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						arg3.printStackTrace();
						
					}	    
		         });
	}
	/**
	 * Builds one map per parsed comment, with keys named after the pinglun_item fields. The
	 * comment id key is spelled "commmentid", as the field is. It reads pinglun_item, so it runs
	 * only after a successful parse has filled that array.
	 */
	public List<HashMap<String, Object>> getData()
	{
		List<HashMap<String, Object>> list_getData = new ArrayList<HashMap<String, Object>>();
		
		for (int i = 0; i < pinglun_item.length; i++)
		{
			HashMap<String, Object> item = new HashMap<String, Object>();;
			item.put("uname",pinglun_item[i].uname);
			item.put("profile",pinglun_item[i].profile);
			item.put("comment",pinglun_item[i].comment);
			item.put("commmentid",pinglun_item[i].commmentid);
			item.put("cuid",pinglun_item[i].cuid);
			item.put("itemid",pinglun_item[i].itemid);
			item.put("commenttime",pinglun_item[i].commenttime);
			list_getData.add(item);
		}
		return list_getData;
	}
	
	/**
	 * Posts the new comment with the same cookie setup as get_huifu_list. On status 200 it reloads
	 * the whole list, so the new comment appears only after the server accepts it and a second
	 * request completes. On failure it only prints the error.
	 */
	public void huifu(String uri,RequestParams params)
	{
		AsyncHttpClient client = new AsyncHttpClient();

		client.getHttpContext();

        PersistentCookieStore myCookieStore =new PersistentCookieStore(this);
    	BasicClientCookie newCookie = new BasicClientCookie("Cookie", Util.getPreference("cookie"));
    	
    	myCookieStore.addCookie(newCookie);
    	client.setCookieStore(myCookieStore);
     
         client.post(uri,params, new AsyncHttpResponseHandler()
         {

			private parseJson pjson;
       
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
           
            	if(arg0==200)
            	{
            		get_huifu_list(myUri.uri_get_conmment+itemid);
            	}
            	
            }
            @Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				arg3.printStackTrace();

			}	    
         });
	}
	

}
