/*
 * Lists users as a round avatar next to a name cut to three characters, and opens the timepath
 * activity for a user when their avatar is tapped. getView inflates the row layout once for each
 * recycled view and keeps its views in a nested holder. It also stores the last bound holder in a
 * field that the click listener reads. Each avatar gets a listener that carries its row position,
 * and the listener uses it to look up the "uid" passed to the activity.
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

/** 
 * 被赞过的人界面的adapter
 */
public class beizan_adpter extends BaseAdapter{

	
	private List<HashMap<String,Object>> list;
	
	private Context mContext;
	
	private LayoutInflater mInflater;
	
	private int selectIndex=-1;
	
	/**
	 * Overwritten on every getView call, so it refers to the most recently bound row rather than
	 * the row that was tapped. Every row inflates the same layout, so the view IDs in this holder
	 * still match any row's views.
	 */
	private ViewHolder holder;
	
	CircleImageLoader circleImageLoader;
	private  int[] picture_touxiang = {R.drawable.main_morentouxiang,R.drawable.main_morentouxiang,
			 R.drawable.main_morentouxiang,R.drawable.main_morentouxiang,
			 R.drawable.main_morentouxiang,R.drawable.main_morentouxiang};
	
	public beizan_adpter(Context context,List<HashMap<String,Object>> list){
		this.list=list;
		mContext=context;
		circleImageLoader = new CircleImageLoader(mContext);
		mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null)
		{
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.jiaoyoudating_item, null);
			holder.mImage = (CircularImage) convertView.findViewById(R.id.jiaoyou_touxiang);
			holder.mTitle = (TextView) convertView.findViewById(R.id.jiaoyou_name);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		// Long names are cut to three chars plus an ellipsis: "abcde" shows as "abc...", while a
		// name of three or fewer chars is shown whole.
		if(list.get(position).get("uname").toString().length() >3){
			holder.mTitle.setText(list.get(position).get("uname").toString().substring(0, 3)+"...");
		}else{
			holder.mTitle.setText(list.get(position).get("uname").toString());
		}
		System.out.println("第"+position+"父"+list.get(position).get("profile").toString());
		circleImageLoader.DisplayImage(list.get(position).get("profile").toString(), holder.mImage);
		// A new listener is attached on every bind, so its stored position always matches the row
		// now shown in this recycled view.
		holder.mImage.setOnClickListener(new onclick(position));
		
		return convertView;
	}
	
	private static class ViewHolder{
		private TextView mTitle;
		private CircularImage mImage;
	}
	
	private class onclick implements View.OnClickListener {

		private int position;

		public onclick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			int vid = v.getId();
			// The IDs come from the last bound holder, but every row shares the same layout IDs.
			// Only the avatar has a listener, so in practice only avatar taps get here.
			if (vid == holder.mImage.getId()|| vid == holder.mTitle.getId()) {
				Intent intent = new Intent();
				Bundle mBundle = new Bundle();
				mBundle.putString("uid",list.get(position).get("uid").toString());
				// This flag lets startActivity succeed even when mContext is not an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setClass(mContext, timepath.class);
				intent.putExtras(mBundle);
				mContext.startActivity(intent);
			}
		}
	}
}
