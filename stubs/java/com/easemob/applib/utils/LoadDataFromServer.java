// Stand-in for the Easemob chat UI's LoadDataFromServer (the chat UI library isn't served by Maven):
// after a chat login, loads from the in-memory chat server how many messages each listed contact has
// sent that are unread, into the session's contact list, and answers 0 (or 1 with no chat login).
package com.easemob.applib.utils;

import android.content.Context;

import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.domain.User;

import java.util.List;
import java.util.Map;

public class LoadDataFromServer {

	public interface DataCallBack {
		void onDataCallBack(int errCode);
	}

	public LoadDataFromServer(Context context, List<String> usernames, DataCallBack callback) {
		if (EMChatManager.getInstance().getCurrentUser() == null) {
			callback.onDataCallBack(1);
			return;
		}
		Map<String, User> contacts = DemoHXSDKHelper.getInstance().getContactList();
		for (String name : usernames) {
			User user = contacts.get(name);
			if (user != null) {
				user.setUnreadMsgCount(EMChatManager.getInstance().getUnreadMsgsCount(name));
			}
		}
		callback.onDataCallBack(0);
	}
}
