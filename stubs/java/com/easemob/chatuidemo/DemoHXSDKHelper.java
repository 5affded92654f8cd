// Stand-in for the Easemob chat UI's DemoHXSDKHelper (the chat UI library isn't served by Maven): the
// app's chat session: its account, password and contact list, login state from EMChatManager.
package com.easemob.chatuidemo;

import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;

import java.util.Map;

public class DemoHXSDKHelper {
	private static DemoHXSDKHelper instance;
	private Context appContext;
	private String hxId;
	private String password;
	private Map<String, User> contactList;

	public DemoHXSDKHelper() {
		instance = this;
	}

	public static DemoHXSDKHelper getInstance() {
		return instance;
	}

	public synchronized boolean onInit(Context context) {
		appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		EMChatManager.getInstance().init(appContext);
		new UserDao(appContext).deleteAll();
		hxId = null;
		password = null;
		contactList = null;
		return true;
	}

	public boolean isLogined() {
		return EMChatManager.getInstance().getCurrentUser() != null;
	}

	/** The contact list in memory, else the one saved on this device. */
	public Map<String, User> getContactList() {
		if (contactList == null) {
			contactList = new UserDao(appContext).getContactList();
		}
		return contactList;
	}

	public void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}

	public String getHXId() {
		return hxId;
	}

	public void setHXId(String hxId) {
		this.hxId = hxId;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void logout(EMCallBack callback) {
		EMChatManager.getInstance().logout();
		new UserDao(appContext).deleteAll();
		hxId = null;
		password = null;
		contactList = null;
		if (callback != null) {
			callback.onSuccess();
		}
	}
}
