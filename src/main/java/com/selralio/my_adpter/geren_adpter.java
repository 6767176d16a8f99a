/*
 * Shows user rows with an avatar, an alias and a grid of that user's uploaded photos, plus icons
 * to follow the user, open their timepath screen or start a chat. getView reads "profile", "alias"
 * and "uri" (a String[]) from the map at each position and gives each icon an onclick that keeps
 * the position. On a tap, onclick calls addguanzhu or starts an activity using "uid" and "alias".
 * Each network helper builds an AsyncHttpClient whose cookie store carries the saved "cookie"
 * preference and handles the reply in callbacks. holder and flag are shared: holder is the last
 * bound row's holder, and flag changes how rows reuse their photo grids.
 */
package com.selralio.my_adpter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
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
import com.selralio.huanchun.ImageLoader1;
import com.selralio.main.App;
import com.selralio.main.ChatActivity;
import com.selralio.main.timepath;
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

public class geren_adpter extends BaseAdapter {
    private ViewHolder holder;
    private  List<HashMap<String, Object>> list;
    private personal_adpter p_adpter;
    private geren_gallery_adpter_new g_adpter;
    private int  position_record;
    private myUri myUri_2=new myUri();
    private String[]uid;
    private ArrayList<String> mList=null;
    private Context context;
    private ImageLoader1 imageLoader;
    private CircleImageLoader circleImageLoader;
    Bitmap photo;//该获取的图片
    private item_hv [] item_hv_2;
    /**
     * 0 until the follow icon is clicked; after that, getView keeps a row's photo grid, unless a
     * recycled row last showed another item's photos.
     */
    private int flag;
    public  geren_adpter(Context  context,List<HashMap<String, Object>> list){
        this.list=list;
        this.context=context;
        imageLoader=new ImageLoader1(context);
        circleImageLoader=new CircleImageLoader(context);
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.geren_item, null);
            holder.personal_name=(TextView) convertView.findViewById(R.id.other_name_tv);
            holder.cover_user_photo=(CircularImage) convertView.findViewById(R.id.other_cover_user_photo);
            holder.guanzhu_img=(ImageView)convertView.findViewById(R.id.geren_item_guanzhu);
            holder.sixin_img=(ImageView)convertView.findViewById(R.id.geren_item_sixin);
            holder.zan_img=(ImageView)convertView.findViewById(R.id.zan_img);
            holder.personal_gridview=(GridView) convertView.findViewById(R.id.personal_img_gridview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // "profile" is loaded as an image URL into the round avatar view.
        circleImageLoader.DisplayImage(list.get(position).get("profile").toString(), holder.cover_user_photo);

        holder.personal_name.setText(list.get(position).get("alias").toString());
        // Rebuilt on every bind with one empty item_hv per list entry; only the entry at the bound
        // position is filled, so this array holds one item's data at a time.
        item_hv_2=new item_hv[list.size()];
        for(int i=0;i<list.size();i++){ item_hv_2[i]= new item_hv(); }

        // The cast needs "uri" to be a String[]; another type throws ClassCastException, and a
        // missing value fails with a NullPointerException at the length read below.
        item_hv_2[position].upload_uri=(String[])list.get(position).get("uri");
        // A fresh copy of the uploaded image URLs, made on each bind for the grid adapter to show.
        mList=new ArrayList<String>();
        for(int i=0;i<item_hv_2[position].upload_uri.length;i++){
            mList.add(item_hv_2[position].upload_uri[i]);
        }
        // All three listeners are made new on each bind, so a recycled row's icons always act for
        // the item it shows now.
        holder.guanzhu_img.setOnClickListener(new onclick(position));
        holder.sixin_img.setOnClickListener(new onclick(position));
        holder.cover_user_photo.setOnClickListener(new onclick(position));
        // The grid adapter is replaced while flag is 0, or when a recycled row last showed another item.
        if(flag==0||holder.personal_gridview.getTag()!=item_hv_2[position].upload_uri) {
            g_adpter = new geren_gallery_adpter_new(context, mList);
            holder.personal_gridview.setAdapter(g_adpter);
            holder.personal_gridview.setTag(item_hv_2[position].upload_uri);
        }
        return convertView;
    }


    static class ViewHolder {
        public TextView personal_name;
        public CircularImage cover_user_photo;
        public ImageView sixin_img;
        public ImageView guanzhu_img;
        public  ImageView xingbie;
        public ImageView zan_img;
        public GridView personal_gridview;

    }
    public     void addguanzhu(String uri){
        AsyncHttpClient client=new AsyncHttpClient();
        client.getHttpContext();
        // The cookie store is filled with a single cookie whose value is the stored "cookie"
        // preference, so the request carries the saved session.
        PersistentCookieStore myCookieStore = new PersistentCookieStore(App.mContext);
        BasicClientCookie newCookie = new BasicClientCookie("Cookie", Util.getPreference("cookie") );                    //保存cookie到本地,可以实现持久化
        myCookieStore.addCookie(newCookie);
        client.setCookieStore(myCookieStore);
        // The GET runs asynchronously; this method returns at once and the reply is handled only
        // in the callbacks below.
        client.get(uri,
                new AsyncHttpResponseHandler() {
                    private parseJson pjson;
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        // A reply with any status other than 200 is ignored here without a
                        // message.
                        if(statusCode==200){
                            System.out.println(new String(responseBody)+"添加");
                            JSONObject person = null;
                            try {
                                JSONTokener jsonParser = new JSONTokener(new String(responseBody));
                                person = (JSONObject) jsonParser.nextValue();
                                String   result =person.getString("info");
                                System.out.println(result+"weqqw");
                                // The server's "info" text selects the toast: "can't follow
                                // yourself!" gives "can't add yourself", "You can't follow again!"
                                // gives "you already follow him", and any other text counts as a
                                // successful follow.
                                if(result.equals("can't follow yourself!")){
                                    Toast.makeText(context,"不能添加自己",Toast.LENGTH_SHORT).show();
                                }
                                else  if(result.equals("You can't follow again!")){
                                    Toast.makeText(context,"您已经关注过他了",Toast.LENGTH_SHORT).show();
                                }
                                else{Toast.makeText(context,"关注成功",Toast.LENGTH_SHORT).show();}
                            } catch (JSONException e1) {
                                e1.printStackTrace();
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

//返回下载后的bitmap
    public   Bitmap returnBitMap(String url){
        // Opens the connection and decodes on the calling thread, so it must run off the main
        // thread; it returns null when the URL is malformed, the connection fails or the stream
        // does not decode as an image.
        Bitmap bitmap = null;

        try {
            URL myFileUrl = new URL(url);
            HttpURLConnection conn;
            try {
                conn = (HttpURLConnection) myFileUrl.openConnection();
                conn.setDoInput(true);
                conn.connect();
                InputStream is = conn.getInputStream();
                bitmap = BitmapFactory.decodeStream(is);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
    private Bitmap getPropThumnail(int id){
        Drawable d=context.getResources().getDrawable(id);
        Bitmap b= BitmapUtil.drawableToBitmap(d);
        // Width uses getDimensionPixelOffset, which truncates, and height uses
        // getDimensionPixelSize, which rounds and gives at least 1 px; extractThumbnail then
        // scales and crops the bitmap around its center to that size.
        int w=context.getResources().getDimensionPixelOffset(R.dimen.thumnail_default_width);
        int h=context.getResources().getDimensionPixelSize(R.dimen.thumnail_default_height);
        Bitmap thumBitmap= ThumbnailUtils.extractThumbnail(b, w, h);
        return thumBitmap;
    }

    public   void dianzan(String uri){
        AsyncHttpClient client=new AsyncHttpClient();
        // This header is sent with every request from this client, although the request below is a
        // GET.
        client.addHeader("Content-Type","application/octet-stream");
        client.getHttpContext();
        PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
        BasicClientCookie newCookie = new BasicClientCookie("Cookie", Util.getPreference("cookie") );                    //保存cookie到本地,可以实现持久化
        myCookieStore.addCookie(newCookie);
        client.setCookieStore(myCookieStore);
        client.get(uri,
                new AsyncHttpResponseHandler() {
                    private parseJson pjson;
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        // A 200 reply is only written to the log; nothing in the UI changes.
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

    /**
     * Each listener keeps the position it was made for; onClick tells the icons apart by comparing
     * the tapped view's id with the ids in the shared holder, which match for any row built from
     * the same layout.
     */
    private  class  onclick implements View.OnClickListener{
        private final int position;
        public onclick(int position){
            this.position=position;
        }
        @Override
        public void onClick(View v) {
            int vid = v.getId();
            if (vid ==holder.guanzhu_img.getId() ) {
                // Setting flag keeps a row's grid on later binds of the same item.
                flag=1;
                // The follow URL is myUri.uri_add_guanzhu with the user's "uid" appended.
                addguanzhu(myUri.uri_add_guanzhu+list.get(position).get("uid").toString());
            }if (vid ==holder.cover_user_photo.getId() ) {
                Intent intent = new Intent();
                Bundle mBundle = new Bundle();
                mBundle.putString("uid", list.get(position).get("uid").toString());
                // Needed to start an activity from a context that may not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClass(context, timepath.class);
                intent.putExtras(mBundle);
                context.startActivity(intent);
            }
            if (vid ==holder.sixin_img.getId()) {
                // The chat screen gets "userId" and "alias" as extras.
                Intent intent=new Intent(context,ChatActivity.class);
                // The chat id is the uid with the "selralio_" prefix added.
                intent.putExtra("userId","selralio_"+list.get(position).get("uid").toString());

                intent.putExtra("alias",   list.get(position).get("alias").toString());
                context.startActivity(intent);
            }
        }
    }

    public   String[]  get_own_info(String uri){
        // The array is returned before the reply arrives, so the caller first sees it as {"",""};
        // result[0] is set later in onSuccess and result[1] is never written.
        final  String [] result={"",""};
        AsyncHttpClient client=new AsyncHttpClient();
        client.getHttpContext();
        PersistentCookieStore myCookieStore = new PersistentCookieStore(App.mContext);
        BasicClientCookie newCookie = new BasicClientCookie("Cookie", Util.getPreference("cookie") );                    //保存cookie到本地,可以实现持久化
        myCookieStore.addCookie(newCookie);
        client.setCookieStore(myCookieStore);
        client.get(uri, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if(statusCode==200){
                    System.out.println(new String(responseBody)+"name");
                    JSONObject person = null;
                    try {
                        JSONTokener jsonParser = new JSONTokener(new String(responseBody));
                        person = (JSONObject) jsonParser.nextValue();
                        String   info =person.getString("info");
                        // "info" holds a second JSON document as a string, which is parsed again
                        // to read "uname".
                        JSONTokener jsonParser1 = new JSONTokener(info);
                        JSONObject   person1 = (JSONObject) jsonParser1.nextValue();
                        result[0]=person1.getString("uname");
                        System.out.println(result[0]+"name");
                        // The name goes into the holder of the row bound last, whatever row that
                        // is when the reply arrives.
                        holder.personal_name.setText(result[0]);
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

    /**
     * Wraps the String[] of upload URLs for one list item.
     */
    private class  item_hv {
        private String [] upload_uri;
    }

}
