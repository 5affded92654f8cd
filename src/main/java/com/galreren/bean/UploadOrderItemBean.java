/*
 * Holds one offline retail order saved on the device. Every column has a getter and a setter, so a
 * row can be loaded from the database and written back.
 */
package com.galreren.bean;

/**
 * 本地保存的离线零售订单（uploadorder.db 的 orderlist 表一行）
 */
public class UploadOrderItemBean {
	private String name;
	private String tel;
	private String totle;
	/**
	 * data and date are separate fields that differ by one letter; mixing up their setters
	 * silently swaps the values.
	 */
	private String data;
	private String date;
	private String area;
	private String unique_value;
	private String user_account;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getTotle() {
		return totle;
	}

	public void setTotle(String totle) {
		this.totle = totle;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getArea() {
		return area;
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
