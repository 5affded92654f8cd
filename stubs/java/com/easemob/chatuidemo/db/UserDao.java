// Stand-in for the Easemob chat UI's UserDao (the chat UI library isn't served by Maven): the contacts
// saved on this device, kept in memory.
package com.easemob.chatuidemo.db;

import android.content.Context;

import com.easemob.chatuidemo.domain.User;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UserDao {
	private static final Map<String, User> saved = new LinkedHashMap<String, User>();

	public UserDao(Context context) {
	}

	public void saveContactList(List<User> users) {
		synchronized (saved) {
			for (User u : users) {
				saved.put(u.getUsername(), u);
			}
		}
	}

	public void saveContact(User user) {
		synchronized (saved) {
			saved.put(user.getUsername(), user);
		}
	}

	public Map<String, User> getContactList() {
		synchronized (saved) {
			return new LinkedHashMap<String, User>(saved);
		}
	}

	public void deleteAll() {
		synchronized (saved) {
			saved.clear();
		}
	}
}
