/*
 * Holds one detail row, with branch, buyer name and quantity all kept as strings.
 */
package com.galreren.bean;

/**
 * 销售明细的一行：网点、买家、数量（袋）
 */
public class AgencySalesDetailItem {
	private String branch_name;
	private String name;
	private String goods_num;

	public String getBranch_name() {
		return branch_name;
	}

	public String getName() {
		return name;
	}

	public String getGoods_num() {
		return goods_num;
	}
}
