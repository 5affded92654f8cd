/*
 * Holds one sold product line, with all four fields fixed by the constructor; only quantity and
 * name have getters.
 */
package com.galreren.adapter;

/**
 * 零售订单中的一种商品（订单 data 的一项，Gson 按字段名写成 JSON 的键）：商品 id、数量、单价、名称
 */
public class GoodsSales {
	private String goods_id;
	private String num;
	private String price;
	private String name;

	public GoodsSales(String goods_id, String num, String price, String name) {
		this.goods_id = goods_id;
		this.num = num;
		this.price = price;
		this.name = name;
	}

	public String getNum() {
		return num;
	}

	public String getName() {
		return name;
	}
}
