/*
 * Binds like records (maps with alias, profile, liketime, uri, intro and uid keys) to rows of the
 * zab_list_content layout. The avatar loads through CircleImageLoader and the work image through
 * ImageLoader. getView reuses rows through a ViewHolder stored in the view tag, and it gives each
 * avatar a click listener that opens timepath with that row's uid. get_own_info sends a separate
 * cookie-bearing GET and copies uname and profile from the reply's nested info object into shared
 * fields.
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
import org.apache.http.HttpStatus;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class zan_adapter extends BaseAdapter {

	private Context context;
	private List<HashMap<String, Object>> list;
	/**
	 * Reassigned on every getView call, so it always points at the holder of the row bound most
	 * recently; the click listener reads it later.
	 */
	private ViewHolder holder;
	private ImageLoader imageLoader;
	private CircleImageLoader circleImageLoader;
	private personal_adpter p_adpter;
	private gallery_adpter g_adpter;
	/**
	 * Single-slot arrays that get_own_info overwrites on each successful reply.
	 */
	private String[] profile=new String[1],uname=new String[1];
	/**
	 * Counts successful parses in get_own_info; starts at zero in the constructor.
	 */
	private int num;
	public zan_adapter(Context context,List<HashMap<String, Object>> list) {
		super();
		this.context = context;
		this.list = list;
		num=0;
		imageLoader=new ImageLoader(context);
		circleImageLoader=new CircleImageLoader(context);
	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns the position index itself rather than the row's map.
		return position;
	}

	@Override
	public long getItemId(int position) {

		// Every row reports the same id.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A new row is inflated only when there is no recycled view; its child views are looked up
		// once and kept in the tag for later reuse.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.zab_list_content, null);
			
			holder.personal_name = (TextView) convertView.findViewById(R.id.zan_name_tv);
			holder.personal_write=(TextView) convertView.findViewById(R.id.zan_intro);
			holder.cover_user_photo=(CircularImage) convertView.findViewById(R.id.zan_cover_user_photo);
			holder.zan_zuopin=(ImageView) convertView.findViewById(R.id.zan_zuopin_img);
			holder.zan_time=(TextView) convertView.findViewById(R.id.zan_time);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Each lookup calls toString on the map value, so a missing key throws
		// NullPointerException while the row is bound.
		holder.personal_name.setText(list.get(position).get("alias").toString());
		
		circleImageLoader.DisplayImage(list.get(position).get("profile").toString(), holder.cover_user_photo);
		// A fresh listener is attached on every bind, so a recycled row carries the position it
		// currently shows.
		holder.cover_user_photo.setOnClickListener(new onclick(position));
		// liketime: "MM-dd HH:mm" taken from the full timestamp
		holder.zan_time.setText(list.get(position).get("liketime").toString().substring(5, 10)+" "+list.get(position).get("liketime").toString().substring(11, 16));
		// The time text above needs liketime to hold at least 16 characters, for example a value
		// shaped yyyy-MM-dd HH:mm:ss, where indices 5 to 9 give month-day and 11 to 15 give
		// hour:minute; a shorter value throws StringIndexOutOfBoundsException.
		String url=list.get(position).get("uri").toString();
		System.out.println(list.get(position).get("intro").toString());
		holder.personal_write.setText(list.get(position).get("intro").toString());
		
		imageLoader.DisplayImage(url,holder.zan_zuopin);
		return convertView;
	}

	/**
	 * Turns a drawable resource into a bitmap, then scales and center-crops it to the default
	 * thumbnail size; the width comes from getDimensionPixelOffset (truncated) and the height from
	 * getDimensionPixelSize (rounded).
	 */
	private Bitmap getPropThumnail(int id) {
		Drawable d = this.context.getResources().getDrawable(id);
		Bitmap b = BitmapUtil.drawableToBitmap(d);

		int w = this.context.getResources().getDimensionPixelOffset(
				R.dimen.thumnail_default_width);
		int h = this.context.getResources().getDimensionPixelSize(
				R.dimen.thumnail_default_height);
		Bitmap thumBitmap = ThumbnailUtils.extractThumbnail(b, w, h);
		return thumBitmap;
	}

	private static class ViewHolder {

		private ImageView cover_user_photo;
		private TextView personal_name,personal_write,zan_time;
		private ImageView zan_zuopin;
	}
	
	public String[] get_own_info(String uri) {
	    System.out.println(uri+"adpter");
	    String[] result={"",""};
	    final AsyncHttpClient client = new AsyncHttpClient();
	    client.getHttpContext();
   	 	PersistentCookieStore myCookieStore=new PersistentCookieStore(App.mContext);
   	 	// The stored preference value is sent as a cookie named Cookie through a persistent store
   	 	// built on the application context.
   	 	final BasicClientCookie newCookie =new BasicClientCookie("Cookie", Util.getPreference("cookie"));
	    myCookieStore.addCookie(newCookie);
	    client.setCookieStore(myCookieStore);
	    // The request runs asynchronously, so this method returns before either callback runs and
	    // result is filled in later, from onSuccess.
	    client.get(uri, new AsyncHttpResponseHandler() {
	      @Override
	       public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

	        // Only a 200 reply is parsed; other success codes are ignored.
	        if (statusCode == HttpStatus.SC_OK) {

	          try {
	            JSONTokener jsonParser = new JSONTokener(new String(responseBody));
	            // The cast throws ClassCastException if the body is not a JSON object, and the
	            // JSONException catch below does not cover that.
	            JSONObject person = (JSONObject) jsonParser.nextValue();
	            // The info value is read as text and tokenized a second time to reach uname and
	            // profile.
	            String result1 = person.getString("info");
	            JSONTokener jsonParser1 = new JSONTokener(result1);
	            JSONObject person1 = (JSONObject) jsonParser1.nextValue();
	            result[0]=person1.getString("uname");
	            System.out.println(result[0]+"name");
	            // uname and profile keep the name and picture of the latest reply.
	            System.out.println(uname.length+"aa");
	            System.out.println(num+"aa");
	            uname[0]=person1.getString("uname");
	            profile[0]=person1.getString("profile");
	            // Incremented only after both fields were read without a JSONException.
	            num+=1;
	            
	          } catch (JSONException e) {

	            e.printStackTrace();
	          }

	        }

	      }

	      @Override
	      public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

	        // Failures are only logged, so result and the shared fields keep their previous
	        // contents.
	        error.printStackTrace();
	      }
	    });
	    return result;
	  }
	private class onclick implements View.OnClickListener{

		private int position;
		
		public onclick(int position) {
			super();
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			
			int vid=v.getId();
			// Every row inflates the same layout, so every avatar has the same id, and comparing
			// against the latest holder's avatar matches a click from any row.
			if(vid==holder.cover_user_photo.getId()){
				Intent intent=new Intent();
	    		Bundle mBundle=new Bundle();
				mBundle.putString("uid", (list.get(position).get("uid")).toString());
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    	intent.setClass(context, timepath.class);
		    	intent.putExtras(mBundle);
		    	context.startActivity(intent);
			}
		}
		
	}
}
