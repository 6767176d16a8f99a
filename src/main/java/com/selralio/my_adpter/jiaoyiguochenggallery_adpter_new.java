/*
 * Reuses gallery_adpter_new's URL image binding with rows from jiaoyiguochenggallery_item, which
 * must contain gallery_imag.
 */
package com.selralio.my_adpter;

import android.content.Context;

import com.selralio.R;

import java.util.ArrayList;

/**
 * 交易作品的过程图格子 (GridView): 每张图片按 URL 异步加载。
 */
public class jiaoyiguochenggallery_adpter_new extends gallery_adpter_new {

	public jiaoyiguochenggallery_adpter_new(Context context, ArrayList<String> list) {
		super(context, list, R.layout.jiaoyiguochenggallery_item);
	}
}
