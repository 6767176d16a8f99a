package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

import com.easemob.exceptions.EaseMobException;

/*
 * Stand-in for the Easemob chat SDK (com.easemob.chat.EMGroupManager). The app has no group chat, so
 * no user is in any group.
 */
public class EMGroupManager {

	private static EMGroupManager instance;

	public static synchronized EMGroupManager getInstance() {
		if (instance == null) {
			instance = new EMGroupManager();
		}
		return instance;
	}

	public void loadAllGroups() {
	}

	public List<EMGroup> getGroupsFromServer() throws EaseMobException {
		return new ArrayList<EMGroup>();
	}
}
