/*
 * Holds a single suggested goods name, which is read-only once filled.
 */
package com.galreren.bean;

/**
 * 一个联想的商品名。
 */
public class SearchListBean {
	private String goodsName;

	public String getGoodsName() {
		return goodsName;
	}
}
