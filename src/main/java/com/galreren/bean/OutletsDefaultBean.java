/*
 * Reads the default-outlet reply: errCode plus one OutletsItem, which setItem can also replace.
 */
package com.galreren.bean;

/**
 * 收货地址所在地的默认网点（getdefaultoutlets）。
 */
public class OutletsDefaultBean {
	private int errCode;
	/**
	 * Null if the reply has no item.
	 */
	private OutletsItem item;

	public int getErrCode() {
		return errCode;
	}

	public OutletsItem getItem() {
		return item;
	}

	public void setItem(OutletsItem item) {
		this.item = item;
	}
}
