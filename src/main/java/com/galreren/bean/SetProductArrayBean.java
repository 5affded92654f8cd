/*
 * Reads the sellable-goods reply. errCode is a String here, unlike the int in most replies, so
 * tests must use equals with text codes.
 */
package com.galreren.bean;

import java.util.ArrayList;

/**
 * 可销售商品列表应答：errCode 以文本比较（"0"、"92"、"-102"）
 */
public class SetProductArrayBean {
	private String errCode;
	/**
	 * Null if the reply has no data.
	 */
	private ArrayList<SetProductItemBean> data;

	public String getErrCode() {
		return errCode;
	}

	public ArrayList<SetProductItemBean> getData() {
		return data;
	}
}
