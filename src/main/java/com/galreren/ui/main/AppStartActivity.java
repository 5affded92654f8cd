/*
 * Splash screen that fades in its layout and, when the fade starts, chooses how to leave. With
 * network and a stored account and password it sends an auto-login request. Otherwise a timer
 * opens MainActivity after the length of the fade. When the fade ends, a stored sid opens
 * MainActivity at once without waiting for a reply. The login reply arrives in getJsonDataSuccess
 * or getJsonDataError: an accepted login saves the returned profile and region into application
 * state, a rejected one logs out, and both paths then open MainActivity and finish this screen
 * unless handling the reply throws.
 */
package com.galreren.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.galreren.baidupush.BaiduPushUtil;
import com.galreren.bean.LoginBean;
import com.galreren.buyer.R;
import com.galreren.db.SaleDBContreller;
import com.galreren.network.NetworkInterfaceCallBack;
import com.galreren.network.RequestMessage;
import com.galreren.toolbox.UIUtil;
import com.galreren.ui.base.AppApplication;
import com.galreren.ui.base.BaseTaskActivity;
import com.galreren.util.ImageCache;
import com.galreren.util.InterfaceCallBack;
import com.galreren.util.JsonUtil;
import com.galreren.util.L;
import com.galreren.util.T;
import com.galreren.util.Utils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 欢迎界面
 * 使用已保存的账号密码自动登录
 */
public class AppStartActivity extends BaseTaskActivity implements NetworkInterfaceCallBack, InterfaceCallBack.CheckUpdateCallback
{
	private String sid;
	private String userAccount;
	private String userPwd;

	/**
	 * Task id passed to loginApp; getJsonDataSuccess acts only on replies carrying this same
	 * value, 0.
	 */
	private long mTaskHandle = 0;
	private String channelId;

	private AlphaAnimation alphaAnimation;
	/**
	 * Set only when the auto-login request is sent, so the "登陆中..." progress dialog appears at the
	 * fade's end only while a reply is pending.
	 */
	private boolean isLoginOperate = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		if (Utils.isFirstInstall(this)) {
			SaleDBContreller saleDBContreller = new SaleDBContreller(this);
			saleDBContreller.delAllSaleCheckList();
			saleDBContreller.delAllSaleIsSelect();
		}

		View view = View.inflate(this, R.layout.activity_appstart, null);
		setContentView(view);

		// Fade from 30% to full opacity over 1280 ms; the no-login timers below wait the same 1280
		// ms, so those routes leave at about the moment the fade completes.
		alphaAnimation = new AlphaAnimation(0.3f, 1.0f);
		alphaAnimation.setDuration(1280);
		view.startAnimation(alphaAnimation);
		MainActivity.checkUpdateListener(this);
		// Attaching the listener after startAnimation still works because the animation only
		// begins when the view is first drawn, after onCreate returns.
		loginAnimation(view);

		// When another activity already sits below this one in the task, the splash closes at once
		// instead of starting the app over.
		if (!isTaskRoot()) { // 如果不是栈底
			finish();
		}

	}

	/**
	 * 登陆操作动画
	 *
	 * @param view
	 */
	private void loginAnimation(View view) {
		alphaAnimation.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
				sid = AppApplication.getApp(context).getAppSP().getSid();
				userAccount = AppApplication.getApp(context).getAppSP().getUserAccount();
				userPwd = AppApplication.getApp(context).getAppSP().getUserPwd();
				channelId = AppApplication.getApp(context).getAppSP().getChannelId();
				// -1 表示无网络连接
				if (Utils.getNetworkStatus(context) != -1) {
					//有用户帐号密码先自动登陆
					if (userAccount != null && userPwd != null && !userAccount.equals("") && !userPwd.equals(""))
					{
						// Auto-login needs a network status other than -1 and an account and
						// password that are both non-null and non-empty.
						isLoginOperate = true;
						RequestMessage.loginApp(mTaskHandle, AppStartActivity.this, userAccount, userPwd, channelId, false, AppStartActivity.this);
					}
					else {
						// The TimerTask runs on the Timer's own background thread; cancel ends
						// that thread after this single task has run.
						final Timer timer = new Timer();
						timer.schedule(new TimerTask()
						{
							public void run()
							{
								timer.cancel();
								Intent intent = new Intent(AppStartActivity.this, MainActivity.class);
								startActivity(intent);
								finish();
							}
						}, 1280);
					}
				}
				else {
					final Timer timer = new Timer();
					timer.schedule(new TimerTask()
					{
						public void run()
						{
							timer.cancel();
							Intent intent = new Intent(AppStartActivity.this, MainActivity.class);
							startActivity(intent);
							finish();
						}
					}, 1280);
				}
			}
			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}
			@Override
			public void onAnimationEnd(Animation animation)
			{
				if (isLoginOperate) {
					startProGressDialog("登陆中...");
				}
				//已有sid直接进入首页
				if(sid != null  && !"".equals(sid)){
					// A stored sid counts as an existing session, so the dialog just opened is
					// closed again and MainActivity opens without waiting for the login reply.
					stopProgressDialog();
					Intent intent = new Intent(AppStartActivity.this,MainActivity.class);
					startActivity(intent);
					finish();
				}
			}
		});
	}



	/**
	 * 网络请求成功数据回调
	 */
	@Override
	public void getJsonDataSuccess(long taskId, JSONObject message)
	{
		stopProgressDialog();
		if(taskId == mTaskHandle){
			L.i("MainActivity自动登陆", "taskId:" + taskId);
			try{
				LoginBean loginbean = JsonUtil.jsonToObject(message, LoginBean.class);
				if(loginbean != null  && loginbean.getErrCode() == 0)
				{
					// The stored account and password are copied into the bean before it becomes
					// the current login, then the avatar, manager id and region names and codes
					// from the reply go into the preferences.
					loginbean.setAccount(AppApplication.getApp(this).getAppSP().getUserAccount());
					loginbean.setPwd(AppApplication.getApp(this).getAppSP().getUserPwd());
					AppApplication.getInstance().updateLoginInfo(loginbean);
					AppApplication.getInstance().setLoginBean(loginbean);
					AppApplication.getInstance().updateMyPortrait(loginbean.getAskexpert_userinfo().getAvatar());
					AppApplication.getInstance().getAppSP().setManager_fid(loginbean.getAskexpert_userinfo().getManager_fid());
					AppApplication.getInstance().getAppSP().setUserProvince(loginbean.getProvince());
					AppApplication.getInstance().getAppSP().setUserCity(loginbean.getCity());
					AppApplication.getInstance().getAppSP().setUserDistrict(loginbean.getDistrict());
					AppApplication.getInstance().getAppSP().setUserTown(loginbean.getTown());
					AppApplication.getInstance().getAppSP().setUserVillage(loginbean.getVillage());
					AppApplication.getInstance().getAppSP().setUserLoginProvinceCode(loginbean.getProvincecode());
					AppApplication.getInstance().getAppSP().setUserLoginCityCode(loginbean.getCitycode());
					//更新后先清除用户头像Url
					ImageCache imageCache = AppApplication.getInstance().getImageCache();
					imageCache.removeAvatarBitmapByUrl();
					//检测百度推送标签
					BaiduPushUtil.isSetBaiduTags(this);
					Intent intent = new Intent(this,MainActivity.class);
					startActivity(intent);
					finish();
				}else {
					// A rejected login clears the session through UIUtil.LoginOut, still opens
					// MainActivity, then shows the error toast.
					UIUtil.LoginOut(this);
					Intent intent = new Intent(this,MainActivity.class);
					startActivity(intent);
					finish();
					T.showLong(this, "用户名或者密码错误");
				}

			}catch(Exception e){
				// If parsing or saving throws, the exception is only printed and this screen stays
				// open with no navigation.
				e.printStackTrace();
			}
		}
	}


	/**
	 * 网络请求失败数据回调
	 * @param taskId
	 * @param message
	 */
	@Override
	public void getJsonDataError(long taskId, String message)
	{
		// Every failure, whatever its taskId, shows a network error toast and continues to
		// MainActivity without a login.
		stopProgressDialog();
		T.showLong(this, "网络异常");
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void checkUpdateSuccess() {

	}

}
