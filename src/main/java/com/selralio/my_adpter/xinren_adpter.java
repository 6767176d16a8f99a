/*
 * Shows a list of users, each as a round avatar with a name cut to at most three characters.
 * Tapping an avatar opens the timepath activity with that row's "uid" value in a "uid" extra.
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

public class xinren_adpter extends BaseAdapter {
	private int selectIndex = -1;
	private int[] picture_touxiang = new int[] { R.drawable.main_morentouxiang,
			R.drawable.main_morentouxiang, R.drawable.main_morentouxiang,
			R.drawable.main_morentouxiang, R.drawable.main_morentouxiang,
			R.drawable.main_morentouxiang };
	private List<HashMap<String, Object>> list;
	private Context mContext;
	private ViewHolder holder;
	CircleImageLoader circleImageLoader;
	private LayoutInflater mInflater;
	public xinren_adpter(Context context,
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
			// Position is used both as the item and as its id.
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
				convertView = mInflater.inflate(R.layout.xinren_item, null);
				holder.mImage = (CircularImage) convertView
						.findViewById(R.id.jiaoyou_touxiang);
				holder.mTitle = (TextView) convertView
						.findViewById(R.id.jiaoyou_name);
			
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Names longer than three chars keep the first three plus "...", so "abcdef" becomes
			// "abc..."; length counts UTF-16 units.
			if(list.get(position).get("uname").toString().length()>3){
				holder.mTitle.setText(list.get(position).get("uname").toString().substring(0, 3)+"...");
			}else{
				holder.mTitle.setText(list.get(position).get("uname").toString());
			}
			System.out.println(list.get(position).get("profile").toString()+"xinren");	
			circleImageLoader.DisplayImage(list.get(position).get("profile").toString(), holder.mImage);
			// Only the avatar gets a listener; the title check in onClick is for a view that never
			// has this listener set.
			holder.mImage.setOnClickListener(new onclick(position));
			
			return convertView;
	}

	private class ViewHolder {
		private CircularImage mImage;
		private TextView mTitle;

	} 
	private class onclick implements View.OnClickListener{
		private int position;
		public onclick(int position){
			this.position=position;
		}

		@Override
		public void onClick(View v) {
			int vid = v.getId();
			if(vid == holder.mImage.getId()||vid == holder.mTitle.getId()){
				Intent intent = new Intent();
				Bundle mBundle=new Bundle();
				mBundle.putString("uid",list.get(position).get("uid").toString());
				// FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an Activity
				// context.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setClass(mContext, timepath.class);
				intent.putExtras(mBundle);

				mContext.startActivity(intent);
				
			}
			
		}
		
	}

}
