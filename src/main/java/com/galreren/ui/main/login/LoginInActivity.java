/*
 * Hosts the login fragment under a title bar with a back button and reacts when the fragment
 * reports success. On success it sends a "reLogin" broadcast, runs a one-shot callback that other
 * code registered statically, and finishes. Lifecycle methods keep Constant.isForeground true
 * while the activity is resumed.
 */
package com.galreren.ui.main.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galreren.buyer.R;
import com.galreren.ui.base.BaseTaskActivity;
import com.galreren.ui.main.fragment.LogInFragment;
import com.galreren.util.Constant;
import com.galreren.util.InterfaceCallBack.LogInInerfaceCallBack;
import com.galreren.util.InterfaceCallBack.LoginInActivityCallback;

public class LoginInActivity extends BaseTaskActivity implements LogInInerfaceCallBack,OnClickListener {

	private FragmentManager fragmentManager;
	private LogInFragment logInFragment;
    /**
     * Static, so it must be set before this activity is launched; it is cleared after one use, so
     * it fires at most once per registration.
     */
    private static LoginInActivityCallback mCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		Constant.isForeground = true;
		// 切换登陆界面，有加载fragment的方式完成。
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_normaltask);
		initTitleBar();
		fragmentManager = this.getSupportFragmentManager();
		// After a recreation the fragment manager restores the fragment on its own, and adding it
		// again would stack a second copy.
		if (savedInstanceState == null) {
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			logInFragment = LogInFragment.newInstance("logInFragment");
			transaction.add(R.id.normaltask_fragment, logInFragment);
			transaction.commit();
		}
		
		// Re-registered on every create, including after recreation, so a fresh activity instance
		// gets the success callback.
		LogInFragment.setOnLogInListerner(this);
		
	}

	
	public void initTitleBar(){
		LinearLayout leftLayout = (LinearLayout)findViewById(R.id.left_layout);
		TextView title = (TextView)findViewById(R.id.title);
		title.setText("登录");
		leftLayout.setOnClickListener(this);
	}
	
	// 登录成功操作
	@Override
	public void LoginSuccess() {
        // The broadcast goes out before the callback and before finish, so receivers are notified
        // even when no callback was registered.
        Intent intent = new Intent("com.galreren.buyer.reLogin");
        this.sendBroadcast(intent);
        
        if(mCallback != null){
            mCallback.LoginInActivitySuccess();
            mCallback = null;
        }
		this.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_layout:
			this.finish();
			break;

		default:
			break;
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		Constant.isForeground = true;
	}

	@Override
	protected void onPause() {
		 super.onPause();		
		 // Cleared in onPause, onStop and onDestroy, so the flag is false as soon as the activity
		 // leaves the foreground.
		 Constant.isForeground = false;	    	
		}
	 @Override
	    protected void onStop() {
	 	super.onStop();	
	 	Constant.isForeground = false;	    	
	 }
	@Override
	protected void onDestroy() {
	  super.onDestroy();		
	  Constant.isForeground = false;	    	
	}
	
	public static void setLoginInActivityListener(LoginInActivityCallback callback){
	    mCallback = callback;
	}
}
