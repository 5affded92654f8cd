/*
 * Holds a user id, a user name and a session id. It has setters only, so the values go in but
 * cannot be read back through this class.
 */
package com.galreren.bean;

/**
 * 登录用户的基本信息
 */
public class MyBaseInfo {
	private String userid;
	private String userName;
	private String sid;

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}
}
