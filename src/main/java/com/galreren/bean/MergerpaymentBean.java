/*
 * Reads the merged-payment reply: errCode and errMsg give the result, and ordernum and total
 * describe the combined payment.
 */
package com.galreren.bean;

/**
 * 合并支付应答：合并后的支付单号与总金额
 */
public class MergerpaymentBean {
	private int errCode;
	private String errMsg;
	private String ordernum;
	/**
	 * total is text; parse it before any arithmetic.
	 */
	private String total;

	public int getErrCode() {
		return errCode;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public String getOrdernum() {
		return ordernum;
	}

	public String getTotal() {
		return total;
	}
}
