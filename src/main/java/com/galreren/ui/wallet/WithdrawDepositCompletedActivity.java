/*
 * Confirms a finished withdrawal by showing the bank name and amount from the "bankName" and
 * "amount" Intent extras, with "￥" before the amount. The back area and the completed button both
 * just finish the screen. It sends no requests, so the network callbacks do nothing beyond closing
 * the progress dialog on error.
 */
package com.galreren.ui.wallet;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galreren.buyer.R;
import com.galreren.network.NetworkInterfaceCallBack;
import com.galreren.ui.base.BaseTaskActivity;

import org.json.JSONObject;

/**
 * 提现完成
 */
public class WithdrawDepositCompletedActivity extends BaseTaskActivity implements OnClickListener,NetworkInterfaceCallBack {
	private TextView bankName,amount;
	private Button completed;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 无标题
		setContentView(R.layout.activity_withdraw_deposit_completed);
		initView();
		initTitleBar();
	}
	
	private void initView(){
		bankName = (TextView) findViewById(R.id.bank_name);
		amount = (TextView) findViewById(R.id.amount);
		completed = (Button) findViewById(R.id.completed);
		
		// These extras are set by WithdrawDepositActivity just before it starts this screen.
		bankName.setText(getIntent().getStringExtra("bankName"));
		amount.setText("￥"+getIntent().getStringExtra("amount"));
		
		completed.setOnClickListener(this);
	}
	public void initTitleBar(){
		LinearLayout leftLayout = (LinearLayout) findViewById(R.id.left_layout);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("提现完成");
		leftLayout.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_layout:
			finish();
			break;
			
		case R.id.completed:
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	public void getJsonDataSuccess(long taskId, JSONObject resJson) {
		
	}
	@Override
	public void getJsonDataError(long taskId, String errMsg) {
		stopProgressDialog();
	}

}
