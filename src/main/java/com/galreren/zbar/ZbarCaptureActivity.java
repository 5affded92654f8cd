/*
 * Scan screen built on ScanerBaseActivity that routes every code, whether scanned or typed, by the
 * intent's type: 100002 and 100003 send a stock-in or shipment request and add the code to the
 * on-screen list, and any other type opens TraceResultActivity with the code. The activity is its
 * own network callback and shows each reply as a toast, using the type value as the task id to
 * pick the wording.
 */
package com.galreren.zbar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.galreren.bean.TraceBean;
import com.galreren.buyer.R;
import com.galreren.network.NetworkInterfaceCallBack;
import com.galreren.network.RequestMessage;
import com.galreren.ui.base.AppApplication;
import com.galreren.ui.outstorage.ScanerBaseActivity;
import com.galreren.ui.outstorage.TraceManualActivity;
import com.galreren.ui.outstorage.TraceResultActivity;
import com.galreren.util.JsonUtil;
import com.galreren.util.T;
import com.galreren.util.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 扫码（溯源条码）：按 type 处理扫到或输入的条码，100001 查询，100002 入库，100003 出库给 receiver；
 * 底部的“手动输入”换到 TraceManualActivity（带着同样的 type 与 receiver）。
 */
public class ZbarCaptureActivity extends ScanerBaseActivity implements NetworkInterfaceCallBack, View.OnClickListener {
	private int mType;
	private String mReceiver;
	private final ArrayList<String> mRecords = new ArrayList<String>();
	private ArrayAdapter<String> mAdapter;

	/** 摄像头打不开时（ISCAMERAFALL）由打开扫码的界面提示 */
	public static void CamerFallDialog(Context context) {
		Utils.camerFallDialog(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing type falls back to 100001, the query mode; receiver may be null and is used
		// only in mode 100003.
		mType = getIntent().getIntExtra("type", 100001);
		mReceiver = getIntent().getStringExtra("receiver");
		((TextView) findViewById(R.id.title)).setText(mType == 100002 ? "扫码入库" : mType == 100003 ? "扫码出库" : "扫码查询");
		findViewById(R.id.left_layout).setOnClickListener(this);
		findViewById(R.id.total_count).setVisibility(View.GONE);
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mRecords);
		recordLv.setAdapter(mAdapter);
		View bottom = LayoutInflater.from(this).inflate(R.layout.part_outbound_bottom_layout, null);
		((TextView) bottom.findViewById(R.id.outbound_name_tv)).setText(mType == 100003 ? "收货人: " + mReceiver : "请将条码放入框内");
		Button manual = (Button) bottom.findViewById(R.id.outbound_check_bt);
		manual.setText("手动输入");
		manual.setOnClickListener(this);
		customBottomLayout(bottom);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_layout:
			finish();
			break;
		case R.id.outbound_check_bt:
			Intent intent = new Intent(this, TraceManualActivity.class);
			intent.putExtra("type", mType);
			intent.putExtra("receiver", mReceiver);
			startActivity(intent);
			// finish closes the scanner, so the manual screen replaces it instead of stacking on
			// top.
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void handleCodeAfterDecodeing(String code) {
		handleCode(code);
		// After a camera decode, the camera restarts 500 ms later through a Handler on the calling
		// thread's looper; typed codes skip this restart.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				startCamera();
			}
		}, 500);
	}

	@Override
	protected void handleCodeInputDecodeing(String code) {
		handleCode(code);
	}

	private void handleCode(String code) {
		String userId = AppApplication.getInstance().getAppSP().getUserId();
		switch (mType) {
		case 100002:
			// The task id equals the mode, so getJsonDataSuccess can tell stock-in from shipment;
			// stock-in sends an empty receiver.
			RequestMessage.addInputSeedNo(100002L, this, code, userId, "", this);
			break;
		case 100003:
			RequestMessage.addShipmentSeedNo(100003L, this, code, userId, mReceiver, this);
			break;
		default:
			Intent intent = new Intent(this, TraceResultActivity.class);
			intent.putExtra("code", code);
			startActivity(intent);
			// Returning here keeps query codes out of the record list.
			return;
		}
		// The code is listed as soon as the request is sent, before any reply, so a code the
		// server refuses still appears.
		mRecords.add(code);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void getJsonDataSuccess(long taskId, JSONObject message) {
		// Any task id other than 100002 is worded as a shipment.
		String done = taskId == 100002L ? "入库" : "出库";
		try {
			TraceBean bean = JsonUtil.jsonToObject(message, TraceBean.class);
			if (bean != null && bean.getErrCode() == 0) {
				T.showShort(this, done + "成功");
			} else {
				T.showShort(this, done + "失败：" + (bean == null ? "" : bean.getErrMsg()));
			}
		} catch (Exception e) {
			e.printStackTrace();
			T.showShort(this, done + "失败");
		}
	}

	@Override
	public void getJsonDataError(long taskId, String message) {
		// The task id is ignored, so both modes show the same network error.
		T.showShort(this, "网络请求失败");
	}
}
