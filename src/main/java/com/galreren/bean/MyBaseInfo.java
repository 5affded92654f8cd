package com.galreren.bean;

/**
 * 登录用户的基本信息
 */
public class MyBaseInfo {
	private String userid;
	private String userName;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
