package com.galreren.bean;

/**
 * 提现申请的返回
 */
public class BankCardListBean {
	private int errCode;
	private String errMsg;

	public int getErrCode() {
		return errCode;
	}

	public String getErrMsg() {
		return errMsg;
	}
}
