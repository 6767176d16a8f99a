/*
 * Holds process-wide state: onCreate stores this Application in the static mContext and instance
 * fields, so both are null until it has been created, while user name, password and contacts are
 * plain fields that callers set.
 */
package com.selralio.main;

import java.util.Map;

import android.app.Application;
import android.content.Context;

import com.selralio.chatuidemo.widget.User;

/**
 * 应用入口：保存全局的Context、当前聊天用户和联系人列表
 */
public class App extends Application {

	/**
	 * Read by other screens wherever a Context outlives an Activity, such as the cookie store
	 * built for each HTTP request.
	 */
	public static Context mContext;
	private static App instance;

	private String userName;
	private String password;
	private Map<String, User> contactList;

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = this;
		instance = this;
	}

	public static App getInstance() {
		return instance;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String username) {
		this.userName = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}
}
