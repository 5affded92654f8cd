/*
 * Assembles the Alipay order string from an AlipayBean and runs the blocking PayTask.pay off the
 * UI thread, posting the raw result string to the given handler. Subclasses can change the notify
 * address by overriding getNotifyUrl, which getOrderInfo calls while building the string.
 */
package com.galreren.ui.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.galreren.bean.AlipayBean;

/**
 * 调起支付宝支付：按订单拼出支付串，在后台线程里交给 PayTask，结果字符串以 what 为 1 的消息发回 handler。
 */
public class AlipayConfig {
	private Activity activity;
	private AlipayBean alipayBean;
	private Handler handler;

	public AlipayConfig(Activity activity, AlipayBean alipayBean, Handler handler) {
		this.activity = activity;
		this.alipayBean = alipayBean;
		this.handler = handler;
	}

	/** 支付宝异步通知商户服务器的地址 */
	public String getNotifyUrl() {
		return "http://api.shop.example/module/payment/action/alipay/respond.php";
	}

	public String getOrderInfo() {
		// Each value is wrapped in double quotes, and the fields are joined with & in the order
		// fixed here.
		return "out_trade_no=\"" + alipayBean.getOut_trade_no() + "\"&subject=\"" + alipayBean.getSubject()
				+ "\"&body=\"" + alipayBean.getBody() + "\"&total_fee=\"" + alipayBean.getTotal_fee()
				+ "\"&notify_url=\"" + getNotifyUrl() + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\""
				+ "&_input_charset=\"utf-8\"";
	}

	public void pay() {
		// The string is built on the calling thread before the worker starts, so the worker only
		// reads a final local.
		final String orderInfo = getOrderInfo();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// PayTask.pay blocks until the payment flow returns, which is why it runs on its
				// own thread.
				String result = new PayTask(activity).pay(orderInfo);
				Message msg = new Message();
				msg.what = 1;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		}).start();
	}
}
