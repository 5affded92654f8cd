package com.galreren.bean;

/**
 * 登录用户的基本信息
 */
public class MyBaseInfo {
	private String userid;
	private String userName;

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
