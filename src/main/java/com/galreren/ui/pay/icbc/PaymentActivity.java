/*
 * Shows the bank's payment page in a WebView and reports the outcome to the caller. onCreate reads
 * the title, order id, amount in fen and order type from the extras, builds the signed form
 * through IcbcPayment and posts it to the page. The right title-bar button asks the server for the
 * order's pay status. The reply swaps in a result layout and sets result code 1002 with a
 * payresult extra, which ResultDetailActivity checks for "操作成功".
 */
package com.galreren.ui.pay.icbc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.galreren.bean.CommonBean;
import com.galreren.buyer.R;
import com.galreren.network.NetworkInterfaceCallBack;
import com.galreren.network.RequestMessage;
import com.galreren.toolbox.WebViewWithProgress;
import com.galreren.ui.base.BaseTaskActivity;
import com.galreren.util.JsonUtil;
import com.galreren.util.T;

import java.util.HashMap;

import org.json.JSONObject;

public class PaymentActivity extends BaseTaskActivity implements
		NetworkInterfaceCallBack, View.OnClickListener {
	private WebViewWithProgress mWebViewWithProgress;
	private WebView mWebView;
	private Context mContext;
	private String orderid;
	private String amount;
	private String bank;
	private String ordertype;
	public static final String normalOrderType = "0";
	public static final String mergerOrderType = "1";
	/**
	 * This task id is passed to RequestMessage.GetOrderPayStatus and matched in getJsonDataSuccess
	 * to recognise the status reply.
	 */
	private long GETORDERPAYSTATUS = 10001L;
	/**
	 * Stays empty unless a status reply reports success, so every result intent sent before that
	 * carries an empty payresult.
	 */
	private String payResult = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = this;
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_webview);

		mWebViewWithProgress = (WebViewWithProgress) findViewById(R.id.detail_webview);
		mWebView = mWebViewWithProgress.getWebView();
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Must run before initPostUrl, because it fills the orderid and amount fields read there.
		getIcbcPayInfo();
		HashMap urlHm = initPostUrl(getOrderid(), getAmount());

		String url = (String) urlHm.get("url");
		String postDataString = (String) urlHm.get("postDataString");
		// The body is sent form-encoded, and there a literal + decodes as a space. The Base64
		// payload and signature can contain +, so it is escaped to %2B to arrive intact.
		postDataString = postDataString.replace("+", "%2B");
		mWebView.postUrl(url, postDataString.getBytes());

	}

	public void getIcbcPayInfo() {
		Intent intent = getIntent();
		String url = intent.getStringExtra("url");
		Bundle bundle = intent.getExtras();
		// The extras must be present. pay_name becomes both the title text and the bank label that
		// is reused when the result layout is shown.
		String payName = bundle.getString("pay_name");
		setOrderid(bundle.getString("orderid"));
		setAmount(bundle.getString("amount")); 
		ordertype = bundle.getString("ordertype");
		initTitleBar(payName);
		bank = payName;
	}
	public void initTitleBar(String stitle){
		LinearLayout leftLayout = (LinearLayout)findViewById(R.id.left_layout);
		LinearLayout rightLayout = (LinearLayout)findViewById(R.id.right_layout);
		ImageView rightimg = (ImageView)findViewById(R.id.right_img);
		TextView title = (TextView)findViewById(R.id.title);
		TextView righttext = (TextView)findViewById(R.id.right_text);
		title.setText("" + stitle);
		
		righttext.setText("完成");
		righttext.setVisibility(View.VISIBLE);
		rightimg.setVisibility(View.GONE);
		leftLayout.setOnClickListener(this);
		rightLayout.setOnClickListener(this);
	}
	private HashMap initPostUrl(String orderid, String amount) {
		IcbcPayment payment = getPayment();
		payment.setAmount(amount);
		payment.setOrderid(orderid);
		// This activity is the Context that IcbcPostData uses to open the key and certificate
		// assets.
		return payment.getPostUrl(false, this);

	}
	public IcbcPayment getPayment(){
		return new IcbcPayment();
	}

	@Override
	public void getJsonDataSuccess(long taskId, JSONObject resJson) {
		stopProgressDialog();
		if (taskId == GETORDERPAYSTATUS) {
			// Replacing the layout discards the title-bar views, so initTitleBar runs again to
			// rebind the text and the click listeners.
			setContentView(R.layout.activity_payresult_display);
			this.initTitleBar(bank);
			try {
				CommonBean commonBean = JsonUtil.jsonToObject(
						resJson, CommonBean.class);
				if (commonBean != null && commonBean.getErrCode() == 0) {
					payResult =  "操作成功";
					
					// The amount is held in fen, so dividing by 100 gives yuan for display: "1250"
					// becomes 12.5 and is shown as "12.5".
					payResultDisplay(this, String.valueOf(Double.valueOf(getAmount()).doubleValue() / 100), true);
				} else {
					payResultDisplay(this, "", false);
					T.showShort(this, "支付失败");
				}
			} catch (Exception e) {
				payResultDisplay(this, "", false);
				T.showShort(this, "支付失败");
			}
			Intent payResultIntent = new Intent();
			payResultIntent.putExtra("payresult", payResult);
			// Set whether or not the payment succeeded; finishing later delivers this code and
			// extra to the caller's onActivityResult.
			setResult(1002, payResultIntent);
		}
	}

	@Override
	public void getJsonDataError(long taskId, String message) {
		stopProgressDialog();
		Intent payResultIntent = new Intent();
		payResultIntent.putExtra("payresult", payResult);
		setResult(1002, payResultIntent);
	}

	@Override
	public void payResultDisplay(SherlockFragmentActivity activity,
			String totalPrice, boolean paySuccess) {
		super.payResultDisplay(activity, totalPrice, paySuccess);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with result 1002 and the current payresult, replacing the default back
		// behaviour, so a success already reported reaches the caller.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent payResultIntent = new Intent();
			payResultIntent.putExtra("payresult", payResult);
			setResult(1002, payResultIntent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_layout:
			// Closes without setting a result here. The caller gets whatever an earlier status
			// reply set, or the platform default of cancelled.
			finish();
			break;
		case R.id.right_layout:
			// getJsonDataSuccess or getJsonDataError stops this dialog.
			startProGressDialog("正在加载……");
			GetOrderPayStatusHandle();
			break;
		default:
			break;
		}
	}
	public void GetOrderPayStatusHandle(){
		RequestMessage.GetOrderPayStatus(GETORDERPAYSTATUS, this, getOrderid(), ordertype, this);
	}
}
