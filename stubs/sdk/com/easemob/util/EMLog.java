package com.easemob.util;

import android.util.Log;

/*
 * Stand-in for the Easemob chat SDK (com.easemob.util.EMLog): writes to the Android log.
 */
public class EMLog {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
