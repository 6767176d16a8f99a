package com.easemob.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.easemob.EMCallBack;

/*
 * Stand-in for the Easemob chat SDK (com.easemob.chat.EMChatManager). The chat server can't be had, so
 * this is a small working one inside the process: every user's undelivered messages and every user's
 * conversations live here, keyed by user name, for as long as the process lives. A message sent to a
 * user waits until that user is the logged-in one (at once if so, else at that user's login); then it
 * lands in the user's conversation with the sender, unread, and goes out as the SDK's ordered
 * new-message broadcast with the extras "from" and "msgid", one after the other as the system's
 * broadcast queue hands them on (Robolectric would run two ordered broadcasts at once).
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
	/** 待发的新消息广播 */
	private final LinkedList<Intent> broadcasts = new LinkedList<Intent>();
	private boolean broadcasting;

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

	/** 把等着当前用户的消息放进他的会话，每条发一个新消息广播 */
	private void deliver() {
		List<EMMessage> arrived;
		synchronized (this) {
			arrived = undelivered.remove(currentUser);
			if (arrived == null) {
				return;
			}
			for (int i = 0; i < arrived.size(); i++) {
				EMMessage message = arrived.get(i).receivedCopy();
				getConversation(message.getFrom()).addMessage(message);
				arrived.set(i, message);
			}
		}
		for (EMMessage message : arrived) {
			Intent intent = new Intent(getNewMessageBroadcastAction());
			intent.setPackage(ActivityThread.currentApplication().getPackageName());
			intent.putExtra("from", message.getFrom());
			intent.putExtra("msgid", message.getMsgId());
			broadcast(intent);
		}
	}

	/** 有序广播一条接一条：上一条走完所有接收者(结果接收者被调用)再发下一条，同系统的广播队列 */
	private synchronized void broadcast(Intent intent) {
		broadcasts.add(intent);
		if (!broadcasting) {
			sendNextBroadcast();
		}
	}

	private synchronized void sendNextBroadcast() {
		Intent intent = broadcasts.poll();
		broadcasting = intent != null;
		if (intent != null) {
			ActivityThread.currentApplication().sendOrderedBroadcast(intent, null, new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent result) {
					sendNextBroadcast();
				}
			}, null, Activity.RESULT_OK, null, null);
		}
	}
}
