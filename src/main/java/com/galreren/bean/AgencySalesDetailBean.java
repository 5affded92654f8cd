/*
 * Wraps a sales-detail reply: an error code and the rows of per-buyer quantities.
 */
package com.galreren.bean;

import java.util.ArrayList;

/**
 * 一种商品一个月的销售明细应答
 */
public class AgencySalesDetailBean {
	private int errCode;
	/**
	 * Stays null if the reply has no items array.
	 */
	private ArrayList<AgencySalesDetailItem> items;

	public int getErrCode() {
		return errCode;
	}

	public ArrayList<AgencySalesDetailItem> getItems() {
		return items;
	}
}
