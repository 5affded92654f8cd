/*
 * Shows the result of a barcode trace lookup. onCreate reads the "code" extra, shows a progress
 * dialog and starts the request with this activity as the callback. One of the two callbacks then
 * closes the dialog and writes either error text or a formatted summary into a single text view.
 */
package com.galreren.ui.outstorage;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galreren.buyer.R;
import com.galreren.network.NetworkInterfaceCallBack;
import com.galreren.network.RequestMessage;
import com.galreren.ui.base.BaseTaskActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 溯源查询结果：按 "code" 查询条码（search.do），显示商品、规格和它的入库、出库记录
 */
public class TraceResultActivity extends BaseTaskActivity implements NetworkInterfaceCallBack, View.OnClickListener {
	private TextView mResultTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_trace_result);
		LinearLayout leftLayout = (LinearLayout) findViewById(R.id.left_layout);
		leftLayout.setOnClickListener(this);
		((TextView) findViewById(R.id.title)).setText("溯源查询");
		mResultTv = (TextView) findViewById(R.id.trace_result_tv);
		String code = getIntent().getStringExtra("code");
		startProGressDialog("正在查询……");
		// Task id 0 is passed, and neither callback here reads the id.
		RequestMessage.getQuerySeedNo(0L, this, code, this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left_layout) {
			finish();
		}
	}

	@Override
	public void getJsonDataSuccess(long taskId, JSONObject message) {
		stopProgressDialog();
		// A missing errCode defaults to -1, so a reply without it is shown as a failure, using its
		// errMsg or the fallback text.
		if (message.optInt("errCode", -1) != 0) {
			mResultTv.setText(message.optString("errMsg", "查询失败"));
			return;
		}
		StringBuilder sb = new StringBuilder();
		sb.append("条码：").append(message.optString("seedNo")).append('\n');
		sb.append("商品：").append(message.optString("product_name")).append('\n');
		sb.append("规格：").append(message.optString("spec")).append('\n');
		JSONArray records = message.optJSONArray("records");
		// The null check sits in the loop condition, so a reply without records shows only the
		// three header lines. Each record becomes one line: its time, then its note.
		for (int i = 0; records != null && i < records.length(); i++) {
			JSONObject r = records.optJSONObject(i);
			sb.append(r.optString("time")).append(' ').append(r.optString("note")).append('\n');
		}
		// trim drops the newline left after the last appended line.
		mResultTv.setText(sb.toString().trim());
	}

	@Override
	public void getJsonDataError(long taskId, String message) {
		stopProgressDialog();
		mResultTv.setText("查询失败，请检查网络");
	}
}
