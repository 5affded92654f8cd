/*
 * Fills in the payment-result layout for an activity that has already loaded it; despite its name,
 * it is a plain helper object and not an Activity. The constructor stores the host activity,
 * price, success flag, result text, user type and info id. payResultDisplay then shows either the
 * success or the failure section and wires their buttons. On success it sets result code 1004
 * (homepage) or 1003 (details) with a "payresult" extra, then finishes the host.
 */
package com.galreren.ui.ruralservice;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.galreren.buyer.R;

public class RecruitmentPayResultActivity {
	private String totalPrice;  //招聘发布或接单支付的总价
	private boolean paySuccess;  //支付成功或支付失败判断字符
	private int userType;  //用户类型，1：招工发布；2：招工接单
	private String payResult;
	private String infoId;
	private SherlockFragmentActivity activity;
	/**
	 * The constructor only stores its arguments; payResultDisplay must be called separately, after
	 * the host has set a layout that contains the result view ids.
	 */
	public RecruitmentPayResultActivity(
			SherlockFragmentActivity activity,
			String totalPrice,
	     	boolean paySuccess,
	     	String payResult,
	        int userType,
			String infoId
	) {
		this.setActivity(activity);
		this.setTotalPrice(totalPrice);
		this.setPaySuccess(paySuccess);
		this.setUserType(userType);
		this.setPayResult(payResult);
		this.setInfoId(infoId);
	}
	/**
	 *招聘订单支付结果，页面显示
	 */
	public void payResultDisplay(){
		LinearLayout paySuccessLL = (LinearLayout) activity.findViewById(R.id.recruitment_payresult_ll_sucessdisplay);
		LinearLayout payFailLL = (LinearLayout) activity.findViewById(R.id.payresult_ll_faildisplay);
		// Only one of the two sections stays visible; the other is set to GONE.
		if(paySuccess){

			payFailLL.setVisibility(LinearLayout.GONE);
			paySuccessLL.setVisibility(LinearLayout.VISIBLE);
			TextView totalPriceTv=(TextView) activity.findViewById(R.id.recruitment_payresult_tv_price);
			TextView resultInfo=(TextView) activity.findViewById(R.id.recuitment_payresult_tv_resultinfo);
			Button goHomepage=(Button) activity.findViewById(R.id.recruitment_payresult_bt_homepage);
			Button goDetail=(Button) activity.findViewById(R.id.recuitment_payresult_bt_detail);
			// The price is shown with a "￥" prefix, e.g. "0" becomes "￥0".
			totalPriceTv.setText("￥"+totalPrice);
			goHomepage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent payResultIntent = new Intent();
					// The homepage path returns result 1004 with the result text, finishes the
					// host, and then opens the homepage for user type 1 or 2; other types only
					// finish.
					payResultIntent.putExtra("payresult",payResult);	
					activity.setResult(1004,payResultIntent);
					activity.finish();
					switch (getUserType()) {
					case 1:
						payResultIntent.setClass(activity,RecruitmentPublishHomepageActivity.class);
						payResultIntent.putExtra("isRefreshHomepage", true);
						activity.startActivity(payResultIntent);
						break;
					case 2:
						payResultIntent.setClass(activity,LaborRecruitmentHomepageActivity.class);
						payResultIntent.putExtra("isRefreshHomepage", true);
						activity.startActivity(payResultIntent);
						break;
					default:
						break;
					}
				}
			});
			goDetail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent payResultIntent = new Intent(activity,RecruitmentDetailActivity.class);
					payResultIntent.putExtra("infoid", getInfoId());
					payResultIntent.putExtra("usertype", getUserType());
					payResultIntent.putExtra("isRefreshHomepage", true);
					activity.startActivity(payResultIntent);
					// The "payresult" extra is added after startActivity has used this Intent; the
					// host's result is 1003 carrying that extra.
					payResultIntent.putExtra("payresult",payResult);
					activity.setResult(1003,payResultIntent);
					activity.finish();
				}
			});
			resultInfo.setText(payResultInfo(getUserType()));
			// "发布成功！" marks a publish with no payment, so the price block is hidden and that text
			// is shown as the prompt.
			if(getPayResult().equals("发布成功！")){
				LinearLayout priceLayout = (LinearLayout) activity.findViewById(R.id.recuitment_payresult_ll_pricecontain);
				priceLayout.setVisibility(View.GONE);
				TextView resultprompt = (TextView) activity.findViewById(R.id.recuitment_payresult_tv_resultprompt);
				resultprompt.setText(getPayResult());
			}
		}
		else{
			// On failure, both buttons simply close the host activity.
			payFailLL.setVisibility(LinearLayout.VISIBLE);
			paySuccessLL.setVisibility(LinearLayout.GONE);
			Button continuePay=(Button) activity.findViewById(R.id.payresult_bt_continuepay);
			Button giveupPay=(Button) activity.findViewById(R.id.payresult_bt_giveuppay);
			continuePay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.finish();
				}
			});
			giveupPay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.finish();
				}
			});
		}
	}

	public SherlockFragmentActivity getActivity() {
		return activity;
	}
	public void setActivity(SherlockFragmentActivity activity) {
		this.activity = activity;
	}
	public String getTotalPrice() {
		return totalPrice;
	}
	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}
	public boolean getPaySuccess() {
		return paySuccess;
	}
	public void setPaySuccess(boolean paySuccess) {
		this.paySuccess = paySuccess;
	}
	public int getUserType() {
		return userType;
	}
	public void setUserType(int userType) {
		this.userType = userType;
	}
	public String getPayResult() {
		return payResult;
	}
	public void setPayResult(String payResult) {
		this.payResult = payResult;
	}

	public String getInfoId() {
		return infoId;
	}

	public void setInfoId(String infoId) {
		this.infoId = infoId;
	}
	/**
	 *根据用户类型返回发布成功或抢单成功的提示文字
	 */
	public static String payResultInfo(int UserType){
		// User type 1 gets the publish notice and 2 gets the order-taken notice; any other type
		// gets an empty string.
		String info="";
		switch(UserType){
		case 1:
			info="招聘信息已推向您选择的区域，稍后有人抢单，我们都会以短信的方式通知您！";
			break;
		case 2:
			info="您已成功抢得劳务订单，请查看详情，联系招工人，尽快开工吧！";
			break;
		default:
			break;
		}
		return info;
	}
}
