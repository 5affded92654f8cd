/*
 * Runs a UnionPay payment for one order. onCreate reads the order number and total price from the
 * launching intent and asks the server for a transaction number, and the network callback passes
 * that number to the UnionPay plugin. The plugin's answer arrives in onActivityResult, which turns
 * it into a Chinese message kept in mUnionResult and shows it in a dialog; that dialog's confirm
 * button swaps in the result layout. The back key, the title bar's left button and that confirm
 * button all return result code 1001 with mUnionResult under "pay_result", so a caller that leaves
 * before any plugin answer gets an empty string.
 */
package com.galreren.ui.pay.unionpay;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.galreren.bean.UnionPayTnBean;
import com.galreren.buyer.R;
import com.galreren.network.NetworkInterfaceCallBack;
import com.galreren.network.RequestMessage;
import com.galreren.ui.base.AppApplication;
import com.galreren.ui.base.BaseTaskActivity;
import com.galreren.util.JsonUtil;
import com.galreren.util.L;
import com.galreren.util.T;
import com.unionpay.UPPayAssistEx;

import org.json.JSONObject;

public class UnionPayController extends BaseTaskActivity implements NetworkInterfaceCallBack, View.OnClickListener {

	/**
	 * These codes are compared with the return of UPPayAssistEx.startPay, where -1 and 2 both lead
	 * to the install prompt.
	 */
	public static final int		PLUGIN_NOT_INSTALLED	= -1;
	public static final int		PLUGIN_VALID			=	0;
	public static final int		PLUGIN_NEED_UPGRADE		=	2;
	private String 				mOrderSn;
	private String 				mTotalPrice;
	private String 				mTn ;
	/**
	 * Starts as an empty string rather than null, so leaving before paying still returns a usable
	 * extra.
	 */
	private String				mUnionResult = "";
	private String				payResult;
	/**
	 * onActivityResult handles only results that carry this request code.
	 */
	private final int			SELECT_UNIONPAY = 10;
	/**
	 * This handle is never reassigned here, so every transaction-number request is sent with
	 * handle 0.
	 */
	private long 				mUnionPayHandle = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_unionpay);
		// The order number must be read before the request below, because that request sends
		// mOrderSn.
		getOrderInfoFromIntent();
		requestGetUnionPayDealTn();
		initTitleBar();
	};
	
	public void initTitleBar() {
		LinearLayout leftLayout = (LinearLayout) findViewById(R.id.left_layout);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("银联支付");
		leftLayout.setOnClickListener(this);
	}
	
	protected void getOrderInfoFromIntent(){
		Intent intent = getIntent();
		mOrderSn = intent.getStringExtra("order_sn");
		mTotalPrice = intent.getStringExtra("totalprice");
	}
	public void requestGetUnionPayDealTn() {
		// The progress dialog shown here is closed by either getJsonDataSuccess or
		// getJsonDataError. The session id comes from the app's shared preferences and is sent
		// along with the order number.
		startProGressDialog("正在处理订单……");
		RequestMessage.getUnionPayDealTn(this.mUnionPayHandle, this, AppApplication.getInstance().getAppSP().getSid(), mOrderSn,
				this);
	}
	protected void popUnionPay(String _Tn){
		int ret = UPPayAssistEx.startPay(this, null, null, _Tn, "00");
		// Any other return value leaves the payment to the plugin, which then reports back through
		// onActivityResult.
		if (ret == PLUGIN_NEED_UPGRADE||ret ==PLUGIN_NOT_INSTALLED ) {
 			AlertDialog.Builder builder = new AlertDialog.Builder(this);
 			builder.setTitle("提示");
 			builder.setMessage("完成购买需要安装银联支付控件，是否安装？");
 			builder.setNegativeButton("确定", new DialogInterface.OnClickListener(){
 				@Override
 				public void onClick(DialogInterface dialog, int which) {
 					// Both choices in this dialog finish the activity without calling setResult.
 					UPPayAssistEx.installUPPayPlugin(UnionPayController.this);
 					dialog.dismiss();
 					finish();
 				}
				
 			});
 			builder.setPositiveButton("取消", new DialogInterface.OnClickListener(){
 				
 				@Override
 				public void onClick(DialogInterface dialog, int which) {
 					finish();
 					dialog.dismiss();
 				}
 			});
 			builder.create().show();
		}
	}
	
	//安卓键盘监听返回事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK) 
		{
			Intent intent = new Intent();
			intent.putExtra("pay_result", mUnionResult);
			setResult(1001, intent);
			finish();
			return true;
    	}
		return super.onKeyDown(keyCode, event);
	}
	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data == null) {
			return;
		}
		switch (requestCode) {
		case SELECT_UNIONPAY: {
			// A pay_result other than the three known words leaves msg empty. The dialog then
			// shows no text, and the caller receives "".
			String msg = "";
			/*
			 * 支付控件返回字符串:success、fail、cancel
			 * 分别代表支付成功，支付失败，支付取消
			 */
			mUnionResult = data.getExtras().getString("pay_result");
			if (mUnionResult.equalsIgnoreCase("success")) {
				msg = "支付成功！";
				
			} else if (mUnionResult.equalsIgnoreCase("fail")) {
				msg = "支付失败！";
			} else if (mUnionResult.equalsIgnoreCase("cancel")) {
				msg = "用户取消了支付";
			}
			payResult = msg;
			// OrderConfirmActivity and ResultDetailActivity read the message ("支付成功！") under
			// "pay_result", not the plugin's code.
			mUnionResult = msg;
			payResultDialog(msg);
			break;
		}
		default:
			break;
		}
	}
	public void payResultDialog(final String msg){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("支付结果通知");
		builder.setMessage(msg);
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				intent.putExtra("pay_result", mUnionResult);
				setResult(1001, intent);
				setContentView(R.layout.activity_payresult_display);
				initTitleBar();
				// Only the exact success message shows the order's total price. Fail, cancel and
				// unknown results all show the failure view with an empty price.
				if(msg.equals("支付成功！")){
					payResultDisplay(UnionPayController.this, mTotalPrice, true);
				}else{
					payResultDisplay(UnionPayController.this, "", false);
				}
				dialog.dismiss();
			}
		});
		// The dialog is skipped when the activity is already finishing, so it is never shown on a
		// closing screen.
		if (!isFinishing()) {
			builder.show();
		}
	}
	@Override
	public void getJsonDataSuccess(long taskId, JSONObject resJson) {
		stopProgressDialog();
		L.i(TAG, "【返回数据】 " + resJson.toString());
		try {
			UnionPayTnBean unionpay = JsonUtil.jsonToObject(resJson, UnionPayTnBean.class);
			// A bean with a nonzero error code shows the server's message. A null bean shows
			// nothing and leaves the progress screen as it is.
			if(unionpay!=null&&unionpay.getErrCode()==0){
				// getJSONObject throws when "item" is missing. The catch below then shows a failure,
				// and no payment starts.
				if(resJson.getJSONObject("item")!=null){
					UnionPayTnBean.UnionPayItem item = (UnionPayTnBean.UnionPayItem) JsonUtil.jsonToObject(resJson.getJSONObject("item"), UnionPayTnBean.UnionPayItem.class);
					unionpay.setItem(item);
					String mTn = unionpay.getItem().getTn();
					popUnionPay(mTn);
				}
				
			}else if(unionpay!=null){
				T.showShort(this, unionpay.getErrMsg());
			}
			
		} catch (Exception ex) {
			// Any parsing error ends here with a generic failure toast, and no payment starts.
			ex.printStackTrace();
			T.showShort(this, "支付失败！");
		}
	
		
	}
	
	@Override
	public void getJsonDataError(long taskId, String message) {	
		stopProgressDialog();	
		T.showShort(this, message);
	}
	@Override
	public void payResultDisplay(SherlockFragmentActivity activity,String totalPrice,boolean paySuccess){
		super.payResultDisplay(activity, totalPrice, paySuccess);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_layout: 			
				// This is the same exit as the back key, returning the current mUnionResult with
				// result code 1001.
				Intent intent = new Intent();
				intent.putExtra("pay_result", mUnionResult);
				setResult(1001, intent);
				finish();		
			break;
		default:
			break;
		}
	}
}
