/*
 * Holds one stored offline order while it is being batch uploaded. The fields are filled through
 * setters from the local record.
 */
package com.galreren.bean;

/**
 * 批量上传的一张离线订单：本地 _id、收货人、电话、商品数据、地区、唯一码和账户
 */
public class BatchUploadBean {
	/**
	 * Holds the local row key, used to find the record again once its upload is answered.
	 */
	private int id;
	private String name;
	private String tel;
	private String data;
	private String area;
	/**
	 * Pairs the uploaded order with its local copy.
	 */
	private String unique_value;
	private String user_account;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Tel and area can be set but have no getters here.
	 */
	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getUnique_value() {
		return unique_value;
	}

	public void setUnique_value(String unique_value) {
		this.unique_value = unique_value;
	}

	public String getUser_account() {
		return user_account;
	}

	public void setUser_account(String user_account) {
		this.user_account = user_account;
	}
}
