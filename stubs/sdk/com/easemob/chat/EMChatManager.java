package com.easemob.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;

import com.easemob.EMCallBack;

/*
 * Stand-in for the Easemob chat SDK (com.easemob.chat.EMChatManager). The chat server can't be had, so
 * this is a small working one inside the process: every user's undelivered messages and every user's
 * conversations live here, keyed by user name, for as long as the process lives. A message sent to a
 * user waits until that user is the logged-in one (at once if so, else at that user's login); then it
 * lands in the user's conversation with the sender, unread, and the SDK's ordered new-message
 * broadcast goes out with the extras "from" and "msgid" (of the last one, when several arrive at once).
 * The broadcast needs a Context and none of the called members carries one (the real SDK gets it from
 * EMChat.init, which the app doesn't call): the stand-in takes the process's Application from
 * ActivityThread.currentApplication(), which android-all has (hidden from the public SDK).
 */
public class EMChatManager {

	private static EMChatManager instance;

	/** 服务器上等待送达的消息，接收者 -> 消息 */
	private final Map<String, List<EMMessage>> undelivered = new HashMap<String, List<EMMessage>>();
	/** 每个用户的会话，用户 -> (对方 -> 会话) */
	private final Map<String, Hashtable<String, EMConversation>> conversations = new HashMap<String, Hashtable<String, EMConversation>>();
	private String currentUser;

	public static synchronized EMChatManager getInstance() {
		if (instance == null) {
			instance = new EMChatManager();
		}
		return instance;
	}

	/** 登录即成为当前用户，并收下等着他的消息 */
	public void login(String username, String password, EMCallBack callback) {
		synchronized (this) {
			currentUser = username;
		}
		deliver();
		callback.onSuccess();
	}

	public synchronized String getCurrentUser() {
		return currentUser;
	}

	/** 会话都在内存里，无需加载 */
	public void loadAllConversations() {
	}

	/**
	 * Always true, and the nick is not stored anywhere, unlike the real SDK, which updates it on
	 * the server.
	 */
	public boolean updateCurrentUserNick(String nick) {
		return true;
	}

	public String getNewMessageBroadcastAction() {
		return "easemob.newmsg." + ActivityThread.currentApplication().getPackageName();
	}

	/** 前台界面的通知，这里没有通知栏 */
	public void activityResumed() {
	}

	/** 当前用户与 username 的会话，没有就建一个 */
	public synchronized EMConversation getConversation(String username) {
		Hashtable<String, EMConversation> all = getAllConversations();
		EMConversation conversation = all.get(username);
		if (conversation == null) {
			conversation = new EMConversation(username);
			all.put(username, conversation);
		}
		return conversation;
	}

	public synchronized Hashtable<String, EMConversation> getAllConversations() {
		Hashtable<String, EMConversation> all = conversations.get(currentUser);
		if (all == null) {
			all = new Hashtable<String, EMConversation>();
			conversations.put(currentUser, all);
		}
		return all;
	}

	public synchronized int getUnreadMsgsCount() {
		int count = 0;
		for (EMConversation conversation : getAllConversations().values()) {
			count += conversation.getUnreadMsgCount();
		}
		return count;
	}

	public synchronized EMMessage getMessage(String msgId) {
		for (EMConversation conversation : getAllConversations().values()) {
			for (EMMessage message : conversation.getAllMessages()) {
				if (message.getMsgId().equals(msgId)) {
					return message;
				}
			}
		}
		return null;
	}

	/** 以当前用户发出：存进与接收者的会话，交给服务器送达 */
	public void sendMessage(EMMessage message, EMCallBack callback) {
		synchronized (this) {
			message.setFrom(currentUser);
			getConversation(message.getTo()).addMessage(message);
			List<EMMessage> waiting = undelivered.get(message.getTo());
			if (waiting == null) {
				waiting = new ArrayList<EMMessage>();
				undelivered.put(message.getTo(), waiting);
			}
			waiting.add(message);
		}
		deliver();
		callback.onSuccess();
	}

	/**
	 * 把等着当前用户的消息放进他的会话，再发一个新消息广播，带最后一条的 from 和 msgid
	 * (一起到的消息只发一个：Robolectric 会把同时发出的几个有序广播交错着送)
	 */
	private void deliver() {
		EMMessage last = null;
		synchronized (this) {
			List<EMMessage> arrived = undelivered.remove(currentUser);
			if (arrived == null) {
				return;
			}
			for (EMMessage sent : arrived) {
				last = sent.receivedCopy();
				getConversation(last.getFrom()).addMessage(last);
			}
		}
		Context context = ActivityThread.currentApplication();
		Intent intent = new Intent(getNewMessageBroadcastAction());
		intent.setPackage(context.getPackageName());
		intent.putExtra("from", last.getFrom());
		intent.putExtra("msgid", last.getMsgId());
		context.sendOrderedBroadcast(intent, null);
	}
}
