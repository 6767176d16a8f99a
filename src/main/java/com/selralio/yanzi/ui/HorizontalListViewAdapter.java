/*
 * Adapts two parallel arrays, titles and drawable ids, into list items. getCount follows the
 * titles array, so ids needs at least as many entries, and a view passed back for reuse is rebound
 * rather than inflated again.
 */
package com.selralio.yanzi.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selralio.R;

/**
 * 横向列表的每一项：一张图（drawable id）加一行标题。
 */
public class HorizontalListViewAdapter extends BaseAdapter {

	private Context mContext;
	private String[] mTitles;
	private int[] mIconIds;

	public HorizontalListViewAdapter(Context context, String[] titles, int[] ids) {
		mContext = context;
		mTitles = titles;
		mIconIds = ids;
	}

	@Override
	public int getCount() {
		return mTitles.length;
	}

	@Override
	public Object getItem(int position) {
		return mTitles[position];
	}

	@Override
	public long getItemId(int position) {
		// Positions serve as ids, which is what HorizontalListView passes to its item-click
		// callback.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated against the parent for its layout params but not attached, because the list
			// adds the view itself.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.popmenu_item1, parent, false);
		}
		((ImageView) convertView.findViewById(R.id.item_image1)).setImageResource(mIconIds[position]);
		((TextView) convertView.findViewById(R.id.item_title1)).setText(mTitles[position]);
		return convertView;
	}
}
