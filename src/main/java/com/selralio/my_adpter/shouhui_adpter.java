/*
 * Shows a list of posts, one row each, from maps of row data. Each row shows a title, like and
 * comment counts, a signature text, a round thumbnail made from a drawable resource, and a
 * horizontal gallery of resource ids parsed from strings. getView tags the tappable views with the
 * row position, and shared listeners read that tag to find the row's itemid and uid. A comment tap
 * opens pinglunqu. Like and favorite taps send an async GET with a stored cookie, and the response
 * is only printed.
 */
package com.selralio.my_adpter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.selralio.http_connect.myUri;
import com.selralio.http_connect.parseJson;
import com.selralio.main.list_fenxiang;
import com.selralio.main.pinglunqu;
import com.selralio.yanzi.ui.HorizontalListView;
import com.selralio.yanzi.util.BitmapUtil;

import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.impl.cookie.BasicClientCookie;

public class shouhui_adpter extends BaseAdapter{
	private list_fenxiang holder;
	/**
	 * Each map must hold the keys title, likes, comments, picture (a String array), itemid, uid,
	 * image and qianming, or getView throws.
	 */
	private List<HashMap<String, Object>> list;
	private Context context;
	private Fragment fm;
	private myUri myUri_2=new myUri();
	/**
	 * Shared by getView and all listeners; each write overwrites the last, so they only hold the
	 * most recent bind or tap.
	 */
	private String itemid,uid;
	public shouhui_adpter(Context context,Fragment f,List<HashMap<String, Object>> list) {

		// The caller's list is kept by reference, so changes made to it are what getCount and
		// getView read.
		this.list=list;
		this.context=context;
		this.fm=f;

	}
	@Override
	public int getCount() {
		return list.size();
	}
	private gallery_adpter g_adpter;
	private personal_adpter p_adpter;
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Views are looked up once per inflated row and cached in the holder; recycled rows fetch
		// the holder back from the tag.
		if(convertView==null){
			holder=new list_fenxiang();
			convertView=LayoutInflater.from(context).inflate(R.layout.layoutmymainfragitem, null);
			holder.personal_name=(TextView)convertView.findViewById(R.id.other_name_tv);
			holder.personal_write=(TextView)convertView.findViewById(R.id.personal_write_tv);
			holder.cover_user_photo=(CircularImage)convertView.findViewById(R.id.other_cover_user_photo);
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
		}else{
			holder=(list_fenxiang) convertView.getTag();
		}	
		holder.personal_name.setText(list.get(position).get("title").toString());
		// String.valueOf accepts any count type and turns a null value into the text null instead
		// of throwing.
		holder.zan_number.setText(String.valueOf(list.get(position).get("likes")));
		holder.comment_number.setText(String.valueOf(list.get(position).get("comments")));
		
		// The cast throws ClassCastException if picture is not stored as a String array.
		String []hash_getString=(String[]) list.get(position).get("picture");
		// itemid and uid are adapter fields written on every bind; the click listeners set them
		// again from the tapped view's row, whose position the view's tag holds.
		itemid=list.get(position).get("itemid").toString();
		System.out.println("dasd" + itemid);
		uid=list.get(position).get("uid").toString();
		// The listeners are shared instances with no per-row state; the tag tells them the row.
		for(View v:new View[]{holder.comment_number,holder.conment_img,holder.zan_img,holder.zan_number,holder.like_img})
			v.setTag(position);
		holder.comment_number.setOnClickListener(onclick);
		holder.conment_img.setOnClickListener(onclick);
		holder.contact_img.setOnClickListener(onclick1);
		holder.send_img.setOnClickListener(onclick1);
		holder.zan_img.setOnClickListener(onclick_zan);
		holder.zan_number.setOnClickListener(onclick_zan);
		holder.like_img.setOnClickListener(onclick_shoucang);
		holder.other_img.setOnClickListener(onclick1);
		// Each entry is parsed as a decimal int, e.g. {"12","34"} becomes {12,34}; a non-numeric
		// entry throws NumberFormatException.
		int[] hash_getint=new int[hash_getString.length];
		for(int i=0;i<hash_getString.length;i++){
			hash_getint[i]=Integer.parseInt(hash_getString[i].toString());
		}
		// image holds a drawable resource id as text, which is parsed and turned into a scaled
		// bitmap.
		holder.cover_user_photo.setImageBitmap(getPropThumnail(Integer.parseInt(list.get(position).get("image").toString())));
		holder.personal_write.setText(list.get(position).get("qianming").toString());
		// A new gallery adapter is built on every bind, so a recycled row never shows the previous
		// row's pictures.
		g_adpter=new gallery_adpter(context, hash_getint);
		holder.personal_gridview.setAdapter(g_adpter);
		return convertView;
	}
	/**
	 * The tag must be the Integer position set in getView; the itemid goes under the extra key
	 * itenid as written, next to uid.
	 */
	private OnClickListener onclick = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			itemid=list.get((Integer) v.getTag()).get("itemid").toString();
			uid=list.get((Integer) v.getTag()).get("uid").toString();
			Intent intent = new Intent();
			Bundle mBundle = new Bundle();
			mBundle.putString("itenid", itemid);
			mBundle.putString("uid", uid);
			intent.setClass(context, pinglunqu.class);
			
			intent.putExtras(mBundle);
			context.startActivity(intent);
		}
	};
	private OnClickListener onclick1 = new OnClickListener() {

		@Override
		public void onClick(View v) {
		
			
		}
	};
	/**
	 * The like URL is uri_dianzan, a colon and the itemid, e.g. itemid 42 gives uri_dianzan
	 * followed by :42.
	 */
	private OnClickListener onclick_zan = new OnClickListener() {

		@Override
		public void onClick(View v) {
			itemid=list.get((Integer) v.getTag()).get("itemid").toString();
			System.out.println(itemid+"qewew");
			dianzan(myUri.uri_dianzan+":"+itemid);

		}
	};
	/**
	 * Favorites reuse dianzan, with only the base URL changed to uri_shoucang.
	 */
	private OnClickListener onclick_shoucang  =new OnClickListener() {

		@Override
		public void onClick(View v) {
			itemid=list.get((Integer) v.getTag()).get("itemid").toString();
			System.out.println(itemid+"qewew");
			dianzan(myUri.uri_shoucang+":"+itemid);

		}
	};
	/**
	 * Turns a drawable into a bitmap, then lets ThumbnailUtils scale and center-crop it to the
	 * default width and height dimensions.
	 */
	private Bitmap getPropThumnail(int id){
        Drawable d=context.getResources().getDrawable(id);
        Bitmap b=BitmapUtil.drawableToBitmap(d);
        int w=context.getResources().getDimensionPixelOffset(R.dimen.thumnail_default_width);
        int h=context.getResources().getDimensionPixelSize(R.dimen.thumnail_default_height);
        Bitmap thumBitmap= ThumbnailUtils.extractThumbnail(b, w, h);
        return thumBitmap;
}
/**
 * Builds a new client per call and attaches a cookie named Cookie whose value is the cookie
 * preference. The request runs asynchronously, so the method returns before any response arrives.
 */
public void dianzan(String uri){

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
			// Other success codes print nothing, and neither callback changes the list or the
			// counts shown.
			if(statusCode==200){
					System.out.println(new String(responseBody));
			}
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			error.printStackTrace();
		}
	});
}
}
