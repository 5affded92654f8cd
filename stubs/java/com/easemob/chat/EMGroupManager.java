// Stand-in for the Easemob chat SDK's EMGroupManager (no Maven package serves it): the groups on the
// in-memory chat server that the logged-in account belongs to. createGroup is how a group gets there
// (a test or developer calls it, as the chat app would).
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EMGroupManager {
	private static final EMGroupManager instance = new EMGroupManager();

	public static EMGroupManager getInstance() {
		return instance;
	}

	public void createGroup(String groupName, List<String> members) throws EaseMobException {
		synchronized (ChatServer.class) {
			ChatServer.of(ChatServer.groups, groupName).add(ChatServer.loggedIn());
			ChatServer.of(ChatServer.groups, groupName).addAll(members);
		}
	}

	/** Groups live in the in-memory server, so there is nothing to load. */
	public void loadAllGroups() {
	}

	/** The names of the groups the logged-in account belongs to. */
	public List<String> getGroupsFromServer() throws EaseMobException {
		List<String> names = new ArrayList<String>();
		synchronized (ChatServer.class) {
			String me = ChatServer.loggedIn();
			for (Map.Entry<String, java.util.Set<String>> g : ChatServer.groups.entrySet()) {
				if (g.getValue().contains(me)) {
					names.add(g.getKey());
				}
			}
		}
		return names;
	}
}
