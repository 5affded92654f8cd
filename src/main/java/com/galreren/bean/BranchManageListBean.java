package com.galreren.bean;

/**
 * 网点列表应答：errCode/errMsg；网点在 items 数组里
 */
public class BranchManageListBean {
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
