/*
 * Runs the app's main screen: a bottom bar of four radio buttons drives a pager of four fragments
 * that cannot be swiped, and the stored user type decides which home fragment fills the first
 * slot. At creation it starts Baidu push and AMap location updates, starts a file-check service,
 * sends user-info and update requests and uploads crash reports from external storage. Server
 * replies come back through getJsonDataSuccess, routed by request handle, and store the user's
 * address, show a version prompt or fill the mine page's balance. Chat login through the Easemob
 * SDK loads conversations, builds a contact list with alphabet headers and saves it, while unread
 * counts go through a Handler to a badge. The field cur ties the selected button, the pager
 * position and the saved instance state together.
 */
package com.galreren.ui.main;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galreren.baidupush.InfoLoadDBController;
import com.galreren.baidupush.SystemMsgBean;
import com.galreren.bean.CommonBean;
import com.galreren.bean.UpdateBean;
import com.galreren.bean.UserBalanceBean;
import com.galreren.bean.UserInfoBean;
import com.galreren.buyer.R;
import com.galreren.network.NetworkInterfaceCallBack;
import com.galreren.network.RequestMessage;
import com.galreren.service.update.UpdateManager;
import com.galreren.toolbox.NoScrollViewPager;
import com.galreren.toolbox.UIUtil;
import com.galreren.toolbox.Utils;
import com.galreren.ui.askexpert.AppleyExpertMsgActivity;
import com.galreren.ui.askexpert.QuestionInfoActivity;
import com.galreren.ui.base.AppApplication;
import com.galreren.ui.base.AppManager;
import com.galreren.ui.base.BaseTaskActivity;
import com.galreren.ui.info.SystemMsgDetailWindow;
import com.galreren.ui.main.fragment.AgenceHomePageFragment;
import com.galreren.ui.main.fragment.FarmerCircleFragment;
import com.galreren.ui.main.fragment.HomePageFragment;
import com.galreren.ui.main.fragment.MinePageFragment;
import com.galreren.ui.main.fragment.ServiceHomePageFragment;
import com.galreren.ui.main.fragment.SiteHomePageFragment;
import com.galreren.ui.main.login.LoginInActivity;
import com.galreren.util.Constant;
import com.galreren.util.InterfaceCallBack;
import com.galreren.util.JsonUtil;
import com.galreren.util.L;
import com.galreren.util.StringUtils;
import com.galreren.util.T;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.easemob.EMCallBack;
import com.easemob.applib.utils.LoadDataFromServer;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.activity.LoginActivity;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EMLog;
import com.easemob.util.HanziToPinyin;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main tabbed activity; it receives network replies, AMap location callbacks and preference
 * changes itself, so those listeners are registered with this instance.
 */
public class MainActivity extends BaseTaskActivity implements View.OnClickListener, NetworkInterfaceCallBack,
		AMapLocationListener, SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Tab indices, each equal to the pager position of its fragment in mFragments as initFragment
	 * fills it: home, service, circle, mine.
	 */
	private final int CB_INDEX_HOMEPAGE = 0;
	private final int CB_INDEX_SERVICE = 1;
	private final int CB_INDEX_CIRCLE = 2;
	private final int CB_INDEX_MYPAGE = 3;
	/**
	 * User-type codes compared with the stored user type; any value other than RETAILTYPE or
	 * AGENCYTYPE gets homePageFragment in the first slot.
	 */
	public final String FARMERTYPE = "0";// 农户
	public final String RETAILTYPE = "1";// 零售商
	public final String AGENCYTYPE = "2";// 采购代理商

	/**
	 * 消息提示
	 */
	private final int SHOW_UNREAD_MSG = 0x3e9;

	/**
	 * Request handle for the balance call; getJsonDataSuccess tells replies apart by comparing
	 * taskId with this and the handles 1 (update) and 2 (user info), so the three values must stay
	 * distinct.
	 */
	public static long mGetUserBalanceHandle = 3L;

	/**
	 * Selected tab index, shared by the click handlers, setVisibleItem, onNewIntent, the reLogin
	 * receiver and saved state; on a fresh start it comes from the "curIndex" extra, otherwise
	 * from the saved "cur" value.
	 */
	public int cur;

	/**
	 * Pages in tab order; the adapter reads this list directly, so replacing an entry and calling
	 * notifyDataSetChanged changes what that position shows.
	 */
	private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
	private HomePageFragment homePageFragment;
	private SiteHomePageFragment siteHomePageFragment;
	private AgenceHomePageFragment agenceHomePageFragment;
	private FarmerCircleFragment farmerCircleFragment;
	private ServiceHomePageFragment serviceHomePageFragment;
	private MinePageFragment minePageFragment;

	private BtmNaviSwitchAdapter naviAdapter;

	private NoScrollViewPager mSearchVp;

	/**
	 * 未读消息
	 */
	private TextView unreadAddressLable;

	private RadioGroup radioGroup;

	private RadioButton homepageButton;

	private RadioButton servicepageButton;

	private RadioButton farmerCircleButton;

	private RadioButton minePageButton;

	private LocationManagerProxy mLocationManagerProxy;
	/**
	 * Back-press gate: onBackPressed asks to exit only while this is 0; onNewIntent sets it to 2
	 * on a reLogin intent, so the next back press only resets it to 0 without a dialog.
	 */
	private int mIntex = 0;

	private Intent intentService;

	private File[] files;

	private String uploadFile = "";

	/**
	 * One flag per pager position; when a flag is set, instantiateItem puts the current list entry
	 * in place of the fragment already at that position and then clears the flag.
	 */
	boolean fragmentsUpdateFlag[] = { false, false, false, false };

	/**
	 * Handles the "com.galreren.buyer.reLogin" broadcast: the stored user type may have changed,
	 * so slot 0 is set to the matching home fragment and flagged, and the pager is shown again at
	 * cur; the equals checks skip the swap when the right fragment is already there.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			String userTypeStr = AppApplication.getApp(getApplicationContext()).getAppSP().getUserType();

			if (userTypeStr.equals(RETAILTYPE)) {
				if (!mFragments.get(CB_INDEX_HOMEPAGE).equals(siteHomePageFragment)) {
					mFragments.set(CB_INDEX_HOMEPAGE, siteHomePageFragment);
					fragmentsUpdateFlag[CB_INDEX_HOMEPAGE] = true;
				}

			} else if (userTypeStr.equals(AGENCYTYPE)) {
				if (!mFragments.get(CB_INDEX_HOMEPAGE).equals(agenceHomePageFragment)) {
					mFragments.set(CB_INDEX_HOMEPAGE, agenceHomePageFragment);
					fragmentsUpdateFlag[CB_INDEX_HOMEPAGE] = true;
				}
			} else {
				if (!mFragments.get(CB_INDEX_HOMEPAGE).equals(homePageFragment)) {
					mFragments.set(CB_INDEX_HOMEPAGE, homePageFragment);
					fragmentsUpdateFlag[CB_INDEX_HOMEPAGE] = true;
				}
			}

			// The adapter's getItemPosition returns POSITION_NONE for every page, so this forces
			// each page back through instantiateItem, where the flag set above takes effect.
			naviAdapter.notifyDataSetChanged();

			// Rebuilding pages can move the pager, so it is put back on the tab the user had
			// selected.
			mSearchVp.setCurrentItem(cur, false);
		}
	};

	/**
	 * Handles for the update check and user-info requests, matched against taskId in
	 * getJsonDataSuccess.
	 */
	private long mUpdataHandle = 1;
	private long mGetUserInfoHandle = 2;
	private boolean isReLogin = false;
	private boolean logining = false;

	/**
	 * Maps a checked radio id to a tab index and moves the pager; choosing the circle tab opens
	 * the chat login screen when the sid is longer than 2 characters, otherwise the app login
	 * screen, and the pager still moves.
	 */
	private RadioGroup.OnCheckedChangeListener mCheckedChgLitener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Reset first so an unknown radio id falls back to the home tab.
			cur = CB_INDEX_HOMEPAGE;
			switch (checkedId) {
			case R.id.view_bottom_bar_tv_homepage:
				cur = CB_INDEX_HOMEPAGE;
				break;
			case R.id.view_bottom_bar_tv_servicepage:
				cur = CB_INDEX_SERVICE;
				break;
			case R.id.view_bottom_bar_tv_farmer_circle:
				cur = CB_INDEX_CIRCLE;
				break;
			case R.id.view_bottom_bar_tv_minepage:
				cur = CB_INDEX_MYPAGE;
				break;
			default:
				break;
			}
			if (mSearchVp.getCurrentItem() != cur) {
				if (cur == CB_INDEX_CIRCLE) {
					// A sid longer than 2 characters is the logged-in test used here and in
					// onClick.
					if (AppApplication.getApp(context).getAppSP().getSid().length() > 2) {
						gotoChatWindows();
					} else {
						overlay(LoginInActivity.class);
					}
				}
				mSearchVp.setCurrentItem(cur, false);
			}
		}
	};

	/**
	 * Keeps the bottom radio group in step with the pager: whichever page is selected, its
	 * matching button is checked.
	 */
	private ViewPager.OnPageChangeListener mPageChgListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Reads the pager's own current item rather than the position argument; for four pages
			// the two agree after a selection.
			int vpItem = mSearchVp.getCurrentItem();
			switch (vpItem) {
			case CB_INDEX_HOMEPAGE:
				radioGroup.check(R.id.view_bottom_bar_tv_homepage);
				break;
			case CB_INDEX_SERVICE:
				radioGroup.check(R.id.view_bottom_bar_tv_servicepage);
				break;
			case CB_INDEX_CIRCLE:
				radioGroup.check(R.id.view_bottom_bar_tv_farmer_circle);
				break;
			case CB_INDEX_MYPAGE:
				radioGroup.check(R.id.view_bottom_bar_tv_minepage);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Sets up the window, push, location, fragments, network requests, the service and the
	 * receiver, then builds the views last, because initView needs the fragment fields and cur.
	 */
	@Override
	@SuppressLint("HandlerLeak")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A window feature has to be requested before setContentView adds content, so this call
		// must stay ahead of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initBaiduPush();

		// 初始化定位
		InitLocation();

		// Only a fresh start reads the intent extra; a recreated activity keeps its cur value
		// through onRestoreInstanceState.
		if (savedInstanceState == null) {
			cur = getIntent().getIntExtra("curIndex", 0);
		}

		setContentView(R.layout.activity_main_1);

		// All six fragments are created up front so the reLogin receiver can switch between the
		// three home variants without creating new ones.
		siteHomePageFragment = SiteHomePageFragment.newInstance("siteHomePageFragment");
		agenceHomePageFragment = AgenceHomePageFragment.newInstance("agenceHomePageFragment");
		homePageFragment = HomePageFragment.newInstance("homePageFragment");
		farmerCircleFragment = FarmerCircleFragment.newInstance("farmerCircleFragment");
		serviceHomePageFragment = ServiceHomePageFragment.newInstance("serviceHomePageFragment");
		minePageFragment = MinePageFragment.newInstance("minePageFragment");

		// User info and crash upload need a sid, so they run only when one is stored; the update
		// check always runs, with whatever sid is stored.
		String sid = AppApplication.getApp(this).getAppSP().getSid();
		if (!StringUtils.isEmpty(sid)) {
			RequestMessage.getUserInfo(mGetUserInfoHandle, this, sid, this);

			try {
				// Any failure from the crash upload is caught here so onCreate still goes on to
				// build the screen.
				uploadCrasheHanlderReport(AppApplication.getApp(this).getAppSP().getUserAccount());
			} catch (Exception e) {

				e.printStackTrace();
			}
		}
		RequestMessage.getUpdateInfo(mUpdataHandle, this, sid, this);

		// Registers this activity for default-preference changes; onSharedPreferenceChanged does
		// nothing with them.
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		sp.registerOnSharedPreferenceChangeListener(MainActivity.this);

		// The service is started by action name, and setPackage limits the intent to this app's
		// own package.
		intentService = new Intent();
		intentService.setAction("com.galreren.db.CheckFileUpdateService");
		intentService.setPackage(getPackageName());
		startService(intentService);

		WindowManager wm = this.getWindowManager();
		// screenHeight and screenWidth are fields of the base activity, filled here from the
		// default display.
		screenHeight = wm.getDefaultDisplay().getHeight();
		screenWidth = wm.getDefaultDisplay().getWidth();
		L.e("屏幕尺寸", "width = " + screenWidth + "height = " + screenHeight);

		IntentFilter intentFilter = new IntentFilter("com.galreren.buyer.reLogin");
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		registerReceiver(broadcastReceiver, intentFilter);

		initView();

	}

	/**
	 * 初始化定位
	 */
	private void InitLocation() {
		// Requests AMap "lbs" location data with a 15 m minimum distance, and adds zero-interval,
		// zero-distance GPS updates only when the provider list contains "gps"; fixes arrive in
		// onLocationChanged(AMapLocation).
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		final float MINDISTANCE = 15; // 15米移动时回调
		mLocationManagerProxy.requestLocationData("lbs", -1, MINDISTANCE, MainActivity.this);
		// 获取定位设备列表
		if (mLocationManagerProxy.getAllProviders().indexOf("gps") >= 0) {
			mLocationManagerProxy.requestLocationUpdates("gps", 0L, 0F, MainActivity.this);
		}

		// gps
		mLocationManagerProxy.setGpsEnable(true);
	}

	/**
	 * With mIntex at 0 a confirm dialog offers to exit; confirming clears chat data before AppExit
	 * so chat state does not outlive the session.
	 */
	@Override
	public void onBackPressed() {

		if (mIntex == 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			builder.setTitle("警告");
			builder.setMessage("您确定退出阿哥汇？");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();

					// 清除聊天数据
					UIUtil.chatUiLogout();

					AppManager.getAppManager().AppExit(context);
				}
			});

			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
				}
			});

			builder.show();
		} else {
			mIntex = 0;
		}

	}

	/**
	 * 初始化底部导航项
	 */
	protected void initView() {

		// The fragment list must be filled before the adapter is built, because the adapter reads
		// mFragments for its count and items.
		initFragment();

		unreadAddressLable = (TextView) findViewById(R.id.unread_address_number);

		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		homepageButton = (RadioButton) findViewById(R.id.view_bottom_bar_tv_homepage);
		servicepageButton = (RadioButton) findViewById(R.id.view_bottom_bar_tv_servicepage);
		farmerCircleButton = (RadioButton) findViewById(R.id.view_bottom_bar_tv_farmer_circle);
		minePageButton = (RadioButton) findViewById(R.id.view_bottom_bar_tv_minepage);

		mSearchVp = (NoScrollViewPager) findViewById(R.id.navi_view_pager);

		homepageButton.setOnClickListener(this);
		servicepageButton.setOnClickListener(this);
		farmerCircleButton.setOnClickListener(this);
		minePageButton.setOnClickListener(this);

		// 禁止滑动
		mSearchVp.setNoScroll(true);
		// The list argument is passed in, but the adapter's getCount and getItem read the
		// enclosing mFragments field.
		naviAdapter = new BtmNaviSwitchAdapter(mFragments, getSupportFragmentManager());
		mSearchVp.setAdapter(naviAdapter);

		// A limit of 3 around the current page keeps all four pages alive, so switching tabs does
		// not rebuild them.
		mSearchVp.setOffscreenPageLimit(3);
		mSearchVp.setCurrentItem(cur, false);
		// Checks the button matching cur so the bottom bar agrees with the page shown at startup.
		switch (cur) {
		case CB_INDEX_HOMEPAGE:
			homepageButton.setChecked(true);
			break;

		case CB_INDEX_SERVICE:
			servicepageButton.setChecked(true);
			break;
		case CB_INDEX_CIRCLE:
			farmerCircleButton.setChecked(true);
			break;

		case CB_INDEX_MYPAGE:
			minePageButton.setChecked(true);
			break;

		default:
			break;
		}

	}

	/**
	 * 初始化Fragment并加入List用于fragmentAdaper适配
	 */
	public void initFragment() {
		// 用户身份判断是否设置为零售商
		mFragments.clear();

		// Fills the four slots in tab order, for example user type "1" gives site home, service,
		// circle, mine; mFragments is cleared first, so calling this again does not add
		// duplicates.
		String userTypeStr = AppApplication.getApp(this).getAppSP().getUserType();

		if (userTypeStr.equals(RETAILTYPE)) {
			mFragments.add(siteHomePageFragment);
		} else if (userTypeStr.equals(AGENCYTYPE)) {
			mFragments.add(agenceHomePageFragment);
		} else {
			mFragments.add(homePageFragment);
		}
		mFragments.add(serviceHomePageFragment);
		mFragments.add(farmerCircleFragment);
		mFragments.add(minePageFragment);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * setIntent makes later getIntent calls see this intent's extras; each boolean extra defaults
	 * to false when absent.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		this.setIntent(intent);
		Intent intentNew = this.getIntent();
		isReLogin = intentNew.getBooleanExtra("isReLogin", false);
		logining = intentNew.getBooleanExtra("logining", false);
		boolean isFromShopCar = intentNew.getBooleanExtra("isFromShopCar", false);

		// After a re-login the next back press should not prompt, so mIntex is set to 2 (see
		// onBackPressed).
		if (isReLogin) {
			isReLogin = false;
			L.i("刷新登陆界面");
			mIntex = 2;
		}

		if (logining) {

			logining = false;
			mSearchVp.setCurrentItem(cur, false);
		}
		// Coming from the shopping cart forces the home tab: buttons are set by hand, cur becomes
		// 0 and the pager moves only if needed.
		if (isFromShopCar) {
			homepageButton.setChecked(true);
			servicepageButton.setChecked(false);
			minePageButton.setChecked(false);
			cur = 0;
			if (mSearchVp.getCurrentItem() != cur) {
				L.i("【vpItem】 = " + mSearchVp.getCurrentItem() + "    【cur】 = " + cur);
				mSearchVp.setCurrentItem(cur, false);
			}

		}

		// Passes the "conflict" and "account_removed" extras to the circle fragment on every new
		// intent, false when absent.
		farmerCircleFragment.onNewIntent(getIntent().getBooleanExtra("conflict", false),
				getIntent().getBooleanExtra("account_removed", false));

	}

	/**
	 * Stops and releases the location proxy and unregisters the receiver before the base teardown.
	 */
	@Override
	protected void onDestroy() {
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(this);
			mLocationManagerProxy.destroy();
		}
		unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}

	/**
	 * Each branch checks its own button, unchecks the rest by hand, sets cur and moves the pager
	 * only when it is not already there; leaving the home tab calls hideMenu only when the user
	 * type is neither retail nor agency, because only then does slot 0 hold homePageFragment.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_bottom_bar_tv_homepage:
			homepageButton.setChecked(true);
			servicepageButton.setChecked(false);
			minePageButton.setChecked(false);
			farmerCircleButton.setChecked(false);
			cur = 0;
			if (mSearchVp.getCurrentItem() != cur) {
				L.i("【vpItem】 = " + mSearchVp.getCurrentItem() + "    【cur】 = " + cur);
				mSearchVp.setCurrentItem(cur, false);
			}
			break;
		case R.id.view_bottom_bar_tv_servicepage:
			if (!RETAILTYPE.equals(AppApplication.getApp(this).getAppSP().getUserType())
					&& !AGENCYTYPE.equals(AppApplication.getApp(this).getAppSP().getUserType())) {

				homePageFragment.hideMenu();
			}
			homepageButton.setChecked(false);
			servicepageButton.setChecked(true);
			minePageButton.setChecked(false);
			farmerCircleButton.setChecked(false);
			cur = 1;
			if (mSearchVp.getCurrentItem() != cur) {
				L.i("【vpItem】 = " + mSearchVp.getCurrentItem() + "    【cur】 = " + cur);
				mSearchVp.setCurrentItem(cur, false);
			}
			break;
		case R.id.view_bottom_bar_tv_farmer_circle:
			cur = 2;
			farmerCircleButton.setChecked(true);
			homepageButton.setChecked(false);
			servicepageButton.setChecked(false);
			minePageButton.setChecked(false);
			if (!RETAILTYPE.equals(AppApplication.getApp(this).getAppSP().getUserType())
					&& !AGENCYTYPE.equals(AppApplication.getApp(this).getAppSP().getUserType())) {

				homePageFragment.hideMenu();
			}
			// When logged in, the pager moves to the circle, and if the chat SDK is not logged in
			// yet the circle fragment shows loading first; when not logged in, the app login
			// screen opens and the pager stays where it was, although cur is already 2.
			if (AppApplication.getApp(context).getAppSP().getSid().length() > 2) {// 如果环信已经登陆，就不在登陆
				if (!DemoHXSDKHelper.getInstance().isLogined()) {

					farmerCircleFragment.loadingShow();
					if (mSearchVp.getCurrentItem() != cur) {
						L.i("【vpItem】 = " + mSearchVp.getCurrentItem() + "    【cur】 = " + cur);
						mSearchVp.setCurrentItem(cur, false);
					}
				} else {

					if (mSearchVp.getCurrentItem() != cur) {
						L.i("【vpItem】 = " + mSearchVp.getCurrentItem() + "    【cur】 = " + cur);
						mSearchVp.setCurrentItem(cur, false);
					}
				}
			} else {
				overlay(LoginInActivity.class);
			}
			break;
		case R.id.view_bottom_bar_tv_minepage:
			if (!RETAILTYPE.equals(AppApplication.getApp(this).getAppSP().getUserType())
					&& !AGENCYTYPE.equals(AppApplication.getApp(this).getAppSP().getUserType())) {

				homePageFragment.hideMenu();
			}

			homepageButton.setChecked(false);
			servicepageButton.setChecked(false);
			minePageButton.setChecked(true);
			farmerCircleButton.setChecked(false);
			cur = 3;
			if (mSearchVp.getCurrentItem() != cur) {
				L.i("【vpItem】 = " + mSearchVp.getCurrentItem() + "    【cur】 = " + cur);
				mSearchVp.setCurrentItem(cur, false);
			}
			break;
		default:
			break;

		}

	}

	/**
	 * 中间选项卡自定义方法
	 * 
	 * @param cur
	 * 
	 */
	public void setVisibleItem(int cur) {
		// Code can call this to select a tab: buttons are set for indices 0 to 3; any other index
		// leaves the buttons as they are but still sets cur and moves the pager.
		switch (cur) {
		case CB_INDEX_HOMEPAGE:
			homepageButton.setChecked(true);
			servicepageButton.setChecked(false);
			minePageButton.setChecked(false);
			farmerCircleButton.setChecked(false);
			break;

		case CB_INDEX_SERVICE:
			homepageButton.setChecked(false);
			servicepageButton.setChecked(true);
			minePageButton.setChecked(false);
			farmerCircleButton.setChecked(false);
			break;

		case CB_INDEX_CIRCLE:
			homepageButton.setChecked(false);
			servicepageButton.setChecked(false);
			minePageButton.setChecked(false);
			farmerCircleButton.setChecked(true);
			break;

		case CB_INDEX_MYPAGE:
			homepageButton.setChecked(false);
			servicepageButton.setChecked(false);
			minePageButton.setChecked(true);
			farmerCircleButton.setChecked(false);
			break;
		}

		this.cur = cur;
		if (mSearchVp.getCurrentItem() != cur) {
			mSearchVp.setCurrentItem(cur, false);
		}

	}

	/**
	 * 打开聊天登录界面
	 */
	private void gotoChatWindows() {
		// Opens the chat LoginActivity, passing the stored account in the "usr" and "pwd" bundle
		// extras.
		Intent intent = new Intent(this, LoginActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("usr", AppApplication.getApp(this).getAppSP().getUserAccount());
		bundle.putString("pwd", AppApplication.getApp(this).getAppSP().getUserAccount());
		intent.putExtras(bundle);

		startActivity(intent);
	}

	/**
	 * Copies the stream to the file in 1 KB chunks; the input stream is closed in the outer
	 * finally on every path, and errors are printed rather than thrown, so callers get no failure
	 * signal.
	 */
	private void writeStreamToFile(InputStream is, File file) {
		try {
			OutputStream os = null;
			try {
				os = new FileOutputStream(file);
			} catch (FileNotFoundException e) {

				e.printStackTrace();
			}
			try {
				try {
					byte[] buffer = new byte[1024];
					int length;
					while ((length = is.read(buffer)) != -1) {
						os.write(buffer, 0, length);
					}
					os.flush();
				} finally {
					os.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} finally {
			try {
				is.close();
			} catch (IOException e) {

				e.printStackTrace();
			}
		}
	}

	/**
	 * 检测指定包名的应用是否已安装且版本号为2
	 * 
	 * @param context
	 * @param packageName
	 */
	public boolean checkAPP(Context context, String packageName) {
		// Returns true only when the package is installed with versionCode exactly 2; a null or
		// empty name, or a package that is not found, gives false.
		boolean flag = false;
		if (packageName == null || "".equals(packageName))
			return flag;

		try {
			PackageInfo packageinfo = getPackageManager()
					.getPackageInfo(packageName, 0);
			if (packageinfo.versionCode == 2) {
				flag = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * Sets a tab's icon and text colour from resource ids.
	 */
	@SuppressLint("NewApi")
	private void setTopDrawable(ImageView iv, TextView tv, int imageViewResId, int textColorId) {
		iv.setImageResource(imageViewResId);
		tv.setTextColor(getResources().getColor(textColorId));
	}

	/**
	 * Static gate for the update prompt: getJsonDataSuccess shows the version check only while a
	 * callback is registered, and clears it first so a later reply does not prompt again.
	 */
	private static InterfaceCallBack.CheckUpdateCallback mCallback;

	/**
	 * Dispatches on taskId: the update reply may start UpdateManager, the user-info reply saves
	 * the address, and the balance reply fills the mine page; replies with any other handle are
	 * ignored.
	 */
	@Override
	public void getJsonDataSuccess(long taskId, JSONObject resJson) {
		if (taskId == mUpdataHandle) {
			L.e("后台返回消息", resJson.toString());

			try {
				UpdateBean updateBean = JsonUtil.jsonToObject(resJson, UpdateBean.class);

				// errCode 0 marks a successful reply; other codes make no prompt.
				if (updateBean.getErrCode() == 0) {
					if (mCallback != null) {
						mCallback = null;
						UpdateManager um = new UpdateManager(MainActivity.this, updateBean, true);
						um.checkVersion();
					}
				}

			} catch (JSONException ex) {
				ex.printStackTrace();
			}
		} else if (taskId == mGetUserInfoHandle) {
			try {

				CommonBean commonJsonBean = JsonUtil.jsonToObject(resJson, CommonBean.class);

				// The user fields sit in a nested "userinfo" object, parsed only after the outer
				// errCode is 0.
				if (commonJsonBean != null && commonJsonBean.getErrCode() == 0) {
					UserInfoBean userInfoBean = JsonUtil.jsonToObject(
							resJson.getJSONObject("userinfo"), UserInfoBean.class);
					SaveAddress(userInfoBean);
				}

			} catch (Exception ex) {
				ex.printStackTrace();

			}
		} else if (taskId == mGetUserBalanceHandle) {
			try {
				UserBalanceBean userBalanceBean = JsonUtil.jsonToObject(resJson,
						UserBalanceBean.class);
				// 获取农户余额
				if (userBalanceBean != null && userBalanceBean.getErrCode() == 0) {
					if (minePageFragment != null) {
						minePageFragment.setUserBalanceInfo(userBalanceBean.getBalance());
					}
				} else {
					if (userBalanceBean != null) {
						if (minePageFragment != null) {
							minePageFragment.setUserBalanceInfo("0.00");
						}

						T.showLong(getApplicationContext(), userBalanceBean.getErrMsg());
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				if (minePageFragment != null) {
					minePageFragment.setUserBalanceInfo("0.00");
				}
			}
		}

	}

	/**
	 * Copies the region names and codes, from province down to village, plus the agency-member
	 * flag, into the app's stored preferences.
	 */
	private void SaveAddress(UserInfoBean userInfoBean) {
		AppApplication.getInstance().getAppSP().setUserProvince(userInfoBean.getProvince());
		AppApplication.getInstance().getAppSP().setUserCity(userInfoBean.getCity());
		AppApplication.getInstance().getAppSP().setUserDistrict(userInfoBean.getDistrict());
		AppApplication.getInstance().getAppSP().setUserTown(userInfoBean.getTown());
		AppApplication.getInstance().getAppSP().setUserVillage(userInfoBean.getVillage());
		AppApplication.getInstance().getAppSP().setUserVillageCode(userInfoBean.getVillagecode());
		AppApplication.getInstance().getAppSP().setUserTownCode(userInfoBean.getTowncode());
		AppApplication.getInstance().getAppSP().setUserDistrictCode(userInfoBean.getDistrictcode());
		AppApplication.getInstance().getAppSP().setUserCityCode(userInfoBean.getCitycode());
		AppApplication.getInstance().getAppSP().setUserProvinceCode(userInfoBean.getProvincecode());

		AppApplication.getInstance().getAppSP()
				.setIsPurchasingAgencyMember(userInfoBean.getIsPurchasingAgencyMember());

	}

	/**
	 * Every failed request, whatever its taskId, shows the same "cannot log in" toast and closes
	 * the progress dialog.
	 */
	@Override
	public void getJsonDataError(long taskId, String message) {

		T.showLong(this, "无法登录");
		stopProgressDialog();
	}

	/**
	 * Callbacks from the standard location listener interface are left empty; fixes are handled by
	 * the AMapLocation overload.
	 */
	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	/**
	 * Stores the fix only when AMap reports error code 0; a missing province is replaced by the
	 * city, so a fix with province null and city X saves X for both, and coordinates are saved as
	 * strings.
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0) {
			Double geoLat = amapLocation.getLatitude();
			Double geoLng = amapLocation.getLongitude();
			String city = amapLocation.getCity();
			String province = amapLocation.getProvince();
			String detailAddress = amapLocation.getAddress();

			if (province == null) {
				province = city;
			}
			String district = amapLocation.getDistrict();

			AppApplication.getApp(this).getAppSP().setProvince(province);
			AppApplication.getApp(this).getAppSP().setCity(city);
			AppApplication.getApp(this).getAppSP().setDistrict(district);
			AppApplication.getApp(this).getAppSP().setLongititude(String.valueOf(geoLng));
			AppApplication.getApp(this).getAppSP().setLatitude(String.valueOf(geoLat));
			AppApplication.getApp(this).getAppSP().setDetailAddress(detailAddress);

			L.i("高德定位省市县", province + "-" + city + "-" + district + "-" + amapLocation.getAddress());
		}
	}

	@Override
	public boolean ifDealNetworkErrorByOther() {
		return false;
	}

	@Override
	public void handleDealNetworkError() {
		super.handleDealNetworkError();

	}

	/**
	 * Closes any leftover progress dialog and logs whether a service with the given name is
	 * running; nothing here starts or stops it.
	 */
	@Override
	public void onResume() {
		stopProgressDialog();
		if (StringUtils.isServiceRunning(context, "com.galreren.service.CheckFileUpdateService")) {
			L.e("【CheckFileUpdateService】正在运行");
		} else {
			L.e("【CheckFileUpdateService】已停止");
		}

		super.onResume();
	}

	/**
	 * 获取用户余额请求
	 */
	public void getUserBalanceRequest() {
		// Sends the balance request only for a logged-in user (sid longer than 2) of type "0",
		// marking the mine page as refreshing first; the reply comes back through
		// getJsonDataSuccess under mGetUserBalanceHandle.
		if (minePageFragment != null) {
			if (AppApplication.getApp(this).getAppSP().getSid().length() > 2
					&& AppApplication.getApp(this).getAppSP().getUserType().equals("0")) {
				minePageFragment.setBalanceRefresh(); // 设置刷新状态
				RequestMessage.getUserBalance(mGetUserBalanceHandle, this, this);
			}
		}
	}

	/**
	 * Number of files found in the crash folder on the last upload pass; success callbacks compare
	 * their counter with it to decide when to trim the folder.
	 */
	private static int crashFileNum = 0;

	/**
	 * 判定自动更新崩溃报告
	 * 
	 * @throws Exception
	 */
	public static void uploadCrasheHanlderReport(String account) throws Exception {
		// Creates the "crash" folder on external storage if needed and sorts its files with
		// Utils.fileOrderByDate; with more than CRASH_FILE_MAX_NUM files, every file from index
		// CRASH_FILE_MAX_NUM up is uploaded (a maximum of 5 with 8 files uploads indices 5, 6 and
		// 7), otherwise only the last file is, and only while the upload flag is set.
		File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
				+ "crash");
		if (!file.exists()) {
			file.mkdir();

		}

		File[] files = file.listFiles();

		if (files != null && files.length > 0) {

			crashFileNum = files.length;

			Utils.fileOrderByDate(files);

			if (files.length > Constant.CRASH_FILE_MAX_NUM) {
				for (int i = Constant.CRASH_FILE_MAX_NUM; i < files.length; i++) {
					System.out.println("File-Name = " + (i) + "   " + files[i].getName());

					upLoadByAsyncHttpClient(files[i], account);
				}

			} else {

				System.out.println("File-Name = " + (files.length - 1) + "     "
						+ files[files.length - 1].getName());
				if (AppApplication.mAppApplication.getAppSP().getIsUploadCrashFile()) {
					upLoadByAsyncHttpClient(files[files.length - 1], account);
				}

			}
		}
	}

	private static String uploadUrl = "http://api.crashupload.example/app2.php?action=uploaddumpfile";

	/**
	 * Starts at CRASH_FILE_MAX_NUM and goes up once per successful upload; with a maximum of 5 and
	 * 8 files, three successes take it from 5 to 8, which equals crashFileNum and triggers
	 * deleteCrashFile. It is static and not reset between passes.
	 */
	private static int currentCrashFileNum = Constant.CRASH_FILE_MAX_NUM;

	/**
	 * 删除崩溃报告
	 */
	public static void deleteCrashFile() {
		// Keeps the newest CRASH_FILE_MAX_NUM files by order: after sorting, the first length
		// minus maximum entries are deleted, so 8 files with a maximum of 5 lose indices 0 to 2;
		// at or below the maximum nothing is deleted.
		File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
				+ "crash");
		if (!file.exists()) {
			file.mkdir();

		}

		File[] files = file.listFiles();

		if (files != null) {
			if (files.length > Constant.CRASH_FILE_MAX_NUM) {
				Utils.fileOrderByDate(files);

				for (int i = 0; i < files.length - Constant.CRASH_FILE_MAX_NUM; i++) {
					System.out.println("File-Name = " + (i) + "   " + files[i].getName());
					files[i].delete();
				}

			}
		}
	}

	/**
	 * < AsyncHttpClient方式上传文件 >
	 */
	private static void upLoadByAsyncHttpClient(File uploadFile, String account) throws Exception {
		// Missing or zero-length files are skipped with a log line; otherwise the file and account
		// are posted as multipart fields "uploadfile" and "account", and the result arrives on the
		// client's callbacks.
		if (uploadFile.exists() && uploadFile.length() > 0) {
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("uploadfile", uploadFile);
			params.put("account", account);
			client.post(uploadUrl, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

					L.i("【UPLOAD】 = " + "成功");

					// A success clears the stored upload flag, so when the folder is at or below
					// the maximum later passes do not send the last file again.
					AppApplication.mAppApplication.getAppSP().setIsUploadCrashFile(false);
					currentCrashFileNum++;
					if (currentCrashFileNum == crashFileNum) {
						deleteCrashFile();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					L.i("【UPLOAD】 = " + "失败");
				}

				@Override
				public void onProgress(int bytesWritten, int totalSize) {
					super.onProgress(bytesWritten, totalSize);
					// Percent sent, for example 512 of 2048 bytes gives 25; it is used only for
					// the log line.
					int count = (int) (bytesWritten * 1.0 / totalSize * 100);
					Log.e("上传 Progress>>>>>", bytesWritten + " / " + totalSize + "/n count = " + count);
				}

				@Override
				public void onRetry(int retryNo) {
					super.onRetry(retryNo);
					L.i("【retryNo】 = " + retryNo);
				}

			});
		} else {
			L.i("文件不存在 ");
		}

	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

	}

	/**
	 * Stores cur under "cur", the same key onRestoreInstanceState reads back.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("cur", cur);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		cur = savedInstanceState.getInt("cur");
	}

	/**
	 * 底部导航点击适配选项卡
	 * 
	 */
	private class BtmNaviSwitchAdapter extends FragmentPagerAdapter {

		/**
		 * Kept so instantiateItem can open its own transactions when it replaces a flagged page.
		 */
		private FragmentManager fm;

		public BtmNaviSwitchAdapter(List<Fragment> fragments, FragmentManager fm) {
			super(fm);
			this.fm = fm;
		}

		@Override
		public int getCount() {
			return mFragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return mFragments.get(position);
		}

		/**
		 * Returning POSITION_NONE for every object makes notifyDataSetChanged destroy and
		 * re-instantiate all pages, which is what lets a swapped home fragment appear.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		/**
		 * FragmentPagerAdapter reattaches the fragment it stored under the page's tag; when the
		 * position is flagged, that fragment is removed and the current list entry is added under
		 * the same tag, so later lookups find the new one. commitAllowingStateLoss lets this run
		 * even after state has been saved.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			String fragmentTag = fragment.getTag();
			// The modulo keeps the index inside the four-element flag array; with four pages,
			// positions 0 to 3 map to themselves.
			if (fragmentsUpdateFlag[position % fragmentsUpdateFlag.length]) {
				FragmentTransaction ft = fm.beginTransaction();
				ft.remove(fragment);
				fragment = mFragments.get(position % mFragments.size());
				ft.add(container.getId(), fragment, fragmentTag);
				ft.attach(fragment);
				ft.commitAllowingStateLoss();
				fragmentsUpdateFlag[position % fragmentsUpdateFlag.length] = false;
			}

			return fragment;
		}

	}

	/**
	 * < 初始化百度推送服务 >
	 */
	private void initBaiduPush() {
		// Starts Baidu push with API-key login, reading the key from the manifest meta-data entry
		// "api_key".
		PushManager.startWork(getApplicationContext(), PushConstants.LOGIN_TYPE_API_KEY,
				Utils.getMetaValue(this, "api_key"));

	}

	/**
	 * 改变homefragment信息栏
	 */
	public void changeInfoUnreadCount() {
		// Each home variant reports through a static visibility flag, and every variant whose flag
		// is set updates its info count, so more than one can be refreshed.
		if (HomePageFragment.isFragmentVisible) {// 當fragment創建後
			L.e("mainActivity中判断HomePageFragment是否加载成功", "" + HomePageFragment.isFragmentVisible);
			homePageFragment.changeInfoCount();
		}
		if (SiteHomePageFragment.isFragmentVisible) {// 當fragment創建後
			L.e("mainActivity中判断SiteHomePageFragment是否加载成功", "" + SiteHomePageFragment.isFragmentVisible);
			siteHomePageFragment.changeInfoCount();
		}
		if (AgenceHomePageFragment.isFragmentVisible) {// 當fragment創建後
			L.e("mainActivity中判断AgenceHomePageFragment是否加载成功", "" + AgenceHomePageFragment.isFragmentVisible);
			agenceHomePageFragment.changeInfoCount();
		}
	}

	/**
	 * < 判定事件点击通知 >
	 */
	public void getNotificationClickInfo() {
		// Acts on a notification click stored in preferences; without a login (sid shorter than 2)
		// it opens the login screen and leaves the stored click in place for a later call.
		if (AppApplication.getInstance().getAppSP().getNotificationClick()) {
			if (AppApplication.getInstance().getAppSP().getSid().length() < 2) {
				overlay(LoginInActivity.class);

			} else {
				int type = AppApplication.getInstance().getAppSP().getNotificationType();
				L.e("是否是通知点击",
						AppApplication.getInstance().getAppSP().getNotificationClick() + "/"
								+ AppApplication.getInstance().getAppSP().getNotificationId() + "/type：" + type);
				InfoLoadDBController mInfoLoadDBController = new InfoLoadDBController(MainActivity.this);
				SystemMsgBean systemMsgBean = mInfoLoadDBController.getAricleUrl(AppApplication.getInstance()
						.getAppSP().getNotificationId(), AppApplication.getInstance().getAppSP()
						.getNotificationType());
				// Message types 0, 1 and 2 open the article, question and expert-reply screens,
				// finishing any open instance first; the message is then marked in the database,
				// and when no message is found only the stored click is cleared.
				if (systemMsgBean != null) {

					if (type == 0) {// 消息类型为首页的
						if (AppManager.getAppManager().getActivityByName("SystemMsgDetailWindow") != null) {
							AppManager.getAppManager().getActivityByName("SystemMsgDetailWindow").finish();
						}
						Intent intent = new Intent(MainActivity.this, SystemMsgDetailWindow.class);
						intent.putExtra("net_address", systemMsgBean.getArticleUrlNew());
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// Started from the application context, which is not an activity, so
						// FLAG_ACTIVITY_NEW_TASK is needed.
						context.getApplicationContext().startActivity(intent);
					} else if (type == 1) {// 消息类型为我的提问的
						if (AppManager.getAppManager().getActivityByName("QuestionInfoActivity") != null) {
							AppManager.getAppManager().getActivityByName("QuestionInfoActivity").finish();
						}
						Intent intent = new Intent(MainActivity.this, QuestionInfoActivity.class);

						intent.putExtra("tid", systemMsgBean.getMsgId());

						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.getApplicationContext().startActivity(intent);
					} else if (type == 2) {// 消息类型为农事专家咨询的
						if (AppManager.getAppManager().getActivityByName("AppleyExpertMsgActivity") != null) {
							AppManager.getAppManager().getActivityByName("AppleyExpertMsgActivity").finish();
						}
						Intent intent = new Intent(MainActivity.this, AppleyExpertMsgActivity.class);
						intent.putExtra("applyTitle", systemMsgBean.getArticleTitle());
						intent.putExtra("createTime", systemMsgBean.getCreateTime());
						intent.putExtra("applyAbstract", systemMsgBean.getArticleAbstract());
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.getApplicationContext().startActivity(intent);
					}

					mInfoLoadDBController.changeInfoFlag(AppApplication.getInstance().getAppSP()
							.getNotificationId(), AppApplication.getInstance().getAppSP()
							.getNotificationType());

				}
				// Cleared after handling, with -1 for id and type, so the same click is not acted
				// on twice.
				AppApplication.getInstance().getAppSP().setNotificationClick(false);
				AppApplication.getInstance().getAppSP().setNotificationId(-1);
				AppApplication.getInstance().getAppSP().setNotificationType(-1);

			}
		}

	}

	/**
	 * 登陆环信聊天系统
	 */
	public void loginChatWindows() {
		// Needs a non-empty account and a sid of at least 2 characters; if a different chat
		// account is stored, it logs out and logs in again from the logout success callback,
		// otherwise it logs in only when the SDK is not already logged in, and a null stored
		// account takes that second branch.
		if (AppApplication.getApp(this).getAppSP().getUserAccount() != null
				&& !"".equals(AppApplication.getApp(this).getAppSP().getUserAccount())) {
			if (AppApplication.getApp(context).getAppSP().getSid().length() >= 2) {

				L.e("主页环信静默登陆", "开始了");

				final String currentUsername = AppApplication.getApp(this).getAppSP().getUserAccount();
				final String currentPassword = AppApplication.getApp(this).getAppSP().getUserAccount();

				// 判断已登陆的是否是当前环信账号，如果不是，退出登陆，重新登陆
				String userStr = AppApplication.getInstance().getAppShare().getUserChatAccount();
				if (userStr != null && currentUsername != null && !currentUsername.equals(userStr)) {

					AppApplication.getInstance().logout(new EMCallBack() {

						@Override
						public void onSuccess() {
							AppApplication.getInstance().getAppShare().setUserChatAccount(null);
							L.e("主页切换账号后农户圈退出成功", "退出成功");

							loginChatUi(currentUsername, currentPassword);

						}

						@Override
						public void onProgress(int progress, String status) {
						}

						@Override
						public void onError(int code, String message) {
						}
					});

				} else {

					if (!DemoHXSDKHelper.getInstance().isLogined()) {
						L.e("主页环信首次登陆", "开始");
						loginChatUi(currentUsername, currentPassword);

					}
				}
			}

		}
	}

	/**
	 * On success it stores the credentials, loads local groups and conversations, and builds
	 * contacts unless the account is "helpdesk_account"; any exception there closes the dialog and
	 * returns before the server load.
	 */
	private void loginChatUi(final String currentUsername, final String currentPassword) {
		L.e("主页环信登陆", "开始");

		EMChatManager.getInstance().login(currentUsername, currentPassword, new EMCallBack() { // 回调
			@Override
			public void onSuccess() {
				// 登陆聊天服务器成功
				AppApplication.getInstance().setUserName(currentUsername);
				AppApplication.getInstance().setPassword(currentPassword);

				try {
					// ** 第一次登录或者之前logout后再登录，加载所有本地群和回话
					EMGroupManager.getInstance().loadAllGroups();
					EMChatManager.getInstance().loadAllConversations();
					// 处理好友和群组
					if (!currentUsername.equals("helpdesk_account")) {
						processContactsAndGroups();
					}

					L.e("主页环信登陆", "成功");
					stopProgressDialog();
				} catch (Exception e) {
					e.printStackTrace();
					stopProgressDialog();
					return;
				}

				// The contact map comes from processContactsAndGroups, whose user names seed the
				// server data load.
				Map<String, User> userlist = AppApplication.getInstance().getContactList();

				final List<String> usernames = new ArrayList<String>(userlist.keySet());

				new LoadDataFromServer(MainActivity.this, usernames, new LoadDataFromServer.DataCallBack() {

					@Override
					public void onDataCallBack(int errCode) {
						// The chat account is saved only when the server load returns 0;
						// loginChatWindows compares against this value to detect an account
						// switch.
						if (errCode == 0) {
							// 登陆成功后保存当前环信登陆的账号
							AppApplication.getInstance().getAppShare().setUserChatAccount(currentUsername);
						}
					}
				});

			}

			@Override
			public void onProgress(int progress, String status) {
			}

			// Login errors are posted to the UI thread, but the posted runnable does nothing.
			@Override
			public void onError(int code, final String message) {
				runOnUiThread(new Runnable() {
					public void run() {
					}
				});
			}

		});

	}

	/**
	 * 获取好友列表、黑名单和群组，并保存
	 * 
	 * @throws EaseMobException
	 */
	private void processContactsAndGroups() throws EaseMobException {
		// 获取好友列表
		List<String> usernames = EMContactManager.getInstance().getContactUserNames();
		// Builds a map of server contacts with alphabet headers, adds the two fixed entries
		// "item_new_friends" and "item_groups", stores it in memory and the database, then saves
		// the blacklist and loads groups; SDK errors are thrown to loginChatUi, which catches
		// them.
		EMLog.d("roster", "contacts size: " + usernames.size());
		Map<String, User> userlist = new HashMap<String, User>();
		for (String username : usernames) {
			User user = new User();
			user.setUsername(username);
			setUserHearder(username, user);
			userlist.put(username, user);
		}

		// 添加user"申请与通知"
		User newFriends = new User();
		newFriends.setUsername("item_new_friends");
		String strChat = getResources().getString(R.string.Application_and_notify);
		newFriends.setNick(strChat);

		userlist.put("item_new_friends", newFriends);
		// 添加"群聊"
		User groupUser = new User();
		String strGroup = getResources().getString(R.string.group_chat);
		groupUser.setUsername("item_groups");
		groupUser.setNick(strGroup);
		groupUser.setHeader("");
		userlist.put("item_groups", groupUser);

		// 存入内存
		AppApplication.getInstance().setContactList(userlist);
		// 存入db
		L.i("----------------" + userlist.values().toString());
		// Everything in the map, the two fixed entries included, is written to the local contact
		// table.
		UserDao dao = new UserDao(this);
		List<User> users = new ArrayList<User>(userlist.values());
		dao.saveContactList(users);
		// 获取黑名单列表
		List<String> blackList = EMContactManager.getInstance().getBlackListUsernamesFromServer();
		// 保存黑名单
		EMContactManager.getInstance().saveBlackList(blackList);

		// 获取群聊列表(群聊里只有groupid和groupname等简单信息，不包含members),sdk会把群组存入到内存和db中
		EMGroupManager.getInstance().getGroupsFromServer();
	}

	/**
	 * 设置hearder属性，方便通讯中对联系人按header分类显示，以及通过右侧ABCD...字母栏快速定位联系人
	 * 
	 * @param username
	 * @param user
	 */
	protected void setUserHearder(String username, User user) {
		// The header comes from the nickname, or the username when the nickname is empty;
		// "item_new_friends" gets "", a leading digit gives "#", otherwise the uppercased first
		// pinyin letter is used, and a result outside a to z becomes "#", so "7abc" gives "#" and
		// "zhang" gives "Z". An empty name throws at charAt(0).
		String headerName = null;
		if (!TextUtils.isEmpty(user.getNick())) {
			headerName = user.getNick();
		} else {
			headerName = user.getUsername();
		}
		if (username.equals("item_new_friends")) {
			user.setHeader("");
		} else if (Character.isDigit(headerName.charAt(0))) {
			user.setHeader("#");
		} else {
			user.setHeader(HanziToPinyin.getInstance().get(headerName.substring(0, 1)).get(0).target.substring(0, 1)
					.toUpperCase());
			char header = user.getHeader().toLowerCase().charAt(0);
			if (header < 'a' || header > 'z') {
				user.setHeader("#");
			}
		}
	}

	/**
	 * 接口回调
	 * 
	 * @param callback
	 *            接口
	 */
	public static void checkUpdateListener(InterfaceCallBack.CheckUpdateCallback callback) {
		// Registers the static callback that lets the next successful update reply show the
		// version check.
		mCallback = callback;
	}

	/**
	 * Created on the main thread as a field, so messages sent from any thread update the badge on
	 * the main thread; a count of 150 shows "99+", 1 to 99 shows the number, and 0 or less hides
	 * the label while keeping its layout space.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SHOW_UNREAD_MSG:// 显示消息
				// obj carries a boxed Integer, so it is turned into text and parsed back to an
				// int.
				int count = Integer.parseInt(String.valueOf(msg.obj));
				L.i("updateUnreadAddressLable", "count=" + count);
				if (count > 0) {
					if (count >= 100) {
						unreadAddressLable.setText("99+");
					} else {
						unreadAddressLable.setText(String.valueOf(count));
					}
					unreadAddressLable.setVisibility(View.VISIBLE);
				} else {
					L.i("updateUnreadAddressLable", "count = " + count + "消息提示不可见");
					unreadAddressLable.setVisibility(View.INVISIBLE);
				}

				break;
			default:
				break;
			}
		}
	};

	/**
	 * Adds unread friend requests to unread chat messages and posts the total to mHandler, so this
	 * may be called off the UI thread.
	 */
	public void updateUnreadAddressLable() {
		L.i("updateUnreadAddressLable", "未读消息方法");
		int count = getUnreadAddressCountTotal() + getUnreadMsgCountTotal();
		Message msg = new Message();
		msg.what = SHOW_UNREAD_MSG;
		msg.obj = count;
		mHandler.sendMessage(msg);
	}

	/**
	 * 获取未读申请与通知消息
	 */
	public int getUnreadAddressCountTotal() {
		// Reads the unread count from the "item_new_friends" contact entry, or 0 when the contact
		// list or that entry is missing.
		int unreadAddressCountTotal = 0;
		if (AppApplication.getInstance().getContactList() != null
				&& AppApplication.getInstance().getContactList().get("item_new_friends") != null) {
			unreadAddressCountTotal = AppApplication.getInstance().getContactList()
					.get("item_new_friends").getUnreadMsgCount();
		}
		return unreadAddressCountTotal;

	}

	/**
	 * 获取未读消息数
	 */
	public int getUnreadMsgCountTotal() {
		// Asks the chat SDK for its total unread message count across conversations.
		int unreadMsgCountTotal = 0;
		unreadMsgCountTotal = EMChatManager.getInstance().getUnreadMsgsCount();
		return unreadMsgCountTotal;
	}

}
