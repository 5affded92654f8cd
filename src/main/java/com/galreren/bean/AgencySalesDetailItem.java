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

	public void setBranch_name(String branch_name) {
		this.branch_name = branch_name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGoods_num() {
		return goods_num;
	}

	public void setGoods_num(String goods_num) {
		this.goods_num = goods_num;
	}
}
