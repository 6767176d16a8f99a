/*
 * Shows a list of user maps as rows with a round avatar and a shortened name, and opens the
 * timepath screen for a user when the avatar is tapped. getView inflates or reuses a row, keeps
 * its views in a ViewHolder stored as the row's tag, and reads "uname" and "profile" from the map
 * at that position. It then attaches a listener that keeps the position, and on a tap the listener
 * reads "uid" from the same list, so the list must still hold that position then.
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

public class fuweng_adpter extends BaseAdapter {
    CircleImageLoader circleImageLoader;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * The holder of the row bound most recently; the click listener reads its view ids.
     */
    private ViewHolder holder;
    private  List<HashMap<String, Object>> list;
    private int selectIndex = -1;
    private int [] picture_touxiang={//用于存放加载的图片
            R.drawable.main_morentouxiang,   R.drawable.main_morentouxiang,
            R.drawable.main_morentouxiang,   R.drawable.main_morentouxiang,
            R.drawable.main_morentouxiang,   R.drawable.main_morentouxiang
    };
    public fuweng_adpter(Context context, List<HashMap<String, Object>> list) {
        this.list=list;
        mContext = context;
        circleImageLoader=new CircleImageLoader(mContext);
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the map at that position.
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
        // Names longer than three characters are cut to three and get "..." appended, so "abcdef"
        // and "abcd" both become "abc..."; "abc" is shown as it is.
        if(list.get(position).get("uname").toString().length()>3)
        holder.mTitle.setText(list.get(position).get("uname").toString().substring(0,3)+"...");
        else  holder.mTitle.setText(list.get(position).get("uname").toString());
        // The "profile" value is used as an image URL that CircleImageLoader shows in the circular
        // view.
        circleImageLoader.DisplayImage(list.get(position).get("profile").toString(), holder.mImage);
        holder.mImage.setOnClickListener(new onclick(position));

        return convertView;
    }

    private static class ViewHolder {
        private CircularImage mImage;
        private TextView mTitle;
    }

    private class onclick implements View.OnClickListener {
        private int  position;
        public onclick(int position){
            this.position=position;
        }
        @Override
        public void onClick(View v) {
            int vid = v.getId();
            // Every row inflates the same layout and so shares the same view ids, which lets the
            // last bound holder's ids match a tap on any row.
            if (vid == holder.mImage.getId()|| vid == holder.mTitle.getId()) {
                Intent intent = new Intent();
                Bundle mBundle = new Bundle();
                mBundle.putString("uid", list.get(position).get("uid").toString());
                // The new-task flag lets the activity start from a context that need not be an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClass(mContext, timepath.class);
                intent.putExtras(mBundle);
                mContext.startActivity(intent);
            }

        }


    }
}
