package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for the Easemob chat SDK (com.easemob.chat.EMConversation): the messages with one other
 * user, kept in memory, and how many of them are unread.
 */
public class EMConversation {

	private final String username;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	private int unreadMsgCount;
	private String extField = "";

	EMConversation(String username) {
		this.username = username;
	}

	/** 对方的用户名 */
	public String getUserName() {
		return username;
	}

	public void addMessage(EMMessage message) {
		messages.add(message);
		if (message.direct == EMMessage.Direct.RECEIVE) {
			unreadMsgCount++;
		}
	}

	public List<EMMessage> getAllMessages() {
		return messages;
	}

	public EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	public int getUnreadMsgCount() {
		return unreadMsgCount;
	}

	/** 标为已读 */
	public void resetUnreadMsgCount() {
		unreadMsgCount = 0;
	}

	/** 应用自己存在会话上的附加信息 */
	public String getExtField() {
		return extField;
	}

	public void setExtField(String extField) {
		this.extField = extField;
	}
}
