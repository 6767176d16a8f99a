package com.tencent.tauth;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

/*
 * Stand-in for the Tencent QQ SDK (com.tencent.tauth.Tencent). QQ can't be reached here: login
 * signs in the device's own QQ user at once and answers onComplete on the main thread with
 * openid, access_token and expires_in, as QQ does. The user's openid and token are made once and kept
 * in preferences, so signing in again on this device is the same user.
 */
public class Tencent {

	private final Context context;
	private final QQToken token;

	private Tencent(String appId, Context context) {
		this.context = context.getApplicationContext();
		this.token = new QQToken(appId);
	}

	public static synchronized Tencent createInstance(String appId, Context context) {
		return new Tencent(appId, context);
	}

	public int login(Activity activity, String scope, final IUiListener listener) {
		SharedPreferences prefs = context.getSharedPreferences("tencent_qq_user", Context.MODE_PRIVATE);
		if (!prefs.contains("openid")) {
			prefs.edit().putString("openid", newId()).putString("access_token", newId()).commit();
		}
		final JSONObject response = new JSONObject();
		try {
			response.put("ret", 0);
			response.put("openid", prefs.getString("openid", ""));
			response.put("access_token", prefs.getString("access_token", ""));
			// QQ sends the lifetime it granted; this one is fixed, in seconds.
			response.put("expires_in", "7776000");
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(response);
			}
		});
		return 0;
	}

	private static String newId() {
		return UUID.randomUUID().toString().replace("-", "").toUpperCase();
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		token.setAccessToken(accessToken, expiresIn);
	}

	public void setOpenId(String openId) {
		token.setOpenId(openId);
	}

	public QQToken getQQToken() {
		return token;
	}
}
