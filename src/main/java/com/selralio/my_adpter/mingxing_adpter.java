/*
 * Lists users as a round avatar and a shortened name, using the same jiaoyoudating_item layout and
 * row keys ("uname", "profile", "uid") as jiaoyoudating_adpter. Each getView call reuses a
 * recycled row's ViewHolder through the view tag, or inflates a new row. CircleImageLoader loads
 * the avatar from "profile". A tap on the avatar opens timepath for that row's "uid".
 */
package com.selralio.my_adpter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selralio.R;
import com.selralio.circleimage.CircularImage;
import com.selralio.huanchun.CircleImageLoader;
import com.selralio.main.timepath;

import java.util.HashMap;
import java.util.List;

public class mingxing_adpter extends BaseAdapter {

    private Context mContext;
    private List<HashMap<String, Object>> list;
    private LayoutInflater mInflater;
    private int[] picture_touxiang = {
            R.drawable.main_morentouxiang, R.drawable.main_morentouxiang,
            R.drawable.main_morentouxiang, R.drawable.main_morentouxiang,
            R.drawable.main_morentouxiang, R.drawable.main_morentouxiang, };
    CircleImageLoader circleImageLoader;
    private int selectIndex = -1;
    /**
     * Shared by all rows. It is reassigned on each getView call, and onClick reads it later.
     */
    private ViewHolder holder;

    public mingxing_adpter(Context context,
                           List<HashMap<String, Object>> list) {
        this.list = list;
        mContext = context;
        circleImageLoader = new CircleImageLoader(mContext);
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the HashMap at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (null == convertView) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.jiaoyoudating_item, null);
            holder.mImage = (CircularImage) convertView
                    .findViewById(R.id.jiaoyou_touxiang);
            holder.mTitle = (TextView) convertView.findViewById(R.id.jiaoyou_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Names over three characters are cut to three plus an ellipsis: "Madonna" becomes
        // "Mad...", and "Ann" is left as is. A missing "uname" entry throws when toString is
        // called.
        if(list.get(position).get("uname").toString().length()>3)
        {
            holder.mTitle.setText(list.get(position).get("uname").toString().substring(0,3)+"...");

        }
        else
        {
            holder.mTitle.setText(list.get(position).get("uname").toString());

        }
        circleImageLoader.DisplayImage(list.get(position).get("profile").toString(),
                holder.mImage);
        // The listener captures this bind's position, so a recycled row does not keep the position
        // of its previous row.
        holder.mImage.setOnClickListener(new onclick(position));
        return convertView;
    }

    private class onclick implements View.OnClickListener {
        private int position;

        public onclick(int possion) {
            this.position = possion;
        }

        @Override
        public void onClick(View v) {
            int vid = v.getId();
            // The view ids are layout resource ids shared by every row, so the stale shared holder
            // still matches any row's avatar.
            if (vid == holder.mImage.getId()||vid==holder.mTitle.getId()) {
                Intent intent = new Intent();
                Bundle mBundle = new Bundle();
                mBundle.putString("uid", list.get(position).get("uid").toString());
                // The context may not be an Activity, and startActivity from such a context
                // requires FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClass(mContext, timepath.class);
                intent.putExtras(mBundle);
                mContext.startActivity(intent);
            }

        }

    }

    private static class ViewHolder {
        private CircularImage mImage;
        private TextView mTitle;
    }

}
