/*
 * Reads the result code and the day's count; the records themselves are not a field of this class.
 */
package com.galreren.bean;

/**
 * 出库记录应答：errCode；记录在 items 数组里，当日出库数量在 num
 */
public class OutputRecordListBean {
	private int errCode;
	private String num;

	public int getErrCode() {
		return errCode;
	}

	public String getNum() {
		return num;
	}
}
