/*
 * Lists the users who liked the current user's works, with pull-to-refresh and load-more paging.
 * Without a saved cookie it shows only the not-logged-in text. Otherwise it requests the first
 * page and binds the adapter to the shared list. Each reply is parsed into the user_item array,
 * mapped by getData into row maps and passed to show, which replaces the rows on refresh or
 * appends them on load. The offset field tracks the start of the latest page in steps of 10 and is
 * rolled back when a load fails.
 */
package com.selralio.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.selralio.R;
import com.selralio.autolistview.widget.AutoListView;
import com.selralio.http_connect.Util;
import com.selralio.http_connect.myUri;
import com.selralio.my_adpter.zan_adapter;
import com.selralio.own.people.user_item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 赞我的：谁赞了我的作品，下拉刷新、上拉加载更多（同 celan_pinglun 的评论列表）
 */
public class zan_list extends Activity implements
AutoListView.OnRefreshListener, AutoListView.OnLoadListener {
private zan_adapter adapter;				//ListView的adapter
private List<HashMap<String, Object>> list = new ArrayList<HashMap<String,Object>>();
private AutoListView lstv;
private user_item[] user_item;
/**
 * Start of the last page requested: 0 after a refresh, then 10, 20 and so on.
 */
private int offset;

@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	CustomTitleBar1.getTitleBar(zan_list.this,"赞我的",R.drawable.zan_bt);
	setContentView(R.layout.zan_listview);
	lstv = (AutoListView) findViewById(R.id.zan_lstv);
	TextView weidenglu=(TextView) findViewById(R.id.weidenglu);
	// An empty stored cookie counts as logged out: no request is made and no listeners are set.
	if(Util.getPreference("cookie").equals(""))
	{
		weidenglu.setVisibility(View.VISIBLE);
		lstv.setVisibility(View.INVISIBLE);
	}else{
		weidenglu.setVisibility(View.GONE);
		lstv.setVisibility(View.VISIBLE);
		// The reply arrives asynchronously after onCreate has set the adapter, so show can notify
		// it.
		get_zan_list(myUri.uri_get_zanlist, 0);
		adapter = new zan_adapter(zan_list.this, list);
		lstv.setAdapter(adapter);
		//设置监听器
		lstv.setOnRefreshListener(this);
		lstv.setOnLoadListener(this);
	}
}

/**
 * Turns the current user_item array into row maps, and "uri" takes only the first picture of each
 * item.
 */
public List<HashMap<String, Object>> getData() {
	List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	for (int j=0;j<user_item.length;j++) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("itemid", user_item[j].itemid);
		map.put("uid", user_item[j].uid);
		map.put("uri", user_item[j].show_picture[0]);
		map.put("alias", user_item[j].alias);
		map.put("profile", user_item[j].profile);
		map.put("liketime", user_item[j].like_time);
		map.put("intro", user_item[j].intro);
		list.add(map);
	}
	return list;
}

@Override
public void onRefresh() {
	// A refresh restarts paging at the first page.
	offset=0;
	get_zan_list(myUri.uri_get_zanlist, 0);
}

@Override
public void onLoad() {
	// Pages are 10 rows, so the first load asks for offset=10 and the next for offset=20; a failed
	// load subtracts 10 again, so the same page is asked for next time.
	offset+=10;
	get_zan_list(myUri.uri_get_zanlist+"?"+"offset="+offset, 1);
}

/*请求赞我的列表，what: 0 刷新，1 加载更多*/
public void get_zan_list(String uri, final int what)
{
	AsyncHttpClient client = new AsyncHttpClient();
	client.addHeader("Content-Type", "application/octet-stream");
	PersistentCookieStore myCookieStore = new PersistentCookieStore(App.mContext);
	//获取已经保存的cookie
	BasicClientCookie newCookie = new BasicClientCookie("Cookie",Util.getPreference("cookie"));
	myCookieStore.addCookie(newCookie);
	//添加cookie到http请求参数中
	client.setCookieStore(myCookieStore);

	client.get(uri,new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			if(statusCode==200)
			{
				try {
					JSONArray numberList = new JSONObject(new String(responseBody)).getJSONArray("info");
					// Rebuilt for every reply, so getData sees only the page just received.
					user_item=new user_item[numberList.length()];
					for(int i=0;i<user_item.length;i++)
					{
						user_item[i]=new user_item();
					}
					for(int i=0;i<numberList.length();i++)
					{
						JSONObject jsonObj1=(JSONObject) numberList.opt(i);
						user_item[i].uid=jsonObj1.getString("uid");   //点赞的人
						user_item[i].itemid=jsonObj1.getString("itemid");
						user_item[i].intro=jsonObj1.getString("intros");
						user_item[i].sources=jsonObj1.getString("sources");
						// sources holds a JSON array as text, and wrapping it under a key lets
						// JSONObject parse it so that its picture URLs can be read.
						JSONArray numberList1 = new JSONObject("{'sources':"+user_item[i].sources+"}").getJSONArray("sources");
						user_item[i].show_picture=new String[numberList1.length()];
						for(int j=0;j<numberList1.length();j++)
						{
							user_item[i].show_picture[j]=numberList1.getString(j);
						}
						user_item[i].alias=jsonObj1.getString("alias");
						user_item[i].profile=jsonObj1.getString("profile");
						user_item[i].like_time=jsonObj1.getString("liketime");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// On a parse error nothing is shown: the indicator is stopped and, for a load,
					// the offset is rolled back.
					if(what==0)
					{
						lstv.onRefreshComplete();
					}else{
						offset-=10;
						lstv.onLoadComplete();
					}
					return;
				}
				// Reached only when the whole page parsed.
				show(what, getData());
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
				Throwable error) {
			error.printStackTrace();
			if(what==0)
			{
				lstv.onRefreshComplete();
			}else{
				offset-=10;
				lstv.onLoadComplete();
			}
		}
	});
}

/**
 * what 0 replaces the rows with the first page and 1 appends the next page, and setResultSize gets
 * that page's row count, for example 10 for a full page and fewer at the end.
 */
private void show(int what, List<HashMap<String, Object>> result) {
	switch (what) {
	case 0:
		lstv.onRefreshComplete();
		// The list object is shared with the adapter, so it is emptied and refilled in place
		// rather than replaced.
		list.clear();// 先清空在使用
		list.addAll(result);
		break;
	case 1:
		lstv.onLoadComplete();
		list.addAll(result);
		break;
	}
	lstv.setResultSize(result.size());
	adapter.notifyDataSetChanged();
}
}
