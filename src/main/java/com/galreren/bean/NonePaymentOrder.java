/*
 * Holds one unpaid retail order for the order list. Every field has a getter and a setter, so an
 * order can be parsed or filled in by hand.
 */
package com.galreren.bean;

import java.util.ArrayList;

/**
 * 待付款的零售订单：收货人、电话、日期、订单号、合计与商品；check 为界面上的勾选状态（不来自服务器）
 */
public class NonePaymentOrder {
	private String ordernum;
	private String name;
	private String tel;
	private String date;
	private String totle;
	/**
	 * These are the top-level GoodsArray lines, not the nested OrderItemBean.GoodsArray, which has
	 * different field names.
	 */
	private ArrayList<GoodsArray> items;
	/**
	 * check starts false for each new object and only setCheck changes it, so a freshly read order
	 * is unselected unless something sets it.
	 */
	private boolean check;

	public String getOrdernum() {
		return ordernum;
	}

	public void setOrdernum(String ordernum) {
		this.ordernum = ordernum;
	}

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

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTotle() {
		return totle;
	}

	public void setTotle(String totle) {
		this.totle = totle;
	}

	public ArrayList<GoodsArray> getItems() {
		return items;
	}

	public void setItems(ArrayList<GoodsArray> items) {
		this.items = items;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}
