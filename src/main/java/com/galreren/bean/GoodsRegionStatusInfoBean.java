/*
 * Holds the region check for an order: a whole-order checkout flag, and a per-goods list of price
 * and sale status for that address.
 */
package com.galreren.bean;

import java.util.List;

/**
 * checkout_status 为 "0" 时不能提交订单；goods_list 给出每个商品在该地址的价格和能否销售（"0" 不能）。
 */
public class GoodsRegionStatusInfoBean {
	private String checkout_status;
	private List<GoodsList> goods_list;

	public String getCheckout_status() {
		return checkout_status;
	}

	public List<GoodsList> getGoods_list() {
		return goods_list;
	}

	/**
	 * Declared as an inner class, so each instance holds a reference to an enclosing
	 * GoodsRegionStatusInfoBean, and creating one in code needs an outer instance.
	 */
	public class GoodsList {
		private String goods_id;
		private String goods_price;
		private String goods_region_status;

		public String getGoods_id() {
			return goods_id;
		}

		public String getGoods_price() {
			return goods_price;
		}

		public String getGoods_region_status() {
			return goods_region_status;
		}
	}
}
