/*
 * Collects a suggestion from the user, tagged with the module chosen in a spinner, and sends it to
 * the server. initViews wires the buttons and the spinner listener, which records the chosen index
 * in modelPosition. The commit click reads that index and the typed text, shows a progress dialog
 * and starts the request. The outcome arrives in getJsonDataSuccess or getJsonDataError, and both
 * dismiss the dialog first.
 */
package com.galreren.ui.more;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.galreren.bean.CommonBean;
import com.galreren.buyer.R;
import com.galreren.network.NetworkInterfaceCallBack;
import com.galreren.network.RequestMessage;
import com.galreren.ui.base.BaseTaskActivity;
import com.galreren.util.JsonUtil;
import com.galreren.util.T;

import org.json.JSONObject;

/**
 * 我有建议
 * 
 */
public class AdviceFeedback extends BaseTaskActivity implements
		NetworkInterfaceCallBack, OnClickListener {

	private EditText mAdviceContentEt;
	private Button mCencelBtn, mCommitBtn;
	private Button mSpinnerPicBtn;
	private Spinner mModelsSelectSp;
	/**
	 * Index into modelsContent; it stays 0 until the spinner reports a selection, so the first
	 * module is sent by default.
	 */
	private int modelPosition;
	private String[] modelsContent;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android throws if a window feature is requested
		// after the content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_advisefeedback);
		initViews();
		
		
	}


	private void initViews() {
		initTitleBar();
		mCencelBtn = (Button) findViewById(R.id.advicefeedback_bt_cancel);
		mCencelBtn.setOnClickListener(this);
		mCommitBtn = (Button) findViewById(R.id.advicefeedback_bt_commit);
		mCommitBtn.setOnClickListener(this);
		mAdviceContentEt = (EditText) findViewById(R.id.advicefeedback_et_content);

		mSpinnerPicBtn = (Button) findViewById(R.id.advicefeedback_bt_module_pic);
		mSpinnerPicBtn.setOnClickListener(this);
		mModelsSelectSp = (Spinner) findViewById(R.id.advicefeedback_sp_module);
		// Read by position at submit time, so this array's order has to match the spinner's
		// entries.
		modelsContent = getResources().getStringArray(R.array.modules);

		mModelsSelectSp
				.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						modelPosition = position;
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

	}
	
	/**
	 * @Description 初始化标题栏
	 */
	public void initTitleBar() {
		LinearLayout leftLayout = (LinearLayout) findViewById(R.id.left_layout);
		((TextView) findViewById(R.id.title)).setText("我有话说");
		leftLayout.setOnClickListener(this);
	}

	/**
	 * Task id passed to the request and handed back as taskId in the callbacks, which do not check
	 * it.
	 */
	private long ADVICEFEEDBACK = 10001;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.advicefeedback_bt_module_pic:
			// The picture button only opens the spinner's dropdown, so both controls pick the same
			// module.
			mModelsSelectSp.performClick();
			break;
		case R.id.advicefeedback_bt_cancel:
			finish();
			break;
		case R.id.advicefeedback_bt_commit:
			// TextUtils.isEmpty treats null and zero-length text as empty; text made only of
			// spaces passes and is submitted.
			if (TextUtils.isEmpty(mAdviceContentEt.getText())) {
				T.showShort(this, "请填写您的建议");
			} else {
				
				startProGressDialog("正在提交中……");
				// This activity is passed both as the context and as the callback that receives
				// the result.
				RequestMessage.adviceFeedback(ADVICEFEEDBACK,
						AdviceFeedback.this, modelsContent[modelPosition],
						mAdviceContentEt.getText().toString(),AdviceFeedback.this);
			}
			break;
		case R.id.left_layout:
			finish();
		default:
			break;
		}
	}

	public void getJsonDataSuccess(long taskId, JSONObject message) {
		stopProgressDialog();
		try {

			CommonBean mCommonBean = JsonUtil.jsonToObject(
					message, CommonBean.class);

			// Only errCode 0 shows the success toast and closes the screen. Any other code leaves
			// it open with no message, while a parsing or number-conversion exception shows the
			// retry toast.
			if (Integer.valueOf(mCommonBean.getErrCode()) == 0) {
				T.showShort(AdviceFeedback.this, "您的建议提交成功，我们将尽快给您答复");
				finish();

			}
		} catch (Exception e) {
			T.showShort(AdviceFeedback.this, "提交失败，请重试");
	}
	}

	/**
	 * A network error only dismisses the dialog, with no message, and the typed text stays for
	 * another attempt.
	 */
	public void getJsonDataError(long taskId, String string) {
		stopProgressDialog();
	}
}
