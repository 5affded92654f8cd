package com.galreren.bean;

/**
 * 接口返回的结果码
 */
public class ShopListBean {
	private int errCode;

	public int getErrCode() {
		return errCode;
	}
}
