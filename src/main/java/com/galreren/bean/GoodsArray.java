/*
 * Holds one line of a retail order, with setters so a line can be built in code as well as read.
 */
package com.galreren.bean;

/**
 * 零售订单中的一种商品：名称和数量
 */
public class GoodsArray {
	private String product_name;
	/**
	 * num is text, so any sum over lines must parse it first.
	 */
	private String num;

	public String getProduct_name() {
		return product_name;
	}

	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}
}
