/*
 * Shows a pull-to-refresh, load-more feed of posts: logged-in users (non-empty "cookie"
 * preference) first fetch their followee list and then the followed-items feed, or the discover
 * feed when that list is empty; logged-out users go straight to the discover feed. Each feed
 * response is parsed into the shared user_item array, then loadData turns that array into row maps
 * on a worker thread and posts them to handler, which replaces (what 0) or extends (what 1) the
 * list the adapters display. Paging moves offset by 10 per load and steps it back when a page
 * fails. Every request sends the stored cookie through a PersistentCookieStore.
 */
package com.selralio;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.selralio.autolistview.widget.AutoListView;
import com.selralio.http_connect.Util;
import com.selralio.http_connect.myUri;
import com.selralio.http_connect.parseJson;
import com.selralio.main.App;
import com.selralio.main.login;
import com.selralio.my_adpter.guanzhu_fragmentadpter;
import com.selralio.my_adpter.weidenglu_guanzhu_fragmentadpter;
import com.selralio.own.people.user_item;
import com.selralio.own.people.user_name_touxiang;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * AutoListView calls onRefresh on pull-down and onLoad at the bottom; both choose the request
 * chain from the login state read at that moment.
 */
@SuppressLint("ValidFragment")
public class guanzhu_fragment extends Fragment implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener
{
		private static final String TAG ="myMainFragment";
		/**
		 * Set by the one-argument constructor, or by onCreate from getActivity() when the
		 * no-argument one was used; requests, dialogs, toasts and adapters all use it.
		 */
		private Context context;
		/** 用于存储发现的数据 **/
		private List<HashMap<String,Object>> list=new ArrayList<HashMap<String,Object>>();
		/** 自定义的  listview **/
		private AutoListView lstv;
		/**
		 * Hidden in both login states by onCreateView, onRefresh and onLoad.
		 */
		private TextView weidenglu;
		/**
		 * Set by the followee responses: false when "info" is the exact text "[]", true otherwise;
		 * a JSONException keeps the previous value, which still decides the feed URL.
		 */
		private Boolean ishave_guanzhu=false;
		/**
		 * Holds only the latest parsed page and is replaced by each feed response; getData reads
		 * it, and get_own_info writes names and avatars into it by index.
		 */
		private user_item[] user_item;
		private user_name_touxiang[] user_name_touxiang;
		/**
		 * Only one of the two adapters is on the list at a time; handler compares the wrapped
		 * adapter with weidenglu_adapter to pick which one to notify.
		 */
		private guanzhu_fragmentadpter adapter;
		private weidenglu_guanzhu_fragmentadpter weidenglu_adapter;
		private myUri myuri=new myUri();
		/**
		 * Paging offset in steps of 10: reset by refresh, raised once per load-more and lowered
		 * when the feed page fails. Example: loads at 10 and 20 succeed, the one at 30 fails,
		 * offset returns to 20 and the next load asks for 30 again.
		 */
		private int offset = 0;
		/**
		 * Counts answered get_own_info requests; loadData(0) runs once it reaches
		 * user_item.length, so each logged-in refresh or load resets it to 0.
		 */
		private int is_continue = 0;
		/** fragment的 布局 **/
		View view;
		public guanzhu_fragment() {
			
		}
		@SuppressLint("ValidFragment")
		public guanzhu_fragment(Context mainActivity) {
			this.context = mainActivity;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Covers creation through the no-argument constructor, where context is still null.
			if(context==null){
				context=getActivity();
			}
		}
		
	    /**
	     * Built with no Looper argument, so it runs on the thread that constructs the fragment;
	     * loadData's worker posts here so list and adapter changes happen on that thread.
	     */
	    private Handler handler = new Handler() {

	        @SuppressWarnings("unchecked")
	        @Override
	        public void handleMessage(Message msg) {
	            // The only sender is loadData, so msg.obj is the list from getData, which both
	            // cases and setResultSize rely on.
	            List<HashMap<String,Object>> result = (List<HashMap<String,Object>>) msg.obj;
	            switch (msg.what) {
	            // Refresh replaces the list contents and builds a fresh adapter for the current
	            // login state, so logging in or out between refreshes switches the row adapter.
	            case 0:/** 刷新 **/
	                lstv.onRefreshComplete();
	                list.clear();
	                list.addAll(result);
	                if(Util.getPreference("cookie").equals("")){
	    				  weidenglu_adapter = new weidenglu_guanzhu_fragmentadpter(context,guanzhu_fragment.this,list,list.size(),view.findViewById(R.id.main_rela));
	    				  lstv.setAdapter(weidenglu_adapter);
	    			  }else{
	    				  adapter= new guanzhu_fragmentadpter(context,guanzhu_fragment.this,list,list.size(),view.findViewById(R.id.main_rela));
	  					  lstv.setAdapter(adapter);
	    			  }
	                break;

	            // Load more appends the page to the shared list; the adapter already bound to this
	            // list shows it after the notify below.
	            case 1:
	                lstv.onLoadComplete();
	                list.addAll(result);
	                break;
	            }
	            // Reports this page's size, 0 for an empty page, after either case.
	            lstv.setResultSize(result.size());
	            // Notifies the adapter the list shows, made for the login state of the last refresh.
	            if(((HeaderViewListAdapter) lstv.getAdapter()).getWrappedAdapter()==weidenglu_adapter){
      				  weidenglu_adapter.notifyDataSetChanged();
      				  }else{
      					  adapter.notifyDataSetChanged();
      				  }
	        }

	    };
	    	    
	    
		/**
		 * First step of a logged-in refresh: fetches the followee list, then resets offset and
		 * chains into get_disvover, which parses the page and calls loadData(0).
		 */
		public void get_followee(String uri)
		{
			final String c_uri=uri;
			AsyncHttpClient client = new AsyncHttpClient();    //创建异步请求的客户端对象
			client.addHeader("Content-Type","application/octet-stream" );//传输的是二进制流！
			client.getHttpContext();
			// Each call builds a new client and a store with one cookie named "Cookie" carrying
			// the stored preference value.
			PersistentCookieStore myCookieStore = new PersistentCookieStore(context); 
			BasicClientCookie newCookie = new BasicClientCookie("Cookie", Util.getPreference("cookie"));
			myCookieStore.addCookie(newCookie);
			client.setCookieStore(myCookieStore);
			client.get(c_uri, new AsyncHttpResponseHandler()     //读取我的关注
			{
				private parseJson pjson;
	            @Override
	            public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) 
	            {
	            	if(statusCode==200)              //如果收到了服务器的信息
	            	{
	            		try                           //在try语句中可以有效的获取异常电
					    {
	            			JSONTokener jsonParser = new JSONTokener(new String(responseBody));
	            			// 此时还未读取任何json文本，直接读取就是一个JSONObject对象。 
				            JSONObject person = (JSONObject) jsonParser.nextValue();
				            // A "code" of "449" opens the login screen; control still falls
				            // through to the feed request below with the previous ishave_guanzhu.
				            if(person.getString("code").equals("449"))    //说明非法进行登陆注销，或者 cookie已失效
	            		    {
	            		      Intent intent=new Intent();          //跳转到登录界面
	            		      intent.setClass(context, login.class);
	            		      startActivity(intent);      
	            		    }else if(person.getString("info").equals("[]")){
				            	ishave_guanzhu = false;
				            }else{
				            	ishave_guanzhu = true;
				            }	
	            	
				        }catch (JSONException e) {
							   e.printStackTrace();
					    }	
	            		// A refresh restarts paging from the first page.
	            		offset = 0;
	            		if(!ishave_guanzhu){           //没有关注时读取发现
		    				get_disvover(myUri.uri_discover_item);
		    			}else{
		    				get_disvover(myUri.uri_getguanzhu_allitem);
		    			}
	            	}
	            }
	            @Override
	            public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) 
	            {
	            	error.printStackTrace();
	            	Toast.makeText(context, "连接服务器失败，请确认网络打开",Toast.LENGTH_SHORT).show();
	            	// Ends the pull-down spinner; offset and the list stay as they were.
	            	lstv.onRefreshComplete();
	            }
			});
			
		}
		
		/**
		 * Load-more counterpart of get_followee: re-reads the followee list to choose the feed,
		 * then asks for the next page. Its failure path only ends the footer load, since offset is
		 * raised here only on success.
		 */
		public void get_followee_jiazai(String uri)
		{
			final String c_uri=uri;
			AsyncHttpClient client = new AsyncHttpClient();    //创建异步请求的客户端对象
			client.addHeader("Content-Type","application/octet-stream" );//传输的是二进制流！
			client.getHttpContext();
			PersistentCookieStore myCookieStore = new PersistentCookieStore(context); 
			BasicClientCookie newCookie = new BasicClientCookie("Cookie", Util.getPreference("cookie"));
			myCookieStore.addCookie(newCookie);
			client.setCookieStore(myCookieStore);
			client.get(c_uri, new AsyncHttpResponseHandler()     //读取我的关注
			{
				private parseJson pjson;
	            @Override
	            public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) 
	            {
	            	if(statusCode==200)              //如果收到了服务器的信息
	            	{
	            		try                           //在try语句中可以有效的获取异常电
					    {
	            			JSONTokener jsonParser = new JSONTokener(new String(responseBody));
	            			// 此时还未读取任何json文本，直接读取就是一个JSONObject对象。 
				            JSONObject person = (JSONObject) jsonParser.nextValue();
				            // No "449" check here; a response without "info" throws JSONException
				            // and keeps the previous ishave_guanzhu.
				            if(person.getString("info").equals("[]")){
				            	ishave_guanzhu = false;
				            }else{
				            	ishave_guanzhu = true;
				            }	
					    }catch (JSONException e) {
							   e.printStackTrace();
					    }	
	            		// Raised only after the followee list arrives; e.g. 0 becomes 10 and the
	            		// feed URL ends in "?offset=10".
	            		offset = offset + 10;
	            		if(!ishave_guanzhu){           //没有关注时加载发现
		    				get_disvover_jiazai(myUri.uri_discover_item+"?"+"offset="+offset);
		    			}else{
		    				get_disvover_jiazai(myUri.uri_getguanzhu_allitem+"?"+"offset="+offset);
		    			}
	            	}
	            }
	            @Override
	            public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) 
	            {
	            	error.printStackTrace();
	            	lstv.onLoadComplete();
	            }
			});
			
		}
		
		
		/**
		 * Fetches one feed page for a refresh, rebuilds user_item from the "info" array and hands
		 * off to loadData(0); on failure or bad JSON it only ends the refresh spinner, so the list
		 * keeps its old rows.
		 */
		public void get_disvover(final String uri)
		{
			
			AsyncHttpClient client = new AsyncHttpClient();    //创建异步请求的客户端对象
			client.addHeader("Content-Type","application/octet-stream" );//传输的是二进制流！
			client.getHttpContext();
			PersistentCookieStore myCookieStore = new PersistentCookieStore(context); 
			BasicClientCookie newCookie = new BasicClientCookie("Cookie", Util.getPreference("cookie"));
			myCookieStore.addCookie(newCookie);
			client.setCookieStore(myCookieStore);
			client.get(uri, new AsyncHttpResponseHandler() 
			{
				String[] temp;
				private parseJson pjson;
				private ProgressDialog dialog=new ProgressDialog(context);
	            @Override
	            public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) 
	            {
	            	if(statusCode==200)
	            	{
	            		try {
	            		    JSONObject jsonObj = new JSONObject(new String(responseBody));
	            		    JSONArray numberList = jsonObj.getJSONArray("info");
	            		    user_item = new user_item[numberList.length()];
	            		    // Every slot is allocated first so the fill loop below can assign
	            		    // fields by index.
	            		    for(int i=0;i<user_item.length;i++){
	            		    	user_item[i] = (new com.selralio.own.people.user_item());
	            		    }
	            		    for (int i = 0;i<numberList.length();i++) {
	            		      JSONObject obj_arr = (JSONObject) numberList.opt(i);
                              user_item[i].uid = obj_arr.getString("uid");
	            		      user_item[i].itemid = obj_arr.getString("itemid");
	            		      user_item[i].uptime = obj_arr.getString("uptime");
	            		      user_item[i].intro = obj_arr.getString("intros");
	            		      user_item[i].sources = obj_arr.getString("sources");
	            		      // sources arrives as the text of a JSON array; wrapping it as the
	            		      // value of a "sources" key lets JSONObject parse it, and each
	            		      // element becomes one entry of show_picture.
	            		      JSONObject jsonObj_sources = new JSONObject("{'sources':"+user_item[i].sources+"}");
	            		      JSONArray numberList_sources = jsonObj_sources.getJSONArray("sources");
	            		      user_item[i].show_picture = new String[numberList_sources.length()];
	            		      for(int j=0;j<numberList_sources.length();j++){
	            		    	  user_item[i].show_picture[j]=numberList_sources.getString(j);
	            		      }
	            		      // The counts arrive as JSON strings and are converted with
	            		      // Integer.parseInt.
	            		      user_item[i].likes = Integer.parseInt(obj_arr.getString("likes"));
	            		      user_item[i].comments = Integer.parseInt(obj_arr.getString("comments"));
	            		      user_item[i].shares = Integer.parseInt(obj_arr.getString("shares"));
	            		      user_item[i].alias = obj_arr.getString("alias");
	            		      user_item[i].profile = obj_arr.getString("profile");
	            		      // These three flags are read as JSON booleans and later written by
	            		      // getData as "true"/"false" strings.
	            		      user_item[i].is_zan=obj_arr.getBoolean("is_like");
	            		      user_item[i].is_shoucang=obj_arr.getBoolean("is_star");
	            		      user_item[i].is_guanzhu=obj_arr.getBoolean("is_follow");
	            		    }
	            		 }catch (JSONException e) {
	            		  e.printStackTrace();
	            		  lstv.onRefreshComplete();
	            		  return;
	            		}
	            		 // Reached only for status 200 with the whole page parsed; what 0 makes
	            		 // handler replace the list.
	            		 loadData(0);
	            	}
	            }              
	            @Override
	            public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) 
	            {
	            	error.printStackTrace();
	            	lstv.onRefreshComplete();
	            }
	            
	            // Shows the loading dialog whenever progress is reported; onFinish dismisses it
	            // after success or failure.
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
		
		/**
		 * Load-more counterpart of get_disvover: the parsed page is appended through loadData(1)
		 * instead of replacing the list.
		 */
		public void get_disvover_jiazai(String uri)
		{
			AsyncHttpClient client = new AsyncHttpClient();    //创建异步请求的客户端对象
			client.addHeader("Content-Type","application/octet-stream" );//传输的是二进制流！
			client.getHttpContext();
			PersistentCookieStore myCookieStore = new PersistentCookieStore(context); 
			BasicClientCookie newCookie = new BasicClientCookie("Cookie", Util.getPreference("cookie"));
			myCookieStore.addCookie(newCookie);
			client.setCookieStore(myCookieStore);
			client.get(uri, new AsyncHttpResponseHandler() 
			{
				String[] temp;
				private parseJson pjson;
				private ProgressDialog dialog=new ProgressDialog(context);
	            @Override
	            public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) 
	            {
	            	if(statusCode==200)
	            	{
	            		try {
	            		    JSONObject jsonObj = new JSONObject(new String(responseBody));
	            		    JSONArray numberList = jsonObj.getJSONArray("info");
	            		    user_item = new user_item[numberList.length()];
	            		    for(int i=0;i<user_item.length;i++){
	            		    	user_item[i] = (new com.selralio.own.people.user_item());
	            		    }
	            		    for (int i = 0;i<numberList.length();i++) {
	            		      JSONObject obj_arr = (JSONObject) numberList.opt(i);
                              user_item[i].uid = obj_arr.getString("uid");
	            		      user_item[i].itemid = obj_arr.getString("itemid");
	            		      user_item[i].uptime = obj_arr.getString("uptime");
	            		      user_item[i].intro = obj_arr.getString("intros");
	            		      user_item[i].sources = obj_arr.getString("sources");
	            		      JSONObject jsonObj_sources = new JSONObject("{'sources':"+user_item[i].sources+"}");
	            		      JSONArray numberList_sources = jsonObj_sources.getJSONArray("sources");
	            		      user_item[i].show_picture = new String[numberList_sources.length()];
	            		      for(int j=0;j<numberList_sources.length();j++){
	            		    	  user_item[i].show_picture[j]=numberList_sources.getString(j);
	            		      }
	            		      user_item[i].likes = Integer.parseInt(obj_arr.getString("likes"));
	            		      user_item[i].comments = Integer.parseInt(obj_arr.getString("comments"));
	            		      user_item[i].shares = Integer.parseInt(obj_arr.getString("shares"));
	            		      user_item[i].alias = obj_arr.getString("alias");
	            		      user_item[i].profile = obj_arr.getString("profile");
	            		      user_item[i].is_zan=obj_arr.getBoolean("is_like");
	            		      user_item[i].is_shoucang=obj_arr.getBoolean("is_star");
	            		      user_item[i].is_guanzhu=obj_arr.getBoolean("is_follow");
	            		    }
	            		 }catch (JSONException e) {
	            		  e.printStackTrace();
	            		  // Steps offset back one page so the next load asks for the same page
	            		  // again.
	            		  offset = offset - 10;
	            		  lstv.onLoadComplete();
	            		  return;
	            		}
	            		 loadData(1); //加载数据
	            	}
	            }              
	            @Override
	            public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) 
	            {
	            	error.printStackTrace();
	            	// Same roll-back when the request itself fails.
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
		
		/**
		 * Fetches one user's name and avatar into user_item[position]; the returned pair keeps its
		 * initial empty strings because the response is handled later in the callback.
		 */
		public String[] get_own_info(String uri,final int position)
		{
			String[] result={"",""};                     //第一个代表 昵称，第二个代表 头像 uri
			final String c_uri=uri;
			AsyncHttpClient client = new AsyncHttpClient();    //创建异步请求的客户端对象
			client.getHttpContext();
			// Uses App.mContext, not the fragment's context, for the cookie store.
			PersistentCookieStore myCookieStore = new PersistentCookieStore(App.mContext); 
			BasicClientCookie newCookie = new BasicClientCookie("Cookie", Util.getPreference("cookie"));
			myCookieStore.addCookie(newCookie);
			client.setCookieStore(myCookieStore);
			client.get(c_uri, new AsyncHttpResponseHandler()     //读取用户信息
			{
				private parseJson pjson;
	            @Override
	            public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) 
	            {
	            	if(statusCode==200)              //如果收到了服务器的信息
	            	{
	            		try                           //在try语句中可以有效的获取异常电
					    {
	            			JSONTokener jsonParser = new JSONTokener(new String(responseBody));
	            			// 此时还未读取任何json文本，直接读取就是一个JSONObject对象。 
	            			JSONObject person = (JSONObject) jsonParser.nextValue();
				            String info = person.getString("info");
				            JSONTokener jsonParser1 = new JSONTokener(info);
				            JSONObject person1 = (JSONObject) jsonParser1.nextValue();
				            user_item[position].uname = person1.getString("uname");
				            user_item[position].profile = person1.getString("profile");
				            // When answered requests reach the page length, e.g. 10 of 10, the
				            // page is rebuilt through loadData(0); failed or unparsable requests
				            // do not raise the count.
				            is_continue ++;
				            if(is_continue>=user_item.length){
				            	loadData(0);
				            }
					    }catch (JSONException e) {
						   e.printStackTrace();
				          }	
	            	}
	            }
	            
	            @Override
	            public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) 
	            {
	            	error.printStackTrace();
	            }
			});
			return result;
			
		}
		
		/**
		 * Starts the logged-in refresh chain at the followee list.
		 */
		private void initData() {   
			get_followee(myUri.uri_get_myguanzhu);
		}
		
		/**
		 * Builds the rows away from the calling thread after a 700 ms pause and posts them to
		 * handler with what 0 (replace) or 1 (append); getData reads user_item on that worker
		 * thread.
		 */
		private void loadData(final int what) 
		{
	        new Thread(new Runnable() {
	            @Override
	            public void run() 
	            {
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
		
		/**
		 * Turns each user_item into one row map keyed as the adapters read them: counts as
		 * Integer, "uri" as the String[] of pictures, "qianming" from intro, and the three flags
		 * as "true"/"false" strings. An empty page gives an empty list.
		 */
		public List<HashMap<String,Object>> getData(){
			//定义一个集合，记录listview的所有数据
			List<HashMap<String,Object>> result =new ArrayList<HashMap<String,Object>>();
			//每条记录都是一个map对象
			for (int i = 0; i < user_item.length;i++)//加载多少条数据
			{
				HashMap<String,Object> map =new HashMap<String,Object>();
				map.put("likes", user_item[i].likes);//向哈希表中添加键值对
				map.put("comments",user_item[i].comments);//分别是几个评论
				map.put("qianming", user_item[i].intro);//添加个性签名
				map.put("itemid", user_item[i].itemid);//添加的是单个图片的id
				map.put("uid", user_item[i].uid);
				map.put("uri", user_item[i].show_picture);//添加的是图片的uri
				map.put("alias", user_item[i].alias); //设置昵称
				map.put("profile", user_item[i].profile); //设置用户头像的uri
				if(!user_item[i].is_zan){ 
					map.put("is_zan", "false"); 
				}else{
					map.put("is_zan", "true");
				}
				if(!user_item[i].is_shoucang){ 
					map.put("is_shoucang", "false"); 
				}else{
					map.put("is_shoucang", "true");
				}
				if(!user_item[i].is_guanzhu){ 
					map.put("is_guanzhu", "false"); 
				}else{
					map.put("is_guanzhu", "true");
				}
                result.add(map);//向集合中添加数据								
			}
			return result;
		}
		
		/**
		 * Both login states hide the weidenglu text and show the list; the state picks the first
		 * request chain and the adapter. The adapter is bound to the still-empty shared list at
		 * once, and rows arrive later through handler.
		 */
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
		{	
			// 绑定Layout里面的ListView
			view =inflater.inflate(R.layout.laymymainfragment, container, false);
			weidenglu = (TextView) view.findViewById(R.id.weidenglu);
			lstv = (AutoListView) view.findViewById(R.id.lstv);
			
			// An empty "cookie" preference is treated as logged out.
			if(Util.getPreference("cookie").equals(""))        //如果喵萌对象没在在，即未登录的情况下
			{
				weidenglu.setVisibility(View.GONE);              //不显示“未登录”
				lstv.setVisibility(View.VISIBLE);
				get_disvover(myUri.uri_discover_item);
				weidenglu_adapter =new weidenglu_guanzhu_fragmentadpter(context,guanzhu_fragment.this,list, list.size(),view.findViewById(R.id.main_rela));
				lstv.setAdapter(weidenglu_adapter);
				lstv.setOnRefreshListener(this);
                lstv.setOnLoadListener(this);
			}else{
				weidenglu.setVisibility(View.GONE);              //不显示“未登录”
				lstv.setVisibility(View.VISIBLE);
				get_followee(myUri.uri_get_myguanzhu);
			    adapter = new guanzhu_fragmentadpter(context,guanzhu_fragment.this,list,list.size(),view.findViewById(R.id.main_rela));
				lstv.setAdapter(adapter);
				lstv.setOnRefreshListener(this);
                lstv.setOnLoadListener(this);
			}
			return view;
		}
		
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
            lstv.setOnRefreshListener(this);
	        lstv.setOnLoadListener(this);
		}
		/**
		 * Logged out: resets offset and reloads the discover feed directly. Logged in: resets
		 * is_continue and restarts from the followee list, whose success resets offset.
		 */
		@Override
		public void onRefresh() 
		{
			if(Util.getPreference("cookie").equals(""))        //如果喵萌对象没在在，即未登录的情况下
			{
				weidenglu.setVisibility(View.GONE);              //不显示“未登录”
				lstv.setVisibility(View.VISIBLE);
				offset = 0;
				get_disvover(myUri.uri_discover_item);
			}else{
				is_continue =0;
				get_followee(myUri.uri_get_myguanzhu);  //刷新的时候读取我的关注
			}
        }

		/**
		 * Logged out: raises offset here before asking for the next discover page. Logged in:
		 * leaves offset to get_followee_jiazai, which raises it after the followee list arrives,
		 * so each path raises it once per load.
		 */
		@Override
		public void onLoad() {
			if(Util.getPreference("cookie").equals(""))        //如果喵萌对象没在在，即未登录的情况下
			{
				weidenglu.setVisibility(View.GONE);              //不显示“未登录”
				lstv.setVisibility(View.VISIBLE);
				offset = offset+10;
				get_disvover_jiazai(myUri.uri_discover_item+"?"+"offset="+offset);
			}else{
				is_continue =0;
				get_followee_jiazai(myUri.uri_get_myguanzhu);  //加载更多的时候读取我的关注
			}
        }
}
