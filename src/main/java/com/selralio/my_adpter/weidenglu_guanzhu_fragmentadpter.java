/*
 * Binds a feed of posts, each a HashMap with name, avatar, signature, counts, image URIs and
 * server like/favorite/follow flags, into reusable row views with a horizontal image strip.
 * Tapping any tappable control in a row opens the login activity. Each icon comes from two values:
 * the server's "is_zan"/"is_shoucang"/"is_guanzhu" string and a local "0"/"1" flag array indexed
 * by position, where "1" inverts the server state. get_isdianzan and get_isshoucang write those
 * local arrays from a server reply and call notifyDataSetChanged, so getView redraws the icons.
 * Every network helper builds its own AsyncHttpClient and sends the cookie string kept in
 * preferences.
 */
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

public class weidenglu_guanzhu_fragmentadpter extends BaseAdapter {
	private Context context;
	/**
	 * Row data read by position in getView and in the reply callbacks. get_isdianzan and
	 * get_isshoucang index it with the position they were given, so that position must still be
	 * inside the list when the reply arrives.
	 */
	private List<HashMap<String, Object>> list;
	private CircleImageLoader circleImageLoader;
	/**
	 * Passed in by the caller but only printed by the constructor; getCount uses list.size()
	 * instead.
	 */
	private int length;
	private personal_adpter	p_adpter;
	private gallery_adpter_new g_adpter;
	private ImageLoader imageLoader;
	private Fragment fm;
	private String[] uid;
	/**
	 * Gates creation of the per-row gallery adapter in getView; the constructor sets it to 0.
	 */
	private int flag;
	private MyMenu	my_pop_menu;
	private list_fenxiang holder;
	private View view_bottom;
	private shareBottomPop shareBottomPop;
	private myUri	myUri=new myUri();
	private ArrayList<String> mList = null;
	private int	position_record;
	Bitmap photo;
	/**
	 * Per-position override flags: "0" keeps the server's state for that row and "1" shows the
	 * opposite state.
	 */
	private String[] is_zan;
	private String[] is_shoucang;
	private String[] is_guanzhu;
	/**
	 * Rebuilt on every getView call with one holder per list entry, but only the bound position's
	 * entry gets its URI array.
	 */
	private item_hv[]	item_hv_2;
	/**
	 * The three flag arrays start with every entry set to "0", so every row first shows exactly
	 * the server's state.
	 */
	public weidenglu_guanzhu_fragmentadpter(Context context,Fragment fm,List<HashMap<String, Object>> list,int length,View view_bottom) {
		this.list = list;
		this.context=context;
		this.fm=fm;
		this.length=length;
		this.view_bottom=view_bottom;
		imageLoader=new ImageLoader(context);
		circleImageLoader=new CircleImageLoader(context);
		System.out.println(length+"你的");	
		// The local flag arrays start with 100 entries. getView grows them when a longer list binds
		// a row past their end.
		is_zan=new String[100];
		is_shoucang=new String[100];
		is_guanzhu=new String[100];
		for(int j=0;j<is_zan.length;j++){
			is_zan[j]="0";//点赞
			is_shoucang[j]="0";
			is_guanzhu[j]="0";
		}
		flag=0;
	}

	@Override
	public int getCount() {
		// The row count follows the live list, so adding rows to the list and then notifying the
		// adapter shows them.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Neither method gives item data or stable ids, so callers must read rows from the list by
		// position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled view carries its holder as its tag, which avoids repeated findViewById calls;
		// the holder field then points at the row bound most recently.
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
			holder.contact_img=(ImageView)convertView.findViewById(R.id.contact_img);
			holder.send_img=(ImageView)convertView.findViewById(R.id.send_img);
			holder.zan_img=(ImageView)convertView.findViewById(R.id.zan_img);
			holder.conment_img=(ImageView)convertView.findViewById(R.id.conment_img);
			holder.like_img=(ImageView)convertView.findViewById(R.id.like_img);
			holder.other_img=(ImageView)convertView.findViewById(R.id.other_img);
			holder.zan_number=(TextView)convertView.findViewById(R.id.zan_number);
			holder.comment_number=(TextView)convertView.findViewById(R.id.comment_number);
			holder.personal_gridview=(HorizontalListView)convertView.findViewById(R.id.personal_img_gridview);
			
			convertView.setTag(holder);
		} else {
			holder = (list_fenxiang) convertView.getTag();
		}	
		// Only the length of is_zan is checked, and the other two arrays go through the same call
		// in the same step so all three keep the same length.
		if(position>=is_zan.length){
			is_zan=ToggleFlags.grow(is_zan,list.size());
			is_shoucang=ToggleFlags.grow(is_shoucang,list.size());
			is_guanzhu=ToggleFlags.grow(is_guanzhu,list.size());
		}
		//点赞img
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
		//收藏img
		if(list.get(position).get("is_shoucang").toString().equals("false")){
			if(is_shoucang[position].equals("1")){
				holder.like_img.setImageResource(R.drawable.shoucanghou);	
			}else{
			holder.like_img.setImageResource(R.drawable.shoucang1);	
			}
		}else{
			if(is_shoucang[position].equals("0")){
				holder.like_img.setImageResource(R.drawable.shoucanghou);	
				}else {
				holder.like_img.setImageResource(R.drawable.shoucang1);	
				}
		}
		//关注img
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
		holder.personal_name.setText(list.get(position).get("alias").toString());
		// The avatar is loaded by URL through the circular image loader into the row's round image
		// view.
		circleImageLoader.DisplayImage(list.get(position).get("profile")
				.toString(), holder.cover_user_photo);
		// String.valueOf turns a missing "likes" or "comments" entry into the text "null" rather
		// than throwing.
		holder.zan_number.setText(String.valueOf(list.get(position).get("likes")));
		holder.comment_number.setText(String.valueOf(list.get(position).get("comments")));
		// Records the position bound most recently.
		position_record=position;
		item_hv_2=new item_hv[list.size()];
		for(int i=0;i<list.size();i++){
			item_hv_2[i]=new item_hv();
		}
		item_hv_2[position].upload_uri=(String[]) list.get(position).get("uri");
		// Copies the row's "uri" array into a new list for the gallery adapter; the cast needs
		// that entry to be a String[].
		mList = new ArrayList<String>();
		for(int i=0;i<item_hv_2[position].upload_uri.length;i++) {
			mList.add(item_hv_2[position].upload_uri[i]);
		}
	
		// Each listener gets its own copy of the position because views are reused across rows.
		holder.comment_number.setOnClickListener(new onclick(position));
		holder.conment_img.setOnClickListener(new onclick(position));
		holder.contact_img.setOnClickListener(new onclick(position));
		holder.send_img.setOnClickListener(new onclick(position));
		holder.zan_img.setOnClickListener(new onclick(position));
		holder.zan_number.setOnClickListener(new onclick(position));
		holder.like_img.setOnClickListener(new onclick(position));
		holder.other_img.setOnClickListener(new onclick(position));
		holder.cover_user_photo.setOnClickListener(new onclick(position));
		holder.personal_write.setText(list.get(position).get("qianming").toString());
		// While flag is 0, each bind gives the strip a new gallery adapter for this row's images,
		// replacing the recycled row's old one.
		if (flag == 0) {
			g_adpter = new gallery_adpter_new(context, mList);
			holder.personal_gridview.setAdapter(g_adpter);
		}		
	
		
		return convertView;
	}
	//实现获取网络图片的方法
	public Bitmap returnBitMap(String url){
		Bitmap bitmap = null;
		try {
			URL myFileUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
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
	/**
	 * Turns a drawable resource into a bitmap, then scales and center-crops it to the default
	 * thumbnail dimensions. The width uses getDimensionPixelOffset, which truncates, while the
	 * height uses getDimensionPixelSize, which rounds.
	 */
	private Bitmap getPropThumnail(int id){
    	Drawable d=context.getResources().getDrawable(id);
		Bitmap b=BitmapUtil.drawableToBitmap(d);
		int w=context.getResources().getDimensionPixelOffset(R.dimen.thumnail_default_width);
		int h=context.getResources().getDimensionPixelSize(R.dimen.thumnail_default_height);
		Bitmap thumBitmap = ThumbnailUtils.extractThumbnail(b, w, h);
		return thumBitmap;
    }
	//点赞
	public void dianzan(String uri){
		// Sends a like request as a GET to the given URI. The reply's "info" field is read, but
		// nothing in the adapter changes.
		AsyncHttpClient client = new AsyncHttpClient();
		client.addHeader("Content-Type","application/octet-stream");
		client.getHttpContext();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
		// The stored preference value is added as a cookie whose name is "Cookie"; the request is
		// only authenticated if the server accepts it in that form.
		BasicClientCookie newCookie = new BasicClientCookie("Cookie", Util.getPreference("cookie"));
		myCookieStore.addCookie(newCookie);
		client.setCookieStore(myCookieStore);
	
		client.get(uri,new AsyncHttpResponseHandler() {
			private parseJson pjson;
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (statusCode == 200) {
					System.out.println(new String(responseBody));	
					try {
						JSONTokener jsonParser = new JSONTokener(new String(responseBody));
						JSONObject person = (JSONObject) jsonParser.nextValue();//把json数据解析												
						// getString throws JSONException when "info" is missing; the catch below
						// only prints the exception.
						person.getString("info");				 	
					} catch (JSONException e) {
						e.printStackTrace();
					} 
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				error.printStackTrace();

			}
		});
	}
	//添加关注
	public void addguanzhu(String uri){
		// Sends a follow request; its cookie store is built on App.mContext instead of the
		// adapter's context.
		AsyncHttpClient client = new AsyncHttpClient();
		client.getHttpContext();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(App.mContext);
		BasicClientCookie newCookie = new BasicClientCookie("Cookie", Util.getPreference("cookie"));
		myCookieStore.addCookie(newCookie);
		client.setCookieStore(myCookieStore);
	
		client.get(uri,new AsyncHttpResponseHandler() {
			private parseJson pjson;
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (statusCode == 200) {
					System.out.println(new String(responseBody)+"添加");	
					try {
						JSONTokener jsonParser = new JSONTokener(new String(responseBody));
						JSONObject person = (JSONObject) jsonParser.nextValue();//把json数据解析												
						String	result1=person.getString("info");
						System.out.println(result1+"weqqw");
						// A toast appears only when "info" exactly matches the server's
						// self-follow text; any other reply is only printed.
						if(result1.equals("can't follow yourself!")){
							Toast.makeText(context, "不能添加自己", Toast.LENGTH_SHORT).show();
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					} 
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				
				error.printStackTrace();

			}
		});
	}
	//添加收藏
	public void addshoucang(String uri){
		// Sends a favorite request; as in dianzan, the "info" value is read and then dropped.
		AsyncHttpClient client = new AsyncHttpClient();
		client.getHttpContext();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(App.mContext);
		BasicClientCookie newCookie = new BasicClientCookie("Cookie", Util.getPreference("cookie"));
		myCookieStore.addCookie(newCookie);
		client.setCookieStore(myCookieStore);
	
		client.get(uri,new AsyncHttpResponseHandler() {
			private parseJson pjson;			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (statusCode == 200) {
					System.out.println(new String(responseBody)+"添加");	
					try {
						JSONTokener jsonParser = new JSONTokener(new String(responseBody));
						JSONObject person = (JSONObject) jsonParser.nextValue();//把json数据解析												
						person.getString("info");
						
						
					} catch (JSONException e) {
						e.printStackTrace();
					} 
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				
				error.printStackTrace();

			}
		});
	}
	//判断是否点赞&&更新界面
	public void get_isdianzan(String uri,final int i){
	
		// Asks the server whether row i is liked. On a 200 reply, "info" and the row's "is_zan"
		// value set is_zan[i] through ToggleFlags.of, and notifyDataSetChanged then redraws the
		// icon.
		AsyncHttpClient client = new AsyncHttpClient();
		client.addHeader("Content-Type","application/octet-stream");
		client.getHttpContext();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
		BasicClientCookie newCookie = new BasicClientCookie("Cookie", Util.getPreference("cookie"));
		myCookieStore.addCookie(newCookie);
		client.setCookieStore(myCookieStore);
	
		client.get(uri,new AsyncHttpResponseHandler() {
			private parseJson pjson;		
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (statusCode == 200) {
					System.out.println(new String(responseBody)+i);	
					try {
						JSONTokener jsonParser = new JSONTokener(new String(responseBody));
						JSONObject person = (JSONObject) jsonParser.nextValue();//把json数据解析												
						String	result1=person.getString("info");
						  // This runs in the HTTP response callback; the redraw that follows reads
						  // is_zan[i] in getView.
						  is_zan[i]=ToggleFlags.of(result1,list.get(i).get("is_zan"));
						  notifyDataSetChanged();
							
					} catch (JSONException e) {
						e.printStackTrace();
					} 
				}
		}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				error.printStackTrace();
				}
			});
		
		
	}
	//判断是否收藏
	public void get_isshoucang(String uri,final int i){
	
		// Same flow as get_isdianzan, but it writes is_shoucang[i] from the row's "is_shoucang"
		// value and the reply's "info".
		AsyncHttpClient client = new AsyncHttpClient();
		client.addHeader("Content-Type","application/octet-stream");
		client.getHttpContext();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
		BasicClientCookie newCookie = new BasicClientCookie("Cookie", Util.getPreference("cookie"));
		myCookieStore.addCookie(newCookie);
		client.setCookieStore(myCookieStore);
		
		 client.get(uri,new AsyncHttpResponseHandler() {
			private parseJson pjson;	
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (statusCode == 200) {
					System.out.println(new String(responseBody));	
					try {
						JSONTokener jsonParser = new JSONTokener(new String(responseBody));
						JSONObject person = (JSONObject) jsonParser.nextValue();//把json数据解析												
						String	result1=person.getString("info");
						is_shoucang[i]=ToggleFlags.of(result1,list.get(i).get("is_shoucang"));
						System.out.println(is_shoucang[i]+i);
						notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
					} 
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				error.printStackTrace();
			}
		});
		
	}
	//取得用户的个人资料
	public String [] get_own_info(String uri){
		// The array is returned before the request finishes, so the caller first sees two empty
		// strings. The response callback later fills in the name and profile URL, which are
		// decoded from a JSON string nested in "info".
		final String [] result={"",""};
		AsyncHttpClient client = new AsyncHttpClient();
		client.getHttpContext();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(App.mContext);
		BasicClientCookie newCookie = new BasicClientCookie("Cookie", Util.getPreference("cookie"));
		myCookieStore.addCookie(newCookie);
		client.setCookieStore(myCookieStore);
	
		client.get(uri,new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (statusCode == 200) {
					System.out.println(new String(responseBody)+"name");	
					try {
						JSONTokener jsonParser = new JSONTokener(new String(responseBody));
						JSONObject person = (JSONObject) jsonParser.nextValue();//把json数据解析												
						String	result1=person.getString("info");
						JSONTokener jsonParser1 = new JSONTokener(result1);
						JSONObject person1 = (JSONObject) jsonParser1.nextValue();
						result[0]=person1.getString("uname");
						result[1]=person1.getString("profile");
						System.out.println(result[0]+"name");
						if(!result[1].equals(null)){
						ImageLoader  imageLoader=new ImageLoader(context);	 
						// The profile image goes into the avatar of the row the holder field
						// points to when the reply arrives.
						imageLoader.DisplayImage(result[1], holder.cover_user_photo);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} 
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				error.printStackTrace();

			}
		});
		return result;
	}
	/**
	 * Click listener bound to one row position; every branch below opens the login activity.
	 */
	private class onclick implements View.OnClickListener {
		private int position;

		public onclick(int position) {
			this.position = position;
		}
		
		@Override
		public void onClick(View v) {
			int vid=v.getId();
			Intent	intent;
			// The clicked view's id is compared with each control's id in turn. Since the ids
			// differ, only one branch runs per click.
			if(vid==holder.comment_number.getId()||vid==holder.conment_img.getId()){
				intent=new Intent();
				intent.setClass(context, login.class);
				context.startActivity(intent);
	
			}
			if(vid==holder.zan_img.getId()||vid==holder.zan_number.getId()){
				intent=new Intent();
				intent.setClass(context, login.class);
				context.startActivity(intent);
	
			}			
			if(vid==holder.like_img.getId()||vid==holder.like_img.getId()){
				intent=new Intent();
				intent.setClass(context, login.class);
				context.startActivity(intent);
	
			}
			if(vid==holder.contact_img.getId()) {
							intent=new Intent();
				intent.setClass(context, login.class);
				context.startActivity(intent);
					}
			if(vid==holder.other_img.getId()){
				intent=new Intent();
				intent.setClass(context, login.class);
				context.startActivity(intent);
			
			}
			if(vid==holder.send_img.getId()){
				intent=new Intent();
				intent.setClass(context, login.class);
				context.startActivity(intent);
	
			}
			if(vid==holder.cover_user_photo.getId()){
				intent=new Intent();
				intent.setClass(context, login.class);
				context.startActivity(intent);
	
			}
			
		}

	}

	/**
	 * Holds the image URI array of one row.
	 */
	private class item_hv {
		private String[] upload_uri;
	}

}
