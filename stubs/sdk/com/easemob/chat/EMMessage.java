package com.easemob.chat;

import java.util.UUID;

/*
 * Stand-in for the Easemob chat SDK (com.easemob.chat.EMMessage): a one-to-one message of the
 * in-process chat server (see EMChatManager).
 */
public class EMMessage {

	public enum Type {
		TXT
	}

	public enum ChatType {
		Chat, GroupChat
	}

	public enum Direct {
		SEND, RECEIVE
	}

	/** 发出的还是收到的 */
	public Direct direct;

	private ChatType chatType = ChatType.Chat;
	private String msgId;
	private String from;
	private String to;
	private long msgTime;
	private MessageBody body;

	/**
	 * The type argument is ignored in this stub and stored nowhere, unlike the Easemob SDK, which
	 * records it as the message's type.
	 */
	public static EMMessage createSendMessage(Type type) {
		EMMessage message = new EMMessage();
		message.direct = Direct.SEND;
		message.msgId = UUID.randomUUID().toString();
		message.msgTime = System.currentTimeMillis();
		return message;
	}

	/** 对方收到的那一份：同一个 id，方向为收到 */
	EMMessage receivedCopy() {
		EMMessage message = new EMMessage();
		message.direct = Direct.RECEIVE;
		message.chatType = chatType;
		message.msgId = msgId;
		message.from = from;
		message.to = to;
		message.msgTime = msgTime;
		message.body = body;
		return message;
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public MessageBody getBody() {
		return body;
	}

	/** 接收者 */
	public void setReceipt(String username) {
		to = username;
	}

	public String getFrom() {
		return from;
	}

	void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public String getMsgId() {
		return msgId;
	}

	public ChatType getChatType() {
		return chatType;
	}
}
