package com.selralio.huanchun;

import android.content.Context;

/**
 * 头像用的加载器：显示到 CircularImage 上，圆形由 view 自己画，加载同 ImageLoader。
 */
public class CircleImageLoader extends ImageLoader {

	public CircleImageLoader(Context context) {
		super(context);
	}
}
