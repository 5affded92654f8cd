/*
 * Holds one order row and defines equality by order number. The same order parsed into different
 * tab lists therefore compares equal and can be found with List.remove or contains.
 */
package com.galreren.bean;

import java.util.ArrayList;

/**
 * 订单列表的一行：订单号、状态（1 待付款 2 待发货 3 待收货 4 已成交）、下单时间、金额和商品
 */
public class OrderItemBean {
	private String order_sn;
	private String order_status;
	private String add_time;
	private String order_amount;
	/**
	 * Inside this class the name GoodsArray means the nested OrderItemBean.GoodsArray, which
	 * shadows the top-level class of the same name.
	 */
	private ArrayList<GoodsArray> goods_arr;

	public String getOrder_sn() {
		return order_sn;
	}

	public String getOrder_status() {
		return order_status;
	}

	public String getAdd_time() {
		return add_time;
	}

	public String getOrder_amount() {
		return order_amount;
	}

	public ArrayList<GoodsArray> getGoods_arr() {
		return goods_arr;
	}

	/**
	 * 订单号相同即同一订单：各页签的列表各自解析出订单对象，删除时按订单号从另一列表移除
	 */
	@Override
	public boolean equals(Object o) {
		// A null order_sn equals nothing but the same object, so two rows without a number stay
		// distinct.
		return o == this || o instanceof OrderItemBean && order_sn != null && order_sn.equals(((OrderItemBean) o).order_sn);
	}

	@Override
	public int hashCode() {
		// A null order_sn hashes to 0; this agrees with equals because such rows only equal
		// themselves.
		return order_sn == null ? 0 : order_sn.hashCode();
	}

	/**
	 * 订单中的一种商品：名称和数量
	 */
	public static class GoodsArray {
		private String goods_name;
		private String goods_number;

		public String getGoods_name() {
			return goods_name;
		}

		public String getGoods_number() {
			return goods_number;
		}
	}
}
