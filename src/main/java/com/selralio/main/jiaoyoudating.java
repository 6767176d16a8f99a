/*
 * Fills four user grids from four server lists and a fifth from a name search. Each request builds
 * a fresh AsyncHttpClient that carries the saved cookie. Each reply becomes a list of maps with
 * uid, uname and profile, plus likes for the four fixed lists, and the which code picks the
 * matching grid and adapter. The four fixed requests start together in onCreate and may finish in
 * any order, each touching only its own grid. The search grid is given an adapter and made visible
 * only when a search succeeds.
 */
package com.selralio.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.selralio.R;
import com.selralio.http_connect.Util;
import com.selralio.http_connect.myUri;
import com.selralio.http_connect.parseJson;
import com.selralio.my_adpter.beizan_adpter;
import com.selralio.my_adpter.fuweng_adpter;
import com.selralio.my_adpter.mingxing_adpter;
import com.selralio.my_adpter.shousuo_adapter;
import com.selralio.my_adpter.xinren_adpter;
import com.selralio.own.people.shousuo_user;
import com.selralio.userClass.jydt_user;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交友大厅：被赞最多、新人、土豪、明星四组用户，和按名字搜索用户
 */
public class jiaoyoudating extends Activity {

	/**
	 * Tags passed through get_users so that one response handler can choose the right grid and
	 * adapter.
	 */
	private static final int BEIZAN = 0, XINREN = 1, FUWENG = 2, MINGXING = 3;
	private GridView beizan_gridview, xinren_gridview, fuweng_gridview, mingxing_gridview, shousuo_gridview;
	private EditText sousuo_edit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CustomTitleBar1.getTitleBar(this, "交友大厅", R.drawable.jiaoyoudating_bt);
		setContentView(R.layout.jiaoyoudating);
		sousuo_edit = (EditText) findViewById(R.id.jiaoyou_sousuo_edit);
		Button sousuo_bt = (Button) findViewById(R.id.jiaoyou_bt);
		beizan_gridview = (GridView) findViewById(R.id.beizan_gridview);
		xinren_gridview = (GridView) findViewById(R.id.xinren_gridview);
		fuweng_gridview = (GridView) findViewById(R.id.fuweng_gridview);
		mingxing_gridview = (GridView) findViewById(R.id.mingxing_gridview);
		shousuo_gridview = (GridView) findViewById(R.id.shousuo_gridview);

		// Four independent requests, each filling only its own grid when its reply arrives.
		get_users(myUri.uri_get_beizan, BEIZAN);
		get_users(myUri.uri_get_xinren, XINREN);
		get_users(myUri.uri_get_fuweng, FUWENG);
		get_users(myUri.uri_get_star, MINGXING);

		sousuo_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sousuo(sousuo_edit.getText().toString());
			}
		});
	}

	/**
	 * Makes a new client whose cookie store holds one cookie named "Cookie" with the value of the
	 * stored "cookie" preference, so every request carries the saved session value.
	 */
	private AsyncHttpClient client() {
		AsyncHttpClient client = new AsyncHttpClient();
		client.addHeader("Content-Type", "application/octet-stream");
		PersistentCookieStore myCookieStore = new PersistentCookieStore(App.mContext);
		//获取已经保存的cookie
		BasicClientCookie newCookie = new BasicClientCookie("Cookie", Util.getPreference("cookie"));
		myCookieStore.addCookie(newCookie);
		//添加cookie到http请求参数中
		client.setCookieStore(myCookieStore);
		return client;
	}

	/* 请求一组用户，放进对应的格子 */
	private void get_users(String uri, final int which) {
		client().get(uri, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// Only a 200 reply fills a grid, and any other success code leaves it unchanged.
				if (statusCode == 200) {
					// parseJson turns the body into users, and each user's four fields are copied
					// into a map, the row format given to all four grid adapters.
					jydt_user[] users = new parseJson(new String(responseBody)).multparseStringtoJson_jiaoyoudating();
					List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
					for (int i = 0; i < users.length; i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("uid", users[i].uid);
						map.put("uname", users[i].uname);
						map.put("profile", users[i].profile);
						map.put("likes", users[i].likes);
						list.add(map);
					}
					switch (which) {
					case BEIZAN:
						beizan_gridview.setAdapter(new beizan_adpter(jiaoyoudating.this, list));
						break;
					case XINREN:
						xinren_gridview.setAdapter(new xinren_adpter(jiaoyoudating.this, list));
						break;
					case FUWENG:
						fuweng_gridview.setAdapter(new fuweng_adpter(jiaoyoudating.this, list));
						break;
					case MINGXING:
						mingxing_gridview.setAdapter(new mingxing_adpter(jiaoyoudating.this, list));
						break;
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Failures are only logged, and that grid keeps whatever it showed before.
				error.printStackTrace();
			}
		});
	}

	/* 按名字搜索用户，结果放进搜索格子 */
	private void sousuo(String name) {
		RequestParams params = new RequestParams();
		// The text is sent as typed, so an empty field still makes a request.
		params.put("name", name);
		client().get(myUri.uri_search, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (statusCode == 200) {
					List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
					try {
						// The reply's "info" array holds one object per match with uid, profile
						// and alias, and alias is stored under "uname" so search rows use the same
						// key as the other grids.
						JSONArray info = new JSONObject(new String(responseBody)).getJSONArray("info");
						for (int i = 0; i < info.length(); i++) {
							JSONObject js = info.getJSONObject(i);
							shousuo_user user = new shousuo_user();
							user.uid = js.getString("uid");
							user.profile = js.getString("profile");
							user.alias = js.getString("alias");
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("uid", user.uid);
							map.put("uname", user.alias);
							map.put("profile", user.profile);
							list.add(map);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Each search replaces the previous adapter, so earlier results disappear.
					shousuo_gridview.setAdapter(new shousuo_adapter(jiaoyoudating.this, list));
					shousuo_gridview.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				error.printStackTrace();
			}
		});
	}
}
