/*
 * Builds the bank's payment request. getPostUrl fills a fresh IcbcTransData with the stored order
 * id and amount plus a time stamp, hands its XML to IcbcPostData for encoding and signing, and
 * returns the endpoint and form body in a map under "url" and "postDataString". Callers must call
 * setOrderid and setAmount first, as PaymentActivity.initPostUrl does.
 */
package com.galreren.ui.pay.icbc;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class IcbcPayment {
       //支付方orderid
      private String orderid;
       //金额，以分为单位
       private String amount;
       /**
        * This pattern gives the order date as a 14-digit local time stamp made only of digits.
        */
       private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
       private String icbcUrl = "https://mywap2.icbc.com.cn/ICBCWAPBank/servlet/ICBCWAPEBizServlet";
       
	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}
	
	public HashMap getPostUrl(boolean isBase64, Context context){
		
		IcbcTransData transData = getTransData();
		Date now = new Date();
		String orderDate = sdf.format(now);
		transData.setOrderDate(orderDate);
		transData.setOrderid(orderid);
		transData.setAmount(amount);
		
		String transDataXml = transData.getXml();
		IcbcPostData postData = new IcbcPostData(transDataXml, context);
		String postDataString = postData.getPostString();
		HashMap hm = new HashMap();
		hm.put("url", icbcUrl);
		hm.put("postDataString", postDataString);
		return hm;
		
	}
	
	public IcbcTransData getTransData(){
		return new IcbcTransData();
	}
	public IcbcPayment(){
		
	}
}
