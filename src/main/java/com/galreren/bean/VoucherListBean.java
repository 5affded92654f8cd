/*
 * Reads the coupon list reply: an int errCode and a list of coupons, each with name, info, time
 * limit and amount as text.
 */
package com.galreren.bean;

import java.util.ArrayList;

/**
 * 我的优惠券列表（getmycoupon 的返回）
 */
public class VoucherListBean {
	private int errCode;
	private ArrayList<VoucherItem> data;

	public int getErrCode() {
		return errCode;
	}

	public ArrayList<VoucherItem> getData() {
		return data;
	}

	/**
	 * 一张优惠券：名称、说明、使用期限、面额
	 */
	public static class VoucherItem {
		private String name;
		private String info;
		private String timelimit;
		/**
		 * amount is text; parse it before adding up coupons.
		 */
		private String amount;

		public String getName() {
			return name;
		}

		public String getInfo() {
			return info;
		}

		public String getTimelimit() {
			return timelimit;
		}

		public String getAmount() {
			return amount;
		}
	}
}
