/*
 * Reuses AlipayConfig unchanged except for the notify address. Because getOrderInfo calls
 * getNotifyUrl, this override changes the notify_url field in the order string.
 */
package com.galreren.ui.ruralservice.alipay;

import android.app.Activity;
import android.os.Handler;

import com.galreren.bean.AlipayBean;
import com.galreren.ui.pay.alipay.AlipayConfig;

/**
 * 招工保证金的支付宝支付：只是异步通知地址换成劳务招工的。
 */
public class AlipayConfigForRuralService extends AlipayConfig {

	public AlipayConfigForRuralService(Activity activity, AlipayBean alipayBean, Handler handler) {
		super(activity, alipayBean, handler);
	}

	@Override
	public String getNotifyUrl() {
		return "http://api.shop.example/module/payment/action/alipay/notify.php";
	}
}
