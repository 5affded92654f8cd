/*
 * Activity that changes the user's password. checkPwd reads the three input fields and validates
 * them locally. Only input that passes every check starts a progress dialog and sends the request
 * through RequestMessage.setUserPwd, with this activity as the result callback. getJsonDataSuccess
 * parses the reply into a ShopListBean and turns its errCode into a toast. On errCode 0 it logs
 * the user out and moves on to the login screen. Both callbacks close the progress dialog that
 * checkPwd opened.
 */
package com.galreren.ui.info;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galreren.bean.ShopListBean;
import com.galreren.buyer.R;
import com.galreren.network.NetworkInterfaceCallBack;
import com.galreren.network.RequestMessage;
import com.galreren.toolbox.UIUtil;
import com.galreren.ui.base.BaseTaskActivity;
import com.galreren.ui.main.login.LoginInActivity;
import com.galreren.util.JsonUtil;
import com.galreren.util.L;
import com.galreren.util.StringUtils;
import com.galreren.util.T;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能:密码修改
 */

public class PwdUi extends BaseTaskActivity implements NetworkInterfaceCallBack, View.OnClickListener {
	/**
	 * 修改密码任务
	 */
	private long CHANGEPASSWORD = 0L;
	private EditText mOld, mNew, mNewAgain;
	private Button mOkBtn;
	/**
	 * Filled by checkPwd on each confirm tap, so they hold the values of the latest attempt.
	 */
	private String oldPwd,newPwd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pwd);
		initView();
		initTitleBar();

	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		mOld = (EditText) findViewById(R.id.pwd_old);
		mNew = (EditText) findViewById(R.id.pwd_new);
		mNewAgain = (EditText) findViewById(R.id.pwd_new_again);
		mOkBtn = (Button) findViewById(R.id.pwd_comfirm);
		mOkBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				checkPwd();
			}
		});
	}

	public void initTitleBar() {
		LinearLayout mBackLayout;
		TextView mTitleTv;
		mBackLayout = (LinearLayout) findViewById(R.id.left_layout);
		mTitleTv = (TextView) findViewById(R.id.title);
		mTitleTv.setText("密码修改");
		mBackLayout.setOnClickListener(this);
	}

	/**
	 * 密码校验
	 */
	private void checkPwd() {
		oldPwd = mOld.getText().toString();
		newPwd = mNew.getText().toString();
		String newPwdAgain = mNewAgain.getText().toString();
		// The checks run in this order and only the first failure is shown, e.g. old "abc123" with
		// new "12" and "13" reports the mismatch, not the short length.
		if (StringUtils.isEmpty(oldPwd) || StringUtils.isEmpty(newPwd) || StringUtils.isEmpty(newPwdAgain)) {
			T.showLong(PwdUi.this, "密码不能为空！");

		} else if (!newPwd.equals(newPwdAgain)) {
			T.showLong(PwdUi.this, "两次密码输入不一致！");

		} else if (oldPwd.equals(newPwd)) {
			T.showLong(PwdUi.this, "新密码不能与原密码一样！");

		} else if (newPwdAgain.length() < 6) {
			// newPwdAgain equals newPwd by this point, so this is the length of the new password;
			// "12345" (5 chars) is rejected.
			T.showLong(PwdUi.this, "密码长度不能少于6位！");

		} else {
			startProGressDialog("正在修改密码......");
			// CHANGEPASSWORD (0) is the task id echoed back as taskId in the callbacks;
			// newPwdAgain is sent, which equals newPwd here.
			RequestMessage.setUserPwd(this.CHANGEPASSWORD, this, oldPwd, newPwdAgain, this);
		}
	}

	@Override
	public void getJsonDataSuccess(long taskId, JSONObject timeStamp) {
		L.e("修改密码", timeStamp.toString());
		stopProgressDialog();
		ShopListBean list = new ShopListBean();
		try {
			list = JsonUtil.jsonToObject(timeStamp, ShopListBean.class);
			if (list != null) {
				// errCode 0 is success; 54, 57, 4 and -115 map to fixed messages, and any other
				// code shows nothing beyond closing the dialog.
				if (list.getErrCode() == 0) {
					T.showLong(PwdUi.this, "修改密码成功,请重新登陆！");
					// Logs out before finishing and opening the login screen, and reports
					// RESULT_OK to the caller.
					UIUtil.LoginOut(this);
					setResult(Activity.RESULT_OK);
					finish();
					overlay(LoginInActivity.class);

				} else if (list.getErrCode() == 54) {
					T.showLong(PwdUi.this, "密码长度不能少于6位");
				} else if (list.getErrCode() == 57) {
					T.showLong(PwdUi.this, "修改密码失败");
				} else if (list.getErrCode() == 4) {
					T.showLong(PwdUi.this, "旧密码不能为空");
				} else if (list.getErrCode() == -115) {
					T.showLong(PwdUi.this, "旧密码错误,请重新输入旧密码");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void getJsonDataError(long taskId, String resultMsg) {
		// Only closes the dialog; no message is shown to the user on a network error.
		stopProgressDialog();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.left_layout: // 左边布局
			// 返回
			finish();
			break;
		default:
			break;
		}
	}
}
