/*
 * Shows a fixed array of drawable ids, one per cell, and getItem returns the id itself.
 */
package com.selralio.my_adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.selralio.R;

/**
 * 图片条 (横向): 每格显示一张本地图片资源 (drawable id)。
 */
public class gallery_adpter extends BaseAdapter {
	private Context context;
	private int[] ids;

	public gallery_adpter(Context context, int[] ids) {
		this.context = context;
		this.ids = ids;
	}

	@Override
	public int getCount() {
		return ids.length;
	}

	@Override
	public Object getItem(int position) {
		return ids[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a new cell is inflated; a recycled one just has its image swapped, so gallery_item
		// must contain gallery_imag.
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.gallery_item, parent, false);
		((ImageView) convertView.findViewById(R.id.gallery_imag)).setImageResource(ids[position]);
		return convertView;
	}
}
