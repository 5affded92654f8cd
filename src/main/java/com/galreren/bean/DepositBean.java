/*
 * Adds the deposit still owed to the labor result's error fields.
 */
package com.galreren.bean;

/**
 * 发布/抢单时还需支付的保证金（deposit 为 "0" 时无需支付）
 */
public class DepositBean extends DataReturnBean {
	private DepositItemBean item;

	public DepositItemBean getItem() {
		return item;
	}

	/**
	 * Wraps a single string amount, compared with "0" to skip payment.
	 */
	public class DepositItemBean {
		private String deposit;

		public String getDeposit() {
			return deposit;
		}
	}
}
