/*
 * Shows Bitmaps already decoded and stored under "picture" in each map, so no loading happens
 * while binding, and rows are inflated once and then reused.
 */
package com.selralio.my_adpter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.selralio.R;

import java.util.List;
import java.util.Map;

/**
 * 上传前选好的图片的预览: 每行的 "picture" 是一张 Bitmap。
 */
public class shangchuan_item_adpter extends BaseAdapter {
	private Context context;
	/**
	 * The caller's list is kept, so rows added to it appear after the adapter is notified.
	 */
	private List<Map<String, Object>> list;

	public shangchuan_item_adpter(Context context, List<Map<String, Object>> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A missing "picture" key yields null, which clears the image, while a value that is not a
		// Bitmap fails the cast.
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.shangchuan_item, parent, false);
		((ImageView) convertView.findViewById(R.id.gallery_imag))
				.setImageBitmap((Bitmap) list.get(position).get("picture"));
		return convertView;
	}
}
