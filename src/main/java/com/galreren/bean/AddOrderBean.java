/*
 * Reads the order-placing reply, with the error code and message, the order number, the amount and
 * the shipping fee held as strings at the top level.
 */
package com.galreren.bean;

/**
 * 下单回复（addorder、scanaddorder）：订单号、金额（含运费）和运费，data 里也有订单号和金额。
 */
public class AddOrderBean {
	private int errCode;
	private String errMsg;
	private String order_sn;
	private String order_amount;
	private String shipFee;

	public int getErrCode() {
		return errCode;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public String getOrder_amount() {
		return order_amount;
	}

	public String getShipFee() {
		return shipFee;
	}

	/**
	 * Mirrors the number and amount in the data object, but no field of the outer class holds an
	 * instance.
	 */
	public class OrderBean {
		private String order_sn;
		private String order_amount;

		public String getOrder_sn() {
			return order_sn;
		}

		public String getOrder_amount() {
			return order_amount;
		}
	}
}
