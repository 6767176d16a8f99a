package com.selralio.http_connect;

import android.content.Context;
import android.content.SharedPreferences;

import com.selralio.main.App;

/**
 * 读写应用的偏好设置（登录后的cookie等），取不到时返回""
 */
public class Util {

	private static SharedPreferences preferences() {
		return App.mContext.getSharedPreferences("selralio", Context.MODE_PRIVATE);
	}

	public static String getPreference(String key) {
		return preferences().getString(key, "");
	}

	public static void savePreference(String key, String value) {
		preferences().edit().putString(key, value).commit();
	}
}
