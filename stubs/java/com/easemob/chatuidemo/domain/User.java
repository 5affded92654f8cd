// Stand-in for the Easemob chat UI's User (the chat UI library isn't served by Maven): a contact as
// the app lists it.
package com.easemob.chatuidemo.domain;

public class User {
	private String username;
	private String nick;
	private String avatar;
	private String header;
	private int status;
	private int unreadMsgCount;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getUnreadMsgCount() {
		return unreadMsgCount;
	}

	public void setUnreadMsgCount(int unreadMsgCount) {
		this.unreadMsgCount = unreadMsgCount;
	}

	@Override
	public String toString() {
		return nick == null ? username : nick;
	}
}
