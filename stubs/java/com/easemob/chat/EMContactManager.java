// Stand-in for the Easemob chat SDK's EMContactManager (no Maven package serves it): the logged-in
// account's contacts and blacklist on the in-memory chat server. An added contact is a contact of both
// accounts; addUserToBlackList is how an account gets on the blacklist (a test or developer calls it,
// as the chat app would).
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.List;

public class EMContactManager {
	private static final EMContactManager instance = new EMContactManager();

	public static EMContactManager getInstance() {
		return instance;
	}

	public List<String> getContactUserNames() throws EaseMobException {
		synchronized (ChatServer.class) {
			return new ArrayList<String>(ChatServer.of(ChatServer.contacts, ChatServer.loggedIn()));
		}
	}

	public void addContact(String username, String reason) throws EaseMobException {
		synchronized (ChatServer.class) {
			String me = ChatServer.loggedIn();
			if (!ChatServer.passwords.containsKey(username)) {
				throw new EaseMobException("用户不存在");
			}
			if (me.equals(username)) {
				throw new EaseMobException("不能添加自己");
			}
			ChatServer.of(ChatServer.contacts, me).add(username);
			ChatServer.of(ChatServer.contacts, username).add(me);
		}
	}

	public void addUserToBlackList(String username) throws EaseMobException {
		synchronized (ChatServer.class) {
			ChatServer.of(ChatServer.blacklists, ChatServer.loggedIn()).add(username);
		}
	}

	public List<String> getBlackListUsernamesFromServer() throws EaseMobException {
		synchronized (ChatServer.class) {
			return new ArrayList<String>(ChatServer.of(ChatServer.blacklists, ChatServer.loggedIn()));
		}
	}

	/** Keeps the blacklist on this device. */
	public void saveBlackList(List<String> names) {
		synchronized (ChatServer.class) {
			ChatServer.savedBlackList.clear();
			ChatServer.savedBlackList.addAll(names);
		}
	}

	public List<String> getBlackListUsernames() {
		synchronized (ChatServer.class) {
			return new ArrayList<String>(ChatServer.savedBlackList);
		}
	}
}
