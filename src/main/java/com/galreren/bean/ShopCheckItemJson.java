/*
 * Holds one goods line to upload. The constructor sets all four values at once, and there are no
 * getters or setters.
 */
package com.galreren.bean;

/**
 * 下单、算运费时上传的一个商品（Gson 写成 JSON 数组的一项）。
 */
public class ShopCheckItemJson {
	private String goods_id;
	private String num;
	private String price;
	private String total_price;

	/**
	 * All four values are strings; the caller supplies total_price, and nothing here multiplies
	 * num by price.
	 */
	public ShopCheckItemJson(String goods_id, String num, String price, String total_price) {
		this.goods_id = goods_id;
		this.num = num;
		this.price = price;
		this.total_price = total_price;
	}
}
