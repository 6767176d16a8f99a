/*
 * Shows a list of users, each row a round avatar and a short name, from maps holding "uname",
 * "profile" and "uid". getView inflates a row or reuses one, keeps its views in a ViewHolder
 * stored as the row's tag, and loads the "profile" value into the avatar through
 * CircleImageLoader. Tapping an avatar starts timepath with that row's "uid" in the extras.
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

public class jiaoyoudating_adpter extends BaseAdapter {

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
     * Points at the holder of whichever row getView bound last, so all rows and the click listener
     * share it.
     */
    private ViewHolder holder;

    public jiaoyoudating_adpter(Context context,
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
        // Returns the position itself rather than the row's map, so callers that need row data
        // must read list directly.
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
        // Names longer than three characters become their first three plus "...": "Alexander"
        // shows as "Ale...", while "Bob" is shown whole. A row without "uname" throws on toString.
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
        // A new listener is attached on every bind, so a recycled view opens the row it currently
        // shows.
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
            // Both ids come from the item layout and are the same in every row, so this matches a
            // tapped avatar whichever row was bound last.
            if (vid == holder.mImage.getId()||vid==holder.mTitle.getId()) {
                Intent intent = new Intent();
                Bundle mBundle = new Bundle();
                mBundle.putString("uid", list.get(position).get("uid").toString());
                // Required because mContext is any Context, and starting an activity from outside
                // an Activity needs a new task.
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
