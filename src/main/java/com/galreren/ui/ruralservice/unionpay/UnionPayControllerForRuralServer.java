package com.galreren.ui.ruralservice.unionpay;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.galreren.bean.RecruitmentUionpayTnBean;
import com.galreren.network.RequestMessageForRuralService;
import com.galreren.ui.pay.unionpay.UnionPayController;
import com.galreren.ui.ruralservice.LaborRecruitmentHomepageActivity;
import com.galreren.ui.ruralservice.RecruitmentPayResultActivity;
import com.galreren.ui.ruralservice.RecruitmentPublishHomepageActivity;
import com.galreren.util.JsonUtil;
import com.galreren.util.L;
import com.galreren.util.T;

import org.json.JSONObject;

public class UnionPayControllerForRuralServer extends UnionPayController {
	
	// 接口：	getDepositUnionpayTn
	// 参数：	info_sn
	// 作用：	获取银联tn
	private String mInfoSn;
	private String mTotalPrice;
	private long GetDepositUnionpayTnHandle = 10001;
	private String infoId;
	private int userType;
	/** "" until a result is shown, as the base class's, so leaving before it hands on no null. */
	private String payResult = "";
	
	@Override 
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
	}
	
	/**
	 * Reads the same extras as the ICBC flow, except the price key is "totalprice". That price is
	 * shown as-is, with no fen conversion.
	 */
	@Override
	protected void getOrderInfoFromIntent() {
		Intent intent = getIntent();
		mInfoSn = intent.getStringExtra("infosn");
		mTotalPrice = intent.getStringExtra("totalprice");
		userType = intent.getIntExtra("usertype", -1);
		infoId = intent.getStringExtra("infoid");
	}

	@Override
	public void requestGetUnionPayDealTn() {
		startProGressDialog("正在处理订单……");
		// Fetches the UnionPay tn for this info_sn. On success the UnionPay plugin is opened with
		// it.
		RequestMessageForRuralService.getDepositUnionpayTn(GetDepositUnionpayTnHandle, this, mInfoSn, this);
	}

	@Override
	public void getJsonDataSuccess(long taskId, JSONObject resJson) {
		stopProgressDialog();
		L.e("【劳务招工银联tn获取】", resJson.toString());
		stopProgressDialog();
		try {
			RecruitmentUionpayTnBean data = JsonUtil.jsonToObject(
					resJson, RecruitmentUionpayTnBean.class);
			// A nonzero errCode closes the dialog and shows nothing more; a parse failure also
			// shows a short notice. Either way the user stays on this screen.
			if (data.getErrCode() == 0) {
				String mTn = data.getItem().getTn();
				popUnionPay(mTn);
			}
		} catch (Exception e) {
			L.e("【劳务招工银联tn获取】", String.valueOf(e));
			T.showShort(this, "获取银联支付流水号失败，请重试");
		}
	}

	@Override
	public void getJsonDataError(long taskId, String message) {
		stopProgressDialog();
		T.showShort(this, "获取银联支付流水号失败，请重试");
	}

	@Override
	protected void popUnionPay(String _Tn) {
		super.popUnionPay(_Tn);
	}
	
	/**
	 * Shows the recruitment result screen in place of the base one. A failed payment carries an
	 * empty message.
	 */
	@Override
	public void payResultDisplay(SherlockFragmentActivity activity,
			String totalPrice, boolean paySuccess) {
		payResult = paySuccess ? "支付成功！" : "";
		setResultInfo(paySuccess, payResult);
	}
	
	private void setResultInfo(boolean paySuccess, String payResult) {
		RecruitmentPayResultActivity payResultDisplay = new RecruitmentPayResultActivity(
				this,
				mTotalPrice,
				paySuccess,
				payResult,
				userType,
				infoId);
		payResultDisplay.payResultDisplay();
	}
	
	/**
	 * Back finishes with result 1004; other keys get the default handling. The result travels
	 * under "payresult", as in the ICBC flow. Back then reopens the homepage for user type 1 or 2.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		Intent intent = new Intent();
		intent.putExtra("payresult", payResult);
		setResult(1004,intent);
		this.finish();
		switch (userType) {
		// agent
		case 1: 
			intent.setClass(this, RecruitmentPublishHomepageActivity.class);
			intent.putExtra("isRefreshHomepage", true);
			startActivity(intent);
			break;
		// worker
		case 2:
			intent.setClass(this, LaborRecruitmentHomepageActivity.class);
			intent.putExtra("isRefreshHomepage", true);
			startActivity(intent);
			break;
		}
		return true;
	}

}
