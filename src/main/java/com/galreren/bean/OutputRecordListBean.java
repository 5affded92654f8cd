package com.galreren.bean;

/**
 * 出库记录应答：errCode/errMsg；记录在 items 数组里，当日出库数量在 num
 */
public class OutputRecordListBean {
	private int errCode;
	private String errMsg;
	private String num;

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

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}
}
