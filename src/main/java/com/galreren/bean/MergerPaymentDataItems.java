/*
 * Holds one order number for a merged payment; it has only a setter, so values are put in and
 * never read back through this class.
 */
package com.galreren.bean;

/**
 * 合并支付中的一张订单（只带订单号）
 */
public class MergerPaymentDataItems {
	private String ordernum;

	public void setOrdernum(String ordernum) {
		this.ordernum = ordernum;
	}
}
