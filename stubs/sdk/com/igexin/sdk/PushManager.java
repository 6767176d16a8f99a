package com.igexin.sdk;

import android.content.Context;

/*
 * Stand-in for the Getui push SDK (com.igexin.sdk.PushManager): the push service can't be had here, so
 * the feedback on a received push message is taken and acknowledged.
 */
public class PushManager {

	private static PushManager instance;

	public static synchronized PushManager getInstance() {
		if (instance == null) {
			instance = new PushManager();
		}
		return instance;
	}

	/** 回执：消息已收到/已处理 */
	public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
		return true;
	}
}
