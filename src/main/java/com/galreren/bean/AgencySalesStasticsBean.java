package com.galreren.bean;

import java.util.ArrayList;

/**
 * 月销量统计应答：每种商品一行
 */
public class AgencySalesStasticsBean {
	private int errCode;
	private String errMsg;
	private ArrayList<AgencySalesstasticsItem> items;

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

	public ArrayList<AgencySalesstasticsItem> getItems() {
		return items;
	}

	public void setItems(ArrayList<AgencySalesstasticsItem> items) {
		this.items = items;
	}
}
