/*
 * Activity that shows a system-message page in a WebView. The address comes from the NET_ADDRESS
 * intent extra and is loaded only when its scheme is http or https. WebView settings prefer cached
 * content, and a private SQLite database, netcache.db, is opened in onCreate and closed in
 * onDestroy. dispatchWithUrl, loadAndSaveFromNet and loadLocalFile form an HTML file cache, with
 * the html_cache table mapping each URL to a downloaded file. loadAndSaveFromNet downloads on a
 * background thread, records the file in the table, then calls dispatchWithUrl again to load it.
 */
package com.galreren.ui.info;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galreren.buyer.R;
import com.galreren.ui.base.BaseTaskActivity;
import com.galreren.util.L;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 功能:系统消息详情
 */
public class SystemMsgDetailWindow extends BaseTaskActivity implements OnClickListener {

	private WebView mWebView;//网页界面
	private SQLiteDatabase db;
	/**
	 * Intent extra key whose value is the page address.
	 */
	public static final String NET_ADDRESS="net_address";	//url网址的键名
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_systemmsgdetail_layout);
		// The database lives at filesDir + "/netcache.db" and is shared by the main thread and the
		// download thread.
		db = SQLiteDatabase.openOrCreateDatabase(this.getFilesDir().toString() + "/netcache.db", null);
		mWebView = (WebView) findViewById(R.id.view_detail_webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		//设置页面标题栏
		initTitleBar();
		//设置webview的缓存
		configWebView();
		String url=getIntent().getStringExtra(NET_ADDRESS);
		// A null address or a non-http(s) scheme such as file: leaves the WebView empty.
		if (isNetAddress(url)) {
			mWebView.loadUrl(url);
		}
	}

	@Override
	protected void onDestroy() {
		if (db != null) {
			db.close();
		}
		super.onDestroy();
	}

	private static boolean isNetAddress(String url) {
		if (url == null) {
			return false;
		}
		String scheme = Uri.parse(url).getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}

	public void initTitleBar() {
		LinearLayout mBackLayout;
		TextView mTitleTv;
		mBackLayout = (LinearLayout) findViewById(R.id.left_layout);
		mTitleTv = (TextView) findViewById(R.id.title);
		mTitleTv.setText("系统消息");
		mBackLayout.setOnClickListener(this);
	}

	/**
	 * Looks the URL up in html_cache. With no row it downloads, and with a row it loads the stored
	 * file. If the table is missing, it creates the table first and then downloads.
	 */
	private void dispatchWithUrl(String url){
		//判断缓存表是否已经存在
		if (tabIsExist("html_cache")) {
			Cursor cursor = db.rawQuery("select localpath from html_cache where netaddress = ?",
					new String[] { url });
			// getCount of 0 or less means the URL has no cached entry yet.
			cursor.moveToFirst();
			if (cursor.getCount() <= 0) {
				loadAndSaveFromNet(url, false);
			} else {
				String localPath = cursor.getString(cursor.getColumnIndex("localpath"));
				//加载本地缓存
				loadLocalFile(localPath, url);
				if (cursor != null) {
					cursor.close();
				}
			}

		} else {
			//建表，并从网络加载
			db.execSQL("create table html_cache(" + "_id integer primary key autoincrement, "
					+ "localpath varchar(50), " + "netaddress varchar(255))");
			loadAndSaveFromNet(url, false);
		}
	}

	/**
	 * 配置webview的一些参数
	 */
	private void configWebView() {
		// 设置文件硬盘缓存参数，webview可以在这个缓存的基础上工作，不用每次都从网络请求。
		WebSettings webseting = mWebView.getSettings();
		// 开启本地DOM存储
		webseting.setDomStorageEnabled(true);
		// 设置缓存大小
		webseting.setAppCacheMaxSize(1024 * 1024 * 8);
		// 设置缓存路径,存放在应用的缓存目录下cache文件夹
		String appCachePath = getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
		// The cache sits in the app-private "cache" directory, capped at 8 MB (1024 * 1024 * 8
		// bytes) above.
		webseting.setAppCachePath(appCachePath);
		// 设置允许访问文件数据
		webseting.setAllowFileAccess(true);
		// File access stays on, but scripts in file: pages may not read other files or other
		// origins.
		webseting.setAllowFileAccessFromFileURLs(false);
		webseting.setAllowUniversalAccessFromFileURLs(false);
		// 开启缓存机制
		webseting.setAppCacheEnabled(true);
		// 设置缓存模式：有缓存时优先本地加载（不管过期与否），没有可用缓存则从网络获取
		webseting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		// 将图片调整到合适webview的大小
		webseting.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
	}

	/**
	 * 加载本地缓存文件
	 */
	private void loadLocalFile(String localPath, String url) {
		File localFile = new File(localPath);
		try {
			// If the recorded file is gone, it is downloaded again with isUpdate true so the
			// existing row's path is rewritten.
			if (localFile.exists()) {
				mWebView.loadUrl("file://" + localPath);
			} else {
				loadAndSaveFromNet(url, true);
				// 刷新
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 从网络获取数据，并且保存到本地
	 */
	private void loadAndSaveFromNet(final String url, final boolean isUpdate) {
		// Network and file I/O run on a new thread, not the main thread; dispatchWithUrl is then
		// called from this thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				URL urls = null;
				try {
					urls = new URL(url);
					try {
						HttpURLConnection connection = (HttpURLConnection) urls.openConnection();
						connection.setRequestMethod("GET");
						InputStream input = connection.getInputStream();
						//用一个BufferedReader将下载到的数据读取出来
						BufferedReader reader = new BufferedReader(new InputStreamReader(input, "utf-8"));
						String line = null;
						// readLine strips line terminators, so the saved page is the response
						// joined without line breaks.
						String page = "";
						while ((line = reader.readLine()) != null) {
							page += line;
						}
						//将下载到的数据保存到本地文件
						String toLocalPath = getCacheDir().toString() + "/" + url.hashCode() + ".html";
						FileOutputStream fos = new FileOutputStream(new File(toLocalPath));
						BufferedOutputStream bos = new BufferedOutputStream(fos);
						bos.write(page.getBytes());
						bos.flush();
						bos.close();
						try {
							// The insert below runs whether or not the update ran.
							if (isUpdate) {
								db.execSQL("update html_cache set localpath = ? where netaddress = ?",
										new String[] { toLocalPath, url });
							}
							db.execSQL("insert into html_cache values(null,?,?)", new String[] { toLocalPath, url });
						} catch (Exception e) {
							e.printStackTrace();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
				// Runs after success and after any caught failure, re-checking the table for this
				// URL.
				dispatchWithUrl(url);
			}
		}).start();
	}

	/**
	 * 判断表是否存在
	 * @param tabName
	 * @return
	 */
	public boolean tabIsExist(String tabName) {
		boolean result = false;
		if (tabName == null) {
			return false;
		}
		Cursor cursor = null;
		try {
			String sql = "select count(*) as c from sqlite_master where type ='table' and name = ?";
			cursor = db.rawQuery(sql, new String[] { tabName.trim() });
			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					result = true;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * 获取缓存文件的大小
	 */
	public long getFileSizes(File f) throws Exception {
		long size = 0;
		if (f.exists()) {
			FileInputStream fis = null;
			fis = new FileInputStream(f);
			try {
				size = fis.available();
			} finally {
				fis.close();
			}
		} else {
			f.createNewFile();
			L.i("文件不存在");
		}
		return size / 1024;
	}

	/**
	 * Only the title bar's back area is handled, and it closes the screen.
	 */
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
