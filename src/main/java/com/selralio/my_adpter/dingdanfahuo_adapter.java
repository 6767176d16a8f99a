/*
 * Shows order rows, each with a ship button that opens the my_dialog activity with a prompt asking
 * to confirm shipment. getView reads only the list's size; the row content comes from the layout
 * alone. dianzan and get_own_info each send a GET request carrying the saved cookie. dianzan turns
 * two known "info" replies into toasts, and get_own_info fills a returned array with a user's name
 * once the response arrives.
 */
package com.selralio.my_adpter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.selralio.R;
import com.selralio.http_connect.Util;
import com.selralio.http_connect.parseJson;
import com.selralio.huanchun.ImageLoader;
import com.selralio.main.App;
import com.selralio.main.my_dialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class dingdanfahuo_adapter extends BaseAdapter{

	private List<HashMap<String,Object>> list;
	
	private ArrayList<String> mList = null;
	Bitmap photo;
	private Context context;
	
	public dingdanfahuo_adapter(Context c,List<HashMap<String,Object>> list){
		this.list = list;
		context = c;
		// getView fills this holder the first time it inflates a row; after that, holder_2 is
		// whichever holder getView last used.
		holder_2 = new holder();
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null){
			convertView = LayoutInflater.from(context).inflate(
					R.layout.dingdan_item1, null);
			holder_2.woyaofahuo = (ImageView) convertView
					.findViewById(R.id.dingdan_fahuo_img);
			convertView.setTag(holder_2);
		}else{
			holder_2 =(holder) convertView.getTag();
		}
		// A new listener is set on every bind; it passes the prompt text and two false flags as
		// extras.
		holder_2.woyaofahuo.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// No FLAG_ACTIVITY_NEW_TASK is added, so context must be an Activity for this
				// start to succeed.
				context.startActivity(new Intent(context,my_dialog.class)
				.putExtra("titleIsCancel", false).putExtra("msg", "是否确认发货").putExtra("cancel", false));

			}
    	});
		return convertView;
	}
	
	public void dianzan(final String uri) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.addHeader("Content-Type", "application/octet-stream");
		client.getHttpContext();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
		BasicClientCookie newCookie = new BasicClientCookie("Cookie", Util.getPreference("cookie"));
		myCookieStore.addCookie(newCookie);
		client.setCookieStore(myCookieStore);
		client.get(uri, new AsyncHttpResponseHandler() {
			private parseJson pjson;

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if (statusCode == 200) {
					System.out.println(new String(responseBody));
					try {
						JSONTokener jsonParser = new JSONTokener(new String(responseBody));
						String result = ((JSONObject) jsonParser.nextValue()).getString("info");
						System.out.println(result+"weqqw");
						// Only these two exact server strings produce a toast; any other "info"
						// value is ignored.
						if(result.equals("you have liked it!")){
							Toast.makeText(context, "您已经点过赞了", Toast.LENGTH_SHORT).show();
						}else if(result.equals("You can't follow again!")){
							Toast.makeText(context, "您已经关注过他了", Toast.LENGTH_SHORT).show();
						}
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
	public String[] get_own_info(String uri){
		// Returned before the request completes; only index 0 is filled, with the user's name,
		// once a 200 response parses.
		final String[] result = new String[]{"",""};
		AsyncHttpClient client = new AsyncHttpClient();
		client.getHttpContext();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(App.mContext);
		BasicClientCookie newCookie = new BasicClientCookie("Cookie", Util.getPreference("cookie"));
		myCookieStore.addCookie(newCookie);
		client.setCookieStore(myCookieStore);
		client.get(uri, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if ( statusCode == 200) {
					System.out.println(new String(responseBody) +"name");
					try {
						// The reply's "info" field is itself a JSON string, so it is parsed a
						// second time to reach "uname".
						JSONTokener jsonParser = new JSONTokener(new String(responseBody));
						String result1 = ((JSONObject) jsonParser.nextValue()).getString("info");
						JSONTokener jsonParser1 = new JSONTokener(result1);
						JSONObject person1 = (JSONObject) jsonParser1.nextValue();
						result[0] = person1.getString("uname");
						
						System.out.println(result[0]+"name");
						if(result[1].equals(null)){
						}else{
							ImageLoader imageLoader = new ImageLoader(context);
						}
					}catch (JSONException e) {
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
		return result;
	}
	
	
	private holder holder_2;
	private class holder{
		private ImageView woyaofahuo;
	}

}
