/*
 * Starts an Alipay payment for a recruitment deposit as soon as the activity is created, then
 * shows the outcome and routes the user back. onCreate reads the order number, price, user type
 * and info id from the intent, wraps them in an AlipayBean and passes it with mHandler to
 * AlipayConfigForRuralService.pay. The payment result reaches mHandler as message 1, which parses
 * it, swaps in the result layout and lets RecruitmentPayResultActivity fill it. Pressing back
 * returns the result text to the caller and reopens the homepage that matches the user type.
 */
package com.galreren.ui.ruralservice.alipay;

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
import com.galreren.ui.pay.alipay.Result;
import com.galreren.ui.ruralservice.LaborRecruitmentHomepageActivity;
import com.galreren.ui.ruralservice.RecruitmentPayResultActivity;
import com.galreren.ui.ruralservice.RecruitmentPublishHomepageActivity;

/**
 * 支付宝支付结果界面
 */
public class AlipayActivityForRuralService extends BaseTaskActivity {

	private String info_sn;
	private String total_price;
	/**
	 * Defaults to -1 when the intent has no usertype, and then back opens no homepage.
	 */
	private int userType;
	private String infoId;
	/**
	 * Stays null until the handler receives the payment result.
	 */
	private String payResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//接收传递过来的参数
		Intent intent=getIntent();
		info_sn=intent.getStringExtra("infosn");
		total_price=intent.getStringExtra("totalprice");
		userType=intent.getIntExtra("usertype",-1);
		infoId=intent.getStringExtra("infoid");
		//支付宝支付操作
		AlipayBean alipayBean=new AlipayBean(info_sn,"示例商城劳务招工保证金结算,订单号:"+info_sn, "示例商城Android订单支付结算,www.demo-shop.example",total_price);
		AlipayConfigForRuralService alipayConfig=new AlipayConfigForRuralService(this, alipayBean, mHandler);
		alipayConfig.pay();
		
	}
	 Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// msg.obj is cast to String before the what check, for every message.
				Result result = new Result((String) msg.obj);
				switch (msg.what) {
				//支付宝支付结果回调
				case 1:
					result.parseResult();	
					payResult=result.getResultStatus();
				    	// onCreate sets no layout, so this is the first setContentView;
				    	// initTitleBar has to come after it because it looks up views in this
				    	// layout.
				    	setContentView(R.layout.activity_payresult_display);
				    	initTitleBar("支付宝支付");
				    	// Success is decided by comparing the parsed status text with this literal
				    	// string; any other text is shown as a failure.
				    	if (payResult.equals("操作成功")) {//支付成功
							setResultInfo(true,payResult);
							
						}else {
							setResultInfo(false,payResult);
						}
					break;
				}
			}
		};
		/** 支付结果显示参数设置 **/
		private void setResultInfo(boolean paySuccess, String payResult){
			// Passes the stored price, user type and info id, together with the outcome, to the
			// display helper.
			RecruitmentPayResultActivity payResultDisplay=new RecruitmentPayResultActivity(this, total_price, paySuccess, payResult, userType, infoId);
			payResultDisplay.payResultDisplay();
		}
		 @Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
			    // 点击返回按钮
			    if (keyCode == KeyEvent.KEYCODE_BACK) {
			    	Intent payResultIntent=new Intent();
			    	payResultIntent.putExtra("payresult", payResult);
			    	// Result code 1004 with the payresult extra goes back to whatever started this
			    	// screen; payResult is still null if back is pressed before the result
			    	// arrives.
			    	setResult(1004, payResultIntent);	
			    	finish();
			    	// Reuses the same intent to start a homepage: user type 1 reopens the
			    	// publisher list and 2 the employee list, both flagged to refresh.
			    	switch (userType) {
					 case RecruitmentPublishHomepageActivity.RecruitmentUserTypePublish:   //招工方
						    payResultIntent.setClass(this, RecruitmentPublishHomepageActivity.class);
							//告诉主页面刷新列表
							payResultIntent.putExtra("isRefreshHomepage", true);
							startActivity(payResultIntent);
						break;
					case RecruitmentPublishHomepageActivity.RecruitmentUserTypeEmployee:  //用工方
							payResultIntent.setClass(this, LaborRecruitmentHomepageActivity.class);
							//告诉主页面刷新列表
							payResultIntent.putExtra("isRefreshHomepage", true);
							startActivity(payResultIntent);
						break;
					default:
						break;
					}

			    	        	
			    	// Consuming the back key keeps the default handling from running after finish.
			    	return true;
			    }
			    return super.onKeyDown(keyCode, event);
			}
	    /** 初始化title，支付结果界面只显示标题 **/
	    public void initTitleBar(String stitle){
	        LinearLayout leftLayout = (LinearLayout) findViewById(R.id.left_layout);
	        TextView title=(TextView) findViewById(R.id.title);
	        title.setText(stitle);
	        // The back arrow is hidden, so the result screen can be left only with the back key,
	        // which runs onKeyDown.
	        leftLayout.setVisibility(View.GONE);

	    }
}
