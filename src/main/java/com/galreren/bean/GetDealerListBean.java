/*
 * Reads the retailers that can receive an order.
 */
package com.galreren.bean;

import java.util.ArrayList;

/**
 * 可选的零售商（收货人）列表应答
 */
public class GetDealerListBean {
	private int errCode;
	/**
	 * Stays null when the reply has no data array.
	 */
	private ArrayList<DealerItem> data;

	public int getErrCode() {
		return errCode;
	}

	public ArrayList<DealerItem> getData() {
		return data;
	}

	/**
	 * 一个零售商：昵称与用户名（手机号）
	 */
	public static class DealerItem {
		/**
		 * The nickname is shown, and the username identifies the retailer.
		 */
		private String nickname;
		private String username;

		public String getNickname() {
			return nickname;
		}

		public String getUsername() {
			return username;
		}
	}
}
