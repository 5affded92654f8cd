/*
 * Wraps a monthly sales-statistics reply: an error code and one item per product.
 */
package com.galreren.bean;

import java.util.ArrayList;

/**
 * 月销量统计应答：每种商品一行
 */
public class AgencySalesStasticsBean {
	private int errCode;
	private ArrayList<AgencySalesstasticsItem> items;

	public int getErrCode() {
		return errCode;
	}

	public ArrayList<AgencySalesstasticsItem> getItems() {
		return items;
	}
}
