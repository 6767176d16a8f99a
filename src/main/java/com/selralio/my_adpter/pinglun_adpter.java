/*
 * Lists comments, one row per map, showing the commenter's avatar, name, text and how long ago the
 * comment was made. getView parses "commenttime" and turns its distance from now into days, hours
 * or minutes. Tapping the avatar opens that commenter's timeline. dianzan sends a
 * cookie-authenticated GET and shows a toast for two known "info" replies.
 */
package com.selralio.my_adpter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.selralio.R;
import com.selralio.http_connect.Util;
import com.selralio.http_connect.parseJson;
import com.selralio.huanchun.ImageLoader;
import com.selralio.main.timepath;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class pinglun_adpter extends BaseAdapter
{
	private LayoutInflater mInflater;
	private Context context;
	private ImageLoader imageLoader;
	/**
	 * Replaced by the caller's list in the constructor. Every map needs "commenttime", "profile",
	 * "comment", "uname" and "cuid".
	 */
	List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	private String commenttime;
	/**
	 * Row shown as selected. -1 matches no position, so while it stays -1 every row is unselected.
	 */
	private int selectIndex = -1;
	/**
	 * Holder of the row bound last. The avatar click handler compares against its image id, which
	 * is the same in every row.
	 */
	ViewHolder holder;

	public pinglun_adpter(Context context, List<HashMap<String, Object>> list)
	{
		this.context = context;
		this.list = list;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(this.context);
	}

	public int getCount()
	{
		return list.size();
	}

	public Object getItem(int position)
	{
		// Returns the position itself rather than the row map.
		return position;
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{

			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.pinglun_list_item, null);
			holder.mImage = (ImageView) convertView
					.findViewById(R.id.pinglun_cover_user_photo);

			holder.mname = (TextView) convertView
					.findViewById(R.id.pinglun_name_tv);
			holder.mcontent = (TextView) convertView
					.findViewById(R.id.pinglun_content_tv);
			holder.mtime = (TextView) convertView
					.findViewById(R.id.pinglun_tianshu);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		// Selection is set on every bind, because a recycled view keeps the state of the row it
		// showed before.
		if (position == selectIndex)
		{
			convertView.setSelected(true);
		}
		else
		{
			convertView.setSelected(false);
		}

		commenttime = list.get(position).get("commenttime").toString(); // yyyy-MM-dd
																		// HH:mm:ss
		SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try
		{
			long currentTime_long = System.currentTimeMillis();
			// The time is rebuilt from characters 0 to 9 and 11 to 18, so any character at index
			// 10, such as a space or 'T', is accepted. A string shorter than 19 characters throws
			// StringIndexOutOfBoundsException, which the catch below does not handle.
			long pinglun_timestr = simple.parse(
					commenttime.substring(0, 10) + " "
							+ commenttime.substring(11, 19)).getTime();

			// Math.abs makes a future time read the same as a past one. The difference is split
			// into whole days, then the hours left over, then the minutes left over. For example,
			// 93,600,000 ms gives 1 day and 2 hours.
			long diff = Math.abs(currentTime_long - pinglun_timestr);
			long days = diff / (1000 * 60 * 60 * 24);
			long hours = (diff - days * (1000 * 60 * 60 * 24))
					/ (1000 * 60 * 60);
			long minutes = (diff - days * (1000 * 60 * 60 * 24) - hours
					* (1000 * 60 * 60))
					/ (1000 * 60);
			// Only the largest non-zero unit is shown, so the example above reads "1天前". 150,000
			// ms gives 0 days, 0 hours and 2 minutes, which reads "2分钟". Anything under a minute
			// still reads "1分钟".
			if (days != 0)
				holder.mtime.setText(days + "天前");
			else
			{
				if (hours != 0)
					holder.mtime.setText(hours + "小时");
				else
				{
					if (minutes != 0)
						holder.mtime.setText(minutes + "分钟");
					else
						holder.mtime.setText("1分钟");
				}
			}
		}
		catch (ParseException e)
		{
			// On a parse failure the time label keeps whatever text the view already had.
			e.printStackTrace();
		}

		imageLoader.DisplayImage(list.get(position).get("profile").toString(),
				holder.mImage);
		holder.mcontent.setText(list.get(position).get("comment").toString());
		holder.mname.setText(list.get(position).get("uname").toString());

		// A new listener per bind captures this row's position, so a recycled avatar opens the
		// right user.
		holder.mImage.setOnClickListener(new onclick(position));
		return convertView;
	}

	private static class ViewHolder
	{
		private TextView mname;
		private TextView mcontent;
		private TextView mtime;
		private ImageView mImage;
	}

	/**
	 * Builds a client whose persistent cookie store holds the saved "cookie" preference under the
	 * name "Cookie", then sends a GET to uri. The reply arrives asynchronously in the handler.
	 */
	public void dianzan(String uri)
	{
		AsyncHttpClient client = new AsyncHttpClient();
		client.addHeader("Content-Type", "application/octet-stream");

		client.getHttpContext();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
		BasicClientCookie newCookie = new BasicClientCookie("Cookie",
				Util.getPreference("cookie"));
		myCookieStore.addCookie(newCookie);
		client.setCookieStore(myCookieStore);

		client.get(uri, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody)
			{
				if (statusCode == 200)
				{
					try
					{

						JSONTokener jsonParser = new JSONTokener(new String(
								responseBody));
						JSONObject person = (JSONObject) jsonParser
								.nextValue();
						String result = person.getString("info");
						// Only two exact "info" strings produce a toast, telling the user they
						// already liked or already followed. Any other reply shows nothing.
						if (result.equals("you have liked it!"))
						{
							Toast.makeText(context, "您已经点过赞了", Toast.LENGTH_SHORT).show();
						}
						else if (result.equals("You can't follow again!"))
						{
							Toast.makeText(context, "您已经关注过他了", Toast.LENGTH_SHORT).show();
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error)
			{
				// Failures are only printed.
				error.printStackTrace();
			}

			private parseJson pjson;

		});
	}

	private class onclick implements View.OnClickListener
	{
		private int position;

		public onclick(int pos)
		{
			position = pos;
		}

		@Override
		public void onClick(View v)
		{
			int vid = v.getId();
			if (vid == holder.mImage.getId())
			{
				Intent intent = new Intent();
				Bundle mBundle = new Bundle();
				// The commenter's id is stored under "cuid" in the row but passed on as "uid".
				// FLAG_ACTIVITY_NEW_TASK lets startActivity run from a non-Activity context.
				mBundle.putString("uid", list.get(position).get("cuid")
						.toString());
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setClass(context, timepath.class);
				intent.putExtras(mBundle);
				context.startActivity(intent);
			}
		}
	}
}
