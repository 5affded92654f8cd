/*
 * Holds the server addresses and request codes the app uses as compile-time constants, plus
 * helpers for storage paths and network state. A lazily created singleton, obtained through
 * getAppConfig, reads key/value settings from a file named config inside the app's private config
 * directory. get(key) reloads that file on every call and returns null for absent keys. The static
 * path helpers create their directories on demand before returning the path.
 */
package com.galreren.ui.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.galreren.util.PathUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

public class AppConfig {

	/**
	 * Used both as the private directory name passed to getDir and as the file name inside that
	 * directory.
	 */
	private static final String APP_CONFIG = "config";

	public static final String DATEANDSVNCODE = "2015120814473";
	public static final String BASE_SERVER = "http://api.shop.example/app2.php?action=";
	public static final String BASE_URL = "http://api.shop.example/";
	public static final String SELECTSEED_IMG_SERVER = "http://admin.mall.shop.example/";
	public static final String BASE_IMG_SERVER= "http://mall.shop.example/";//正式服务器项目查看地址

	public static final String BASE_UPLOAD_SERVER = "http://app.shop.example/";
	public static final String BASE_UPLOAD_API = "http://app.shop.example/api/";
	public static final String BASE_UPLOAD_URL = "http://api.shop.example/app2.php?action=";
	public static final String BASE_APK_DOWNLOAD_URL = "http://app.shop.example";

	public static final String API_HOST= "http://api.shop.example/app2.php?action=";
	public static final String API_HOST_UPDATE = "http://app.shop.example/api/";

	public static final String BASE_SERVER_FOR_RURALSERVER = "http://api.shop.example/api/employ.php?action=";
	public static final String QUERYSEEDNO_SERVER = "http://track.portal.example/Checkorigin/";

	public static final String merURL = "http://api.shop.example/module/payment/action/icbc/pay_icbc_notify.php";
	public static final String merURLForRuralService = "http://api.shop.example/module/payment/action/icbc/notify.php";

	public static final String ALIPAY_BASE_SERVER = "http://api.shop.example/module/payment/action/alipay/notify_url.php";
	public static final String ALIPAY_BASE_SERVER_FOR_RURALSERVICE = "http://api.shop.example/module/payment/action/alipay/notify.php";
	public static final String ALIPAY_SERVER = "http://api.shop.example/module/payment/action/alipay/notify_url.php";

	public static final String ASK_EXPERT ="http://askexpert.portal.example/index.php" ;
	public static final String WHEATHER_URL ="http://m.weather.com.cn/mweather/101230101.shtml" ;
	public static final String HOMEPAGE_URL ="http://api.shop.example/m/docs/html/ads/index.html";
	public static final String USER_XIEYI ="http://mall.shop.example/m/docs/html/regisattention.html" ;
	public static final String INSECTPEST_URL = "http://zhishiku.shop.example/api/get_pests.php";
	public static final String PLANTDISEASE_URL = "http://zhishiku.shop.example/api/get_disease.php";
	public static final String ZHUANJIA_SERVER = "http://msg.shop.example:8997";
	public static final String CHAT_JID_SERVER = "@im-agrit";
	public static final String APPLYPURCHASINGSTAFFRULE_URL = "http://api.shop.example/m/docs/html/web/fuwu.html";//申请代买代卖规则
	public static final String LEARNFARMER_SERVER = "http://zhishiku.shop.example/api/";
	public static final String DISCLAIMER ="http://mall.shop.example/m/docs/html/disclaimer.html" ;
	public static final String FIND_WEBVIEW_URL ="http://mall.shop.example/m/docs/html/xinwen/shihuinews.html" ;

	public static final String COBUB_RAZOR_URL = "http://app-monitor.shop.example/index.php?";

	/**
	 * Twelve int constants numbered 1 through 12 with no value repeated, so code that switches on
	 * them can tell each flow apart.
	 */
	public static final class intentId{
		public static final int startCameraScanAction=1;
		public static final int startSellerListAction=2;
		public static final int startCodeInputAction=3;
		public static final int startAddrFromMyself=4;
		public static final int startAddrFromShop=5;
		public static final int startNewAddr=6;
		public static final int startEditAddr=7;
		public static final int startSelectPic = 8;
		public static final int startTakePic = 9;
		public static final int createNewFarmer = 10;
		public static final int checkFarmer = 11;
		public static final int startfarmerfromorder = 12;
	}

	private Context mContext;
	private static AppConfig appConfig;



	/**
	 * mkdirs also creates any missing parent directories. Its result is not checked, and the path
	 * string is returned either way.
	 */
	public static String getCachePath() {
		String dirPath = PathUtil.CACHE_PATH;
		File dir = new File(dirPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dirPath;
	}

	/**
	 * The context from the first call is kept for the life of the process; context arguments on
	 * later calls are ignored once the instance exists.
	 */
	public static AppConfig getAppConfig(Context context) {
		if (appConfig == null) {
			appConfig = new AppConfig();
			appConfig.mContext = context;
		}
		return appConfig;
	}

	public static String getSDPath() {
		File sdDir = null;
		String dir = null;
		// Only a state equal to MEDIA_MOUNTED leads to the galreren folder; any other state skips
		// the block and the method returns null.
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();// 获取根目录
			File f = new File(sdDir.toString() + "/galreren");
			if (!f.exists()) {
				// mkdir creates only the final galreren segment under the external storage root.
				f.mkdir();
			}
			dir = f.toString();
		}
		return dir;

	}

	public String get(String key) {
		Properties props = get();
		// props is never null here, since get() always returns a new Properties. A missing file or
		// key therefore yields null from getProperty rather than an exception.
		return (props != null) ? props.getProperty(key) : null;
	}

	public Properties get() {
		FileInputStream fis = null;
		Properties props = new Properties();
		try {
			// 读取app_config目录下的config
			File dirConf = mContext.getDir(APP_CONFIG, Context.MODE_PRIVATE);
			fis = new FileInputStream(dirConf.getPath() + File.separator
					+ APP_CONFIG);

			// Any failure while opening or parsing, including a missing file, is caught silently.
			// props is then left empty or partly loaded, and is returned as is.
			props.load(fis);
		} catch (Exception e) {
		} finally {
			try {
				fis.close();
			} catch (Exception e) {
			}
		}
		return props;
	}

	/**
	 * 判断当前网络是否可用
	 *
	 * @param context
	 * @return
	 */
	public static boolean isNetworkConnected(Context context) {
		// A null context or no active network both give false; otherwise isAvailable on the active
		// network decides.
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}


	/**
	 * Shares the value 1 with intentId.startCameraScanAction.
	 */
	public static final int RQF_PAY = 1;
}
