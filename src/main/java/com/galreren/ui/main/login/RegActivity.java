/*
 * Runs a phone-number sign-up as a sequence of screens inside one activity, swapping layouts with
 * setContentView instead of starting new activities. Each button tap validates input, shows a
 * progress dialog and sends a RequestMessage call tagged with a numeric task handle.
 * getJsonDataSuccess sorts replies by that handle and, on success, moves to the next screen: phone
 * and code, then password, then referral code, then login and a completion screen, optionally
 * followed by a profile form. Phone number and password are kept in fields across screens because
 * later requests, such as login, reuse them.
 */
package com.galreren.ui.main.login;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galreren.baidupush.BaiduPushUtil;
import com.galreren.bean.AddressItemBean;
import com.galreren.bean.CommonBean;
import com.galreren.bean.LoginBean;
import com.galreren.buyer.R;
import com.galreren.network.NetworkInterfaceCallBack;
import com.galreren.network.RequestMessage;
import com.galreren.ui.base.AppApplication;
import com.galreren.ui.base.BaseTaskActivity;
import com.galreren.ui.main.MainActivity;
import com.galreren.ui.main.SelectAreaUi;
import com.galreren.ui.main.personal.ApplyPurchasingInfoSettingActivity;
import com.galreren.ui.more.Regisatten;
import com.galreren.util.JsonUtil;
import com.galreren.util.L;
import com.galreren.util.StringUtils;
import com.galreren.util.T;

import java.util.Calendar;

import org.json.JSONObject;

public class RegActivity extends BaseTaskActivity implements OnClickListener,
		NetworkInterfaceCallBack {
	public static final String mActivityName = "RegActivity";
	private Button mNext1Bt, mNext2Bt, mFillInfoBtn, mSaveInfoBtn,
			mCompleteRegBtn;
	private EditText mMobileEt, mVerifyCodeEt, mPwdEt, mPwdAssureEt, mRecomNoEt;
	/**
	 * Task ids passed with each request and compared in getJsonDataSuccess to tell replies apart;
	 * they must stay distinct, or a reply would run the wrong step's branch.
	 */
	private long mRegCodeHandle = 0, mVerifCodeHandle = 1, mRegPwdHandle = 2,
			mSendReComNoHandle = 3, mCompInfoHandle = 4, mLoginHandle = 5;
	private TextView mVerifyTv, mAgreement;
	MyCount mc;
	private CheckBox mAgreementIsCheckCb; // 是否选择 快速注册协议 Checkbox

	// 注册完善用户信息
	private EditText mRegNameEt, mRegBirthdayEt, mRegIdCodeEt, mRegAreaEt,
			mRegAddressEt;

	/**
	 * Set on earlier screens and read by later requests: mMobileNo by the register, referral,
	 * login and address calls, and mPassword by login and by the saved login record.
	 */
	private String mMobileNo, mVerifyNo, mPassword;
	private String channelId = "";
	private int mYear = 1, mMonth = 2, mDay = 5;
	private int mBirthYear, mBirthMonth, mBirthDay;
	/**
	 * Set to 1 only when a referral code is sent, so the referral reply goes on to log in.
	 */
	private int regTag = 0;
	/**
	 * Request code for the area picker; onActivityResult ignores it and only checks the result
	 * code.
	 */
	private int mSelectArea = 8901;
	private CheckBox defaultAddCheckBox;
	private RelativeLayout mRegAreaRL;
	public static boolean isRegiste = false;
	private boolean ApplyPurchasingStaffIsChecked = false;
	/**
	 * Filled at indexes 0 to 4 (province, city, district, town, village) by onActivityResult and
	 * read when the address is saved; index 5 is not used here.
	 */
	String[] mSelAreas = new String[6];
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title feature must be requested before setContentView, which is why initView runs
		// after it.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register_inputphone1);
		initView();
		initTitleBar();
	}

	private void initView() {
		// The channel id read here is sent with the login request at the end of sign-up.
		channelId = AppApplication.mAppApplication.getAppSP().getChannelId();
		mNext1Bt = (Button) findViewById(R.id.register_inputphone_bt_next);
		mNext1Bt.setOnClickListener(this);

		mMobileEt = (EditText) findViewById(R.id.register_inputphone_et_phone);
		mVerifyCodeEt = (EditText) findViewById(R.id.register_inputphone_et_code);
		mVerifyTv = (TextView) findViewById(R.id.register_inputphone_tv_getcode);
		mAgreement = (TextView) findViewById(R.id.register_inputphone_tv_agreement);
		mAgreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mAgreement.setOnClickListener(this);
		mAgreementIsCheckCb = (CheckBox) findViewById(R.id.register_inputphone_tv_agreement_before);
		mVerifyTv.setOnClickListener(this);
	}

	/**
	 * Called again after every layout swap, because each new layout brings fresh title views that
	 * need the text and back listener.
	 */
	public void initTitleBar() {
		LinearLayout leftLayout = (LinearLayout) findViewById(R.id.left_layout);
		TextView titleTv = (TextView) findViewById(R.id.title);
		titleTv.setText("免费注册");
		leftLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One listener serves all screens; a case only fires while its layout is showing, since
		// its view exists only there.
		switch (v.getId()) {
		case R.id.left_layout:
			finish();
			break;
		case R.id.register_complete_goshopping:
			Intent intent1 = new Intent(context, MainActivity.class);
			intent1.putExtra("curIndex", 0);
			intent1.putExtra("logining", true);
			startActivity(intent1);
			finish();
			break;
		case R.id.register_complete_fillinformation:
			initRegComInfoView();
			break;
		case R.id.register_inputinformation_et_birthday:
			Calendar c = Calendar.getInstance();
			// Opens on today's date; the month from the picker is zero-based, so January 5, 1990
			// is written as "1990-1-5", without zero padding.
			DatePickerDialog dateDialog = new DatePickerDialog(this,
					new OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							mRegBirthdayEt.setText("" + year+"-"+String.valueOf(monthOfYear+1)+"-"+dayOfMonth);
						}
					}, c.get(Calendar.YEAR),
					c.get(Calendar.MONTH), c.get(Calendar.DATE));
			dateDialog.show();
			break;
		case R.id.register_inputinformation_et_area:
			Intent intent = new Intent(this, SelectAreaUi.class);
			startActivityForResult(intent, mSelectArea);
			break;
		case R.id.register_inputinformation_bt_save:
			String regcName = mRegNameEt.getText().toString().trim();
			String regBirthday = mRegBirthdayEt.getText().toString().trim();
			String regIdCode = mRegIdCodeEt.getText().toString().trim();
			String regArea = mRegAreaEt.getText().toString().trim();
			String regAddress = mRegAddressEt.getText().toString().trim();
			// Only name and area are required; birthday, ID number and street address may be
			// empty.
			if (StringUtils.isEmpty(regcName)) {
				T.showLong(this, "请填写姓名");
				return;
			}
			if (StringUtils.isEmpty(regArea)) {
				T.showLong(this, "请选择所在区域");
				return;
			}
			String isAddress;

			// The default-address checkbox is sent as the string "1" or "0".
			if (defaultAddCheckBox.isChecked()) {
				isAddress = "1";
			} else {
				isAddress = "0";
			}
			// The area parts come from mSelAreas as set by the picker, not from the area text
			// field.
			AddressItemBean addressItemBean =new AddressItemBean();
			addressItemBean.setMobile(mMobileNo);
			addressItemBean.setProvince(mSelAreas[0]);
			addressItemBean.setCity(mSelAreas[1]);
			addressItemBean.setDistrict(mSelAreas[2]);
			addressItemBean.setTown(mSelAreas[3]);
			addressItemBean.setVillage(mSelAreas[4]);
			addressItemBean.setAddress(regAddress);

			startProGressDialog("正在保存");
			RequestMessage.completeUserRegInfo(this.mCompInfoHandle, this,
					regcName, regBirthday, regIdCode, isAddress,addressItemBean, this);
			break;
		case R.id.register_inputpassword_bt_next:
			mPassword = mPwdEt.getText().toString();
			String mPasswordAssure = mPwdAssureEt.getText().toString();
			if (StringUtils.isEmpty(mPassword)) {
				T.showLong(this, "密码不能为空");
				return;
			}
			if (StringUtils.isEmpty(mPasswordAssure)) {
				T.showLong(this, "确认密码不能为空");
				return;
			}
			// Both fields must have at least 6 characters and match; for example, "abc123" and
			// "abc124" pass the length check but fail the equality check.
			if (mPassword.length() < 6 || mPasswordAssure.length() < 6) {
				T.showLong(this, "密码长度不能少于6位");
				return;
			}
			if (!(mPassword.equals(mPasswordAssure))) {
				T.showLong(this, "两次输入密码不一样！");
				return;
			}
			startProGressDialog("正在注册");
			RequestMessage.regNewUser(this.mRegPwdHandle, this, mMobileNo,
					mPassword, this);
			break;
		case R.id.register_inputphone_tv_getcode:
			// The number is read again here, so a code request always uses the current text of the
			// phone field.
			mMobileNo = mMobileEt.getText().toString().trim();
			if (!(StringUtils.isMobileNO(mMobileNo))) {
				T.showLong(this, "请输入正确的手机号码！");
				return;
			}
			startProGressDialog("正在获取验证码");
			RequestMessage.sendMobiCodeReg(this.mRegCodeHandle, this,
					mMobileNo, this);
			break;
		case R.id.register_inputphone_tv_agreement:
			overlay(Regisatten.class);
			break;
		case R.id.register_inputphone_bt_next:
			mMobileNo = mMobileEt.getText().toString().trim();
			mVerifyNo = mVerifyCodeEt.getText().toString().trim();
			// The checks run in order (agreement, phone format, non-empty code) and the first
			// failure stops the step with its own message.
			if (!mAgreementIsCheckCb.isChecked()) {
				T.showShort(this, "请选择已阅读示例商城用户协议");
				return;
			}
			if (!(StringUtils.isMobileNO(mMobileNo))) {
				T.showLong(this, "请输入正确的手机号码！");
				return;
			}
			if (StringUtils.isEmpty(mVerifyNo)) {
				T.showLong(this, "验证码不能为空");
				return;
			}
			startProGressDialog("正在确认验证码");
			RequestMessage.asureRegCode(this.mVerifCodeHandle, this, mMobileNo,
					mVerifyNo, this);
			break;
		case R.id.register_inputreferrals_bt_complete:
			// With no referral code, the activity logs in right away; with one, it sends the code
			// first, and login follows from the referral reply.
			if (StringUtils.isEmpty(mRecomNoEt.getText().toString().trim())) {
				startProGressDialog("获取登录信息……");
				RequestMessage.loginApp(this.mLoginHandle, this, mMobileNo,
						mPassword, channelId, false, this);
			} else {
				regTag = 1;
				startProGressDialog("");
				RequestMessage.sendReComNo(this.mSendReComNoHandle, this,
						mMobileNo, mRecomNoEt.getText().toString().trim(), this);
			}

			break;
		}
	}

	@Override
	public void getJsonDataSuccess(long taskId, JSONObject message) {
		// Any parse failure becomes error code 1000 with "API ERROR", so a malformed reply takes
		// the same failure branch and shows that message.
		stopProgressDialog();
		CommonBean commonBean = null;
		try {
			commonBean = JsonUtil.jsonToObject(message,
					CommonBean.class);
		} catch (Exception e) {
			commonBean = new CommonBean();
			commonBean.setErrCode(1000);
			commonBean.setErrMsg("API ERROR");
			e.printStackTrace();
		}
		if (taskId == mRegCodeHandle) {
			if (Integer.valueOf(commonBean.getErrCode()) == 0) {
				// Starts a 60-second countdown with one-second ticks, which keeps the code link
				// disabled until onFinish.
				mc = new MyCount(60000, 1000);
				mc.start();
				T.showLong(this, "验证码已发送，请注意查收");

			} else {
				T.showLong(this, commonBean.getErrMsg());
			}
		} else if (taskId == mVerifCodeHandle) {
			if (Integer.valueOf(commonBean.getErrCode()) == 0) {
				// The verified number is saved as both phone and account; the login branch later
				// reads the account back from here.
				AppApplication.getApp(this).getAppSP().setUserPhone(mMobileNo);
				AppApplication.getApp(this).getAppSP().setUserAccount(mMobileNo);
				// Moves to the password screen; the phone-screen view fields still point at views
				// that are no longer shown.
				setContentView(R.layout.activity_register_inputpassword1);
				initTitleBar();
				mNext2Bt = (Button) findViewById(R.id.register_inputpassword_bt_next);
				mNext2Bt.setOnClickListener(this);

				mPwdEt = (EditText) findViewById(R.id.register_inputpassword_et_pass);

				mPwdAssureEt = (EditText) findViewById(R.id.register_inputphone_et_repass);

			} else {
				T.showLong(this, commonBean.getErrMsg());
			}

		} else if (taskId == mRegPwdHandle) {
			if (Integer.valueOf(commonBean.getErrCode()) == 0) {
				// When the flag is set, sign-up ends here: the static isRegiste flag is set and
				// the purchasing-info screen opens in place of the referral step.
				if (ApplyPurchasingStaffIsChecked){
					isRegiste=true;
					overlay(ApplyPurchasingInfoSettingActivity.class);
					finish();
				}else {
					setContentView(R.layout.activity_register_inputreferrals1);
					initTitleBar();
					mCompleteRegBtn = (Button) findViewById(R.id.register_inputreferrals_bt_complete);
					mCompleteRegBtn.setOnClickListener(this);
					mRecomNoEt = (EditText) findViewById(R.id.register_inputreferrals_code);

				}
			} else {
				T.showLong(this, commonBean.getErrMsg());
			}
		} else if (taskId == mCompInfoHandle) {
			// On a successful profile save, the user goes to the main screen at tab index 0 with
			// the logged-in flag.
			if (Integer.valueOf(commonBean.getErrCode()) == 0) {
				T.showLong(this, "用户资料已完善");
				Intent intent = new Intent(context, MainActivity.class);
				intent.putExtra("curIndex", 0);
				intent.putExtra("logining", true);
				startActivity(intent);
				finish();
			} else {
				T.showLong(this, commonBean.getErrMsg());
			}
		} else if (taskId == mSendReComNoHandle) {
			if (Integer.valueOf(commonBean.getErrCode()) == 0) {
				// regTag is always 1 when this reply arrives, because it is set just before
				// sendReComNo is called.
				if (regTag == 1) {

					startProGressDialog("获取登录信息……");
					RequestMessage.loginApp(this.mLoginHandle, this, mMobileNo,
							mPassword, channelId, false, this);
				}

			} else {
				T.showLong(this, commonBean.getErrMsg());
			}

		} else if (taskId == mLoginHandle) {
			try {
				// The reply is parsed a second time as LoginBean, because the common parse above
				// only reads the error fields.
				LoginBean loginbean = JsonUtil.jsonToObject(message,
						LoginBean.class);
				// Account is taken from local preferences and password from this sign-up, not
				// from the server reply.
				if (loginbean != null && loginbean.getErrCode() == 0) {
					loginbean.setAccount(AppApplication.getApp(this)
							.getAppSP().getUserAccount());
					loginbean
							.setPwd(mPassword);
					// Saves the login record, avatar, manager id, the region names and the
					// province and city codes into the application and its preferences, so other
					// screens see a signed-in user.
					AppApplication.getInstance().updateLoginInfo(loginbean);
					AppApplication.getInstance().setLoginBean(loginbean);
					AppApplication.getInstance().updateMyPortrait(
							loginbean.getAskexpert_userinfo().getAvatar());
					AppApplication.getInstance().getAppSP().setManager_fid(
							loginbean.getAskexpert_userinfo().getManager_fid());
					AppApplication.getInstance().getAppSP()
							.setUserProvince(loginbean.getProvince());
					AppApplication.getInstance().getAppSP()
							.setUserCity(loginbean.getCity());
					AppApplication.getInstance().getAppSP()
							.setUserDistrict(loginbean.getDistrict());
					AppApplication.getInstance().getAppSP()
					.setUserTown(loginbean.getTown());
					AppApplication.getInstance().getAppSP()
					.setUserVillage(loginbean.getVillage());
					AppApplication.getInstance().getAppSP()
							.setUserLoginProvinceCode(loginbean.getProvincecode());
					AppApplication.getInstance().getAppSP()
							.setUserLoginCityCode(loginbean.getCitycode());

					// Push tags are set, and then the completion screen offers the choice between
					// shopping and filling in the profile.
					BaiduPushUtil.isSetBaiduTags(this);
					setContentView(R.layout.activity_register_complete);
					initTitleBar();
					Button mGoShopping = (Button) findViewById(R.id.register_complete_goshopping);
					mGoShopping.setOnClickListener(this);
					Button mFillInfo = (Button) findViewById(R.id.register_complete_fillinformation);
					mFillInfo.setOnClickListener(this);

				} else {
					T.showLong(this, "用户名或者密码错误");
				}

			} catch (Exception ex) {
				// Any exception while reading or storing the login data ends here with a generic
				// failure message.
				T.showLong(this, "登录失败");
				ex.printStackTrace();
			}
		}

	}

	/**
	 * Builds the profile form; its back button finishes the activity directly instead of going
	 * through onClick.
	 */
	private void initRegComInfoView() {
		setContentView(R.layout.activity_register_inputinformation);
		LinearLayout mleftLayout = (LinearLayout) findViewById(R.id.left_layout);
		TextView mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText("免费注册");

		mleftLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mSaveInfoBtn = (Button) findViewById(R.id.register_inputinformation_bt_save);
		mSaveInfoBtn.setOnClickListener(this);

		mRegNameEt = (EditText) findViewById(R.id.register_inputinformation_et_name);

		mRegBirthdayEt = (EditText) findViewById(R.id.register_inputinformation_et_birthday);
		mRegBirthdayEt.setOnClickListener(this);
		mRegIdCodeEt = (EditText) findViewById(R.id.register_inputinformation_et_idcode);

		mRegAreaEt = (EditText) findViewById(R.id.register_inputinformation_et_area);
		mRegAreaEt.setOnClickListener(this);
		mRegAddressEt = (EditText) findViewById(R.id.register_inputinformation_et_address);
		defaultAddCheckBox = (CheckBox) findViewById(R.id.register_inputinformation_checkbox);
		// The birthday and area fields open a picker when tapped, so their values come from the
		// dialogs.
		mRegAreaRL = (RelativeLayout) findViewById(R.id.register_inputinformation_rl_area);
	}

	/* 定义一个倒计时的内部类 */
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			mVerifyTv.setText("获取验证码");
			mVerifyTv.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the fraction; for example, 59 400 ms left shows "59秒后重发".
			long second = millisUntilFinished / 1000;
			mVerifyTv.setText((second) + "秒后重发");
			mVerifyTv.setClickable(false);
			L.i("PDA", "" + (millisUntilFinished / 1000));
		}
	}

	@Override
	public void getJsonDataError(long taskId, String message) {
		// Closes the dialog and tells the user; the current step stays on screen for a retry.
		stopProgressDialog();
		T.showLong(this, "网络异常");
	}

	@Override
	protected void onDestroy() {
		// The countdown is stopped here so its callbacks do not update the view after the activity
		// is destroyed.
		if (mc != null) {
			mc.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			mSelAreas[0] = data.getStringExtra("pro");
			mSelAreas[1] = data.getStringExtra("city");
			mSelAreas[2] = data.getStringExtra("country");
			mSelAreas[3] = data.getStringExtra("town");
			mSelAreas[4] = data.getStringExtra("village");
			// The city is left out when it has fewer than two characters; the other parts are
			// joined with no separator.
			mRegAreaEt.setText(mSelAreas[0]
					+ (mSelAreas[1].length() < 2 ? "" : mSelAreas[1])
					+ mSelAreas[2] + mSelAreas[3] + mSelAreas[4]);
		}

	}
}
