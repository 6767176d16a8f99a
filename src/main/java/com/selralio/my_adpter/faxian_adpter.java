/*
 * Binds a feed of post rows to a list view. Each row shows the poster's avatar, name, signature,
 * like and comment counts, a horizontal picture strip, and icons for like, favourite, follow,
 * share, chat and comments. Row data arrive as string-keyed maps that carry the server flags
 * "is_zan", "is_shoucang" and "is_guanzhu". Three parallel string arrays hold a local toggle per
 * position, and getView combines each toggle with its server flag to pick the icon. A tap flips a
 * toggle, calls notifyDataSetChanged so the row redraws, then sends a cookie-authenticated GET
 * through one of the async request helpers, while the shared flag field decides whether getView
 * rebuilds a row's gallery adapter.
 */
package com.selralio.my_adpter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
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
import com.selralio.main.App;
import com.selralio.main.ChatActivity;
import com.selralio.main.list_fenxiang;
import com.selralio.main.pinglunqu;
import com.selralio.main.timepath;
import com.selralio.mypopmenu.MyMenu;
import com.selralio.mypopmenu.shareBottomPop;
import com.selralio.yanzi.ui.HorizontalListView;
import com.selralio.yanzi.util.BitmapUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class faxian_adpter extends BaseAdapter {
	/**
	 * Backing rows. Every map must hold the keys getView reads ("is_zan", "is_shoucang",
	 * "is_guanzhu", "profile", "alias", "qianming" and "uri" as a String[]); a missing key yields
	 * null and the toString call on it throws.
	 */
	private List<HashMap<String, Object>> list;
	/**
	 * Holder of the row bound most recently by getView. The click handler compares view ids
	 * against it, which matches any row because every row inflates the same layout. get_own_info
	 * also draws into its avatar.
	 */
	private list_fenxiang holder;
	private Context context;
	/**
	 * Anchor view for the share popup, which opens at the bottom of this view.
	 */
	private View view_bottom;
	private ImageLoader imageLoader;
	private CircleImageLoader circleImageLoader;
	/**
	 * 0 until a like, favourite or follow tap, or a finished favourite lookup, sets it to 1.
	 * getView reads it to decide whether to rebuild the picture strip.
	 */
	private int flag;
	private Fragment fm;
	private shareBottomPop shareBottomPop;
	private MyMenu my_pop_menu;
	// "1" means the user has toggled the server-side state of that row locally
	private String[] is_zan;
	/**
	 * Same "0"/"1" encoding as is_zan, for favourites and follows.
	 */
	private String[] is_shoucang;
	private String[] is_guanzhu;
	private myUri myUri_2 = new myUri();
	private int length;
	Bitmap photo;
	private String[] uid;

	public faxian_adpter(Context c, List<HashMap<String, Object>> data,
			View v) {
		list = data;
		context = c;
		view_bottom = v;
		imageLoader = new ImageLoader(c);
		circleImageLoader = new CircleImageLoader(c);
		System.out.println(length+"你的");
		// The toggle arrays start with 100 slots and are indexed by list position. getView grows
		// them when a longer list binds a row past their end.
		// Every slot starts at "0", which means no local change.
		is_zan=new String[100];
		is_shoucang=new String[100];
		is_guanzhu=new String[100];
		for(int i=0;i<is_zan.length;i++){
			is_zan[i]="0";
			is_shoucang[i]="0";
			is_guanzhu[i]="0";
		}
		// Starting at 0 makes the first binding of every row build its gallery adapter.
		flag=0;
	}

	@Override
	public int getCount() {
		// The row count follows the backing list. getView grows the toggle arrays to match it.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Rows are read straight from list by position, so getItem and getItemId return
		// placeholders.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Wrapper for one row's picture address array.
	 */
	private class item_hv {
		private String[] upload_uri;

	}

	/**
	 * Picture addresses of the row being bound, copied from its "uri" array and handed to a new
	 * gallery adapter.
	 */
	private ArrayList<String> mList = null;
	private item_hv[] item_hv_2;
	private int position_record;

	private gallery_adpter_new g_adpter;
	private personal_adpter p_adpter;

	/**
	 * Listener that captures a row position. One onClick serves every icon and picks the action by
	 * comparing the clicked view's id.
	 */
	private class onclick implements View.OnClickListener {
		private final int position;

		public onclick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			int vid = v.getId();
			// The comment count and the comment icon both open the comment screen with the item
			// id, the poster uid and the picture array.
			if (vid == holder.comment_number.getId()
					|| vid == holder.conment_img.getId()) {
				Intent intent = new Intent();
				Bundle mBundle = new Bundle();
				mBundle.putString("itemid", list.get(position).get("itemid")
						.toString());
				mBundle.putString("uid", list.get(position).get("uid")
						.toString());
				mBundle.putStringArray("upload_uri", (String[]) list
						.get(position).get("uri"));
				intent.setClass(context, pinglunqu.class);
				intent.putExtras(mBundle);
				context.startActivity(intent);
			}
			if (vid == holder.zan_img.getId()
					|| vid == holder.zan_number.getId()) {
				flag=1;
				// Worked example with server flag "false" and slot "0": a tap sets "1", the redraw
				// shows the liked icon, and the like URL is requested. A second tap sets "0" and
				// requests the cancel URL. With server flag "true", the first tap sends the cancel
				// request instead, so the request always moves the server to the state the icon
				// now shows. The icon changes before the reply arrives.
				if(list.get(position).get("is_zan").toString().equals("false")){
					if(is_zan[position].equals("0")){
						is_zan[position]="1";
						notifyDataSetChanged();
						dianzan(myUri.uri_dianzan + list.get(position).get("itemid").toString());
					}else{
						is_zan[position]="0";
						notifyDataSetChanged();
						dianzan(myUri.uri_quxiaodianzan + list.get(position).get("itemid").toString());
					}
				}else{
					if(is_zan[position].equals("0")){
						is_zan[position]="1";
						notifyDataSetChanged();
						dianzan(myUri.uri_quxiaodianzan + list.get(position).get("itemid").toString());
					}else{
						is_zan[position]="0";
						notifyDataSetChanged();
						dianzan(myUri.uri_dianzan + list.get(position).get("itemid").toString());
					}
				}
				
			}
			// The favourite icon follows the same two-level pattern with the favourite and
			// cancel-favourite URLs.
			if (vid == holder.like_img.getId()
					|| vid == holder.like_img.getId()) {
				flag=1;
				if(list.get(position).get("is_shoucang").toString().equals("false")){
					if(is_shoucang[position].equals("0")){
						is_shoucang[position]="1";
						notifyDataSetChanged();
						addshoucang(myUri.uri_shoucang + list.get(position).get("itemid").toString());
					}else{
						is_shoucang[position]="0";
						notifyDataSetChanged();
						addshoucang(myUri.uri_quxiao_shoucang + list.get(position).get("itemid").toString());
					}
				}else{
					if(is_shoucang[position].equals("0")){
						is_shoucang[position]="1";
						notifyDataSetChanged();
						addshoucang(myUri.uri_quxiao_shoucang + list.get(position).get("itemid").toString());
					}else{
						is_shoucang[position]="0";
						notifyDataSetChanged();
						addshoucang(myUri.uri_shoucang + list.get(position).get("itemid").toString());
					}
				}
			}
			if (vid == holder.contact_img.getId()) {
				flag=1;
				// A follow also adds or deletes the chat contact for the prefixed uid. The SDK
				// exception is only printed, so the follow request below is still sent when the
				// contact call fails.
				if(list.get(position).get("is_guanzhu").toString().equals("false")){
					if(is_guanzhu[position].equals("0")){
						is_guanzhu[position]="1";
						notifyDataSetChanged();
						try {
							EMContactManager.getInstance().addContact("selralio_"+list.get(position).get("uid").toString(), "加个好友呗");
						} catch (EaseMobException e) {
							e.printStackTrace();
						}
						addguanzhu(myUri.uri_add_guanzhu + list.get(position).get("uid").toString());
					}else{
						is_guanzhu[position]="0";
						notifyDataSetChanged();
						try {
							EMContactManager.getInstance().deleteContact("selralio_"+list.get(position).get("uid").toString());
						} catch (EaseMobException e) {
							e.printStackTrace();
						}
						addguanzhu(myUri.uri_quxiao_guanzhu + list.get(position).get("uid").toString());
					}
				}else{
					if(is_guanzhu[position].equals("0")){
						is_guanzhu[position]="1";
						notifyDataSetChanged();
						try {
							EMContactManager.getInstance().deleteContact("selralio_"+list.get(position).get("uid").toString());
						} catch (EaseMobException e) {
							e.printStackTrace();
						}
						addguanzhu(myUri.uri_quxiao_guanzhu + list.get(position).get("uid").toString());
					}else{
						is_guanzhu[position]="0";
						notifyDataSetChanged();
						try {
							EMContactManager.getInstance().addContact("selralio_"+list.get(position).get("uid").toString(), "加个好友呗");
						} catch (EaseMobException e) {
							e.printStackTrace();
						}
						addguanzhu(myUri.uri_add_guanzhu + list.get(position).get("uid").toString());
					}
				}
			}
			if (vid == holder.other_img.getId()) {
				String[] tupian_address = (String[]) list.get(position).get(
						"uri");
				// A new popup is built on each tap from the row's pictures and signature, then
				// shown at the bottom of view_bottom.
				shareBottomPop = new shareBottomPop(context, tupian_address,
						list.get(position).get("qianming").toString());
				if (shareBottomPop.isShowing())
					shareBottomPop.dismiss();
				else
					shareBottomPop.showAtLocation(view_bottom, Gravity.BOTTOM,
							0, 0);
			}
			if (vid == holder.cover_user_photo.getId()) {
				Intent intent = new Intent();
				Bundle mBundle = new Bundle();
				mBundle.putString("uid", list.get(position).get("uid")
						.toString());
				// FLAG_ACTIVITY_NEW_TASK is needed when context is not an Activity. Here it opens
				// the timeline screen for the poster's bare uid.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setClass(context, timepath.class);
				intent.putExtras(mBundle);
				context.startActivity(intent);
			}
			if(vid==holder.send_img.getId()){
				Intent intent = new Intent(context,ChatActivity.class);
				// The chat peer id is the row uid with the "selralio_" prefix added. The profile
				// and follow requests above use the bare uid.
				intent.putExtra("userId", "selralio_"+list.get(position).get("uid").toString());
				intent.putExtra("alias", list.get(position).get("alias").toString());
				context.startActivity(intent);
			}
		}

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates the layout only when there is no recycled view, and caches the looked-up child
		// views in the holder through the view tag.
		if (convertView == null) {
			holder = new list_fenxiang();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.layoutmymainfragitem, null);
			holder.personal_name = (TextView) convertView
					.findViewById(R.id.other_name_tv);
			holder.personal_write = (TextView) convertView
					.findViewById(R.id.personal_write_tv);
			holder.cover_user_photo = (CircularImage) convertView
					.findViewById(R.id.other_cover_user_photo);
			holder.contact_img = (ImageView) convertView
					.findViewById(R.id.contact_img);
			holder.send_img = (ImageView) convertView
					.findViewById(R.id.send_img);
			holder.zan_img = (ImageView) convertView
					.findViewById(R.id.zan_img);
			holder.conment_img = (ImageView) convertView
					.findViewById(R.id.conment_img);
			holder.like_img = (ImageView) convertView
					.findViewById(R.id.like_img);
			holder.other_img = (ImageView) convertView
					.findViewById(R.id.other_img);
			holder.zan_number=(TextView) convertView
					.findViewById(R.id.zan_number);
			holder.comment_number=(TextView) convertView.findViewById(R.id.comment_number);
			holder.personal_gridview = (HorizontalListView) convertView
					.findViewById(R.id.personal_img_gridview);
			convertView.setTag(holder);
		} else
			holder = (list_fenxiang) convertView.getTag();
		// This check must come before the toggle reads below. With 100 slots, position 100 would
		// otherwise throw ArrayIndexOutOfBoundsException. All three arrays are sized to
		// list.size() together, so they stay parallel.
		if(position>=is_zan.length){
			is_zan=ToggleFlags.grow(is_zan,list.size());
			is_shoucang=ToggleFlags.grow(is_shoucang,list.size());
			is_guanzhu=ToggleFlags.grow(is_guanzhu,list.size());
		}
		// The liked icon shows when the server flag and the toggle disagree: "false" with "1", or
		// any other flag with "0". Example: a server "true" and slot "0" pick zanhou.
		if(list.get(position).get("is_zan").toString().equals("false")){
			if(is_zan[position].equals("1")){
				holder.zan_img.setImageResource(R.drawable.zanhou);
			}else{
				holder.zan_img.setImageResource(R.drawable.zan);
			}
		}else{
			if(is_zan[position].equals("0")){
				holder.zan_img.setImageResource(R.drawable.zanhou);
			}else{
				holder.zan_img.setImageResource(R.drawable.zan);
			}
		}
		// Same disagreement rule chooses the favourite icon.
		if(list.get(position).get("is_shoucang").toString().equals("false")){
			if(is_shoucang[position].equals("1")){
				holder.like_img.setImageResource(R.drawable.shoucanghou);
			}else{
				holder.like_img.setImageResource(R.drawable.shoucang1);
			}
		}else{
			if(is_shoucang[position].equals("0")){
				holder.like_img.setImageResource(R.drawable.shoucanghou);
			}else{
				holder.like_img.setImageResource(R.drawable.shoucang1);
			}
		}
		// Same rule chooses the follow icon. yiguanzhu marks a followed user.
		if(list.get(position).get("is_guanzhu").toString().equals("false")){
			if(is_guanzhu[position].equals("1")){
				holder.contact_img.setImageResource(R.drawable.yiguanzhu);
			}else{
				holder.contact_img.setImageResource(R.drawable.add_contact);
			}
		}else{
			if(is_guanzhu[position].equals("0")){
				holder.contact_img.setImageResource(R.drawable.yiguanzhu);
			}else{
				holder.contact_img.setImageResource(R.drawable.add_contact);
			}
		}
		 circleImageLoader.DisplayImage(list.get(position).get("profile").toString(),
		 holder.cover_user_photo);
		// Concatenating with "" turns a missing count into the text "null" instead of throwing.
		holder.zan_number.setText(list.get(position).get("likes")+"");
		holder.comment_number.setText(list.get(position).get("comments")+"");
		holder.personal_name.setText(list.get(position).get("alias").toString());
		// position_record keeps the last bound position.
		position_record = position;
		// Rebuilt on every getView with one entry per row, though only the bound position's entry
		// is filled.
		item_hv_2 = new item_hv[list.size()];
		int i;
		for (i = 0; i < list.size(); i++) {
			item_hv_2[i] = new item_hv();
		}
		item_hv_2[position].upload_uri = (String[]) list.get(position).get(
				"uri");
		// A fresh list per binding, so each gallery adapter gets its own copy of the addresses.
		mList = new ArrayList<String>();
		for (i = 0; i < item_hv_2[position].upload_uri.length; i++)
			mList.add(item_hv_2[position].upload_uri[i]);
		// New listeners on every bind, so a recycled view reports its current position and not the
		// one it was first created for.
		holder.comment_number.setOnClickListener(new onclick(position));
		holder.conment_img.setOnClickListener(new onclick(position));
		holder.contact_img.setOnClickListener(new onclick(position));
		holder.send_img.setOnClickListener(new onclick(position));
		holder.zan_img.setOnClickListener(new onclick(position));
		holder.zan_number.setOnClickListener(new onclick(position));
		holder.like_img.setOnClickListener(new onclick(position));
		holder.other_img.setOnClickListener(new onclick(position));
		holder.cover_user_photo.setOnClickListener(new onclick(position));
		holder.personal_write
				.setText(list.get(position).get("qianming").toString());
		// Gallery adapters are always built while flag is 0. Every click handler and the favourite
		// lookup set flag to 1, so later refreshes keep each row's existing image strip instead of
		// rebuilding it, unless the recycled view last showed another item's pictures.
		if(flag==0||holder.personal_gridview.getTag()!=item_hv_2[position].upload_uri){
			g_adpter = new gallery_adpter_new(context, mList);
			holder.personal_gridview.setAdapter(g_adpter);
			// The tag holds the array instance itself. The check above compares references, so the
			// strip is kept only while the view still shows the same map's "uri" array.
			holder.personal_gridview.setTag(item_hv_2[position].upload_uri);
		}
		
		

		return convertView;
	}

	/**
	 * Downloads and decodes an image on the calling thread, which blocks until the transfer ends.
	 * Returns null on a malformed URL, an I/O error, or a stream that does not decode.
	 */
	public Bitmap returnBitMap(String url) {
		Bitmap bitmap = null;
		try {
			URL myFileUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			// 获得网络返回输入流
			InputStream is = conn.getInputStream();
			// 将输入流写入为要设置的Bitmap
			bitmap = BitmapFactory.decodeStream(is);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Turns a drawable resource into a bitmap and crops it, centred, to the default thumbnail
	 * size. The width uses getDimensionPixelOffset, which truncates; the height uses
	 * getDimensionPixelSize, which rounds to at least one pixel.
	 */
	private Bitmap getPropThumnail(int id) {

		Drawable d = context.getResources().getDrawable(id);
		Bitmap b = BitmapUtil.drawableToBitmap(d);
		int w = context.getResources().getDimensionPixelOffset(
				R.dimen.thumnail_default_width);
		int h = context.getResources().getDimensionPixelSize(
				R.dimen.thumnail_default_height);
		Bitmap thumBitmap = ThumbnailUtils.extractThumbnail(b, w, h);
		return thumBitmap;
	}

	/**
	 * Sends a like or cancel-like GET. The reply's "info" is parsed but not acted on, and failures
	 * are only printed, so the local toggle is never rolled back.
	 */
	public void dianzan(String uri) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.addHeader("Content-Type", "application/octet-stream");
		client.getHttpContext();
		// A new cookie store per request holds one cookie named "Cookie", whose value is the
		// string saved in preferences.
		PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
		BasicClientCookie newCookie = new BasicClientCookie("Cookie",
				Util.getPreference("cookie"));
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
						JSONTokener jsonParser = new JSONTokener(new String(
								responseBody));
						JSONObject person = (JSONObject) jsonParser
								.nextValue();
						String result = person.getString("info");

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

	/**
	 * Sends a follow or unfollow GET with the same cookie setup, built on App.mContext. The only
	 * reply it acts on is the "can't follow yourself!" info, which shows a toast.
	 */
	public void addguanzhu(String uri) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.getHttpContext();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(
				App.mContext);
		BasicClientCookie newCookie = new BasicClientCookie("Cookie",
				Util.getPreference("cookie"));
		myCookieStore.addCookie(newCookie);
		client.setCookieStore(myCookieStore);
		client.get(uri, new AsyncHttpResponseHandler() {
			private parseJson pjson;

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if (statusCode == 200) {
					System.out.println(new String(responseBody) + "添加");
					try {
						JSONTokener jsonParser = new JSONTokener(new String(
								responseBody));
						JSONObject person = (JSONObject) jsonParser
								.nextValue();
						String result = person.getString("info");
						System.out.println(result + "weqqw");
						if (result.equals("can't follow yourself!"))
							Toast.makeText(context, "不能添加自己", Toast.LENGTH_SHORT)
									.show();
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

	/**
	 * Sends a favourite or cancel-favourite GET. As with likes, the reply is parsed but not used
	 * and failures are only printed.
	 */
	public void addshoucang(String uri) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.getHttpContext();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(
				App.mContext);
		BasicClientCookie newCookie = new BasicClientCookie("Cookie",
				Util.getPreference("cookie"));
		myCookieStore.addCookie(newCookie);
		client.setCookieStore(myCookieStore);
		client.get(uri, new AsyncHttpResponseHandler() {
			private parseJson pjson;

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if (statusCode == 200) {
					System.out.println(new String(responseBody) + "添加");
					try {
						JSONTokener jsonParser = new JSONTokener(new String(
								responseBody));
						JSONObject person = (JSONObject) jsonParser
								.nextValue();
						String result = person.getString("info");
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
	
	/**
	 * Asks the server whether row i is liked and stores the answer in is_zan[i]. i must still be a
	 * valid index into both list and is_zan when the reply arrives.
	 */
	public void get_isdianzan(String uri,final int i) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.addHeader("Content-Type", "application/octet-stream");
		client.getHttpContext();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
		BasicClientCookie newCookie = new BasicClientCookie("Cookie",
				Util.getPreference("cookie"));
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
						JSONTokener jsonParser = new JSONTokener(new String(
								responseBody));
						JSONObject person = (JSONObject) jsonParser
								.nextValue();
						String result = person.getString("info");
						// Only "true" means liked. The slot keeps the toggle that getView and the
						// clicks read: "1" where the reply differs from the row's server flag. The
						// redraw shows it on row i.
						is_zan[i]=ToggleFlags.of(result,list.get(i).get("is_zan"));
						notifyDataSetChanged();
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
	/**
	 * Asks the server whether row i is a favourite. Unlike the like lookup, the redraw happens in
	 * onFinish.
	 */
	public void get_isshoucang(String uri,final int i){
		AsyncHttpClient client = new AsyncHttpClient();
		client.addHeader("Content-Type", "application/octet-stream");
		client.getHttpContext();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
		BasicClientCookie newCookie = new BasicClientCookie("Cookie",
				Util.getPreference("cookie"));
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
						JSONTokener jsonParser = new JSONTokener(new String(
								responseBody));
						JSONObject person = (JSONObject) jsonParser
								.nextValue();
						String result = person.getString("info");
						// Like the like lookup, this sets row i's toggle from the reply.
						is_shoucang[i]=ToggleFlags.of(result,list.get(i).get("is_shoucang"));
						System.out.println(is_shoucang[i]+"第"+i+"个");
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

			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish runs after success or failure, so even a failed lookup sets flag to 1
				// and redraws. From then on rows keep their strip unless the recycled view's tag
				// shows a different array.
				flag=1;
				notifyDataSetChanged();
			}

		});
	}

	/**
	 * The request runs asynchronously, so the array comes back before the reply arrives. At return
	 * both slots are still "". The name and the avatar address are filled in later, and a caller
	 * reading them right away sees the empty string.
	 */
	public String[] get_own_info(String uri) {
		// The array is final so the anonymous handler can write into it after this method returns.
		final String[] result = {"", ""};
		AsyncHttpClient client = new AsyncHttpClient();
		client.getHttpContext();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(
				App.mContext);
		BasicClientCookie newCookie = new BasicClientCookie("Cookie",
				Util.getPreference("cookie"));
		myCookieStore.addCookie(newCookie);
		client.setCookieStore(myCookieStore);
		client.get(uri, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if (statusCode == 200) {
					System.out.println(new String(responseBody) + "name");
					try {
						JSONTokener jsonParser = new JSONTokener(new String(
								responseBody));
						JSONObject person = (JSONObject) jsonParser
								.nextValue();
						String result1 = person.getString("info");
						// The "info" value is itself JSON text, parsed a second time for "uname"
						// and "profile".
						JSONTokener jsonParser1 = new JSONTokener(result1);
						JSONObject person1 = (JSONObject) jsonParser1
								.nextValue();
						result[0] = person1.getString("uname");
						System.out.println(result[0] + "name");
						result[1] = person1.getString("profile");
						if (!result[1].equals(null)) {
							// Draws the avatar into the holder of whichever row was bound last
							// when the reply arrives.
							ImageLoader imageLoader = new ImageLoader(context);
							imageLoader.DisplayImage(result[1],
									holder.cover_user_photo);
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
		return result;
	}

	
}
