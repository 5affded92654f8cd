/*
 * Holds one statistics row; number and total stay strings as received.
 */
package com.galreren.bean;

/**
 * 月销量统计的一行：商品编号、名称、数量、金额
 */
public class AgencySalesstasticsItem {
	private String goods_sn;
	private String goods_name;
	private String goods_num;
	/**
	 * Any sum over rows has to parse this string first.
	 */
	private String goods_total;

	public String getGoods_sn() {
		return goods_sn;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getGoods_num() {
		return goods_num;
	}

	public String getGoods_total() {
		return goods_total;
	}
}
