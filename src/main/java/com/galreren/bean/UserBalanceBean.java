/*
 * Carries a balance reply as read-only fields: an error code, a message, and the balance kept as
 * text.
 */
package com.galreren.bean;

/**
 * 农户余额
 */
public class UserBalanceBean {
	private int errCode;
	private String errMsg;
	private String balance;

	public int getErrCode() {
		return errCode;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public String getBalance() {
		return balance;
	}
}
