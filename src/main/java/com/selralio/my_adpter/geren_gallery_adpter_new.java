/*
 * Reuses gallery_adpter_new's URL image binding with rows from geren_gallery_item, which must
 * contain gallery_imag.
 */
package com.selralio.my_adpter;

import android.content.Context;

import com.selralio.R;

import java.util.ArrayList;

/**
 * 个人页作品的图片格子 (GridView): 每张图片按 URL 异步加载。
 */
public class geren_gallery_adpter_new extends gallery_adpter_new {

	public geren_gallery_adpter_new(Context context, ArrayList<String> list) {
		super(context, list, R.layout.geren_gallery_item);
	}
}
