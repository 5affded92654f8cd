/*
 * Lets the user choose which crop varieties to follow: it loads the variety list into a ListView
 * through AttentionCropAdapter and tries to save the choice when the user leaves. Both the back
 * key and the title bar's back button call setCropType, which asks the adapter whether the choice
 * needs sending. If so, it posts the chosen ids and finishes only when the response state is
 * success; otherwise it finishes at once.
 */
package com.galreren.ui.askexpert;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galreren.adapter.AttentionCropAdapter;
import com.galreren.bean.ExpertCropListBean;
import com.galreren.bean.ExpertCropListBean.ExpertCropListData;
import com.galreren.buyer.R;
import com.galreren.network.NetworkInterfaceCallBack;
import com.galreren.network.RequestMessage;
import com.galreren.ui.base.BaseTaskActivity;
import com.galreren.util.JsonUtil;
import com.galreren.util.L;
import com.galreren.util.T;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 专家关注品种界面
 * 
 */
public class AttentionCropTypeActivity extends BaseTaskActivity implements NetworkInterfaceCallBack, OnClickListener{
	private ListView selectCropLv;
	private AttentionCropAdapter cropAdapter;
	private String uid;
	private final int GET_CROPTYPE_HANDLE = 10001;
	private final int SET_CROPTYPE_HANDLE = 10002;
	/**
	 * Null until the variety list first arrives.
	 */
	private ArrayList<ExpertCropListData> cropList = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_askexpert_type);
		Intent intent = getIntent();
		if (intent != null) {
			uid = intent.getStringExtra("uid");
		}
		initTitleBar("关注品种");
		initViews();
		requestData();
	}
	
	/**
	 * 方法：初始化标题栏
	 */
	public void initTitleBar(String titleText) {
		LinearLayout leftLayout = (LinearLayout) findViewById(R.id.left_layout);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(titleText);
		leftLayout.setOnClickListener(this);
	}
	
	/**
	 * 方法：初始化视图
	 */
	private void initViews() {
		selectCropLv = (ListView) findViewById(R.id.select_expert_lv);
	}
	
	/**
	 * 方法：请求数据
	 */
	private void requestData() {
		startProGressDialog("数据加载中...");
		//请求获取品种列表接口
		RequestMessage.getCropTypeList(GET_CROPTYPE_HANDLE, context, this);
	}
	
	@Override
	public void getJsonDataSuccess(long id, JSONObject message) {
		L.d("品种", message.toString());
		stopProgressDialog();
		switch ((int) id) {
		case GET_CROPTYPE_HANDLE:
			try {
				ExpertCropListBean bean = JsonUtil.jsonToObject(message, ExpertCropListBean.class);
				cropList = bean.getData();
				if (cropAdapter == null) {
					cropAdapter = new AttentionCropAdapter(this, cropList);
				} else {
					cropAdapter.notifyDataSetChanged();
				}
				selectCropLv.setAdapter(cropAdapter);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// Only a success state shows the toast and closes the screen; any other state leaves it
		// open with the progress dialog already stopped.
		case SET_CROPTYPE_HANDLE:
			try {
				String state = message.getString("state");
				if ("success".equals(state)) {
					T.showLong(context, "关注成功");
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void getJsonDataError(long id, String message) {
		stopProgressDialog();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_layout:
				setCropType();
				break;

			default:
				break;
		}
	}
	
	@Override
	public void onBackPressed() {
		setCropType();
	}
	
	/**
	 * 方法：设置品种标签
	 */
	private void setCropType() {
		// 品种列表尚未加载时直接退出
		if (cropAdapter == null) {
			// With no list loaded there is no choice to send, so the screen just closes.
			finish();
			return;
		}
		cropAdapter.setCrop();
		if (cropAdapter.isRefreshSetCrop()) { // 是否需要重新设置关注品种
			String cat_ids = cropAdapter.getAttenCropStr();
			int size = cat_ids.length();
			startProGressDialog("重新设置关注品种中...");
			// The last character of the adapter's id string is dropped before sending; for
			// example, a string of length 4 sends its first 3 characters, and an empty string is
			// sent as empty.
			if (size > 0) {
				cat_ids = cat_ids.substring(0, size-1);
			} else {
				cat_ids = "";
			}
			// The screen stays open until the SET_CROPTYPE_HANDLE response reports success.
			RequestMessage.setCropType(SET_CROPTYPE_HANDLE, context , cat_ids, this);
		} else {
			finish();
		}
	}

}
