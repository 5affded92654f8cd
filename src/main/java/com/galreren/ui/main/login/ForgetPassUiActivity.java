/*
 * Runs a three-step password reset in one activity by swapping layouts in place: phone and SMS
 * code entry, then new password entry, then a completion screen. Each click in onClick validates
 * input and sends a request tagged with one of three handles. getJsonDataSuccess uses that handle
 * to pick the next screen or to start the resend countdown. The phone number kept in mMobileNo
 * from the first screen is sent again with the new password, so step one must succeed before step
 * three can run.
 */
package com.galreren.ui.main.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galreren.bean.CommonBean;
import com.galreren.buyer.R;
import com.galreren.network.NetworkInterfaceCallBack;
import com.galreren.network.RequestMessage;
import com.galreren.ui.base.BaseTaskActivity;
import com.galreren.util.JsonUtil;
import com.galreren.util.L;
import com.galreren.util.StringUtils;
import com.galreren.util.T;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPassUiActivity extends BaseTaskActivity implements OnClickListener,NetworkInterfaceCallBack{
	

	private EditText 	mMobileEt,mVerifyCodeEt,inputPwdEt1,inputPwdEt2;
	private Button   mNext1Bt,mNext2Bt,mCompleteBt;

	private String mMobileNo,mVerifyNo,mPassword,mPasswordRe;
	private TextView mVerifyTv;
    /**
     * Request tags passed to RequestMessage and echoed back as taskId; they must stay distinct
     * because the success callback branches only on them.
     */
    private long mRegCodeHandle = 0;
    private long mVerifCodeHandle = 1;
    private long mForgetPwdHandle = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_forgetpass_getphonecode1);
		initView();
	}

	private void initView(){
		mNext1Bt = (Button) findViewById(R.id.forgetpass_getphonecode_bt_next);
		mNext1Bt.setOnClickListener(this);
		mMobileEt = (EditText) findViewById(R.id.forgetpass_getphonecode_et_phone);
		mVerifyCodeEt = (EditText) findViewById(R.id.forgetpass_getphonecode_et_code);
		mVerifyTv = (TextView) findViewById(R.id.forgetpass_getphonecode_tv_getcode);
		mVerifyTv.setOnClickListener(this);
		initTitleBar("忘记密码");
	}
	
	public void initTitleBar(String stitle){
		LinearLayout leftLayout = (LinearLayout)findViewById(R.id.left_layout);
		TextView title = (TextView)findViewById(R.id.title);
		title.setText(""+stitle);
		leftLayout.setOnClickListener(this);
	}

	@Override
	 public void getJsonDataSuccess(long taskId, JSONObject message) {
        stopProgressDialog();

		CommonBean commonBean;
		// A response that cannot be parsed becomes errCode 1000 with "API ERROR", so it falls into
		// the error-toast branch of whichever request it answers.
		try {
			commonBean = JsonUtil.jsonToObject(message,CommonBean.class);
		} catch (JSONException e1) {
			commonBean = new CommonBean();
			commonBean.setErrCode(1000);
			commonBean.setErrMsg("API ERROR");
			e1.printStackTrace();
		}

        	// A non-zero errCode never changes the screen; the user stays on the current step and
        	// sees the server message.
        	if(taskId == mVerifCodeHandle){
        		if(Integer.valueOf(commonBean.getErrCode())== 0){
        			// The password fields and second button exist only after this layout swap,
        			// which is why their onClick case can only fire after the code was accepted.
        			setContentView(R.layout.activity_forgetpass_setnewpassword1);
        			initTitleBar("设置新密码");
        			inputPwdEt1 = (EditText)findViewById(R.id.forgetpass_setnewpassword_et_pass);
        			inputPwdEt2 = (EditText)findViewById(R.id.forgetpass_setnewpassword_et_repass);
        			mNext2Bt = (Button)findViewById(R.id.forgetpass_setnewpassword_bt_next);
        			mNext2Bt.setOnClickListener(this);
        		}else{
        			T.showLong(this, commonBean.getErrMsg());
        		}
        	}else if(taskId == mForgetPwdHandle){
        		if(Integer.valueOf(commonBean.getErrCode())== 0){
        			setContentView(R.layout.activity_forgetpass_complete1);
        			initTitleBar("完成");
        			mCompleteBt = (Button)findViewById(R.id.forgetpass_complete_bt_complete);	
        			mCompleteBt.setOnClickListener(this);
        		}else{
        			T.showLong(this, commonBean.getErrMsg());
        		}
        	}else if(taskId == mRegCodeHandle){
        	    if(Integer.valueOf(commonBean.getErrCode())== 0){
        	        // The countdown starts only after the server confirms the code was sent: 60000
        	        // ms total with a tick every 1000 ms.
        	        mc = new MyCount(60 * 1000, 1000);
        	        mc.start();
        	        T.showLong(this, "验证码已发送，请注意查收");
        	    }else{
        	        T.showLong(this, commonBean.getErrMsg());
        	    }
        	}
        
	}

	@Override
	public void getJsonDataError(long taskId, String message) {
	    stopProgressDialog();
	    T.showLong(this, "网络异常");
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops pending ticks from writing to mVerifyTv after the activity is gone.
		if (mc != null) {
			mc.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.left_layout:
			this.finish();
			break;
		case R.id.forgetpass_complete_bt_complete:
			this.finish();
			break;
		case R.id.forgetpass_getphonecode_tv_getcode:
		    // Only the phone number is checked here; the code field is read later, on the first
		    // "next" click.
		    mMobileNo = mMobileEt.getText().toString().trim();
		    
		    if (!StringUtils.isMobileNO(mMobileNo)) {
                T.showLong(this, "请输入正确的手机号码！");
                return;
            }
		    startProGressDialog("正在获取验证码");
		    RequestMessage.sendMobiCodeForget(mRegCodeHandle,this, mMobileNo, this);
		    break;
		case R.id.forgetpass_getphonecode_bt_next:
			
			// Both values are re-read at submit time, so a number edited after requesting the code
			// is the one verified.
			mMobileNo = mMobileEt.getText().toString().trim();
			mVerifyNo = mVerifyCodeEt.getText().toString().trim();
			
			if (!StringUtils.isMobileNO(mMobileNo)) {
                T.showLong(this, "请输入正确的手机号码！");
                return;
            }
            if (StringUtils.isEmpty(mVerifyNo)) {
                T.showLong(this, "验证码不能为空");
                return;
            }
            startProGressDialog("正在确认验证码");
            RequestMessage.asureForgetCode(mVerifCodeHandle,this, mMobileNo, mVerifyNo, this);
			
			break;
		case R.id.forgetpass_setnewpassword_bt_next:
            mPassword = inputPwdEt1.getText().toString().trim();
            mPasswordRe = inputPwdEt2.getText().toString().trim();
            // Checks run in order: first empty, then empty confirmation, then length, then
            // equality, and only the first failure is shown.
            if (StringUtils.isEmpty(mPassword)) {
                T.showLong(this, "密码不能为空");
                return;
            }
            if (StringUtils.isEmpty(mPasswordRe)) {
                T.showLong(this, "确认密码不能为空");
                return;
            }
            // Length counts after trim, so "  abc12 " becomes "abc12" with 5 characters and is
            // rejected.
            if (mPassword.length() < 6 ||  mPasswordRe.length() < 6) {
                T.showLong(this, "密码长度不能少于6位");
                return;
            }
            if (!mPassword.equals(mPasswordRe)) {
                T.showLong(this, "两次输入密码不一样！");
                return;
            }
            startProGressDialog("正在重置新密码");
            RequestMessage.forgetPwd(mForgetPwdHandle, this, mMobileNo, mPassword, this);
			break;
		}
		
	}
	
    // 倒计时类
    MyCount mc;

	/**
	 * Drives the resend label: while running it blocks clicks on mVerifyTv, and when finished it
	 * restores the text and makes it clickable again.
	 */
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
		      // Integer division truncates, so 59999 ms remaining displays as 59.
		      long s = millisUntilFinished / 1000;
	    	  mVerifyTv.setText(s + "秒后可重发");
	          mVerifyTv.setClickable(false);
	          L.i("PDA", (millisUntilFinished / 1000) + "");
	      }
	}

}
