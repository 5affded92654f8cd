// Stand-in for the Easemob chat SDK's EMChatManager (no Maven package serves it): logs in against the
// accounts of the in-memory chat server (ChatServer) and counts the unread messages sent to the
// logged-in account. createAccountOnServer and sendMessage are how an account and a message get there
// (the stand-in backend registers each user's account; a test sends a message, as another chat client would). Calls answer at once, on the
// caller's thread.
package com.easemob.chat;

import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;

public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();

	public static EMChatManager getInstance() {
		return instance;
	}

	/** A new app process starts with no login and a chat server that holds only the accounts. */
	public void init(Context context) {
		synchronized (ChatServer.class) {
			ChatServer.clear();
		}
	}

	public void createAccountOnServer(String username, String password) throws EaseMobException {
		synchronized (ChatServer.class) {
			if (username == null || username.isEmpty() || password == null || password.isEmpty()) {
				throw new EaseMobException("用户名或密码为空");
			}
			if (ChatServer.passwords.containsKey(username)) {
				throw new EaseMobException("用户已存在");
			}
			ChatServer.passwords.put(username, password);
		}
	}

	public void login(String username, String password, EMCallBack callback) {
		boolean ok;
		synchronized (ChatServer.class) {
			ok = username != null && password != null && password.equals(ChatServer.passwords.get(username));
			if (ok) {
				ChatServer.current = username;
			}
		}
		if (ok) {
			callback.onSuccess();
		} else {
			callback.onError(1, "用户名或密码错误");
		}
	}

	public void logout() {
		synchronized (ChatServer.class) {
			ChatServer.current = null;
		}
	}

	public String getCurrentUser() {
		synchronized (ChatServer.class) {
			return ChatServer.current;
		}
	}

	/** Conversations live in the in-memory server, so there is nothing to load. */
	public void loadAllConversations() {
	}

	public void sendMessage(EMMessage message) throws EaseMobException {
		synchronized (ChatServer.class) {
			if (!ChatServer.passwords.containsKey(message.getTo())) {
				throw new EaseMobException("用户不存在");
			}
			ChatServer.messages.add(message);
		}
	}

	public int getUnreadMsgsCount() {
		return getUnreadMsgsCount(null);
	}

	/** Messages to the logged-in account (none is marked read here), from one sender or from all (null). */
	public int getUnreadMsgsCount(String from) {
		int n = 0;
		synchronized (ChatServer.class) {
			for (EMMessage m : ChatServer.messages) {
				if (m.getTo().equals(ChatServer.current) && (from == null || from.equals(m.getFrom()))) {
					n++;
				}
			}
		}
		return n;
	}
}
