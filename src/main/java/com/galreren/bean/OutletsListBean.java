/*
 * Reads one page of outlets as a list of OutletsItem, together with errCode.
 */
package com.galreren.bean;

import java.util.List;

/**
 * 一页自提网点（getdeliveryoutlets）；没有更多时 errCode 为 92。
 */
public class OutletsListBean {
	private int errCode;
	/**
	 * Left null if the reply carries no item array.
	 */
	private List<OutletsItem> item;

	public int getErrCode() {
		return errCode;
	}

	public List<OutletsItem> getItem() {
		return item;
	}
}
