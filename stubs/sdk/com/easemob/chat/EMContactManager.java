package com.easemob.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.easemob.exceptions.EaseMobException;

/*
 * Stand-in for the Easemob chat SDK (com.easemob.chat.EMContactManager): the contact lists of the
 * in-process chat server (see EMChatManager), keyed by user name. Adding a contact makes both users
 * contacts of each other, as an accepted request does; deleting undoes it on both sides.
 */
public class EMContactManager {

	private static EMContactManager instance;

	private final Map<String, List<String>> contacts = new HashMap<String, List<String>>();

	public static synchronized EMContactManager getInstance() {
		if (instance == null) {
			instance = new EMContactManager();
		}
		return instance;
	}

	/** 当前用户的好友 */
	public synchronized List<String> getContactUserNames() throws EaseMobException {
		return new ArrayList<String>(contactsOf(EMChatManager.getInstance().getCurrentUser()));
	}

	public synchronized void addContact(String toAddUsername, String reason) throws EaseMobException {
		String me = EMChatManager.getInstance().getCurrentUser();
		if (!contactsOf(me).contains(toAddUsername)) {
			contactsOf(me).add(toAddUsername);
			contactsOf(toAddUsername).add(me);
		}
	}

	public synchronized void deleteContact(String username) throws EaseMobException {
		String me = EMChatManager.getInstance().getCurrentUser();
		contactsOf(me).remove(username);
		contactsOf(username).remove(me);
	}

	private List<String> contactsOf(String username) {
		List<String> list = contacts.get(username);
		if (list == null) {
			list = new ArrayList<String>();
			contacts.put(username, list);
		}
		return list;
	}
}
