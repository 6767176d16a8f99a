package com.selralio.huanchun;

import android.content.Context;

/**
 * geren_adpter 里的加载器，和 ImageLoader 一样。
 */
public class ImageLoader1 extends ImageLoader {

	public ImageLoader1(Context context) {
		super(context);
	}
}
