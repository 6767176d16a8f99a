/*
 * Binds each trade-listing row to its data map: seller name, avatar, title, price, like count, a
 * main photo and a grid of process photos. getView reads the row map by keys such as "title",
 * "uri" and "uri_guocheng", and attaches listeners that carry the row's position. Likes are kept
 * as a local per-position toggle over the server's "is_zan" value. A tap flips the toggle, calls
 * notifyDataSetChanged so getView redraws the heart, and sends a like or unlike GET through
 * dianzan. The shared flag field lets those redraws skip reloading images for rows that already
 * show the same photo array.
 */
package com.selralio.my_adpter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.selralio.R;
import com.selralio.circleimage.CircularImage;
import com.selralio.http_connect.Util;
import com.selralio.http_connect.myUri;
import com.selralio.http_connect.parseJson;
import com.selralio.huanchun.CircleImageLoader;
import com.selralio.huanchun.ImageLoader;
import com.selralio.main.jiaoyixiangqing;
import com.selralio.main.timepath;
import com.selralio.yanzi.util.BitmapUtil;
import com.selralio.zoomPicture.ImageDetailsActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class myjiaoyipingtaiadpter extends BaseAdapter
{
	private Context context;
	/**
	 * Row data from the caller. Every map must hold the keys read in getView, and "uri" and
	 * "uri_guocheng" must be String arrays. "uri" must be non-empty, because its first entry is
	 * the main photo.
	 */
	private List<HashMap<String, Object>> list;
	/**
	 * Holder of the row bound most recently. The click listener reads view ids from it; this works
	 * because every row inflates the same layout and so shares the same ids.
	 */
	private holder holder;
	/**
	 * Process-photo grid adapter, rebuilt on every getView call for the row being bound.
	 */
	private jiaoyiguochenggallery_adpter_new g_adpter;
	private ArrayList<String> mList;
	private ArrayList<String> mList1;
	/**
	 * Scratch arrays sized to the list and rebuilt on each bind or tap; only the entry at the
	 * current position is filled.
	 */
	private item_hv item_hv[];
	private item_hv item_hv1[];
	private ImageLoader imageLoader;
	private CircleImageLoader circleImageLoader;
	private String[] main_img_string;
	private String[] is_zan;
	private String[] is_shoucang;
	private String[] is_guanzhu;
	/**
	 * 0 until the first like tap, then 1. While it is 1, getView reloads the main photo and grid
	 * only where the grid's tag is not the very array stored under the row's "uri".
	 */
	private int flag;

	public myjiaoyipingtaiadpter(Context context,
			List<HashMap<String, Object>> list)
	{
		this.list = list;
		this.context = context;
		imageLoader = new ImageLoader(context);
		circleImageLoader = new CircleImageLoader(context);
		// Local like, favourite and follow overrides, indexed by row position and holding "0" or
		// "1". 100 slots to start with; getView grows is_zan when load-more makes the list longer.
		is_zan = new String[100];
		is_shoucang = new String[100];
		is_guanzhu = new String[100];

		for (int i = 0; i < is_zan.length; i++)
		{
			is_zan[i] = "0";
			is_shoucang[i] = "0";
			is_guanzhu[i] = "0";
		}

		flag = 0;
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
		// No item object or id is exposed; callers work by position.
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// The new holder is filled when a view is inflated; for a recycled view it is replaced by
		// the holder stored in the view's tag.
		holder = new holder();
		System.out.println(list.size()+"长度");
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(
					R.layout.jiaoyipingtai_item, null);
			holder.name = (TextView) convertView
					.findViewById(R.id.jiaoyipingtai_name_tv);
			holder.shuoming = (TextView) convertView
					.findViewById(R.id.wodenadian);
			holder.zan_number = (TextView) convertView
					.findViewById(R.id.jiaoyipingtai_zan_number);
			holder.xiangqing = (TextView) convertView
					.findViewById(R.id.jiaoyipingtai_xiangqing_tv);
			holder.jiage_tv = (TextView) convertView
					.findViewById(R.id.jiaoyipingtai_jiage_tv);
			holder.iv = (ImageView) convertView
					.findViewById(R.id.jiaoyipingtai_img);
			holder.gv = (GridView) convertView
					.findViewById(R.id.jiaoyi_img_gridview);
			holder.zan = (ImageView) convertView
					.findViewById(R.id.jiaoyipingtai_zan);
			holder.jiaoyi_touxiang = (CircularImage) convertView
					.findViewById(R.id.jiaoyipingtai_cover_photo);
			convertView.setTag(holder);
		}
		else
			holder = (holder) convertView.getTag();

		// Load-more can push position past the initial 100 slots; growing is_zan to list.size()
		// keeps is_zan[position] in range.
		if (position >= is_zan.length)
		{
			is_zan = ToggleFlags.grow(is_zan, list.size());
		}

		// A local "1" inverts the server state. Server "false" with local "1" shows zanhou, and
		// any other server value with local "0" shows zanhou; the other two cases show zan. For
		// example, server "true" with local "0" shows liked, and one tap sets "1" and shows
		// unliked.
		if ((list.get(position).get("is_zan").toString()).equals("false"))
		{

			if (is_zan[position].equals("1"))
				holder.zan.setImageResource(R.drawable.zanhou);
			else
				holder.zan.setImageResource(R.drawable.zan); // 点赞
		}
		else
		{
			if (is_zan[position].equals("0"))
				holder.zan.setImageResource(R.drawable.zanhou);
			else
				holder.zan.setImageResource(R.drawable.zan); // 点赞
		}

		holder.shuoming.setText(list.get(position).get("title").toString()); // 显示产品说明
		holder.name.setText(list.get(position).get("alias").toString()); // 显示用户名字
		holder.zan_number.setText(list.get(position).get("likes").toString()); // 显示点赞数量
		holder.jiage_tv.setText(list.get(position).get("price").toString());

		circleImageLoader.DisplayImage(list.get(position).get("profile")
				.toString(), holder.jiaoyi_touxiang); // 显示头像

		item_hv = new item_hv[list.size()];
		for (int i = 0; i < list.size(); i++)
			item_hv[i] = new item_hv();

		// The process-photo URIs are copied one by one into a new mList, which becomes the grid
		// adapter's data.
		item_hv[position].upload_uri = (String[]) list.get(position).get(
				"uri_guocheng");

		// 过程显示
		mList = new ArrayList<String>();
		for (int i = 0; i < item_hv[position].upload_uri.length; i++)
			mList.add(item_hv[position].upload_uri[i]);
		g_adpter = new jiaoyiguochenggallery_adpter_new(context, mList);

		item_hv1 = new item_hv[list.size()];
		for (int i = 0; i < list.size(); i++)
			item_hv1[i] = new item_hv();

		// The check below compares array references, not contents. Before any like tap, every bind
		// reloads. After a tap, a grid whose tag already is this row's own array keeps its main
		// photo and adapter.
		item_hv1[position].upload_uri = (String[]) list.get(position).get("uri");
		// 主图显示
		if (flag == 0 || holder.gv.getTag() != item_hv1[position].upload_uri)
		{
			imageLoader.DisplayImage(item_hv1[position].upload_uri[0],
					holder.iv);
			holder.gv.setAdapter(g_adpter);
			// The tag records which row's array this grid shows, for the reference check above.
			holder.gv.setTag(item_hv1[position].upload_uri);
		}
		// Listeners are replaced on every bind, so each one captures the current position rather
		// than the row the recycled view showed before.
		holder.iv.setOnTouchListener(new touchListener(position));
		holder.xiangqing.setOnClickListener(new onclick(position));
		holder.jiaoyi_touxiang.setOnClickListener(new onclick(position));
		holder.zan.setOnClickListener(new onclick(position));
		return convertView;
	}

	/**
	 * Sends a cookie-authenticated GET to a like or unlike URL and does not change the list, since
	 * the displayed state was already flipped locally. The saved "cookie" preference is added, as
	 * a cookie named "Cookie", to a persistent store attached to the client.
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
				// Only a 200 response is parsed. A body without an "info" string raises
				// JSONException, which is printed and otherwise ignored.
				if (statusCode == 200)
				{
					System.out.println(new String(responseBody));
					try
					{
						JSONTokener jsonParser = new JSONTokener(new String(
								responseBody));
						JSONObject person = (JSONObject) jsonParser
								.nextValue();
						person.getString("info");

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

	/**
	 * Turns the drawable with the given resource id into a bitmap, then scales and centre-crops it
	 * to the default thumbnail width and height from the dimension resources.
	 */
	private Bitmap getPropThumnail(int id)
	{
		Drawable d = context.getResources().getDrawable(id);
		Bitmap b = BitmapUtil.drawableToBitmap(d);
		int w = context.getResources().getDimensionPixelOffset(
				R.dimen.thumnail_default_width);
		int h = context.getResources().getDimensionPixelSize(
				R.dimen.thumnail_default_height);
		Bitmap thumBitmap = ThumbnailUtils.extractThumbnail(b, w, h);
		return thumBitmap;
	}

	private class holder
	{
		public TextView name;
		public TextView shuoming;
		public TextView zan_number;
		public TextView xiangqing;
		public ImageView iv;
		public TextView jiage_tv;
		public GridView gv;
		public ImageView zan;
		public CircularImage jiaoyi_touxiang;
	}

	/**
	 * Handles taps on one row's details text, avatar and heart. The tapped view's id picks the
	 * branch; each branch either opens a screen or toggles the like.
	 */
	private class onclick implements View.OnClickListener
	{
		private final int position;

		public onclick(int pos)
		{
			position = pos;
		}

		@Override
		public void onClick(View v)
		{
			int vid = v.getId();
			// Opens the detail screen with the row's fields as strings. "is_like" carries the
			// server value, not the local toggle, and "upload_uri" carries only the first main
			// photo.
			if (vid == holder.xiangqing.getId())
			{
				Intent intent = new Intent();
				Bundle mBundle = new Bundle();
				mBundle.putString("title",
						list.get(position).get("title").toString());
				mBundle.putString("uid", list.get(position).get("uid")
						.toString());
				mBundle.putString("zan_number", list.get(position).get("likes")
						.toString());
				mBundle.putString("price", list.get(position).get("price")
						.toString());
				mBundle.putString("story", list.get(position).get("story")
						.toString());
				mBundle.putString("alias", list.get(position).get("alias")
						.toString());
				mBundle.putString("profile", list.get(position).get("profile")
						.toString());
				mBundle.putString("is_like", list.get(position).get("is_zan")
						.toString());
				mBundle.putString("trade_id", list.get(position).get("trade_id")
						.toString());

				main_img_string = (String[]) list.get(position).get("uri");

				mBundle.putString("upload_uri", main_img_string[0]);
				intent.setClass(context, jiaoyixiangqing.class);
				intent.putExtras(mBundle);
				context.startActivity(intent);
			}
			if (vid == holder.jiaoyi_touxiang.getId())
			{
				Intent intent = new Intent();
				Bundle mBundle = new Bundle();
				mBundle.putString("uid", list.get(position).get("uid")
						.toString());
				// FLAG_ACTIVITY_NEW_TASK lets startActivity run when context is not an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setClass(context, timepath.class);
				intent.putExtras(mBundle);
				context.startActivity(intent);
			}
			if (vid == holder.zan.getId()
					|| vid == holder.zan_number.getId())
			{
				flag = 1; // 点赞后刷新列表时不再重新加载图片
				// Each tap flips is_zan[position] and sends the request matching the new displayed
				// state. With server "false", local "0" to "1" likes and "1" to "0" unlikes. With
				// the server already liked, "0" to "1" unlikes and "1" to "0" likes again. The
				// redraw is requested before the request, so the heart changes without waiting for
				// the reply.
				if ((list.get(position).get("is_zan").toString())
						.equals("false"))
				{
					if (is_zan[position].equals("0"))
					{
						is_zan[position] = "1";

						notifyDataSetChanged();

						dianzan(myUri.uri_dianzan_jiaoyi
								+ list.get(position).get("trade_id").toString());
					}
					else
					{
						is_zan[position] = "0";

						notifyDataSetChanged();

						dianzan(myUri.uri_quxiaodianzan_jiaoyi
								+ list.get(position).get("trade_id").toString());
					}
				}
				else
				{
					if (is_zan[position].equals("0"))
					{
						is_zan[position] = "1";

						notifyDataSetChanged();

						dianzan(myUri.uri_quxiaodianzan_jiaoyi
								+ list.get(position).get("trade_id").toString());
					}
					else
					{
						is_zan[position] = "0";

						notifyDataSetChanged();

						dianzan(myUri.uri_dianzan_jiaoyi
								+ list.get(position).get("trade_id").toString());
					}
				}
			}

		}

	}

	/**
	 * Holds one row's array of image URIs.
	 */
	private class item_hv
	{
		public String[] upload_uri;
	}

	/**
	 * Tells a tap from a swipe on the main photo: if the horizontal move between down and up is
	 * under 10 pixels, the full-screen viewer opens.
	 */
	private class touchListener implements View.OnTouchListener
	{
		float x;
		private int position;

		public touchListener(int pos)
		{
			position = pos;
		}

		public boolean onTouch(View v, MotionEvent event)
		{
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				Log.i("test", "ACTION_DOWN");
				x = event.getX();
			}
			else if (event.getAction() == MotionEvent.ACTION_UP)
			{
				Log.i("test", "ACTION_UP");
				float daltX = Math.abs(x - event.getX());
				Log.i("test", String.valueOf(daltX));
				// For example, down at x=100 and up at x=106 gives 6, a tap; up at x=130 gives 30,
				// and nothing happens.
				if (daltX < 10)
				{

					item_hv1 = new item_hv[list.size()];
					for (int i = 0; i < list.size(); i++)
						item_hv1[i] = new item_hv();

					item_hv1[position].upload_uri = (String[]) list.get(
							position).get("uri");

					mList1 = new ArrayList<String>();
					for (int i = 0; i < item_hv1[position].upload_uri.length; i++)
						mList1.add(item_hv1[position].upload_uri[i]);

					{
						Intent intent = new Intent(context,
								ImageDetailsActivity.class);
						// The viewer gets every main photo of the row and starts at the first one.
						intent.putExtra("image_position", 0);// 将点击图片的位置传入下一个activity
						intent.putExtra("image_length", mList1.size());
						intent.putStringArrayListExtra("image", mList1);// 传入图片的List集合
						context.startActivity(intent);
					}
				}
			}
			// Returning true consumes every event, so the up event reaches this listener after the
			// down.
			return true;
		}

	}
}
