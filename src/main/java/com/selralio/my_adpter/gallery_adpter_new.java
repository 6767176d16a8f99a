/*
 * Binds a list of image URLs to rows and hands each one to a single ImageLoader created with the
 * adapter. Subclasses reuse all of this and only supply another row layout, which must still
 * contain gallery_imag.
 */
package com.selralio.my_adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.selralio.R;
import com.selralio.huanchun.ImageLoader;

import java.util.ArrayList;

/**
 * 作品的图片条 (横向): 每张图片按 URL 异步加载。
 */
public class gallery_adpter_new extends BaseAdapter {
	private Context context;
	private ArrayList<String> list;
	private ImageLoader imageLoader;
	/**
	 * The layout inflated for each new row: gallery_item unless a subclass passes its own.
	 */
	private int layout;

	public gallery_adpter_new(Context context, ArrayList<String> list) {
		this(context, list, R.layout.gallery_item);
	}

	/** 其他图片条、格子只是行布局不同 */
	protected gallery_adpter_new(Context context, ArrayList<String> list, int layout) {
		this.context = context;
		this.list = list;
		this.layout = layout;
		// One loader per adapter, shared by every row it binds.
		imageLoader = new ImageLoader(context);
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
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(layout, parent, false);
		// The loader is given the row's current URL on every bind, recycled rows included.
		imageLoader.DisplayImage(list.get(position), (ImageView) convertView.findViewById(R.id.gallery_imag));
		return convertView;
	}
}
