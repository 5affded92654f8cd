/*
 * Holds one field in the management list. Every value is a read-only string, and four of them are
 * shown by DemonstrateManageAdapter.
 */
package com.galreren.bean;

/**
 * 示范田管理列表的一项
 */
public class DemonstrateMangeItem {
	/**
	 * Identifies the field when a row's button is clicked.
	 */
	private String id;
	private String farmer_name;
	private String tel;
	private String crop;
	private String cat_id;
	private String address;
	/**
	 * A string flag, not a boolean.
	 */
	private String is_favorite;

	public String getId() {
		return id;
	}

	public String getFarmer_name() {
		return farmer_name;
	}

	public String getTel() {
		return tel;
	}

	public String getCrop() {
		return crop;
	}

	public String getCat_id() {
		return cat_id;
	}

	public String getAddress() {
		return address;
	}

	public String getIs_favorite() {
		return is_favorite;
	}

}
