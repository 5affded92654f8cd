/*
 * Holds the order date, id and amount set through the setters. It renders them, together with
 * fixed merchant fields and the notify address, into the B2C request XML. All three setters should
 * be called before getXml, because an unset field is concatenated as the text null.
 */
package com.galreren.ui.pay.icbc;

/**
 * 工行手机银行 B2C 支付的交易数据（tranData）：订单号、金额（分）、下单时间和商户通知地址写成 XML，
 * IcbcPostData 对它签名后提交给工行支付页面。
 */
public class IcbcTransData {
	private String orderDate;
	private String orderid;
	private String amount;
	private String merID = "0000EC00000000";
	private String merAcct = "0000000000000000000";
	private String merURL = "http://api.shop.example/module/payment/action/icbc/respond.php";

	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	/** 工行支付完成后通知商户服务器的地址 */
	public String getMerURL() {
		return merURL;
	}

	/**
	 * Installment count 1 and currency type 001 are fixed. The notify address is read through
	 * getMerURL, so an override of that method reaches the XML.
	 */
	public String getXml() {
		return "<?xml version=\"1.0\" encoding=\"GBK\" standalone=\"no\"?><B2CReq>"
				+ "<interfaceName>ICBC_WAPB_B2C</interfaceName><interfaceVersion>1.0.0.6</interfaceVersion>"
				+ "<orderInfo><orderDate>" + orderDate + "</orderDate><orderid>" + orderid + "</orderid>"
				+ "<amount>" + amount + "</amount><installmentTimes>1</installmentTimes><curType>001</curType>"
				+ "<merID>" + merID + "</merID><merAcct>" + merAcct + "</merAcct></orderInfo>"
				+ "<custom><verifyJoinFlag>0</verifyJoinFlag><Language>ZH_CN</Language></custom>"
				+ "<message><merURL>" + getMerURL() + "</merURL><notifyType>HS</notifyType><resultType>0</resultType>"
				+ "</message></B2CReq>";
	}
}
