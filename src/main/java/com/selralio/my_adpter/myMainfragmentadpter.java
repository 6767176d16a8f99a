/*
 * Fills a feed list whose rows are maps holding a title, "likes" and "comments" counts, a
 * "qianming" text, an avatar drawable id under "image" and a String array of drawable ids under
 * "picture". getView binds each row through a list_fenxiang holder, passes the parsed picture ids
 * to a new gallery_adpter inside a horizontal list, and tags the clickable views with the row
 * position. The click handlers read that tag to find the row. Comment views open pinglunqu, and
 * the zan and like_img views send a GET through dianzan to a URI that ends in the row's "itemid".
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

public class myMainfragmentadpter extends BaseAdapter {

    private personal_adpter p_adpter;
    private List<HashMap<String, Object>> list;
    private Context context;
    private gallery_adpter g_adpter;
    /**
     * Reassigned to the holder of the row being bound on each getView call.
     */
    private list_fenxiang holder;
    /**
     * Set by each click handler from the tapped view's row, whose position getView keeps in the
     * view's tag.
     */
    private String itemid;
    private String uid;
    private Fragment fm;
    private myUri myUri_2 = new myUri();
    /**
     * Opens the comment screen for the tapped row's itemid and uid. The key is spelled "itenid",
     * and the receiver must read that same key.
     */
    private View.OnClickListener onclick = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {

            // The tag is the Integer position set in getView. A view without that tag would fail
            // this cast.
            itemid = list.get((Integer) arg0.getTag()).get("itemid").toString();
            uid = list.get((Integer) arg0.getTag()).get("uid").toString();
            Intent intent = new Intent();
            Bundle mBundle = new Bundle();
            mBundle.putString("itenid", itemid);
            mBundle.putString("uid", uid);
            intent.setClass(context, pinglunqu.class);
            intent.putExtras(mBundle);
            context.startActivity(intent);

        }
    };

    private View.OnClickListener onclick1 = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {


        }
    };

    private View.OnClickListener onclick_zan = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {

            itemid = list.get((Integer) arg0.getTag()).get("itemid").toString();
            System.out.println(itemid + "qewew");
            // The request URI is uri_dianzan joined to the item id with a colon: item "42" gives
            // uri_dianzan + ":42".
            dianzan(myUri.uri_dianzan + ":" + itemid);

        }
    };

    public myMainfragmentadpter(Context context, Fragment fm,
                                List<HashMap<String, Object>> list) {
        super();
        this.list = list;
        this.context = context;
        this.fm = fm;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null and 0 for every position, so row data is reachable only through list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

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

            holder.other_img = (ImageView) convertView.findViewById(R.id.other_img);

            holder.zan_number = (TextView) convertView
                    .findViewById(R.id.zan_number);
            holder.comment_number = (TextView) convertView
                    .findViewById(R.id.comment_number);
            holder.personal_gridview = (HorizontalListView) convertView
                    .findViewById(R.id.personal_img_gridview);

            convertView.setTag(holder);
        } else {
            holder = (list_fenxiang) convertView.getTag();
        }
        holder.personal_name.setText(list.get(position).get("title").toString());
        // String.valueOf writes "null" for an absent count instead of throwing, unlike the
        // toString calls around it.
        holder.zan_number.setText(String.valueOf(list.get(position).get("likes")));
        holder.comment_number.setText(String.valueOf(list.get(position).get(
                "comments")));

        // The cast requires "picture" to hold a String[]. Any other type throws
        // ClassCastException.
        String[] hash_getString = (String[]) list.get(position).get("picture");
        // Stored in fields shared by all rows; the clicked views carry their row's position.
        itemid = list.get(position).get("itemid").toString();
        System.out.println("dasd" + itemid);
        uid = list.get(position).get("uid").toString();
        // Only these five views get the position tag that the handlers read. contact_img, send_img
        // and other_img go to onclick1, which reads no tag.
        for (View v : new View[] { holder.comment_number, holder.conment_img, holder.zan_img, holder.zan_number, holder.like_img })
            v.setTag(position);
        holder.comment_number.setOnClickListener(onclick);
        holder.conment_img.setOnClickListener(onclick);
        holder.contact_img.setOnClickListener(onclick1);
        holder.send_img.setOnClickListener(onclick1);
        holder.zan_img.setOnClickListener(onclick_zan);
        holder.zan_number.setOnClickListener(onclick_zan);
        // onclick_shoucang is declared further down, but all field initializers run before the
        // constructor body, so it is already non-null when getView runs.
        holder.like_img.setOnClickListener(onclick_shoucang);
        holder.other_img.setOnClickListener(onclick1);
        // picture ids arrive as strings and are parsed to drawable resource ids
        int[] hash_getint = new int[hash_getString.length];
        for (int i = 0; i < hash_getString.length; i++) {
            // Each entry must be a decimal integer. A non-numeric entry throws
            // NumberFormatException and aborts the whole bind.
            hash_getint[i] = Integer.parseInt(hash_getString[i].toString());

        }
        // "image" must parse to a drawable resource id, which is decoded and scaled again on every
        // bind.
        holder.cover_user_photo.setImageBitmap(this
                .getPropThumnail(Integer.parseInt(list.get(position).get("image")
                        .toString())));
        holder.personal_write.setText(list.get(position).get("qianming")
                .toString());
        // A fresh gallery adapter is made per bind, so a recycled row never shows the previous
        // row's pictures.
        g_adpter = new gallery_adpter(context, hash_getint);
        holder.personal_gridview.setAdapter(g_adpter);

        return convertView;
    }

    /**
     * Converts the drawable to a bitmap, then ThumbnailUtils.extractThumbnail scales and
     * center-crops it to the default thumbnail size. Width uses getDimensionPixelOffset, which
     * truncates, and height uses getDimensionPixelSize, which rounds, so a 40.6px dimension gives
     * width 40 and height 41.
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

    private View.OnClickListener onclick_shoucang = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            itemid = list.get((Integer) arg0.getTag()).get("itemid").toString();
            System.out.println(itemid + "qewew");
            // Same request path as the zan handler, but built from uri_shoucang: item "7" gives
            // uri_shoucang + ":7".
            dianzan(myUri.uri_shoucang + ":" + itemid);

        }
    };

    /**
     * Builds a new client for each call. It then sends the stored session value as a cookie and
     * fires an asynchronous GET, whose result is only logged.
     */
    public void dianzan(String uri) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("Content-Type", "application/octet-stream");
        client.getHttpContext();
        PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
        // The cookie is literally named "Cookie", and its value is whatever is stored under the
        // "cookie" preference.
        BasicClientCookie newCookie = new BasicClientCookie("Cookie",
                Util.getPreference("cookie"));
        myCookieStore.addCookie(newCookie);
        client.setCookieStore(myCookieStore);
        client.get(uri, new AsyncHttpResponseHandler() {
            private parseJson pjson;

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {

                // Only status 200 prints the body, and other success codes are ignored. Nothing
                // updates the row's counts after the request.
                if (statusCode == 200) {
                    System.out.println((new String(responseBody)));
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                // Failures are only logged, so the user sees no change or message when a request
                // fails.
                error.printStackTrace();

            }
        });
    }
}
