/*
 * Binds a list of shared posts, each a HashMap of server fields, into feed rows that show the
 * author, the text and a picture strip, with like, collect, follow, comment, share and chat
 * buttons. getView picks each icon from the row's server flag (is_zan, is_shoucang, is_guanzhu)
 * combined with the adapter's own per-row "0"/"1" toggle arrays. The click listener flips a toggle
 * and calls notifyDataSetChanged so the row redraws at once, then fires the matching HTTP GET
 * without waiting for the reply. get_isdianzan and get_isshoucang set a toggle from a server reply
 * instead. Each AsyncHttpClient request is built fresh and carries the saved login cookie.
 */
package com.selralio.my_adpter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Bundle;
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

public class shoucang_adpter extends BaseAdapter {
	/**
	 * Rows by adapter position. getView and the listener read itemid, uid, alias, profile, intro,
	 * likes, comments, uri (a String[] of picture addresses) and the three flags, mostly through
	 * toString, so a missing key throws NullPointerException during binding or on click.
	 */
	private List<HashMap<String, Object>> list;
	private Context context;

	private ImageLoader imageLoader;
	/**
	 * Per-row toggles: "0" shows the server's flag as it is and "1" shows the opposite. The arrays
	 * are sized once in the constructor, so positions added to the list later would be out of
	 * bounds.
	 */
	private  String[] is_zan;
	private  String[] is_guanzhu;
	private  String[] is_shoucang;
	/**
	 * Holder of the row bound most recently, overwritten by every getView. onClick reads only view
	 * ids from it, and those ids are the same in every inflated row, so it works whichever row was
	 * bound last.
	 */
	private list_fenxiang holder;
	private int position_record;
	private  personal_adpter p_adpter;
	private  gallery_adpter_new g_adpter;
	private  String[] uid;
	private myUri myUri_2=new myUri();
	private ArrayList<String> mList =null;
	 Bitmap photo;
	 private View view_bottom;
	 private  CircleImageLoader circleImageLoader;
	 private  MyMenu my_pop_menu;
	 private shareBottomPop shareBottomPop;
     /**
      * Starts at 0 and becomes 1 after the first like, collect or follow click; it never goes back
      * to 0 for this adapter.
      */
     private int flag;
     private  int length;
	public shoucang_adpter(Context context,List<HashMap<String, Object>> list ,View view_bottom) {
		this.list = list;
		this.context = context;
		// Anchor view for the share popup opened from a row's other_img button.
		this.view_bottom=view_bottom;
		this.imageLoader = new ImageLoader(context);
		 circleImageLoader = new CircleImageLoader(context);
		 // One toggle per row of the list as given; the screen makes a new adapter each time it
		 // reloads the list.
		 is_zan=new  String[list.size()];
		 is_shoucang=new  String[list.size()];
		 is_guanzhu=new String[list.size()];

		for(int i=0;i<is_zan.length;i++){

			is_zan[i]="0";
			is_shoucang[i]="0";
			is_guanzhu[i]="0";
		}
		flag=0;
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
	/**
	 * Rebuilt on every getView with one empty entry per row; only the entry at the bound position
	 * gets its uri array, so nothing carries over between binds.
	 */
	private  item_hv item_hv_2[];
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		
		// Inflation and findViewById happen only for a new view; the lookups are cached in a
		// list_fenxiang stored as the view's tag, so recycled rows reuse them.
		if(convertView==null){
			holder = new list_fenxiang();
			convertView = LayoutInflater.from(context).inflate(R.layout.layoutmymainfragitem, null);
			holder.personal_name = (TextView) convertView.findViewById(R.id.other_name_tv);
			holder.personal_write = (TextView) convertView.findViewById(R.id.personal_write_tv);
			holder.cover_user_photo=(CircularImage)convertView.findViewById(R.id.other_cover_user_photo);
			holder.contact_img=(ImageView)convertView.findViewById(R.id.contact_img);
			holder.send_img=(ImageView)convertView.findViewById(R.id.send_img);
			holder.zan_img=(ImageView)convertView.findViewById(R.id.zan_img);
			holder.conment_img=(ImageView)convertView.findViewById(R.id.conment_img);
			holder.like_img=(ImageView)convertView.findViewById(R.id.like_img);
			holder.other_img=(ImageView)convertView.findViewById(R.id.other_img);
			holder.zan_number=(TextView)convertView.findViewById(R.id.zan_number);
			holder.comment_number=(TextView)convertView.findViewById(R.id.comment_number);
			holder.personal_gridview=(HorizontalListView) convertView.findViewById(R.id.personal_img_gridview);
			convertView.setTag(holder);
		}
		else{
			holder=(list_fenxiang)convertView.getTag();
		}

		//判断图片的显示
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

		// Same XOR rule for collect: shoucanghou when exactly one of (server flag "true", toggle
		// "1") holds, otherwise shoucang1.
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

		// Same XOR rule for follow: yiguanzhu when exactly one of (server flag "true", toggle "1")
		// holds, otherwise add_contact.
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





		holder.personal_name.setText(list.get(position).get("alias").toString());
		circleImageLoader.DisplayImage(list.get(position).get("profile").toString(), holder.cover_user_photo);
		
		// String.valueOf accepts numbers or strings in the map; a missing key prints as "null"
		// instead of throwing.
		holder.zan_number.setText(String.valueOf(list.get(position).get("likes")));
		holder.comment_number.setText(String.valueOf(list.get(position).get("comments")));
		position_record=position;
		item_hv_2=new item_hv[list.size()];
		for(int i=0;i<list.size();i++){
			item_hv_2[i]=new item_hv();
		}
		// The cast needs "uri" to hold a String[]; any other type throws ClassCastException. Its
		// entries are copied into a fresh mList for the gallery adapter.
		item_hv_2[position].upload_uri=(String[]) list.get(position).get("uri");

		mList = new ArrayList<String>();
		for(int i=0;i<item_hv_2[position].upload_uri.length;i++){
			mList.add(item_hv_2[position].upload_uri[i]);
		}

		// Listeners are recreated on each bind with the current position, so a recycled view acts
		// on the row it now shows rather than the one it showed before.
		holder.comment_number.setOnClickListener(new onclick(position));
		holder.conment_img.setOnClickListener(new onclick(position));
		holder.contact_img.setOnClickListener(new onclick(position));
		holder.send_img.setOnClickListener(new onclick(position));
		holder.zan_img.setOnClickListener(new onclick(position));
		holder.zan_number.setOnClickListener(new onclick(position));
		holder.like_img.setOnClickListener(new onclick(position));
		holder.other_img.setOnClickListener(new onclick(position));
		holder.cover_user_photo.setOnClickListener(new onclick(position));
		holder.personal_write.setText(list.get(position).get("intro").toString());
		
		// The image strip adapter is set while flag is 0. Once any like, collect or follow click
		// sets flag to 1, later binds keep a row's strip, unless the recycled view last showed
		// another item's pictures.
		if(flag==0||holder.personal_gridview.getTag()!=item_hv_2[position].upload_uri){
			g_adpter = new gallery_adpter_new(context, mList);
			holder.personal_gridview.setAdapter(g_adpter);
			holder.personal_gridview.setTag(item_hv_2[position].upload_uri);
		}

		return convertView;
	}

	private class item_hv{
		private String[] upload_uri;
	}

	/**
	 * Each listener carries its row position. onClick tests the tapped view's id against each
	 * button in turn; the ids differ, so one tap runs one branch.
	 */
	private  class onclick implements View.OnClickListener{
		private int position;
		public  onclick(int position){

			this.position=position;
		}
		@Override
		public void onClick(View v) {
			// Comment count or comment icon opens pinglunqu with the item id, the author uid and
			// the picture addresses.
			if(v.getId()==holder.comment_number.getId()||v.getId()==holder.conment_img.getId()){
				Intent intent=new Intent();
				Bundle mBundle = new Bundle();
				mBundle.putString("itemid", list.get(position).get("itemid").toString());
				mBundle.putString("uid", list.get(position).get("uid").toString());
				mBundle.putStringArray("upload_uri",(String[]) list.get(position).get("uri"));
				intent.setClass(context,pinglunqu.class);
				intent.putExtras(mBundle);
				context.startActivity(intent);
			}
			if(v.getId()==holder.zan_img.getId()||v.getId()==holder.zan_number.getId()){
				// Setting flag to 1 keeps the image strip of a row whose item has not changed on
				// the notifyDataSetChanged that follows.
				flag=1;
				// Example: server is_zan "false" and toggle "0": the toggle becomes "1" and
				// uri_dianzan+itemid is requested. A second tap sets it back to "0" and requests
				// uri_quxiaodianzan+itemid. With is_zan "true" the two URIs swap, so each request
				// matches the icon now shown.
				if(list.get(position).get("is_zan").toString().equals("false")){
					if(is_zan[position].equals("0")){
						is_zan[position]="1";
						notifyDataSetChanged();
						dianzan(myUri.uri_dianzan+list.get(position).get("itemid").toString());
					}
					else{
						is_zan[position]="0";
						notifyDataSetChanged();
						dianzan(myUri.uri_quxiaodianzan+list.get(position).get("itemid").toString());
					}
				}
				else{

					if(is_zan[position].equals("0")){

						is_zan[position]="1";
						notifyDataSetChanged();
						dianzan(myUri.uri_quxiaodianzan+list.get(position).get("itemid").toString());
					}
					else{
						is_zan[position]="0";
						notifyDataSetChanged();
						dianzan(myUri.uri_dianzan+list.get(position).get("itemid").toString());
					}

				}

			}
			if(v.getId()==holder.like_img.getId()||v.getId()==holder.like_img.getId()){
				flag=1;
				// Collect follows the same pattern as like: the toggle flips first, and
				// uri_shoucang or uri_quxiao_shoucang is chosen so the request matches the new
				// icon.
				if(list.get(position).get("is_shoucang").toString().equals("false")){
					if(is_shoucang[position].equals("0")){
						is_shoucang[position]="1";
						notifyDataSetChanged();
						addshoucang(myUri.uri_shoucang+list.get(position).get("itemid").toString());
					}
					else{
						is_shoucang[position]="0";
						notifyDataSetChanged();
						addshoucang(myUri.uri_quxiao_shoucang+list.get(position).get("itemid").toString());
					}
				}
				else{

					if(is_shoucang[position].equals("0")){

						is_shoucang[position]="1";
						notifyDataSetChanged();
						addshoucang(myUri.uri_quxiao_shoucang+list.get(position).get("itemid").toString());
					}
					else{
						is_shoucang[position]="0";
						notifyDataSetChanged();
						addshoucang(myUri.uri_shoucang+list.get(position).get("itemid").toString());
					}
				}
			}
			// Follow also updates the chat SDK contact list under "selralio_" plus uid before the
			// HTTP request. An EaseMobException is only printed, so the follow request is still
			// sent and the toggle stays flipped.
			if(v.getId()==holder.contact_img.getId()){
				flag=1;
				if(list.get(position).get("is_guanzhu").toString().equals("false")){
					if(is_guanzhu[position].equals("0")){
						is_guanzhu[position]="1";
						notifyDataSetChanged();
						try {
							//通过sdk发送好友请求
							EMContactManager.getInstance().addContact("selralio_"+list.get(position).get("uid").toString(), "\u52a0\u4e2a\u597d\u53cb\u5457");
						} catch (EaseMobException e) {
							e.printStackTrace();
						}
						addguanzhu(myUri.uri_add_guanzhu+list.get(position).get("uid").toString());

					}
					else{
						is_guanzhu[position]="0";
						notifyDataSetChanged();
						try {
							EMContactManager.getInstance().deleteContact("selralio_"+list.get(position).get("uid").toString());
						} catch (EaseMobException e) {
							e.printStackTrace();
						}
						addguanzhu(myUri.uri_quxiao_guanzhu+list.get(position).get("uid").toString());


					}
				}
				else{

					if(is_guanzhu[position].equals("0")){

						is_guanzhu[position]="1";
						notifyDataSetChanged();
						try {
							EMContactManager.getInstance().deleteContact("selralio_"+list.get(position).get("uid").toString());
						} catch (EaseMobException e) {
							e.printStackTrace();
						}
						addguanzhu(myUri.uri_quxiao_guanzhu+list.get(position).get("uid").toString());
					}
					else{
						is_guanzhu[position]="0";
						notifyDataSetChanged();
						try {
							//通过sdk发送好友请求
							EMContactManager.getInstance().addContact("selralio_"+list.get(position).get("uid").toString(), "\u52a0\u4e2a\u597d\u53cb\u5457");
						} catch (EaseMobException e) {
							e.printStackTrace();
						}
						addguanzhu(myUri.uri_add_guanzhu+list.get(position).get("uid").toString());
					}
				}
			}
			if(v.getId()==holder.other_img.getId()){
				// A new share popup is built on each tap with the row's picture addresses and
				// intro, and shown at the bottom of view_bottom.
				String[] tupian_address=(String[]) list.get(position).get("uri");
				shareBottomPop=new shareBottomPop(context,tupian_address,list.get(position).get("intro").toString());
				if (shareBottomPop.isShowing()) {
					shareBottomPop.dismiss();
				} else {

					shareBottomPop.showAtLocation(view_bottom, Gravity.BOTTOM, 0, 0);
				}
			}

			if(v.getId()==holder.cover_user_photo.getId()){
				Intent intent=new Intent();
				Bundle mBundle = new Bundle();
				mBundle.putString("uid", list.get(position).get("uid").toString());
				// FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity;
				// the comment screen intent above does not add it.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setClass(context,timepath.class);
				intent.putExtras(mBundle);
				context.startActivity(intent);
			}
			if(v.getId()==holder.send_img.getId()){
				Intent intent = new Intent(context, ChatActivity.class);
				// it's single chat
				intent.putExtra("userId", "selralio_"+list.get(position).get("uid").toString());
				intent.putExtra("alias", list.get(position).get("alias").toString());
				context.startActivity(intent);
			}
		}

	}

	/**
	 * Opens a blocking HttpURLConnection and decodes the whole stream into a Bitmap. Returns null
	 * on a malformed URL, on an IOException, or when BitmapFactory cannot decode the data.
	 */
	public Bitmap returnBitMap(String url) {
		URL myFileUrl = null;
		Bitmap bitmap = null;
		try {
			myFileUrl = new URL(url);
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
	/**
	 * 获取缩略图
	 */
	private Bitmap getPropThumnail(int id) {
		// Turns a drawable resource into a bitmap, then ThumbnailUtils center-crops and scales it
		// to the thumbnail size. The width uses getDimensionPixelOffset, which truncates, and the
		// height uses getDimensionPixelSize, which rounds and is at least 1 pixel.
		Drawable d = context.getResources().getDrawable(id);
		Bitmap b = BitmapUtil.drawableToBitmap(d);
		int w = context.getResources().getDimensionPixelOffset(
				R.dimen.thumnail_default_width);
		int h = context.getResources().getDimensionPixelSize(
				R.dimen.thumnail_default_height);
		Bitmap thumBitmap = ThumbnailUtils.extractThumbnail(b, w, h);
		return thumBitmap;
	}

	//以下为http连接模块
	public void dianzan(String uri){
		// Sends a like or unlike GET built by the click listener as a myUri base plus itemid. It
		// uses the adapter's context for the cookie store.
		AsyncHttpClient client = new AsyncHttpClient();
		client.addHeader("Content-Type", "application/octet-stream");
		client.getHttpContext();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
		// The saved preference "cookie" goes into a single cookie named "Cookie", so the whole
		// stored string is its value.
		BasicClientCookie newCookie = new BasicClientCookie("Cookie", Util.getPreference("cookie"));
		myCookieStore.addCookie(newCookie);
		client.setCookieStore(myCookieStore);
		client.get(uri, new AsyncHttpResponseHandler() {
			private parseJson pjson;

			@Override
			public void onSuccess(int statusCode, Header[] headers,
			                      byte[] responseBody) {

				// Only status 200 is parsed. The reply never changes is_zan, so the icon set at
				// click time stays even if the server did not apply the change.
				if(statusCode==200){
					System.out.println(new String(responseBody));
					try {
						JSONTokener jsonParser = new JSONTokener(new String(responseBody));
						JSONObject person = (JSONObject) jsonParser.nextValue();
						// 接下来的就是JSON对象的操作了
						String result1 = person.getString("info");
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
	/**
	 * Sends a follow or unfollow GET built as a myUri base plus the author uid; the cookie store
	 * here is created with App.mContext rather than the adapter's context.
	 */
	public void addguanzhu(String uri){
		AsyncHttpClient client = new AsyncHttpClient();
		client.getHttpContext();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(App.mContext);
		BasicClientCookie newCookie = new BasicClientCookie("Cookie", Util.getPreference("cookie"));
		myCookieStore.addCookie(newCookie);
		client.setCookieStore(myCookieStore);
		client.get(uri, new AsyncHttpResponseHandler() {
			private parseJson pjson;

			@Override
			public void onSuccess(int statusCode, Header[] headers,
			                      byte[] responseBody) {

				if(statusCode==200){
					System.out.println(new String(responseBody)+"\u6dfb\u52a0");
					try {
						JSONTokener jsonParser = new JSONTokener(new String(responseBody));
						JSONObject person = (JSONObject) jsonParser.nextValue();
						// 接下来的就是JSON对象的操作了
						String result1 = person.getString("info");
						System.out.println(result1+"weqqw");
						// This is the only reply acted on: a self-follow answer shows a toast. The
						// is_guanzhu toggle already flipped by the click is left as it is.
						if(result1.equals("can't follow yourself!")){
							Toast.makeText(context, "\u4e0d\u80fd\u6dfb\u52a0\u81ea\u5df1", Toast.LENGTH_SHORT).show();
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

	/**
	 * Sends a collect or uncollect GET built as a myUri base plus itemid. The reply is parsed for
	 * "info" only, and is_shoucang is not changed by it.
	 */
	public  void addshoucang(String uri){
		AsyncHttpClient client = new AsyncHttpClient();
		client.getHttpContext();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(App.mContext);
		BasicClientCookie newCookie = new BasicClientCookie("Cookie", Util.getPreference("cookie"));
		myCookieStore.addCookie(newCookie);
		client.setCookieStore(myCookieStore);
		client.get(uri, new AsyncHttpResponseHandler() {
			private parseJson pjson;

			@Override
			public void onSuccess(int statusCode, Header[] headers,
			                      byte[] responseBody) {

				if(statusCode==200){
					System.out.println(new String(responseBody)+"\u6dfb\u52a0");
					try {
						JSONTokener jsonParser = new JSONTokener(new String(responseBody));
						JSONObject person = (JSONObject) jsonParser.nextValue();
						// 接下来的就是JSON对象的操作了
						String result1 = person.getString("info");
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

	/**
	 * Asks the server whether row i is liked. is_zan[i] keeps the "0"/"1" toggle that getView
	 * reads: "1" where the reply differs from the row's server flag.
	 */
	public  void get_isdianzan(String uri,final int i){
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

				// On a non-200 success code nothing changes, and is_zan[i] keeps its previous
				// toggle.
				if(statusCode==200){
					System.out.println(new String(responseBody));
					try {
						JSONTokener jsonParser = new JSONTokener(new String(responseBody));
						JSONObject person = (JSONObject) jsonParser.nextValue();
						// 接下来的就是JSON对象的操作了
						String result1 = person.getString("info");
						// The callback runs later, so holder may belong to a different row by
						// then; the redraw shows the state on row i.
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

	/**
	 * Does for the collect flag what get_isdianzan does for likes. The reply's "info" is combined
	 * with row i's is_shoucang into the toggle, and the list redraws.
	 */
	public  void get_isshoucang(String uri,final int i){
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

				if(statusCode==200){
					System.out.println(new String(responseBody));
					try {
						JSONTokener jsonParser = new JSONTokener(new String(responseBody));
						JSONObject person = (JSONObject) jsonParser.nextValue();
						// 接下来的就是JSON对象的操作了
						String result1 = person.getString("info");
						// Writes by row index i, not through holder, so the value lands on the
						// right row even if views were recycled while the request was pending.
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

	/**
	 * The array is returned as soon as the request is queued, before any reply. The callback fills
	 * result[0] later, so a caller sees the name only after the response arrives.
	 */
	public String[] get_own_info(String uri){
		final String[] result={"",""};

		AsyncHttpClient client = new AsyncHttpClient();
		client.getHttpContext();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(App.mContext);
		BasicClientCookie newCookie = new BasicClientCookie("Cookie", Util.getPreference("cookie"));
		myCookieStore.addCookie(newCookie);
		client.setCookieStore(myCookieStore);
		client.get(uri, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
			                      byte[] responseBody) {

				if(statusCode==200){
					System.out.println(new String(responseBody)+"name");
					try {


						JSONTokener jsonParser = new JSONTokener(new String(responseBody));
						JSONObject person = (JSONObject) jsonParser.nextValue();
						// 接下来的就是JSON对象的操作了
						String result1 = person.getString("info");
						// "info" holds a JSON object encoded as a string, so it is tokenized a
						// second time to read "uname"; a reply where info is not an object fails
						// the cast or throws JSONException.
						JSONTokener jsonParser1 = new JSONTokener(result1);
						JSONObject person1 = (JSONObject) jsonParser1.nextValue();
						result[0] = person1.getString("uname");
						System.out.println(result[0]+"name");
						if( result[1].equals("")){			}

						else{
							ImageLoader imageLoader = new ImageLoader(context);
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

		return  result;
	}
}
