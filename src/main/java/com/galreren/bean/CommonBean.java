/*
 * Holds the error code and message that many reply beans inherit. Both can be set, so callers can
 * also build a result by hand.
 */
package com.galreren.bean;

/**
 * 通用返回：错误码与错误信息
 */
public class CommonBean {
	/**
	 * A value of 0 counts as success in the subclasses that document it.
	 */
	private int errCode;
	private String errMsg;

	public int getErrCode() {
		return errCode;
	}

	public void setErrCode(int errCode) {
		this.errCode = errCode;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}
}
