/*
 * Binds a feed of posts, one HashMap per row, into rows showing the poster's alias, avatar,
 * signature text, like and comment counts, a horizontal image gallery and a set of action buttons.
 * getView picks each button image by combining the row's server flag in the map with a local
 * "0"/"1" toggle in one of three arrays. The onclick listener flips a toggle, redraws, and sends a
 * cookie-carrying GET that adds or undoes the matching server action. The holder field always
 * points at the holder of the row bound last, and both the click handler and get_own_info read it.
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

public class guanzhu_fragmentadpter extends BaseAdapter {
	private Context context;
	/**
	 * Rows read by key: alias, profile, likes, comments, qianming, uri (a String[]), itemid, uid,
	 * and the flags is_zan, is_shoucang and is_guanzhu, which are compared as strings against
	 * "false".
	 */
	private List<HashMap<String, Object>> list;
	private int length;
	private ImageLoader imageLoader;
	private MyMenu my_pop_menu;
	private Fragment fm;
	// "1" means the user has toggled the server-side state locally, "0" means unchanged
	private String[] is_zan;
	private String[] is_guanzhu;
	private String[] is_shoucang;
	private gallery_adpter_new g_adpter;
	private personal_adpter p_adpter;
	/**
	 * Rebuilt on every bind with one entry per row, but only the entry of the row being bound has
	 * its upload_uri filled in.
	 */
	private item_hv[] item_hv_2;
	private int position_record;
	private myUri myUri_2 = new myUri();
	private ArrayList<String> mList = null;
	/**
	 * Reassigned on every getView call, so between binds it holds the views of whichever row was
	 * bound most recently.
	 */
	private list_fenxiang holder;
	private shareBottomPop shareBottomPop;
	private View view_bottom;
	private CircleImageLoader circleImageLoader;
	private String[] uid;
	Bitmap photo;
	/**
	 * Starts at 0 and becomes 1 on the first is_zan, is_shoucang or is_guanzhu click. Nothing
	 * shown here sets it back to 0.
	 */
	private int flag;
	
	
	/**
	 * view_bottom is the anchor the share popup is shown against. The list is kept by reference,
	 * so getCount follows later changes to it.
	 */
	public guanzhu_fragmentadpter(Context context, Fragment fm,List<HashMap<String, Object>> list, int length,View view_bottom) {
		this.list = list;
		this.context = context;
		this.fm = fm;
		this.length = length;
		this.view_bottom = view_bottom;
		imageLoader = new ImageLoader(context);
		circleImageLoader = new CircleImageLoader(context);
		
		// The three toggle arrays start with 100 slots whatever the list size is, and getView
		// grows them when the list gets longer. The length argument is stored but never used to
		// size them.
		is_zan = new String[100];
		is_shoucang = new String[100];
		is_guanzhu = new String[100];
		for (int i = 0; i < is_zan.length; i++) {
			is_zan[i] = "0";
			is_shoucang[i] = "0";
			is_guanzhu[i] = "0";
		}
		flag = 0;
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
	public View getView(final int position, View convertViews, ViewGroup parent) {
		// A new row inflates the layout once and keeps its views in a list_fenxiang stored as the
		// view's tag. A recycled row reads that tag back instead of looking up each view again.
		if (convertViews == null) {
			holder = new list_fenxiang();
			convertViews = LayoutInflater.from(context).inflate(R.layout.layoutmymainfragitem, null);

			holder.personal_name = (TextView) convertViews.findViewById(R.id.other_name_tv);
			holder.personal_write = (TextView) convertViews.findViewById(R.id.personal_write_tv);
			holder.cover_user_photo = (CircularImage) convertViews.findViewById(R.id.other_cover_user_photo);

			holder.contact_img = (ImageView) convertViews.findViewById(R.id.contact_img);
			holder.send_img = (ImageView) convertViews.findViewById(R.id.send_img);
			holder.zan_img = (ImageView) convertViews.findViewById(R.id.zan_img);
			holder.conment_img = (ImageView) convertViews.findViewById(R.id.conment_img);
			holder.like_img = (ImageView) convertViews.findViewById(R.id.like_img);
			holder.other_img = (ImageView) convertViews.findViewById(R.id.other_img);
			
			holder.zan_number = (TextView) convertViews.findViewById(R.id.zan_number);
			holder.comment_number = (TextView) convertViews.findViewById(R.id.comment_number);
			
			holder.personal_gridview = (HorizontalListView) convertViews.findViewById(R.id.personal_img_gridview);

			convertViews.setTag(holder);
		} else {
			holder = (list_fenxiang) convertViews.getTag();
		}
		// The arrays are asked for list.size() slots as soon as a position reaches past their end.
		// For example, with 120 rows the first bind of position 100 grows all three arrays
		// together, so they stay the same length.
		if (position >= is_zan.length) {
			is_zan = ToggleFlags.grow(is_zan, list.size());
			is_shoucang = ToggleFlags.grow(is_shoucang, list.size());
			is_guanzhu = ToggleFlags.grow(is_guanzhu, list.size());
		}
		
		// The image shown is the server flag combined with the toggle: a toggle of "1" reverses
		// whatever the server says. For example, is_zan "true" with toggle "0" shows zanhou, and
		// after one tap the toggle becomes "1" and the row shows zan.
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
		// The is_shoucang flag follows the same server-plus-toggle rule, choosing between the
		// shoucanghou and shoucang1 images.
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
		// The is_guanzhu flag follows the same rule, choosing between the yiguanzhu and
		// add_contact images.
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
		// toString throws if alias, profile or qianming is missing from the map. The counts go
		// through String.valueOf instead, so a missing count shows the text "null".
		holder.personal_name.setText(list.get(position).get("alias").toString());
		circleImageLoader.DisplayImage(list.get(position).get("profile").toString(),holder.cover_user_photo);
		holder.zan_number.setText((String.valueOf(list.get(position).get("likes"))));
		holder.comment_number.setText((String.valueOf(list.get(position).get("comments"))));
		
		position_record = position;
		item_hv_2 = new item_hv[list.size()];
		for(int i=0;i<list.size();i++){
			item_hv_2[i] = new item_hv();
		}
		item_hv_2[position].upload_uri = (String[]) list.get(position).get("uri");
		// mList is a fresh copy of this row's uri array for the gallery adapter. An empty array
		// gives an empty gallery, and a missing "uri" key throws.
		mList = new ArrayList<String>();
		for(int i=0;i<item_hv_2[position].upload_uri.length;i++){
			mList.add(item_hv_2[position].upload_uri[i]);
		}
		
        // New listeners are attached on every bind, so a recycled view's buttons act on the row it
        // now shows and not on the row it was first inflated for.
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
		
		
			// The gallery adapter is always replaced while flag is still 0. After the first like,
			// favourite or follow click sets flag to 1, later binds keep each view's gallery
			// unless the recycled view last showed another post's images.
			if(flag == 0 || holder.personal_gridview.getTag() != item_hv_2[position].upload_uri){
				g_adpter = new gallery_adpter_new(context, mList);
				holder.personal_gridview.setAdapter(g_adpter);
				holder.personal_gridview.setTag(item_hv_2[position].upload_uri);
			}
        
		return convertViews;
	}
	/**
	 * Holds one row's image addresses; only upload_uri is used.
	 */
	private class item_hv{
		private String[] upload_uri;
	}
	/**
	 * One listener class serves every button. onClick works out which button was pressed from the
	 * view id.
	 */
	private class onclick implements View.OnClickListener {
		private int position;

		public onclick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			
				int vid = v.getId();
				// The ids come from the holder of the row bound last. Every row inflates the same
				// layout, so those ids match the buttons of any row, and position picks the data.
				if(vid == holder.comment_number.getId() || vid == holder.conment_img.getId()){
					Intent intent = new Intent();
					Bundle mBundle = new Bundle();
					mBundle.putString("itemid", list.get(position).get("itemid").toString());
					mBundle.putString("uid", list.get(position).get("uid").toString());
					mBundle.putStringArray("upload_uri", (String[]) list.get(position).get("uri"));
					intent.setClass(context, pinglunqu.class);
					intent.putExtras(mBundle);
					context.startActivity(intent);
				}
				// The request always moves the server toward the newly shown state. For example,
				// server "false" with toggle "0" becomes toggle "1" and calls uri_dianzan, and a
				// second tap sets it back to "0" and calls uri_quxiaodianzan. A server "true" row
				// sends the opposite addresses.
				if(vid == holder.zan_img.getId() || vid == holder.zan_number.getId()){
					flag = 1;
					if(list.get(position).get("is_zan").toString().equals("false")){
						if(is_zan[position].equals("0")){
							is_zan[position] = "1";
							// The redraw comes before the request and does not wait for it. A
							// failed request only prints its error, so the toggle stays flipped
							// whether or not the server changed.
							notifyDataSetChanged();
							dianzan(myUri.uri_dianzan+list.get(position).get("itemid").toString());
						}else{
							is_zan[position] = "0";
							notifyDataSetChanged();
							dianzan(myUri.uri_quxiaodianzan+list.get(position).get("itemid").toString());
						}
					}
					else{
						if(is_zan[position].equals("0")){
							is_zan[position] = "1";
							notifyDataSetChanged();
							dianzan(myUri.uri_quxiaodianzan+list.get(position).get("itemid").toString());
						}else{
							is_zan[position] = "0";
							notifyDataSetChanged();
							dianzan(myUri.uri_dianzan+list.get(position).get("itemid").toString());
						}
					}
					
					
				}
				// Same toggle and address choice as the is_zan branch, using uri_shoucang and
				// uri_quxiao_shoucang with the row's itemid.
				if(vid == holder.like_img.getId() || vid == holder.like_img.getId()){
					flag = 1;
					if(list.get(position).get("is_shoucang").toString().equals("false")){
						if(is_shoucang[position].equals("0")){
							is_shoucang[position] = "1";
							notifyDataSetChanged();
							addshoucang(myUri.uri_shoucang+list.get(position).get("itemid").toString());
						}else{
							is_shoucang[position] = "0";
							notifyDataSetChanged();
							addshoucang(myUri.uri_quxiao_shoucang+list.get(position).get("itemid").toString());
						}
					}
					else{
						if(is_shoucang[position].equals("0")){
							is_shoucang[position] = "1";
							notifyDataSetChanged();
							addshoucang(myUri.uri_quxiao_shoucang+list.get(position).get("itemid").toString());
						}else{
							is_shoucang[position] = "0";
							notifyDataSetChanged();
							addshoucang(myUri.uri_shoucang+list.get(position).get("itemid").toString());
						}
					}
				}
				// Following differs from the other two actions in two ways. It is keyed by uid
				// instead of itemid, and it also adds or deletes the chat contact "selralio_" plus
				// uid before sending uri_add_guanzhu or uri_quxiao_guanzhu.
				if(vid == holder.contact_img.getId()){
					flag = 1;
					
					if(list.get(position).get("is_guanzhu").toString().equals("false")){
						if(is_guanzhu[position].equals("0")){
							is_guanzhu[position] = "1";
							notifyDataSetChanged();
							
							// A contact-manager exception is only printed, and the server request
							// below is still sent.
							try {
								EMContactManager.getInstance().addContact("selralio_"+list.get(position).get("uid").toString(),"\u52a0\u4e2a\u597d\u53cb\u5457");
							       } catch (final EaseMobException e) {
							      e.printStackTrace();
							      }
							
							addguanzhu(myUri.uri_add_guanzhu+list.get(position).get("uid").toString());
						}else{
							is_guanzhu[position] = "0";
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
							is_guanzhu[position] = "1";
							notifyDataSetChanged();
							
							try {
								  EMContactManager.getInstance().deleteContact("selralio_"+list.get(position).get("uid").toString());
								  } catch (EaseMobException e) {
								   e.printStackTrace();
								  }
							addguanzhu(myUri.uri_quxiao_guanzhu+list.get(position).get("uid").toString());
						}else{
							is_guanzhu[position] = "0";
							notifyDataSetChanged();
							
							try {
								EMContactManager.getInstance().addContact("selralio_"+list.get(position).get("uid").toString(),"\u52a0\u4e2a\u597d\u53cb\u5457");
							       } catch (final EaseMobException e) {
							      e.printStackTrace();
							      }
							addguanzhu(myUri.uri_add_guanzhu+list.get(position).get("uid").toString());
						}
					}
					
					}
				// A new popup is built on each click from this row's image addresses and qianming
				// text, then shown at the bottom of view_bottom.
				if (vid == holder.other_img.getId()) {
		        	String tupian_address[] = (String[]) list.get(position).get("uri");
					shareBottomPop = new shareBottomPop(context,tupian_address,list.get(position).get("qianming").toString());
									    
				    if (shareBottomPop.isShowing()) {
				    	shareBottomPop.dismiss();
				    	
				    } else{
				    	
				    	shareBottomPop.showAtLocation(view_bottom,Gravity.BOTTOM, 0, 0);
				    }
		        }
				
				if(vid == holder.send_img.getId()){
					Intent intent = new Intent(context, ChatActivity.class);
					// The chat user id is the server uid with the "selralio_" prefix.
					intent.putExtra("userId", "selralio_"+list.get(position).get("uid").toString());
					intent.putExtra("alias", list.get(position).get("alias").toString());
					context.startActivity(intent);
				}
		        // FLAG_ACTIVITY_NEW_TASK lets the start succeed even when context is not an
		        // Activity.
		        if(vid == holder.cover_user_photo.getId()){
		        	Intent intent = new Intent();
					Bundle mBundle = new Bundle();
					mBundle.putString("uid", list.get(position).get("uid").toString());
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setClass(context, timepath.class);
					intent.putExtras(mBundle);
					context.startActivity(intent);
				}
			
		}
	}
	/**
	 * Downloads and decodes the image at url on the calling thread and blocks until it finishes.
	 * Because Android refuses network work on the main thread, callers must run it elsewhere. It
	 * returns null on a bad URL, an I/O error or undecodable data.
	 */
	public Bitmap returnBitMap(String url) {    
		  URL myFileUrl = null;    
		  Bitmap bitmap = null;    
		  try {    
		   myFileUrl = new URL(url);    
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
	 * Turns a drawable resource into a bitmap, then scales and centre-crops it to the default
	 * thumbnail dimensions. The width uses getDimensionPixelOffset, which truncates, and the
	 * height uses getDimensionPixelSize, which rounds.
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
	 * Sends a GET to the given address for the is_zan action, carrying the session cookie. The
	 * "info" field of the reply is parsed but not acted on, so the toggle set by the click stays
	 * as it is.
	 */
	public void dianzan(String uri){
		  
        AsyncHttpClient client = new AsyncHttpClient();

        client.addHeader("Content-Type", "application/octet-stream");
        client.getHttpContext();
        PersistentCookieStore myCookieStore = new PersistentCookieStore(context);

        // The stored "cookie" preference is wrapped as a cookie named "Cookie" and put into a
        // persistent store, which the client then uses for this request.
        BasicClientCookie newCookie = new BasicClientCookie("Cookie", Util.getPreference("cookie"));
        myCookieStore.addCookie(newCookie);
        client.setCookieStore(myCookieStore);
        client.get(uri, new AsyncHttpResponseHandler() {

        	private parseJson pjson;
			@Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                if (statusCode == 200) {

                    try {
                    	
                    	// A body that is not a JSON object, or that lacks "info", raises an
                    	// exception. Only JSONException is caught here.
                    	JSONTokener jsonParser = new JSONTokener(new String(responseBody));
                    	JSONObject person = (JSONObject) jsonParser.nextValue();
                    	String result = person.getString("info");

                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                error.printStackTrace();

            }
        });
		  
	  }
	/**
	 * Same request pattern as dianzan, for the is_guanzhu action. It builds its cookie store from
	 * App.mContext instead of the adapter's context.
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
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                if (statusCode == 200) {

                    try {
                    	
                    	JSONTokener jsonParser = new JSONTokener(new String(responseBody));
                    	JSONObject person = (JSONObject) jsonParser.nextValue();
                    	String result = person.getString("info");
                    	// The reply is matched against this exact English text, and a match shows
                    	// a short toast built from a fixed string. Any other reply is ignored.
                    	if(result.equals("can't follow yourself!")){
                    		Toast.makeText(context, "\u4e0d\u80fd\u6dfb\u52a0\u81ea\u5df1", Toast.LENGTH_SHORT).show();
                    	}

                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                error.printStackTrace();

            }
        });
		  
	  }
	/**
	 * Same request pattern as addguanzhu, for the is_shoucang action. It ignores the reply apart
	 * from parsing it.
	 */
	public void addshoucang(String uri){
		  
        AsyncHttpClient client = new AsyncHttpClient();

        client.getHttpContext();
        PersistentCookieStore myCookieStore = new PersistentCookieStore(App.mContext);

        BasicClientCookie newCookie = new BasicClientCookie("Cookie", Util.getPreference("cookie"));
        myCookieStore.addCookie(newCookie);
        client.setCookieStore(myCookieStore);
        client.get(uri, new AsyncHttpResponseHandler() {

        	private parseJson pjson;
			@Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                if (statusCode == 200) {

                    try {
                    	
                    	JSONTokener jsonParser = new JSONTokener(new String(responseBody));
                    	JSONObject person = (JSONObject) jsonParser.nextValue();
                    	String result = person.getString("info");

                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                error.printStackTrace();

            }
        });
		  
	  }
	/**
	 * Fetches the like state for row i, "true" meaning liked, and stores it in is_zan[i] as the
	 * "0"/"1" toggle against the row's server flag. The redraw then shows it on row i.
	 */
	public void get_isdianzan(String uri, final int i){
		  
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
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                if (statusCode == 200) {

                    try {
                    	
                    	JSONTokener jsonParser = new JSONTokener(new String(responseBody));
                    	JSONObject person = (JSONObject) jsonParser.nextValue();
                    	String result1 = person.getString("info");
                    	// Row i must still exist in list and be within is_zan when the reply
                    	// arrives. Otherwise the index exceptions escape, because only
                    	// JSONException is caught.
                    	is_zan[i] = ToggleFlags.of(result1, list.get(i).get("is_zan"));
                    	notifyDataSetChanged();
                    	
                    	
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                error.printStackTrace();

            }
        });
		  
	  }
	/**
	 * Favourite counterpart of get_isdianzan: is_shoucang[i] gets the toggle, and the redraw
	 * shows it on row i.
	 */
	public void get_isshoucang(String uri, final int i){
		  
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
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                if (statusCode == 200) {

                    try {
                    	
                    	JSONTokener jsonParser = new JSONTokener(new String(responseBody));
                    	JSONObject person = (JSONObject) jsonParser.nextValue();
                    	String result1 = person.getString("info");
                    	// Same index precondition as the is_zan fetch, applied to list and
                    	// is_shoucang.
                    	is_shoucang[i] = ToggleFlags.of(result1, list.get(i).get("is_shoucang"));
                    	notifyDataSetChanged();

                    	
					} catch (JSONException e) {
						e.printStackTrace();

					}
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                error.printStackTrace();

            }
        });
		  
	  }
		/**
		 * Returns the array at once, before the response arrives. Callers see {"", ""} until the
		 * network callback fills in the name at index 0 and the avatar address at index 1, which
		 * the image load below is given.
		 */
		public String[] get_own_info(String uri){
			// The array object returned below is the one the callback writes into, so a caller
			// that keeps a reference sees the values once the response lands.
			final String[] result = {"",""};  
	    	AsyncHttpClient client = new AsyncHttpClient();

	        
	        client.getHttpContext();
	        PersistentCookieStore myCookieStore = new PersistentCookieStore(App.mContext);

	        BasicClientCookie newCookie = new BasicClientCookie("Cookie", Util.getPreference("cookie"));
	        myCookieStore.addCookie(newCookie);
	        client.setCookieStore(myCookieStore);
	        client.get(uri, new AsyncHttpResponseHandler() {
	        	
					@Override
		            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

		                if (statusCode == 200) {

		                    try {
		                    	String result1;
		                    	JSONTokener jsonParser = new JSONTokener(new String(responseBody));
		                    	JSONObject person = (JSONObject) jsonParser.nextValue();
		                    	result1 = person.getString("info");
		                    	// The "info" field is itself a JSON string, so it is parsed a
		                    	// second time to reach uname and profile.
		                    	JSONTokener jsonParser1 = new JSONTokener(result1);
		                    	JSONObject person1 = (JSONObject) jsonParser1.nextValue();
		                    	result[0] = person1.getString("uname");
		                    	result[1] = person1.getString("profile");
		                    	if(!result[1].equals(null)){
		                    		ImageLoader imageLoader = new ImageLoader(context);
									// The avatar goes into the holder of the row bound last when
									// the response arrives, not into a row chosen by the caller.
									imageLoader.DisplayImage(result[1], holder.cover_user_photo);
		                    	}
		                    	
		                    	
		                    	
		                    } catch (JSONException e) {
		                        e.printStackTrace();

		                    }
		                }

		            }

		            @Override
		            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

		                error.printStackTrace();

		            }
		        });
			return result;
			  
		  }
}
