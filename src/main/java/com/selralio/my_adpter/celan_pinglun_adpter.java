/*
 * Shows comment notifications. Each row has the commenter's alias and round avatar, a short time
 * taken from "liketime", an "intro" line, a thumbnail of the work at "uri", and the comment text
 * after a label. Avatars load through CircleImageLoader and thumbnails through ImageLoader, and
 * both loaders are created once in the constructor. Tapping an avatar opens timepath with that
 * row's "uid". get_own_info fetches a user's name and profile over HTTP with the stored cookie. It
 * returns its array right away, and that array and the uname, profile and num fields are filled in
 * only when the response arrives.
 */
package com.selralio.my_adpter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.selralio.R;
import com.selralio.circleimage.CircularImage;
import com.selralio.http_connect.Util;
import com.selralio.huanchun.CircleImageLoader;
import com.selralio.huanchun.ImageLoader;
import com.selralio.main.App;
import com.selralio.main.timepath;
import com.selralio.yanzi.util.BitmapUtil;

import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class celan_pinglun_adpter extends BaseAdapter{
	private ViewHolder holder;
	
	private gallery_adpter g_adpter;
	private List<HashMap<String,Object>> list;
	private Context context;
	/**
	 * Counts the responses in which get_own_info parsed a user successfully.
	 */
	private int num ;

	private ImageLoader imageLoader;
	private CircleImageLoader circleImageLoader;
	
	private personal_adpter p_adpter;
	/**
	 * These one-element arrays are overwritten by each successful get_own_info response, so they
	 * keep only the latest user's name and profile.
	 */
	private String[] uname=new String[1];
	private String[] profile=new String[1];
	
	
	public celan_pinglun_adpter(Context c,List<HashMap<String,Object>> list) {
		this.context = c;
		this.list = list;
		imageLoader = new ImageLoader(c);
		circleImageLoader = new CircleImageLoader(c);
		num = 0;
	}
	
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id, 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.pinglun_list_content, null);
			holder.personal_name = (TextView) convertView
					.findViewById(R.id.zan_name_tv);
			holder.personal_write = (TextView) convertView
					.findViewById(R.id.zan_intro);
			holder.personal_comment = (TextView) convertView
					.findViewById(R.id.zanle);
			holder.cover_user_photo = (CircularImage) convertView
					.findViewById(R.id.zan_cover_user_photo);
		    holder.zan_zuopin =(ImageView) convertView.findViewById(R.id.zan_zuopin_img);
		    holder.zan_time = (TextView) convertView.findViewById(R.id.zan_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.personal_name.setText(list.get(position).get("alias").toString());
		circleImageLoader.DisplayImage(list.get(position).get("profile").toString(), holder.cover_user_photo);
		// Takes chars 5–9 and 11–15 of "liketime". A value shaped like yyyy-MM-dd HH:mm:ss
		// therefore shows as MM-dd HH:mm, and a value shorter than 16 chars throws.
		holder.zan_time.setText(list.get(position).get("liketime").toString().substring(5, 10)+" "+list.get(position).get("liketime").toString().substring(11, 16));
		String url  = list.get(position).get("uri").toString();
		// Only the avatar gets a listener, and it is rebuilt with the current position on each
		// bind.
		holder.cover_user_photo.setOnClickListener(new onclick(position));
		System.out.println((list.get(position).get("intro")).toString());
		holder.personal_write.setText(list.get(position).get("intro").toString());
		imageLoader.DisplayImage(url, holder.zan_zuopin);
		holder.personal_comment.setText("评论我:"+list.get(position).get("comment").toString());
		return convertView;
	}

	
	
	/**
	 * Turns a drawable resource into a bitmap, then uses ThumbnailUtils to center-crop and scale
	 * it to the default thumbnail size. The width is read with getDimensionPixelOffset, which
	 * truncates, and the height with getDimensionPixelSize, which rounds.
	 */
	private Bitmap getPropThumnail (int id)
	 {
	  Drawable d = context.getResources().getDrawable(id);
	  Bitmap b = BitmapUtil.drawableToBitmap(d);
	  int w = context.getResources().getDimensionPixelOffset(R.dimen.thumnail_default_width);
	  int h = context.getResources().getDimensionPixelSize(R.dimen.thumnail_default_height);
	  Bitmap thumBitmap = ThumbnailUtils.extractThumbnail(b, w, h);
	  return thumBitmap;
	 }
	public String[] get_own_info(String uri){
		System.out.println(uri+"adpter");
		// The array is returned before the request completes, so a caller reading it at once sees
		// the empty defaults. Only index 0 is ever written.
		final String[] result = new String[]{"",""};
		AsyncHttpClient client = new AsyncHttpClient();
		client.getHttpContext();
		// The saved "cookie" preference is sent as a cookie named "Cookie" through a store built
		// on the application context.
		PersistentCookieStore myCookieStore = new PersistentCookieStore(App.mContext);
		BasicClientCookie newCookie = new BasicClientCookie("Cookie", Util.getPreference("cookie"));
		myCookieStore.addCookie(newCookie);
		client.setCookieStore(myCookieStore);
		
		client.get(uri, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if ( statusCode == 200) {
					try {
						// The body must be a JSON object whose "info" field is itself a string of
						// JSON, so it is parsed twice to reach "uname" and "profile".
						JSONTokener jsonParser = new JSONTokener(new String(responseBody));
						String result1 = ((JSONObject) jsonParser.nextValue()).getString("info");
						JSONTokener jsonParser1 = new JSONTokener(result1);
						JSONObject person1 = (JSONObject) jsonParser1.nextValue();
						result[0] = person1.getString("uname");
						
						System.out.println(result[0]+"name");
						
						System.out.println(uname.length+"aa");
						System.out.println(num+"aa");
						uname[0] = person1.getString("uname");
						profile[0] = person1.getString("profile");
						num++;
						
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
	
	
	private static class ViewHolder {
		private TextView personal_name;
		private TextView personal_write;
		private TextView personal_comment;
		private ImageView cover_user_photo;
		private TextView zan_time;
		private ImageView zan_zuopin;
		}
	
	private class onclick implements View.OnClickListener {

		private int position;

		public onclick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			int vid = v.getId();
			// This compares against the last bound holder, which works because every row's avatar
			// has the same layout ID.
			if (vid == holder.cover_user_photo.getId()) {
				Intent intent = new Intent();
				Bundle mBundle = new Bundle();
				mBundle.putString("uid",list.get(position).get("uid").toString());
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setClass(context, timepath.class);
				intent.putExtras(mBundle);
				context.startActivity(intent);
			}
		}

	}
}
