package com.selralio.my_adpter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.support.v4.app.Fragment;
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
import com.selralio.circleimage.CircularImage;
import com.selralio.http_connect.Util;
import com.selralio.http_connect.myUri;
import com.selralio.http_connect.parseJson;
import com.selralio.huanchun.CircleImageLoader;
import com.selralio.huanchun.ImageLoader;
import com.selralio.main.App;
import com.selralio.main.list_fenxiang;
import com.selralio.main.login;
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

public class weidenglu_faxian_adpter extends BaseAdapter {
	/**
	 * Used to inflate row layouts, build both image loaders, start the login screen and, in some
	 * requests, back the cookie store.
	 */
	private Context context;
	private Fragment fm;
	private View view_bottom;
	/**
	 * The view holder of the row bound most recently by getView. The click listener and
	 * get_own_info read views from it, and every row inflates the same layout, so view ids
	 * compared in onClick match whichever row this points to.
	 */
	private list_fenxiang holder;
	private MyMenu my_pop_menu;
	private gallery_adpter_new g_adpter;
	/**
	 * Set to the position of the row bound most recently by getView.
	 */
	private int position_record;
	private shareBottomPop shareBottomPop;
	/**
	 * Rebuilt on every getView call with one entry per list item, but only the entry at the bound
	 * position gets its upload_uri filled.
	 */
	private item_hv[] item_hv_2;
	private CircleImageLoader circleImageLoader;
	private ImageLoader imageLoader;
	/**
	 * is_zan, is_shoucang and is_guanzhu hold "0" or "1" per list position, indexed by row
	 * position. getView compares them with each row's server flag to pick the like, collect and
	 * follow icons.
	 */
	private String[] is_zan;
	private String[] is_shoucang;
	private String[] is_guanzhu;
	/**
	 * Stays 0 until the collect-state request in get_isshoucang finishes, then becomes 1. While it
	 * is 0, getView rebuilds every row's image gallery.
	 */
	private int flag;
	
	private personal_adpter p_adpter;
	
	private String[] uid;
	private int length;
	private myUri myUri = new myUri();
	Bitmap photo;
	
	/**
	 * One map per row. getView reads the keys is_zan, is_shoucang, is_guanzhu, profile, alias and
	 * qianming with toString, so each must be present and non-null. It also reads likes and
	 * comments, and uri, which must hold a String[].
	 */
	private List<HashMap<String, Object>> list;
	/**
	 * Image addresses of the row currently being bound, copied into a fresh list for that row's
	 * gallery adapter.
	 */
	private ArrayList<String> mList = null;

	public weidenglu_faxian_adpter(Context context,
			List<HashMap<String, Object>> list, View view_bottom) {
		this.list = list;
		this.context = context;
		this.view_bottom = view_bottom;
		imageLoader = new ImageLoader(context);
		circleImageLoader = new CircleImageLoader(context);
		System.out.println(length + "你的");
		// These per-position state arrays start with 100 slots. getView grows them when a longer
		// list binds a row past their end.
		is_zan=new String[100];
		is_shoucang=new String[100];
		is_guanzhu=new String[100];
		// "0" means no local override. For a row whose server is_zan is "false", the unliked icon
		// shows until a query sets the slot to "1".
		for(int i=0;i<is_zan.length;i++){
			is_zan[i]="0";
			is_shoucang[i]="0";
			is_guanzhu[i]="0";
		}
		
		flag=0;
	}

	@Override
	public int getCount() {
		// The row count follows the backing list directly, so rows added to it appear after the
		// next notifyDataSetChanged.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, and getItemId returns 0. getView reads row data from
		// the list by index instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row inflates the layout once and caches its views in a holder through setTag. A
		// recycled row takes the cached holder back with getTag, which skips the findViewById
		// lookups.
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
			holder.zan_img = (ImageView) convertView.findViewById(R.id.zan_img);
			holder.conment_img = (ImageView) convertView
					.findViewById(R.id.conment_img);
			holder.like_img = (ImageView) convertView.findViewById(R.id.like_img);
			holder.other_img = (ImageView) convertView
					.findViewById(R.id.other_img);
			holder.zan_number=(TextView)convertView.findViewById(R.id.zan_number);
			holder.comment_number=(TextView)convertView.findViewById(R.id.comment_number);
			holder.personal_gridview = (HorizontalListView) convertView
					.findViewById(R.id.personal_img_gridview);
			convertView.setTag(holder);
		} else {
			holder = (list_fenxiang) convertView.getTag();
		}
		if(position>=is_zan.length){
			is_zan=ToggleFlags.grow(is_zan,list.size());
			is_shoucang=ToggleFlags.grow(is_shoucang,list.size());
			is_guanzhu=ToggleFlags.grow(is_guanzhu,list.size());
		}
		// The server flag and the local override combine. With a server value of "false", the
		// liked icon shows only when the override is "1". With any other server value, it shows
		// only when the override is "0".
		if(list.get(position).get("is_zan").toString().equals("false")){
			if(is_zan[position].equals("1")){
				holder.zan_img.setImageResource(R.drawable.zanhou);
			}
			else{
				holder.zan_img.setImageResource(R.drawable.zan);
			}
		}
		else{
			if(is_zan[position].equals("0")){
				holder.zan_img.setImageResource(R.drawable.zanhou);
			}
			else{
				holder.zan_img.setImageResource(R.drawable.zan);
			}
		}
		
		// The collect icon uses the same combination as the like icon. A server value of "true"
		// with override "0" shows shoucanghou, and with override "1" it shows shoucang1.
		if(list.get(position).get("is_shoucang").toString().equals("false")){
			if(is_shoucang[position].equals("1")){
				holder.like_img.setImageResource(R.drawable.shoucanghou);
			}
			else{
				holder.like_img.setImageResource(R.drawable.shoucang1);
			}
		}
		else{
			if(is_shoucang[position].equals("0")){
				holder.like_img.setImageResource(R.drawable.shoucanghou);
			}
			else{
				holder.like_img.setImageResource(R.drawable.shoucang1);
			}
		}
		
		// Follow state combines the same way, choosing between yiguanzhu and add_contact.
		if(list.get(position).get("is_guanzhu").toString().equals("false")){
			if(is_guanzhu[position].equals("1")){
				holder.contact_img.setImageResource(R.drawable.yiguanzhu);
			}
			else{
				holder.contact_img.setImageResource(R.drawable.add_contact);
			}
		}
		else{
			if(is_guanzhu[position].equals("0")){
				holder.contact_img.setImageResource(R.drawable.yiguanzhu);
			}
			else{
				holder.contact_img.setImageResource(R.drawable.add_contact);
			}
		}
		
		
		
		// The avatar goes through the circular image loader into the round CircularImage view.
		circleImageLoader.DisplayImage(list.get(position).get("profile")
				.toString(), holder.cover_user_photo);
		// String.valueOf turns a missing likes or comments value into the text "null" instead of
		// throwing, unlike the toString calls on the other keys.
		holder.zan_number.setText(String.valueOf(list.get(position).get("likes")));
		holder.comment_number.setText(String.valueOf(list.get(position).get("comments")));
		holder.personal_name.setText(list.get(position).get("alias").toString());
		position_record = position;
		// A fresh array sized to the whole list is made on each bind. Only the slot at the bound
		// position is used below.
		item_hv_2 = new item_hv[list.size()];

		for (int i = 0; i < list.size(); i++) {
			item_hv_2[i] = new item_hv();
		}

		// The cast throws ClassCastException if "uri" holds anything but a String[]. A null value
		// passes the cast but fails at .length in the copy loop below.
		item_hv_2[position].upload_uri = (String[]) list.get(position).get(
				"uri");

		
		mList = new ArrayList<String>();
		

		// Copies each address in order, so an item with three uris gives the gallery a three-entry
		// list.
		for (int t = 0; t < item_hv_2[position].upload_uri.length; t++) {
			mList.add(item_hv_2[position].upload_uri[t]);
		}


		// Each bind attaches new listeners that capture this row's position.
		holder.comment_number.setOnClickListener(new onclick(position));
		holder.conment_img.setOnClickListener(new onclick(position));
		holder.contact_img.setOnClickListener(new onclick(position));
		holder.send_img.setOnClickListener(new onclick(position));
		holder.zan_img.setOnClickListener(new onclick(position));
		holder.zan_number.setOnClickListener(new onclick(position));
		holder.like_img.setOnClickListener(new onclick(position));
		holder.other_img.setOnClickListener(new onclick(position));
		holder.cover_user_photo.setOnClickListener(new onclick(position));
		holder.personal_write.setText(list.get(position).get("qianming")
				.toString());

		/* The image gallery is always rebuilt until the collect-state query has finished, and
		 * after that whenever a recycled view last showed another item */
		if(flag==0||holder.personal_gridview.getTag()!=item_hv_2[position].upload_uri){
		// A new adapter is built from this row's address list, and the view is tagged with the
		// row's uri array. The check above compares that tag by reference, so a recycled view
		// keeps its gallery only when it last showed the very same array object.
		g_adpter = new gallery_adpter_new(context, mList);
		holder.personal_gridview.setAdapter(g_adpter);
		holder.personal_gridview.setTag(item_hv_2[position].upload_uri);
		}


		return convertView;
	}

	/* Downloads an image from the given address and decodes it to a Bitmap */
	public Bitmap returnBitMap(String url) {
		// Stays null when the URL is malformed or the connection fails, because both exceptions
		// are caught and printed. BitmapFactory.decodeStream also yields null for data it cannot
		// decode. The call blocks on the network, and Android rejects network access on the main
		// thread.
		Bitmap bitmap = null;

		try {
			URL myFileUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	/* Builds a thumbnail of the default size from a drawable resource */
	private Bitmap getPropThumnail(int id) {
		// The drawable is converted to a Bitmap, then center-cropped and scaled by ThumbnailUtils
		// to the default thumbnail size. The width uses getDimensionPixelOffset, which truncates,
		// and the height uses getDimensionPixelSize, which rounds and gives at least one pixel.
		Drawable d = context.getResources().getDrawable(id);
		Bitmap b = BitmapUtil.drawableToBitmap(d);
		int w = context.getResources().getDimensionPixelOffset(
				R.dimen.thumnail_default_width);
		int h = context.getResources().getDimensionPixelSize(
				R.dimen.thumnail_default_height);
		Bitmap thumBitmap = ThumbnailUtils.extractThumbnail(b, w, h);
		return thumBitmap;
	}
	
	/* Every clickable element sends the not-logged-in user to the login screen */
	private class onclick implements View.OnClickListener {
		/**
		 * Position of the row this listener was created for in getView.
		 */
		private final int position;

		public onclick(int position) {
			this.position = position;

		}

		@Override
		public void onClick(View v) {
			// The clicked view's id is matched against the cached views of the holder. Each
			// matched branch opens the login activity with an explicit Intent.
			int vid = v.getId();

			if (vid == holder.comment_number.getId()
					|| vid == holder.conment_img.getId()) {
				Intent intent = new Intent();
				intent.setClass(context,
						login.class);
				context.startActivity(intent);
			}
			if (vid == holder.zan_img.getId()
					|| vid == holder.zan_number.getId()) {
				Intent intent = new Intent();
				intent.setClass(context,
						login.class);
				context.startActivity(intent);
			}
			if (vid == holder.like_img.getId() ||vid==holder.like_img.getId()) {
				Intent intent = new Intent();
				intent.setClass(context,
						login.class);
				context.startActivity(intent);
				
			}
			if (vid == holder.contact_img.getId()) {
				Intent intent = new Intent();
				intent.setClass(context,
						login.class);
				context.startActivity(intent);
				
			}
			if (vid == holder.other_img.getId()) {
				Intent intent = new Intent();
				intent.setClass(context,
						login.class);
				context.startActivity(intent);
				
			}
			if (vid == holder.send_img.getId()) {
				Intent intent = new Intent();
				intent.setClass(context,
						login.class);
				context.startActivity(intent);
				
			}
			if (vid == holder.cover_user_photo.getId()) {
				Intent intent = new Intent();
				intent.setClass(context,
						login.class);
				context.startActivity(intent);
				
			}
		}
	}
	
	public void dianzan(String uri){
		AsyncHttpClient client = new AsyncHttpClient();
		// Every request in this adapter sends the saved cookie preference as a cookie named
		// "Cookie" in a PersistentCookieStore. The loopj library persists that store to shared
		// preferences.
		client.addHeader("Content-Type", "application/octet-stream");
		client.getHttpContext();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(context);

		BasicClientCookie newCookie = new BasicClientCookie("Cookie",
				Util.getPreference("cookie"));
		myCookieStore.addCookie(newCookie);
		client.setCookieStore(myCookieStore);
		// Sends a GET to the given address. On HTTP 200, the body is parsed as a JSON object and
		// its info string is read but not acted on. Failures only print the stack trace.
		client.get(uri,
				new AsyncHttpResponseHandler() {
					private parseJson pjson;

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						if (statusCode == 200) {
							System.out.println(new String(responseBody));
							try {
								JSONTokener jsonParser = new JSONTokener(new String(responseBody));
								JSONObject person = (JSONObject)jsonParser.nextValue();
								String results= person.getString("info");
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
	
	
	public void addguanzhu(String uri){
		AsyncHttpClient client = new AsyncHttpClient();
		client.getHttpContext();
		// Unlike dianzan, this cookie store is built from App.mContext rather than the adapter's
		// context.
		PersistentCookieStore myCookieStore = new PersistentCookieStore(App.mContext);

		BasicClientCookie newCookie = new BasicClientCookie("Cookie",
				Util.getPreference("cookie"));
		myCookieStore.addCookie(newCookie);
		client.setCookieStore(myCookieStore);
		// GET request. On HTTP 200, the body's info string is printed and checked for the
		// self-follow message below.
		client.get(uri,
				new AsyncHttpResponseHandler() {
					private parseJson pjson;

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						if (statusCode == 200) {
							System.out.println(new String(responseBody)+"添加");
							try {
								JSONTokener jsonParser = new JSONTokener(new String(responseBody));
								JSONObject person = (JSONObject)jsonParser.nextValue();
								String result = person.getString("info");
								System.out.println(result+"weqqw");
								// Only this exact server message triggers feedback.
								if(result.equals("can't follow yourself!")){
									// The toast uses the adapter's context.
									Toast.makeText(
											context,
											"不能添加自己", Toast.LENGTH_SHORT).show();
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
	
	public void addshoucang(String uri){
		AsyncHttpClient client = new AsyncHttpClient();
		client.getHttpContext();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(App.mContext);

		BasicClientCookie newCookie = new BasicClientCookie("Cookie",
				Util.getPreference("cookie"));
		myCookieStore.addCookie(newCookie);
		client.setCookieStore(myCookieStore);
		// GET request handled like dianzan. The info string is parsed and printed, and no icon or
		// array is changed here.
		client.get(uri,
				new AsyncHttpResponseHandler() {
					private parseJson pjson;

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						if (statusCode == 200) {
							System.out.println(new String(responseBody)+"添加");
							try {
								JSONTokener jsonParser = new JSONTokener(new String(responseBody));
								JSONObject person = (JSONObject)jsonParser.nextValue();
								String results= person.getString("info");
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
	
	/* Queries whether item i has been liked and updates the like icon */
	public void get_isdianzan(String uri,final int i){
		AsyncHttpClient client = new AsyncHttpClient();
		client.addHeader("Content-Type", "application/octet-stream");
		client.getHttpContext();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(context);

		BasicClientCookie newCookie = new BasicClientCookie("Cookie",
				Util.getPreference("cookie"));
		myCookieStore.addCookie(newCookie);
		client.setCookieStore(myCookieStore);
		client.get(uri,
				new AsyncHttpResponseHandler() {
					private parseJson pjson;

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						if (statusCode == 200) {
							System.out.println(new String(responseBody));
							try {
								JSONTokener jsonParser = new JSONTokener(new String(responseBody));
								JSONObject person = (JSONObject)jsonParser.nextValue();
								String result = person.getString("info");
								// Only the exact string "true" means liked. The slot gets the
								// override against the row's server flag, and the redraw shows it
								// on row i.
								is_zan[i]=ToggleFlags.of(result,list.get(i).get("is_zan"));
								// This redraws the visible rows, so getView picks the icon from
								// the updated is_zan slot.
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

	/* Queries whether item i has been collected, then refreshes the list */
	public void get_isshoucang(String uri,final int i){
		AsyncHttpClient client = new AsyncHttpClient();
		client.addHeader("Content-Type", "application/octet-stream");
		client.getHttpContext();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(context);

		BasicClientCookie newCookie = new BasicClientCookie("Cookie",
				Util.getPreference("cookie"));
		myCookieStore.addCookie(newCookie);
		client.setCookieStore(myCookieStore);
		client.get(uri,
				new AsyncHttpResponseHandler() {
					private parseJson pjson;

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						if (statusCode == 200) {
							System.out.println(new String(responseBody));
							try {
								JSONTokener jsonParser = new JSONTokener(new String(responseBody));
								JSONObject person = (JSONObject)jsonParser.nextValue();
								String results = person.getString("info");
                    // Unlike get_isdianzan, no redraw happens here. The list is redrawn only in
                    // onFinish below.
                    is_shoucang[i]=ToggleFlags.of(results,list.get(i).get("is_shoucang"));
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
						flag=1;
						notifyDataSetChanged();
					}
				});
	}
	
	/**
	 * Sends a GET for the user's own name and avatar address, and returns a two-slot array that
	 * onSuccess fills later.
	 */
	public String[] get_own_info(String uri){
		   // The request is asynchronous, so this array is returned before the response arrives.
		   // Callers see "" until onSuccess fills result[0] and result[1] later.
		   final String[] result = { "", "" };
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
		      System.out.println(new String(responseBody)+"name");
		      try {

		       JSONTokener jsonParser = new JSONTokener(
		         new String(responseBody));
		       JSONObject person = (JSONObject) jsonParser
		         .nextValue();
		       String results = person.getString("info");
		       

		       // The info field holds a JSON object encoded as a string, so it is parsed a second
		       // time to reach uname and profile.
		       JSONTokener jsonParser1 = new JSONTokener(results);
		       JSONObject person1 = (JSONObject) jsonParser1
		         .nextValue();
		       result[0] = person1.getString("uname");
		       System.out.println(result[0]+"name");
		       result[1] = person1.getString("profile");
		       if (!result[1].equals(null)) {
		        ImageLoader imageLoader = new ImageLoader(context);
		        // The avatar loads with the plain ImageLoader into the cover photo of the holder,
		        // which is the row bound most recently when the response arrives.
		        imageLoader.DisplayImage(result[1],
		          holder.cover_user_photo);
		       }


		      }

		      catch (JSONException e) {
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

	

	/**
	 * Holds the image addresses of one list item, taken from its "uri" entry.
	 */
	private class item_hv {
		private String[] upload_uri;
	}
	

}
