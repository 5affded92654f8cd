/*
 * Process-wide Application object that, in onCreate, publishes itself in static fields, builds the
 * image fetcher and two caches, creates the preference wrapper, and then starts analytics, crash
 * handling and the chat SDK helper. Other code reaches it through getInstance or getApp, and reads
 * or writes login and profile state through getAppSP, whose setters store account, session and
 * portrait values. Chat contacts, chat id, password and chat logout are forwarded to the static
 * hxSDKHelper. Values such as accountBalance, userType, oldUserType and loginBean live only in
 * instance fields for the life of the process.
 */
package com.galreren.ui.base;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.galreren.bean.LoginBean;
import com.galreren.bean.MyBaseInfo;
import com.galreren.util.CrashHandler;
import com.galreren.util.ImageCache;
import com.galreren.util.ImageFetcher;
import com.galreren.util.L;
import com.galreren.util.TwoLevelCache;
import com.baidu.android.pushservice.PushManager;
import com.easemob.EMCallBack;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.domain.User;
import com.wbtech.ums.UmsAgent;

import java.util.HashMap;
import java.util.Map;

public class AppApplication extends Application{

	/**
	 * File name given to AppSharePreference. initDate, getAppSP and getAppShare all pass it, so
	 * every path addresses the same store.
	 */
	public static final String SP_FILE_NAME = "galreren_sp";
	private AppSharePreference mAppSP;
    private LoginBean loginBean;
	private String accountBalance;
	public static Context applicationContext;
	/**
	 * Assigned in onCreate; getInstance and getApp(null) return it, so both yield null if called
	 * before onCreate has run.
	 */
	public static AppApplication mAppApplication;
	private TwoLevelCache mImageloaderCache;
	public ImageFetcher mImageFetcher;
	public ImageCache mImageCache;
	private String userType;
	private boolean isSaveGroupMember=false;


    /**
     * Starts as "0" rather than null, so a read before any setOldUserType still returns a string.
     */
    private String oldUserType = "0";



	/**
	 * setGroupIsloaded replaces this whole map reference instead of merging entries into it.
	 */
	private Map<String, Integer> groupIsloaded=new HashMap<String, Integer>();



	/**
	 * HXSDKHelper
	 */
	public static DemoHXSDKHelper hxSDKHelper = new DemoHXSDKHelper();
	
	/**
	 * 当前用户nickname
	 */
	public static  String currentUserNick = "";
	@Override
	public void onCreate() {
        super.onCreate();
		// Published before any other setup, so getInstance and getApp(null) return this object
		// from here on.
		mAppApplication = this;
		mImageFetcher=new ImageFetcher(getApplicationContext(), 300);
		mImageCache=new ImageCache(getApplicationContext(), "galreren/cache/images/");
		mImageloaderCache = new TwoLevelCache(2);
        // Creates mAppSP eagerly, so the null branches in getAppSP and getAppShare normally find
        // it already set.
        initDate();
		
		//UMS 添加
		UmsAgent.setBaseURL(AppConfig.COBUB_RAZOR_URL);
		UmsAgent.setDefaultReportPolicy(this, 1);
		UmsAgent.onError(this);

        CrashHandler crashHandler = CrashHandler.getInstance();
        // 注册crashHandler
        crashHandler.init(this);
		//狐友
		applicationContext = this;
		hxSDKHelper.onInit(applicationContext);
	}

	public boolean isSaveGroupMember() {
		return isSaveGroupMember;
	}

	public void setSaveGroupMember(boolean isSaveGroupMember) {
		this.isSaveGroupMember = isSaveGroupMember;
	}

	public String getAccountBalance() {
		return accountBalance;
	}

	public void setAccountBalance(String accountBalance) {
		this.accountBalance = accountBalance;
	}

	/**
     * 获取Application
     * 
     * */
    public static AppApplication getApp(Context ctx)
    {
    	// With a null context it falls back to the static instance. Otherwise the cast assumes the
    	// application context is an AppApplication.
    	return (ctx == null) ? mAppApplication : (AppApplication) ctx
    			.getApplicationContext();
    }

    public static TwoLevelCache getImageCache(Context ctx)
    {
        // This is the two-level loader cache built in onCreate, not the ImageCache returned by the
        // instance method getImageCache().
        return getApp(ctx).mImageloaderCache;
    }
    
    public ImageFetcher getImageFetcher()
    {
    	return mImageFetcher;
    }
    
    public ImageCache getImageCache()
    {
    	return mImageCache;
    }

    private void initDate() {
		mAppSP = new AppSharePreference(this, SP_FILE_NAME);
		L.isDebug = true;
	}
    
   	/**
  	 * Singleton pattern
  	 * 
  	 * @return AppApplication instance
  	 */
  	public static synchronized AppApplication getInstance() {
  		return mAppApplication;
  	}
  	    
  	/**
  	 * Lazily creates the shared preference wrapper
  	 * 
  	 * @return AppSharePreference instance
  	 */
   	public synchronized AppSharePreference getAppSP() {
  		// synchronized, so two threads cannot both build a wrapper at once. getAppShare runs the
  		// same check without the lock.
  		if (mAppSP == null) {
            mAppSP = new AppSharePreference(this, SP_FILE_NAME);
  		}
        return mAppSP;
    }
   	
   	/**
   	 * 获取登录用户信息的存储
   	 * @return
   	 */
   	public AppSharePreference getAppShare()
   	{
   		if (mAppSP == null) {
            mAppSP = new AppSharePreference(this, SP_FILE_NAME);
  		}
        return mAppSP;
   	}

    /**
     * 更新用登录信息
     *
     * @param loginBean
     */
    public void updateLoginInfo(LoginBean loginBean) {
        // Nothing is written unless both userid and sid are non-null; a bean missing either leaves
        // the stored login as it was.
        String userid = loginBean.getUserid();
        String sid = loginBean.getSid();
        if (userid != null && sid != null) {
            getAppSP().setLoginStatus(true);
            getAppSP().setUserAccount(loginBean.getAccount().trim());
            getAppSP().setUserPwd(loginBean.getPwd());
            getAppSP().setUserId(userid);
            getAppSP().setSid(sid);
            getAppSP().setUserType(loginBean.getType());
            getAppSP().setUserBehalfer(loginBean.getIsbehalfer());//代买员字段
            getAppSP().setNick(loginBean.getNickname());
            getAppSP().setNickName(loginBean.getNick_name());
        }
    }

    public String getOldUserType() {
        return oldUserType;
    }

    public void setOldUserType(String oldUserType) {
        this.oldUserType = oldUserType;
    }

	public String getUserType() {
		return userType;
	}


	public void setUserType(String userType) {
		this.userType = userType;
	}

	public void updateMyPortrait(String Uri)
	{
		getAppSP().setMyPortrait(Uri);
	}

	public String getMyPortraitUri()
	{
		return getAppSP().getPortraitUri();
	}

	public void updateMyPortraitLocalPath(String path)
	{
		getAppSP().setLocalMyPortrait(path);
	}

	public String getLocalMyPortraitPath()
	{
		return getAppSP().getLocalPortraitPath();
	}

    public Map<String, Integer> getGroupIsloaded() {
        return groupIsloaded;
    }

    public void setGroupIsloaded(Map<String, Integer> groupIsloaded) {
        this.groupIsloaded = groupIsloaded;
    }

    public LoginBean getLoginBean() {
        return loginBean;
    }

    public void setLoginBean(LoginBean loginBean) {
        this.loginBean = loginBean;
    }

    /**
     * Lighter form of updateLoginInfo. It refreshes only the login flag, user id, session id and
     * type, and leaves account, password and nicknames as stored.
     */
    public void updateAutoLoginInfo(LoginBean loginBean) {
   	 String userid = loginBean.getUserid();
        String sid = loginBean.getSid();
        if (userid != null && sid != null) {
       	 getAppSP().setLoginStatus(true);
       	 getAppSP().setUserId(userid);
       	 getAppSP().setSid(sid);
       	 getAppSP().setUserType(loginBean.getType());
        }
   }
    
    /**
     * 登出、清除登录用信息
     */
    public void loginOut() {

        // Clears the username held in the app's default shared preferences; the remaining fields
        // are reset through getAppSP().
        SharedPreferences sharedPreferences= PreferenceManager.getDefaultSharedPreferences(this);
        sharedPreferences.edit().putString("username",null).commit();
        getAppSP().setLoginStatus(false);
        getAppSP().setSid("");
        getAppSP().setUserPwd("");
        getAppSP().setNick("");
        getAppSP().setUserType("");
        getAppSP().setUserLoginCityCode("");
        // Blanks the stored portrait URI. User id, account and the local portrait path are not
        // reset here.
        updateMyPortrait("");
    }

	private void delPushTags() {
		PushManager.listTags(getApplicationContext());
	}

	/**
     * 获取登录用户信息
     *
     * @return
     */
    public MyBaseInfo getLoginInfo() {
        // Fields come from the properties file read by AppConfig under keys user.uid, user.name
        // and user.sid, not from the preference store. A missing key gives null.
        MyBaseInfo myBaseInfo = new MyBaseInfo();
        myBaseInfo.setUserid(getProperty("user.uid"));
        myBaseInfo.setUserName(getProperty("user.name"));
        myBaseInfo.setSid(getProperty("user.sid"));
        return myBaseInfo;
    }

    /**
	 * 从配置文件中读取指定键的应用内容数据
	 * 
	 * @param key
	 * @return
	 */
	public String getProperty(String key) {
		String res = null;
		// Each call goes through AppConfig.get, which reloads the whole config file from disk.
		res = AppConfig.getAppConfig(this).get(key);
		return res;
	}
	
	//狐友
	public Map<String, User> getContactList() {
		// These chat methods keep no state here; they only forward to the static hxSDKHelper.
		return hxSDKHelper.getContactList();
	}
    
    public void setContactList(Map<String, User> contactList) {
    	hxSDKHelper.setContactList(contactList);
    }
    
	public String getUserName() {
		return hxSDKHelper.getHXId();
	}

	public String getPassword() {
		return hxSDKHelper.getPassword();
	}

	public void setUserName(String username) {
		hxSDKHelper.setHXId(username);
	}

	public void setPassword(String pwd) {
		hxSDKHelper.setPassword(pwd);
	}
	
	public void logout(final EMCallBack emCallBack) {
		// Separate from loginOut above: this signs out of the chat SDK and reports through
		// emCallBack, without touching the stored login fields.
		hxSDKHelper.logout(emCallBack);
	}

}
