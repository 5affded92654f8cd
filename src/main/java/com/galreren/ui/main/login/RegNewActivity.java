/*
 * Drives the whole sign-up flow inside one activity by swapping layouts with setContentView as
 * each step succeeds: registration form, referral-code screen, completion screen, then an optional
 * profile form. Each server call goes through RequestMessage with a numeric task id and this
 * activity as callback, so getJsonDataSuccess branches on that id to decide the next step. The
 * phone number, password and push channel id are held in fields between steps so they can be
 * reused for the automatic logins. A countdown timer locks the get-code label for sixty seconds
 * after a verification code is requested.
 */
package com.galreren.ui.main.login;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galreren.baidupush.BaiduPushUtil;
import com.galreren.bean.AddressItemBean;
import com.galreren.bean.LoginBean;
import com.galreren.buyer.R;
import com.galreren.network.NetworkInterfaceCallBack;
import com.galreren.network.RequestMessage;
import com.galreren.ui.base.AppApplication;
import com.galreren.ui.base.AppManager;
import com.galreren.ui.base.BaseTaskActivity;
import com.galreren.ui.main.MainActivity;
import com.galreren.ui.main.SelectAreaUi;
import com.galreren.ui.more.Regisatten;
import com.galreren.util.JsonUtil;
import com.galreren.util.L;
import com.galreren.util.StringUtils;
import com.galreren.util.T;

import java.util.Calendar;

import org.json.JSONObject;

/**
 * 注册ui
 */
public class RegNewActivity extends BaseTaskActivity implements View.OnClickListener,NetworkInterfaceCallBack{

    /**
     * Task ids passed to RequestMessage and echoed back as taskId; each one selects a branch in
     * getJsonDataSuccess.
     */
    private final int REGISTER_HANDLE=10001;
    /**
     * Declared as a non-final long, so it cannot be a switch case label; the switch matches its
     * value with the literal 10002 instead.
     */
    private long LOGIN_HANDLE=10002;//登录
    private final int MSENDRECOMNOHANDLE=10003;//发送推荐码
    private final int MREGCODEHANDLE=10004;//获取验证码
    private final int mCompInfoHandle=10005;//完善用户信息
    /**
     * A long constant, so the switch in getJsonDataSuccess matches it with the literal 10006
     * rather than by name.
     */
    private final long MCOMPINFOLOGINHANDLE=10006;//完善用户信息时候的重新登录

    private EditText mNameEt;
    private EditText mPhoneEt;
    private EditText mCodeEt;
    private EditText mPassEt;
    private CheckBox mIsAgreeCb;
    private CheckBox mIsPassInvisibleCb;
    private TextView mAgreement;
    private TextView mGetCodeTv;

    private Button mNextBtn;
    private Button mCompleteRegBtn;
    private Button mSaveInfoBtn;
    /**
     * Created again on each valid get-code click; onDestroy cancels the latest one so it stops
     * updating the label after the activity is gone.
     */
    MyCount mc;

    private EditText mRecomNoEt;// 推荐码

    /**
     * Read from app preferences in initViews and sent with every login request made here.
     */
    private String channelId = "";//baidu id
    private String mUserName = "";

    private EditText mRegNameEt;
    private EditText mRegBirthdayEt;
    private EditText mRegIdCodeEt;
    private EditText mRegAreaEt;
    private EditText mRegAddressEt;
    private RelativeLayout mRegAreaRL;
    private CheckBox defaultAddCheckBox;// 设置默认收货地址


    /**
     * Filled from the area picker result: indexes 0 to 4 hold province, city, county, town and
     * village, in the order copied into AddressItemBean.
     */
    String[] mSelAreas = new String[6];
    /**
     * Request code for the area picker; onActivityResult reads the result whenever resultCode is
     * RESULT_OK, without checking this value.
     */
    private int mSelectArea=8901;

    /**
     * Set only by the get-code click after the number passes validation; later stored as the
     * account and used for every login here.
     */
    private String mMobileNo;//电话号码
    private String mPassword;

    /**
     * Set to 1 just before the referral code is sent; the referral reply only triggers a login
     * when it equals 1.
     */
    private int regTag;//校验注册信息中是否填写推荐码
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since a window feature cannot be requested once content
        // has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_register_new);
        initViews();
    }

    private void initViews() {
        mAgreement = (TextView) findViewById(R.id.register_new_tv_agreement);
        mAgreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//加下划线
        mAgreement.setOnClickListener(this);
        mGetCodeTv= (TextView) findViewById(R.id.register_new_tv_getcode);
        mGetCodeTv.setOnClickListener(this);
        mNameEt= (EditText) findViewById(R.id.register_new_et_name);
        mPhoneEt= (EditText) findViewById(R.id.register_new_et_phone);
        mCodeEt= (EditText) findViewById(R.id.register_new_et_code);
        mPassEt= (EditText) findViewById(R.id.register_new_et_pass);
        mIsAgreeCb= (CheckBox) findViewById(R.id.register_new_cb_agreement_before);
        mIsPassInvisibleCb = (CheckBox) findViewById(R.id.register_new_isshow);
        mIsPassInvisibleCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // if isChecked is true, set the pass visible
                if (isChecked) {
                    // Checked means visible: plain text input; unchecked adds the password
                    // variation so characters are masked.
                    mPassEt.setInputType(InputType.TYPE_CLASS_TEXT);
                }
                // if isChecked is false, set the pass invisible
                else {
                    mPassEt.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // set EditText get focus, and move the cursor to the end
                mPassEt.setFocusable(true);
                mPassEt.setFocusableInTouchMode(true);
                mPassEt.requestFocus();
                // Changing the input type moves the caret, so focus is requested and the caret is
                // set back to the end of the current text.
                mPassEt.setSelection(mPassEt.getText().toString().length());
            }
        });
        mNextBtn= (Button) findViewById(R.id.register_new_bt_registe);
        mNextBtn.setOnClickListener(this);
        initTitleBar();
        // Read once here; stays an empty string if the preferences hold no channel id.
        channelId = AppApplication.mAppApplication.getAppSP().getChannelId();
    }

    /**
     * Called again after each layout swap, because setContentView replaces the views that held the
     * old title and back listener.
     */
    public void initTitleBar() {
        LinearLayout leftLayout = (LinearLayout) findViewById(R.id.left_layout);
        ((TextView) findViewById(R.id.title)).setText("免费注册");
        leftLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One handler serves buttons from all the layouts this activity shows; only views from the
        // current layout can fire, so fields such as mRegNameEt are set by the time their cases
        // run.
        switch (v.getId()){
            case R.id.left_layout:
                finish();
                break;
            case R.id.register_complete_goshopping://购物
                // The curIndex and logining extras tell MainActivity which tab to open and that
                // the user has just logged in; this activity then closes.
                Intent intent1 = new Intent(context, MainActivity.class);
                intent1.putExtra("curIndex", 0);
                intent1.putExtra("logining", true);
                startActivity(intent1);
                finish();
                break;
            case R.id.register_complete_fillinformation:// 完善信息
                // Replaces the completion screen with the profile form in the same activity, so
                // shared fields such as mMobileNo and mPassword stay available.
                initRegComInfoView();
                break;
            case R.id.register_inputinformation_et_birthday:

                // The picker opens on today's date.
                final Calendar c = Calendar.getInstance();
                new DatePickerDialog(
                        this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // monthOfYear is zero-based, hence the +1; index 2 with day 5
                                // gives year-3-5, with no zero padding.
                                mRegBirthdayEt.setText(year + "-"
                                        + String.valueOf(monthOfYear + 1) + "-"
                                        + dayOfMonth);

                            }
                        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                        c.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.register_inputinformation_et_area:// 选择所在城市
                Intent intent= new Intent(this,SelectAreaUi.class);
                // The chosen region comes back through onActivityResult, which fills mSelAreas and
                // the area field.
                startActivityForResult(intent,mSelectArea);
                break;
            case  R.id.register_inputinformation_bt_save://保存用户信息
                String regcName = mRegNameEt.getText().toString().trim();
                String regBirthday = mRegBirthdayEt.getText().toString().trim();
                String regIdCode = mRegIdCodeEt.getText().toString().trim();
                String regArea = mRegAreaEt.getText().toString().trim();
                String regAddress = mRegAddressEt.getText().toString().trim();

                // Only name and area are required; birthday, ID number and detailed address may be
                // sent empty.
                if (StringUtils.isEmpty(regcName)) {
                    T.showLong(this, "请填写姓名");
                    break;
                }
                if (StringUtils.isEmpty(regArea)) {
                    T.showLong(this, "请选择所在区域");
                    break;
                }

                String isAddress="";
                // Sent to the server as "1" when the address should become the default shipping
                // address, otherwise "0".
                if(defaultAddCheckBox.isChecked()){
                    isAddress="1";
                }else{
                    isAddress="0";
                }

                // Built from mSelAreas, so areas left null when no region was picked are passed as
                // null.
                AddressItemBean addressItemBean = new AddressItemBean();
                addressItemBean.setMobile(mMobileNo);
                addressItemBean.setProvince(mSelAreas[0]);
                addressItemBean.setCity(mSelAreas[1]);
                addressItemBean.setDistrict(mSelAreas[2]);
                addressItemBean.setTown(mSelAreas[3]);
                addressItemBean.setVillage(mSelAreas[4]);
                addressItemBean.setAddress(regAddress);

                // The dialog stays open through the follow-up login and is closed in the
                // mCompInfoHandle error branch or the 10006 reply.
                startProGressDialog("正在保存");

                RequestMessage.completeUserRegInfo(mCompInfoHandle,this,regcName,regBirthday,
                        regIdCode,isAddress,addressItemBean,this);
                break;
            case R.id.register_inputreferrals_bt_complete://确认发送推荐码
                // An empty referral code skips the referral request and logs in at once; otherwise
                // the login waits for the referral reply.
                if (StringUtils.isEmpty(mRecomNoEt.getText().toString().trim())) {
                    startProGressDialog("获取登录信息……");
                    RequestMessage.loginApp(LOGIN_HANDLE, this, mMobileNo, mPassword, channelId, false, this);
                } else {
                    regTag = 1;
                    startProGressDialog("");
                    RequestMessage.sendReComNo(MSENDRECOMNOHANDLE, this, mMobileNo, mRecomNoEt.getText().toString().trim(), this);
                }
                break;
            case R.id.register_new_tv_getcode://获取验证码
                // Read from the field here, so a later edit to the phone field before registering
                // does not change mMobileNo.
                mMobileNo = mPhoneEt.getText().toString().trim();
                //校验输入的手机号是不是正常
                if(!StringUtils.isMobileNO(mMobileNo)){
                    T.showLong(this, "请输入正确的手机号码！");
                    break;
                }
                // 60 000 ms total in 1 000 ms steps; the timer starts before the request, so the
                // label is locked even if the send fails.
                mc = new MyCount(1*60*1000,1000);
                mc.start();
                RequestMessage.sendMobiCodeReg(MREGCODEHANDLE, this, mMobileNo, this);
                break;
            case R.id.register_new_tv_agreement:
                overlay(Regisatten.class);
                break;
            case R.id.register_new_bt_registe:
                // Checks run in order name, phone, code, empty password, password length; the
                // first failure shows a toast, moves focus to that field and stops.
                if(StringUtils.isEmpty(mNameEt.getText().toString().trim())){
                    T.showShort(this, "姓名不能为空!");
                    mNameEt.setFocusable(true);
                    mNameEt.setFocusableInTouchMode(true);
                    mNameEt.requestFocus();
                }else{
                    mUserName = mNameEt.getText().toString().trim();
                    if(!StringUtils.isMobileNO(mPhoneEt.getText().toString().trim())){
                        T.showShort(this, "请输入正确的手机号!");
                        mPhoneEt.setFocusable(true);
                        mPhoneEt.setFocusableInTouchMode(true);
                        mPhoneEt.requestFocus();
                    }else if(StringUtils.isEmpty(mCodeEt.getText().toString().trim())){
                        T.showShort(this, "验证码不能为空!");
                        mCodeEt.setFocusable(true);
                        mCodeEt.setFocusableInTouchMode(true);
                        mCodeEt.requestFocus();
                    }else if(StringUtils.isEmpty(mPassEt.getText().toString().trim())){
                        T.showShort(this, "密码不能为空!");
                        mPassEt.setFocusable(true);
                        mPassEt.setFocusableInTouchMode(true);
                        mPassEt.requestFocus();
                    }else if(mPassEt.getText().toString().trim().length()<6){
                        T.showShort(this, "密码不能少于六位!");
                        mPassEt.setFocusable(true);
                        mPassEt.setFocusableInTouchMode(true);
                        mPassEt.requestFocus();
                    }else{
                        // Saved before the agreement check, so it holds the latest valid password
                        // even when registration is not sent.
                        mPassword = mPassEt.getText().toString().trim();
                        if(!mIsAgreeCb.isChecked()){
                            T.showShort(this,"请选择已阅读示例农商用户协议!");
                        }else{
                            startProGressDialog("正在注册……");
                            requestRegisterNew();
                        }
                    }
                }
                break;
        }
    }
    //请求网络注册
    private void requestRegisterNew(){
        // Reads all four values from the fields again instead of using mMobileNo or mPassword.
        RequestMessage.registerNew(REGISTER_HANDLE,this,mPhoneEt.getText().toString().trim(),
                mCodeEt.getText().toString().trim(),mNameEt.getText().toString().trim(),
                mPassEt.getText().toString().trim(),this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK result is treated as the area picker's reply, and data is read without a
        // null check.
        if (resultCode == RESULT_OK) {

            mSelAreas[0] = data.getStringExtra("pro");
            mSelAreas[1] = data.getStringExtra("city");
            mSelAreas[2] = data.getStringExtra("country");
            mSelAreas[3] = data.getStringExtra("town");
            mSelAreas[4] = data.getStringExtra("village");

            // The city part is left out when it is shorter than two characters; the other parts
            // are joined with no separator.
            mRegAreaEt.setText(mSelAreas[0]
                    + (mSelAreas[1].length() < 2 ? "" : mSelAreas[1])
                    + mSelAreas[2] + mSelAreas[3] + mSelAreas[4]);

        }
    }
    //填写完善用户信息界面
    private void initRegComInfoView() {
        // Swaps the layout, so every profile field and button is looked up again from the new view
        // tree.
        setContentView(R.layout.activity_register_inputinformation_new);
        //头部
        LinearLayout mleftLayout = (LinearLayout) findViewById(R.id.left_layout);
        ((TextView) findViewById(R.id.title)).setText("免费注册");

        mleftLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });

        mSaveInfoBtn= (Button) findViewById(R.id.register_inputinformation_bt_save);
        mSaveInfoBtn.setOnClickListener(this);

        mRegNameEt = (EditText) findViewById(R.id.register_inputinformation_et_name);
        mRegNameEt.setText(mUserName);
        // The touch listener shows a toast on every touch but returns false, so the event is not
        // consumed and the field behaves as usual.
        mRegNameEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                T.showShort(RegNewActivity.this, "姓名不能修改!");
                return false;
            }
        });

        mRegBirthdayEt= (EditText) findViewById(R.id.register_inputinformation_et_birthday);
        // Clicks reach onClick, which opens the date picker; the area field likewise opens the
        // region picker.
        mRegBirthdayEt.setOnClickListener(this);

        mRegIdCodeEt= (EditText) findViewById(R.id.register_inputinformation_et_idcode);

        mRegAreaEt= (EditText) findViewById(R.id.register_inputinformation_et_area);
        mRegAreaEt.setOnClickListener(this);
        mRegAddressEt= (EditText) findViewById(R.id.register_inputinformation_et_address);
        defaultAddCheckBox= (CheckBox) findViewById(R.id.register_inputinformation_checkbox);
        mRegAreaRL = (RelativeLayout) findViewById(R.id.register_inputinformation_rl_area);
    }

    @Override
    public void getJsonDataSuccess(long taskId, JSONObject message) {
        L.d("新版注册", message.toString());
        // Cast to int so the int constants can be used as case labels; the two long ids appear as
        // the literals 10002 and 10006.
        switch((int)taskId){
            case REGISTER_HANDLE:
                stopProgressDialog();
                try {
                    int errCode = message.getInt("errCode");
                    if (errCode == 0) {
                        // On success the referral-code layout replaces the form, and its button
                        // and input are looked up from the new views.
                        setContentView(R.layout.activity_register_inputreferrals1);
                        initTitleBar();
                        mCompleteRegBtn= (Button) findViewById(R.id.register_inputreferrals_bt_complete);
                        mCompleteRegBtn.setOnClickListener(this);
                        mRecomNoEt= (EditText) findViewById(R.id.register_inputreferrals_code);
                        //注册成功后关闭登录界面
                        if (AppManager.getAppManager().getActivityByName("LoginInActivity") != null) {
                             AppManager.getAppManager().getActivityByName("LoginInActivity").finish();
                         }
                        // Stores the account and password so the later login reply can copy them
                        // into the LoginBean.
                        AppApplication.getApp(RegNewActivity.this).getAppSP().setUserAccount(mMobileNo);
                        AppApplication.getApp(RegNewActivity.this).getAppSP().setUserPwd(mPassword);
                     } else {
                        T.showLong(RegNewActivity.this, message.getString("errMsg"));
                      }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Reply to the login after registration: saves the session and user region in the app,
            // binds push tags, then shows the completion screen.
            case 10002:
                stopProgressDialog();

            try {
                LoginBean loginbean = JsonUtil.jsonToObject(message, LoginBean.class);
                if (loginbean != null && loginbean.getErrCode() == 0) {
                    // Account and password come from preferences written on registration success,
                    // not from the login reply.
                    loginbean.setAccount(AppApplication.getApp(RegNewActivity.this).getAppSP().getUserAccount());
                    loginbean.setPwd(AppApplication.getApp(RegNewActivity.this)
                            .getAppSP().getUserPwd());
                    AppApplication.getInstance().updateLoginInfo(loginbean);// 更新登录用户的信息
                    AppApplication.getInstance().setLoginBean(loginbean);
                    // getAskexpert_userinfo is dereferenced with no null check; a null there lands
                    // in the catch and shows the login-failed toast.
                    AppApplication.getInstance().updateMyPortrait(loginbean.getAskexpert_userinfo().getAvatar());
                    AppApplication.getInstance().getAppSP().setManager_fid(loginbean.getAskexpert_userinfo().getManager_fid());
                    AppApplication.getInstance().getAppSP().setUserProvince(loginbean.getProvince());
                    AppApplication.getInstance().getAppSP().setUserCity(loginbean.getCity());
                    AppApplication.getInstance().getAppSP().setUserDistrict(loginbean.getDistrict());
                    AppApplication.getInstance().getAppSP().setUserTown(loginbean.getTown());
                    AppApplication.getInstance().getAppSP().setUserVillage(loginbean.getVillage());
                    AppApplication.getInstance().getAppSP().setUserLoginProvinceCode(loginbean.getProvincecode());
                    AppApplication.getInstance().getAppSP().setUserLoginCityCode(loginbean.getCitycode());

                    //绑定标签
                    BaiduPushUtil.isSetBaiduTags(RegNewActivity.this);

                    setContentView(R.layout.activity_register_complete);
                    initTitleBar();
                    Button mGoShopping= (Button) findViewById(R.id.register_complete_goshopping);
                    mGoShopping.setOnClickListener(this);
                    Button mFillInfo= (Button) findViewById(R.id.register_complete_fillinformation);
                    mFillInfo.setOnClickListener(this);
                } else {
                    // Any non-zero errCode, or a reply that could not be parsed, is reported as a
                    // wrong name or password.
                    T.showLong(RegNewActivity.this, "用户名或者密码错误");
                }
             } catch (Exception ex) {
                T.showLong(RegNewActivity.this, "登录失败");
                ex.printStackTrace();
            }
             break;
            case MSENDRECOMNOHANDLE:
                stopProgressDialog();
                try {
                    int errCode = message.getInt("errCode");
                    if (errCode == 0) {
                        // Only the path that sent a referral code logs in here; on an error code
                        // the user stays on the referral screen to retry.
                        if (regTag == 1) {
                            startProGressDialog("获取登录信息……");
                            RequestMessage.loginApp(LOGIN_HANDLE, this, mMobileNo, mPassword, channelId, false, this);
                        }
                     } else {
                        T.showLong(RegNewActivity.this, message.getString("errMsg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
                break;
            case MREGCODEHANDLE:
                stopProgressDialog();
                try {
                    int errCode = message.getInt("errCode");
                    if (errCode == 0) {
                        T.showLong(RegNewActivity.this, "验证码已发送，请注意查收");
                    } else {
                        T.showLong(RegNewActivity.this, message.getString("errMsg"));
                        // If the send failed while the countdown is running, the timer is
                        // cancelled and the label reset so a new code can be requested at once.
                        if(!"获取验证码".equals(mGetCodeTv.getText().toString())){
                            mc.cancel();
                            mGetCodeTv.setText("获取验证码");
                            mGetCodeTv.setClickable(true);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // The progress dialog from the save click stays open on success because a second login
            // request follows straight away.
            case	mCompInfoHandle:// 完善用户信息

                try {
                    int errCode = message.getInt("errCode");
                    if (errCode == 0) {
                        // Logs in again with the stored credentials; its reply arrives as taskId
                        // 10006.
                        RequestMessage.loginApp(MCOMPINFOLOGINHANDLE, this, mMobileNo, mPassword, channelId, false, this);

                    } else {
                        stopProgressDialog();
                        T.showLong(RegNewActivity.this, message.getString("errMsg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            // Reply to the login after saving the profile: updates login info with the stored
            // credentials and opens MainActivity.
            case 10006:
                stopProgressDialog();
                try {
                    LoginBean loginbean0 = JsonUtil.jsonToObject(message, LoginBean.class);
                    if (loginbean0 != null && loginbean0.getErrCode() == 0) {
                        loginbean0.setAccount(mMobileNo);
                        loginbean0.setPwd(mPassword);
                        AppApplication.getInstance().updateLoginInfo(loginbean0);// 更新登录用户的信息
                        T.showLong(RegNewActivity.this, "用户资料已完善");
                        Intent intent1 = new Intent(context, MainActivity.class);
                        intent1.putExtra("curIndex", 0);
                        intent1.putExtra("logining", true);
                        startActivity(intent1);
                        finish();
                    } else {
                        // On failure the error message from the reply is shown and the profile
                        // form stays open for another save.
                        T.showLong(RegNewActivity.this, message.getString("errMsg"));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            default: break;
        }
    }

    @Override
    public void getJsonDataError(long taskId, String message) {
        // Handles failures for every task id alike; the get-code countdown is not reset here.
        stopProgressDialog();
        T.showLong(RegNewActivity.this, "网络异常");
    }

    @Override
    protected void onDestroy() {
        // mc is null if no code was ever requested.
        if (mc != null) {
            mc.cancel();
        }
        super.onDestroy();
    }
    /**
     * Counts down the resend lock on mGetCodeTv, updating the label each second and unlocking it
     * when time runs out.
     */
    class MyCount extends CountDownTimer{

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the remainder, so 45 300 ms left shows as 45 seconds.
            long second = millisUntilFinished/1000;
            mGetCodeTv.setText(second+"秒后重发");
            // Set on every tick so the label stays locked for the whole countdown.
            mGetCodeTv.setClickable(false);
            L.i("PDA", ""+millisUntilFinished/1000);
        }

        @Override
        public void onFinish() {
            // Resets the label to the exact text the MREGCODEHANDLE error branch compares against.
            mGetCodeTv.setText("获取验证码");
            mGetCodeTv.setClickable(true);
        }
    }
}
