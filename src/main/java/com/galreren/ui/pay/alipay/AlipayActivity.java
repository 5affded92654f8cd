/*
 * Starts an Alipay payment for one order as soon as the screen is created, then waits for the
 * result message that AlipayConfig posts. On that message it parses the status text, swaps in the
 * result layout and records the status as the activity result. The back key records the result
 * again and finishes. If back is pressed before any result arrives, the caller receives an empty
 * payresult.
 */
package com.galreren.ui.pay.alipay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galreren.bean.AlipayBean;
import com.galreren.buyer.R;
import com.galreren.ui.base.BaseTaskActivity;

/**
 * 订单的支付宝支付：按 "orderid"、"totalprice"（元）调起支付，结果回来后显示支付结果；
 * 返回时以结果码 1003 把结果文字放在 "payresult" 里交给调用方（“操作成功”为已支付）。
 */
public class AlipayActivity extends BaseTaskActivity {

	private String orderId;
	private String totalPrice;
	private String payResult = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent intent = getIntent();
		orderId = intent.getStringExtra("orderid");
		totalPrice = intent.getStringExtra("totalprice");
		// The order uses the id as the trade number, fixed subject and body texts, and the total
		// price string exactly as passed in.
		AlipayBean alipayBean = new AlipayBean(orderId, "示例商城订单结算,订单号:" + orderId,
				"示例商城Android订单支付结算,www.demo-shop.example", totalPrice);
		new AlipayConfig(this, alipayBean, mHandler).pay();
	}

	/**
	 * Created along with the activity, so it is bound to the main thread's looper and
	 * handleMessage can update views. A what of 1 is the code AlipayConfig posts.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Result result = new Result((String) msg.obj);
				result.parseResult();
				payResult = result.getResultStatus();
				setContentView(R.layout.activity_payresult_display);
				initTitleBar("支付宝支付");
				// Only the status text for code 9000 counts as success here.
				payResultDisplay(AlipayActivity.this, totalPrice, "操作成功".equals(payResult));
				setPayResult();
			}
		}
	};

	private void setPayResult() {
		Intent payResultIntent = new Intent();
		payResultIntent.putExtra("payresult", payResult);
		setResult(1003, payResultIntent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setPayResult();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void initTitleBar(String stitle) {
		LinearLayout leftLayout = (LinearLayout) findViewById(R.id.left_layout);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(stitle);
		// The back button area is hidden on the result page. Leaving goes through onKeyDown, which
		// sets the result before finishing.
		leftLayout.setVisibility(View.GONE);
	}
}
