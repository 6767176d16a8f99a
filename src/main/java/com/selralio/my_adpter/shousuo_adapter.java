/*
 * Lists users, each as a round avatar and a name cut to three characters. The avatar image is
 * loaded from the row's profile string through CircleImageLoader. Tapping the avatar opens
 * timepath with the row's uid.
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

public class shousuo_adapter extends BaseAdapter {
    /**
     * Each map needs uname, profile and uid.
     */
    private List<HashMap<String, Object>> list;
    CircleImageLoader circleImageLoader;
    private Context mContext;
    private LayoutInflater mInflater;
    private int selectIndex = -1;
    private ViewHolder holder;

    private int[] picture_touxiang = new int[]{
            R.drawable.main_morentouxiang,
            R.drawable.main_morentouxiang,
            R.drawable.main_morentouxiang,
            R.drawable.main_morentouxiang,
            R.drawable.main_morentouxiang,
            R.drawable.main_morentouxiang
    };

    public shousuo_adapter(Context context, List<HashMap<String, Object>> list) {
        this.list = list;
        this.mContext = context;
        // One loader is made per adapter and serves every row.
        circleImageLoader = new CircleImageLoader(mContext);
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Both return the position itself rather than the row's map.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.jiaoyoudating_item, null);
            holder.mImage = (CircularImage) convertView.findViewById(R.id.jiaoyou_touxiang);
            holder.mTitle = (TextView) convertView.findViewById(R.id.jiaoyou_name);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Names longer than three chars are cut, e.g. Alexander shows as Ale..., while Bob stays
        // whole.
        if (list.get(position).get("uname").toString().length() > 3) {
            holder.mTitle.setText(list.get(position).get("uname").toString().substring(0, 3) + "...");
        } else {
            holder.mTitle.setText(list.get(position).get("uname").toString());
        }
        System.out.println("第" + position + "父" + list.get(position).get("profile").toString());
        circleImageLoader.DisplayImage(list.get(position).get("profile").toString(), holder.mImage);
        // A new listener per bind captures the current position, so a recycled avatar opens the
        // row it was last bound to.
        holder.mImage.setOnClickListener(new onclick(position));
        return convertView;
    }

    private class onclick implements View.OnClickListener {
        private int position;

        public onclick(int position) {
            this.position = position;

        }

        @Override
        public void onClick(View v) {
            int vid = v.getId();
            // The check compares view ids, which are the same in every row inflated from this
            // layout, so it passes for any row even though holder is the last one bound.
            if (vid == holder.mImage.getId() || vid == holder.mTitle.getId()) {
                Intent intent = new Intent();
                Bundle mBundle = new Bundle();
                mBundle.putString("uid", list.get(position).get("uid").toString());
                // This flag lets startActivity work when mContext is not an Activity.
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
