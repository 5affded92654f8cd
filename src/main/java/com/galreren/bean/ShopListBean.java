/*
 * Reads the cart reply: an int errCode and the cart goods as GoodsItemBean.
 */
package com.galreren.bean;

import java.util.ArrayList;

/**
 * 接口返回的结果码；购物车列表（getshoplist）的商品在 data 里
 */
public class ShopListBean {
	private int errCode;
	/**
	 * Null if the reply has no data.
	 */
	private ArrayList<GoodsItemBean> data;

	public int getErrCode() {
		return errCode;
	}

	public ArrayList<GoodsItemBean> getData() {
		return data;
	}
}
