package com.galreren.bean;

/**
 * 提交示范田位置的结果
 */
public class CommitReturnDemonstratePositionBean {
	private int errCode;
	private String errMsg;

	public int getErrCode() {
		return errCode;
	}

	public String getErrMsg() {
		return errMsg;
	}

}
