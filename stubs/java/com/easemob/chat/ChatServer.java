// Part of the Easemob chat stand-in (no Maven package serves the SDK, and its cloud can't be had): the
// chat server, held in memory on this machine. It keeps the accounts (the stand-in backend registers one
// for each of its users, as the real backend does), each account's contacts and blacklist, the groups and
// the messages, and which account this device is logged in as.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ChatServer {
	static final Map<String, String> passwords = new HashMap<String, String>();
	static final Map<String, Set<String>> contacts = new HashMap<String, Set<String>>();
	static final Map<String, Set<String>> blacklists = new HashMap<String, Set<String>>();
	static final Map<String, Set<String>> groups = new HashMap<String, Set<String>>();
	static final List<EMMessage> messages = new ArrayList<EMMessage>();
	static String current;
	/** The blacklist as saved on this device. */
	static final List<String> savedBlackList = new ArrayList<String>();

	static Set<String> of(Map<String, Set<String>> map, String user) {
		Set<String> set = map.get(user);
		if (set == null) {
			set = new LinkedHashSet<String>();
			map.put(user, set);
		}
		return set;
	}

	static String loggedIn() throws com.easemob.exceptions.EaseMobException {
		if (current == null) {
			throw new com.easemob.exceptions.EaseMobException("未登录");
		}
		return current;
	}

	/** All but the accounts, which the backend registered. */
	static void clear() {
		contacts.clear();
		blacklists.clear();
		groups.clear();
		messages.clear();
		savedBlackList.clear();
		current = null;
	}
}
