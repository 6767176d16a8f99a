package com.selralio;

import java.io.ByteArrayOutputStream;

import android.graphics.Bitmap;

public class Util {

	// 微信分享的缩略图字节（JPEG，微信要求不超过 32K）
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 85, output);
		if (needRecycle) {
			bmp.recycle();
		}
		return output.toByteArray();
	}
}
