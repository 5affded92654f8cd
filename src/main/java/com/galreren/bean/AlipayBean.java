/*
 * Holds the four values of one Alipay payment. They are fixed by the constructor and read back
 * through getters.
 */
package com.galreren.bean;

/**
 * 一笔支付宝支付：商户订单号、商品名、描述和金额（元）
 */
public class AlipayBean {
	private String out_trade_no;
	private String subject;
	private String body;
	/**
	 * Kept as a string in yuan, so it is passed on as text without number formatting.
	 */
	private String total_fee;

	public AlipayBean(String out_trade_no, String subject, String body, String total_fee) {
		this.out_trade_no = out_trade_no;
		this.subject = subject;
		this.body = body;
		this.total_fee = total_fee;
	}

	public String getOut_trade_no() {
		return out_trade_no;
	}

	public String getSubject() {
		return subject;
	}

	public String getBody() {
		return body;
	}

	public String getTotal_fee() {
		return total_fee;
	}
}
