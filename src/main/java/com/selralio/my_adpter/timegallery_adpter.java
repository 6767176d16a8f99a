/*
 * Passes the context and URL list straight to gallery_adpter_new, adding only the timegallery_item
 * layout for each item.
 */
package com.selralio.my_adpter;

import android.content.Context;

import com.selralio.R;

import java.util.ArrayList;

/**
 * 时间轴一行的图片条 (横向): 每张图片按 URL 异步加载。
 */
public class timegallery_adpter extends gallery_adpter_new {

	public timegallery_adpter(Context context, ArrayList<String> list) {
		super(context, list, R.layout.timegallery_item);
	}
}
