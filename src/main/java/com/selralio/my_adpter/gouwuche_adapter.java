/*
 * Shows shopping cart rows, each with a price text from "jiage" and an image from "image", and
 * keeps each row's views in a list_fenxiang instance stored as the row's tag. The class also has a
 * blocking bitmap download and two asynchronous GET requests, dianzan and get_own_info, whose
 * clients carry the saved "cookie" preference. Both requests read the reply as a JSON object with
 * an "info" field, and they report results through toasts or the log.
 */
package com.selralio.my_adpter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.selralio.main.App;
import com.selralio.main.list_fenxiang;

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

public class gouwuche_adapter extends BaseAdapter{
    private ArrayList<String> mList=null;
    /**
     * A list_fenxiang used as the row holder; it refers to the row bound most recently, and
     * get_own_info reads it from its callback.
     */
    private list_fenxiang holder;
    private  List<HashMap<String, Object>> list;
    private Context context;
    private ImageLoader imageLoader;
    Bitmap photo;//该获取的图片
    public gouwuche_adapter(Context context,List<HashMap<String, Object>> list){
        this.list=list;
        this.context=context;
        imageLoader=new ImageLoader(context);
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // No item object is given out, and every row reports id 0 below, so ids cannot tell rows
        // apart.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new row is inflated only when there is no recycled view; otherwise the holder from the
        // view's tag is reused, which avoids repeated findViewById lookups.
        if (convertView == null) {
            holder = new list_fenxiang();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.gouwuche_item, null);
            holder.personal_name=(TextView) convertView.findViewById(R.id.gouwuche_jiage);
            holder.contact_img=(ImageView) convertView.findViewById(R.id.gouwuche_img);
            convertView.setTag(holder);
        } else {
            holder = (list_fenxiang) convertView.getTag();
        }

        // "jiage" is shown through toString, so a missing key throws a NullPointerException while
        // the row is bound.
        holder.personal_name.setText(list.get(position).get("jiage").toString());

        // "image" is used as an image URL that ImageLoader shows in the row's ImageView.
        imageLoader.DisplayImage(list.get(position).get("image").toString(), holder.contact_img);
          return convertView;
    }

    public Bitmap returnBitMap(String url){
        // Runs the connection and decoding on the calling thread, so it must not run on the main
        // thread; null comes back for a malformed URL, a failed connection or data that does not
        // decode as an image.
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

    public   void dianzan(String uri){//点赞
        AsyncHttpClient client=new AsyncHttpClient();
        // The header applies to every request made by this client, including the GET below.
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
                        // Replies with a status other than 200 are dropped without notice.
                        if(statusCode==200){
                            System.out.println(new String(responseBody));
                            JSONObject person = null;
                            try {
                                JSONTokener jsonParser = new JSONTokener(new String(responseBody));
                                person = (JSONObject) jsonParser.nextValue();
                                String   info =person.getString("info");
                                System.out.println(info+"weqqw");
                                // "you have liked it!" shows an already-liked toast and "You can't
                                // follow again!" an already-following toast; any other "info" text
                                // shows nothing, so a new like gives no feedback.
                                if(info.equals("you have liked it!")){
                                    Toast.makeText(context,"您已经点过赞了",Toast.LENGTH_SHORT).show();
                                }
                                else  if(info.equals("You can't follow again!")){
                                    Toast.makeText(context,"您已经关注过他了",Toast.LENGTH_SHORT).show();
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

    public   String[]  get_own_info(String uri){
        // The array goes back to the caller before the reply arrives; only result[0] is filled
        // later, in onSuccess, with the user's name.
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
                        // "info" carries a nested JSON document as a string, so it is parsed a
                        // second time to reach "uname".
                        JSONTokener jsonParser1 = new JSONTokener(info);
                        JSONObject   person1 = (JSONObject) jsonParser1.nextValue();
                        result[0]=person1.getString("uname");


                        System.out.println(result[0]+"name");
                        // result[1] is never assigned and stays "", so no picture is shown; the
                        // cart row has no user photo view for one anyway.
                        if (!result[1].equals("")) {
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
                // Failures are only logged, and result keeps its empty strings.
                error.printStackTrace();
            }
        });
        return  result;
    }

}
