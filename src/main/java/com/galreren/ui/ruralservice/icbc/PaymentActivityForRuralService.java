/*
 * Adapts the base bank payment screen to rural-service deposits. getPayment supplies the
 * rural-service payment, and the order-info override reads the order from the launching intent.
 * The status check runs either from the "完成" menu item or from the base class's
 * GetOrderPayStatusHandle callback, and both paths send one request tagged with
 * GetDepositPayStatusHandle. Its success callback swaps in the result layout and hands the outcome
 * to RecruitmentPayResultActivity, while Back returns payResult to the caller.
 */
package com.galreren.ui.ruralservice.icbc;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.galreren.bean.DataReturnBean;
import com.galreren.buyer.R;
import com.galreren.network.RequestMessageForRuralService;
import com.galreren.ui.pay.icbc.IcbcPayment;
import com.galreren.ui.pay.icbc.PaymentActivity;
import com.galreren.ui.ruralservice.LaborRecruitmentHomepageActivity;
import com.galreren.ui.ruralservice.RecruitmentPayResultActivity;
import com.galreren.ui.ruralservice.RecruitmentPublishHomepageActivity;
import com.galreren.util.JsonUtil;
import com.galreren.util.L;
import com.galreren.util.T;

import org.json.JSONObject;

public class PaymentActivityForRuralService extends PaymentActivity {
	/*
	 * 接口：	 getDepositPayStatus
	 * 作用：	检查定金支付状态
	 * 		
	 * 参数：	info_sn
	 * amount：分为单位 
	 */
	private String info_sn;
	/**
	 * Kept as the intent's string; setResultInfo parses it and divides by 100, so it must be
	 * numeric by the time a result is shown.
	 */
	private String amount;
	/**
	 * -1 when the intent has no "usertype", which makes Back open no homepage; the value is also
	 * passed to the result view.
	 */
	private int userType;
	/**
	 * Task id that tags the status request, so the callbacks can ignore replies to any other task.
	 */
	private long GetDepositPayStatusHandle = 10001;
	private String infoId;
	/**
	 * Starts empty and becomes "操作成功" only on a zero errCode, so Back otherwise hands on an empty
	 * string, never null.
	 */
	private String payResult = "";
	
	@Override
	public IcbcPayment getPayment() {
		return new IcbcPaymentForRuralService();
	}

	@Override
	public void getIcbcPayInfo() {
		Intent intent = getIntent();
        Bundle b = intent.getExtras();
		info_sn = b.getString("infosn");
		// The order serial goes to the base class as the order id and is reused as the key of the
		// status request.
		setOrderid(info_sn);
		amount = b.getString("amount");
		userType = b.getInt("usertype", -1);
		infoId = b.getString("infoid");
		setAmount(amount);
		initTitleBar("工商银行");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem finishMenu = menu.add("完成");
		finishMenu.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// The dialog opened here is closed by whichever callback answers the request.
				startProGressDialog("正在加载……");
				requestGetDepositPayStatus();
				return false;
			}
		});
		finishMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	
	/*
	 * 请求定金支付状态
	 */
	private void requestGetDepositPayStatus(){
		RequestMessageForRuralService.getDepositPayStatus(GetDepositPayStatusHandle, this, info_sn, this);
	}
	
	@Override
	public void GetOrderPayStatusHandle() {
		requestGetDepositPayStatus();
	}

	@Override
	public void getJsonDataSuccess(long taskId, JSONObject message) {
		stopProgressDialog();
		L.i("【工商支付，获取支付状态】", message.toString());
		if (taskId == GetDepositPayStatusHandle) {
			// Replaces the payment screen's layout with the result layout, so the title bar has to
			// be set up again on the new views.
			setContentView(R.layout.activity_payresult_display);
	        initTitleBar("工商银行");
			DataReturnBean data = new DataReturnBean();
			try {
				data = JsonUtil.jsonToObject(message, DataReturnBean.class);
				// Only errCode 0 counts as paid; any other code, or an exception while parsing,
				// shows the failure view with an empty message.
				if ( data.getErrCode() == 0) {
					payResult = "操作成功";
					setResultInfo(true, payResult);
				} else {
					setResultInfo(false, "");
				}
			} catch ( Exception e) {
				setResultInfo(false, "");
			}
		}
	}

	private void setResultInfo(boolean paySuccess, String payResult) {
		RecruitmentPayResultActivity payResultDisplay = new RecruitmentPayResultActivity(
				this,
				String.valueOf(Double.valueOf(amount)/100),
				paySuccess,
				payResult,
				userType,
				infoId);
		payResultDisplay.payResultDisplay();
	}
	
	@Override
	public void getJsonDataError(long taskId, String message) {
		stopProgressDialog();
		// Only the status request's failure message is passed to T.showShort; for other tasks the
		// dialog is just closed.
		if (taskId == GetDepositPayStatusHandle) {
			T.showShort(this, message);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Back finishes with result 1004, carrying payResult under "payresult". payResult is ""
		// unless the status check succeeded. Back then reopens the homepage for agents (1) or
		// workers (2). Other keys get the default handling.
		if ( keyCode == KeyEvent.KEYCODE_BACK ) {
			Intent payResultIntent = new Intent();
			payResultIntent.putExtra("payresult", payResult);
			setResult(1004, payResultIntent);
			this.finish();
			switch (userType) {
			// agent
			case 1: 
				payResultIntent.setClass(this, RecruitmentPublishHomepageActivity.class);
				payResultIntent.putExtra("isRefreshHomepage", true);
				startActivity(payResultIntent);
				break;
			// worker
			case 2:
				payResultIntent.setClass(this, LaborRecruitmentHomepageActivity.class);
				payResultIntent.putExtra("isRefreshHomepage", true);
				startActivity(payResultIntent);
				break;
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
