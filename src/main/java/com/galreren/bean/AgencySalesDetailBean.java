package com.galreren.bean;

import java.util.ArrayList;

/**
 * 一种商品一个月的销售明细应答
 */
public class AgencySalesDetailBean {
	private int errCode;
	private String errMsg;
	private ArrayList<AgencySalesDetailItem> items;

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

	public ArrayList<AgencySalesDetailItem> getItems() {
		return items;
	}

	public void setItems(ArrayList<AgencySalesDetailItem> items) {
		this.items = items;
	}
}
