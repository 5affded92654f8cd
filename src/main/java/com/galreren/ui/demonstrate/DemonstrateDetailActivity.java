/*
 * Shows a demonstration-field detail page in a WebView, with a title bar that toggles the field's
 * favorite status and shares the page to WeChat. initViews reads the intent extras and loads
 * either detailUrl plus the field id or a caller-supplied demonstrateUrl; when an id is present it
 * also builds the title bar and asks the server whether sharing is allowed. Server replies return
 * to getJsonDataSuccess keyed by task id: the share check stores the title, image path and
 * description, the favorite request flips isCollection, and the status request made after login
 * refreshes it. Back navigation first steps back through WebView history, and only when none
 * remains does it set a result by comparing isCollection with initCollection, then finish. Sharing
 * downloads the thumbnail on a worker thread and returns to the main thread through a Handler
 * before showing the share dialog.
 */
package com.galreren.ui.demonstrate;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galreren.bean.DemonstrateDetailCollctionBean;
import com.galreren.buyer.R;
import com.galreren.network.NetworkInterfaceCallBack;
import com.galreren.network.RequestMessage;
import com.galreren.ui.base.AppApplication;
import com.galreren.ui.base.BaseTaskActivity;
import com.galreren.ui.main.login.LoginInActivity;
import com.galreren.util.InterfaceCallBack.LoginInActivityCallback;
import com.galreren.util.JsonUtil;
import com.galreren.util.L;
import com.galreren.util.ShareUtil;
import com.galreren.util.T;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 示范田详情
 *
 */
public class DemonstrateDetailActivity extends BaseTaskActivity implements
		OnClickListener, NetworkInterfaceCallBack,
		LoginInActivityCallback

{

	private static final int LOGIN_BACK_DETAIL = 10001;

	private LinearLayout leftLayout, rightLayout, collectionLayout, mLayout;

	private TextView title, collectTv;

	private WebView webView;

	private IWXAPI api;

	/**
	 * Filled from the share-check reply; images is a relative path appended to the mall host when
	 * the thumbnail is downloaded.
	 */
	private String shareTitle, depict, images, shareUrl;

	/**
	 * Ends with the query key, so the field id is appended directly, and the same concatenation
	 * becomes shareUrl.
	 */
	private String detailUrl = "http://api.demo-shop.example/m/a/demo-field-2/df-detail.html?fieldId=";

	private String fieldId;

	/**
	 * Task ids passed to RequestMessage and handed back to getJsonDataSuccess to tell replies
	 * apart, so they must stay distinct from each other and from the ids declared further down.
	 */
	private long MANAGER_FAVORITES_DEMON = 1001L, EMPTY_DEMON_NEW_RECORD = 1002L;

	private Drawable collectionDra = null;

	/**
	 * Holds the state asked of the server; it only becomes isCollection once the reply reports
	 * errCode 0.
	 */
	private String collectionStr = "0";// 初始化状态为未收藏无需显示


	/**
	 * isCollection is the current state, "0" or "1"; initCollection keeps the value at entry, and
	 * on exit the two are compared to decide whether a change is reported to the caller.
	 */
	private String isCollection, initCollection = "0";

	private String fromCollection = "";// 判断是哪进入的詳情

	private String fromManager = "";// 判断是哪进入的详情

	/**
	 * Any value other than "0", including a missing extra, makes entry clear the new-record mark
	 * and makes exit from the collection screen always set a result.
	 */
	private String news = ""; // 判断从列表传过来的 isNew 是否为0

	private final int SHARE_TO_FRIEND = 0;
	private final int SHARE_TO_CIRCLE = 1;

	private final long CHECK_IS_SHARE_HANDLE = 1003l, GET_IS_COLLECTION_SITUATION = 1005L;

	// 在登陆状态下有示范田列表启动, 状态有0-->1或者1-->0 状态在返回时保每列表状态与数据一致
	private String succLoginBackList = "";

	/**
	 * Set to 1 only when the share check succeeds; the share button's listener reads it.
	 */
	private int flag = 0;// 判断是否内容为空 0--->空 1---》不为空

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_demonstrate_detail);
		initViews();
	}

	private void initViews() {

		rightLayout = (LinearLayout) findViewById(R.id.right_layout);

		collectionLayout = (LinearLayout) findViewById(R.id.collection_layout);

		mLayout = (LinearLayout) findViewById(R.id.demonstrate_detail_ll_layout);

		LinearLayout.LayoutParams mWebViewLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// Built in code and added to mLayout rather than declared in the layout; the software
		// layer and no-cache mode together with clearCache below make each visit render fresh
		// server content.
		webView = new WebView(this);
		webView.setLayoutParams(mWebViewLayoutParams);
		webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		WebSettings webViewSetting = webView.getSettings();
		webViewSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不缓存
		webViewSetting.setJavaScriptEnabled(true);
		mLayout.addView(webView);
		webView.setWebViewClient(new MyWebViewClinent());

		if ("fromManager".equals(getIntent().getStringExtra("fromManager"))) {
			fromManager = "fromManager";
		}

		if ("fromCollection".equals(getIntent().getStringExtra("fromCollection"))) {
			fromCollection = "fromCollection";
			// fieldId is read here already because emptyDemonNewRecord needs it before the general
			// read below.
			news = getIntent().getStringExtra("news");
			fieldId = getIntent().getStringExtra("id");

			// 每次进入示范田详情判断 如果news != 0-->请求数据，把isNewflag置空 修改返回状态
			if (!"0".equals(news)) {
				RequestMessage.emptyDemonNewRecord(EMPTY_DEMON_NEW_RECORD, context,
						AppApplication.getInstance().getAppSP().getSid(), fieldId, this);
			}
		}

		fieldId = getIntent().getStringExtra("id");
		// Defaults to "0" when the extra is absent, so initTitleBar can still pick an icon.
		isCollection = getIntent().getExtras().getString("isCollection", "0");
		// All three start equal, so with no user action exit reports nothing changed.
		collectionStr = isCollection;
		initCollection = isCollection;

		webView.clearCache(true);
		// With an id, the full title bar is wired and sharing is checked; without one only the
		// back button gets a listener, so collect and share stay inactive.
		if(fieldId != null && !"".equals(fieldId)){
			webView.loadUrl(detailUrl + fieldId);
			shareUrl = detailUrl + fieldId;// 分享URL
			L.i("DemonstrateDetailActivity示范田详情", detailUrl + fieldId);
			initTitleBar("示范田详情");
			// The reply arrives asynchronously and only then is the share listener installed, so
			// taps on share before that do nothing.
			requestCheckIsShare(fieldId);
		}else{
			String demonstrateUrl = getIntent().getStringExtra("demonstrateUrl");
			webView.loadUrl(demonstrateUrl);
			L.i("DemonstrateDetailActivity看示范详情", demonstrateUrl);
			findViewById(R.id.left_layout).setOnClickListener(this);
		}

	}

	/**
	 * @param titleStr
	 * @Title: initTitleBar
	 * @Description: 初始化titleBar
	 * @return: void
	 */
	private void initTitleBar(String titleStr) {
		leftLayout = (LinearLayout) findViewById(R.id.left_layout);
		title = (TextView) findViewById(R.id.title);
		collectTv = (TextView) findViewById(R.id.collection_text);

		ImageView imageView = (ImageView) findViewById(R.id.right_img);
		imageView.setImageDrawable(getResources().getDrawable(
				R.drawable.share_pic));

		title.setText(titleStr);

		// Pages opened from the manager screen hide the collect button.
		if ("fromManager".equals(fromManager)) {
			collectionLayout.setVisibility(View.GONE);
		} else {
			collectionLayout.setVisibility(View.VISIBLE);
		}

		collectTv.setText("收藏");
		collectTv.setTextSize(10);
		collectTv.setVisibility(View.VISIBLE);
		// 初始化右上角收藏状态
		if ("0".equals(isCollection)) {
			collectionDra = getResources().getDrawable(
					R.drawable.demonstrate_scan_nocollection);
		} else if ("1".equals(isCollection)) {
			collectionDra = getResources().getDrawable(
					R.drawable.demonstrate_scan_collection);
		}

		// 设置图标大小
		collectionDra.setBounds(0, 0, collectionDra.getMinimumWidth(),
				collectionDra.getMinimumHeight());
		// setCompoundDrawables uses the drawable's bounds, which is why setBounds runs first; the
		// icon sits above the text.
		collectTv.setCompoundDrawables(null, collectionDra, null, null);

		leftLayout.setOnClickListener(this);
		collectionLayout.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		Intent collectionIntent;

		switch (v.getId()) {
			case R.id.left_layout:
				// 监听WevView返回
				boolean hasBack = isWebViewCanBack(webView);
				// isWebViewCanBack also performs goBack, so this test moves the page back one step
				// whenever history exists.
				if (!hasBack) {
					// 判断是否是从我的收藏进入
					if ("fromCollection".equals(fromCollection)) {

						// From the collection screen a result is sent unless nothing changed and
						// news is "0". Example: initCollection "1", user unfavorites, isCollection
						// "0", so cancelColl is "cancelColl"; state unchanged but news "1" sends
						// RESULT_OK with an empty cancelColl.
						if (!(isCollection.equals(initCollection) && "0"
								.equals(news))) {
							collectionIntent = new Intent();
							collectionIntent.putExtra("cancelColl",
									isCollection.equals(initCollection) ? ""
											: "cancelColl");
							setResult(RESULT_OK, collectionIntent);
						}
					} else {// 来自列表页
						// From a list, RESULT_OK is set when the state changed or when it was
						// refetched after login.
						if (!isCollection.equals(initCollection)) {
							setResult(RESULT_OK);
						}

						if ("succLoginBackList".equals(succLoginBackList)) {
							setResult(RESULT_OK);
						}
					}
					finish();
				} else {
					// Restores the buttons that shouldOverrideUrlLoading hid when the user
					// followed a link.
					if ("fromManager".equals(fromManager)) {
						collectionLayout.setVisibility(View.GONE);
						rightLayout.setVisibility(View.VISIBLE);
					} else {
						collectionLayout.setVisibility(View.VISIBLE);
						rightLayout.setVisibility(View.VISIBLE);
					}
				}
				break;

			// 收藏
			case R.id.collection_layout:
				// A session id longer than two characters counts as logged in; otherwise the login
				// screen opens with this activity as callback and the toggle is skipped.
				Boolean isLogin = AppApplication.getApp(this).getAppSP().getSid().length() > 2 ? true : false;
				if (!isLogin) {
					LoginInActivity.setLoginInActivityListener(this);
					overlay(LoginInActivity.class);
					return;
				}

				// Requests the opposite of the current state; isCollection stays unchanged until
				// the server confirms.
				if ("0".equals(isCollection)) {
					collectionStr = "1";
				} else if ("1".equals(isCollection)) {
					collectionStr = "0";
				}

				startProGressDialog("");
				L.e("收藏情况", collectionStr);
				RequestMessage.managerFavoritesDemon(MANAGER_FAVORITES_DEMON, this, AppApplication.getInstance().getAppSP().getSid(), fieldId,
						collectionStr, this);
				break;

			default:
				break;
		}
	}

	private Bitmap bitmap;
	Handler getNetImageHandler;

	private void initWeixinShareData() {
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", true);

		// 将应用的appId注册到微信
		api.registerApp("YOUR_WEIXIN_APP_ID");

		// Created on the main thread, so handleMessage runs there and may touch views; isFinishing
		// prevents showing a dialog on an activity being closed.
		getNetImageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				stopProgressDialog();
				if (!isFinishing()) {
					showShareDialog();
				}
				super.handleMessage(msg);
			}
		};

		// Each share tap registers the API again and starts a new download thread.
		startProGressDialog("获取分享信息中……");
		new GetNetImageThread().start();

	}

	class GetNetImageThread extends Thread

	{
		@Override
		public void run() {
			String imageUrl = "http://mall.demo-shop.example/" + images;
			HttpGet httpRequest = new HttpGet(imageUrl);

			HttpClient httpclient = new DefaultHttpClient();
			try {
				HttpResponse httpResponse = httpclient.execute(httpRequest);
				// Only a 200 response decodes a bitmap; otherwise bitmap stays null and
				// shareMethod falls back to the launcher icon.
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					HttpEntity httpEntity = httpResponse.getEntity();

					InputStream is = httpEntity.getContent();
					System.out.println(is.available());
					System.out.println("Get, Yes!");
					bitmap = BitmapFactory.decodeStream(is);
					is.close();
				}

			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				httpclient.getConnectionManager().shutdown();
			}

			// Sent whatever the download outcome, so the progress dialog always closes and the
			// dialog still appears.
			Message msg = new Message();
			msg.what = 1;
			getNetImageHandler.sendMessage(msg);
		}
	}

	private void showShareDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.share_dialog,
				null);

		AlertDialog alertDialog = new AlertDialog.Builder(this)
				.setTitle("分享到")
				.setView(view)
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						}).show();

		view.findViewById(R.id.weixin_shareto_friend).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Sends first, then closes the dialog.
						shareMethod(SHARE_TO_FRIEND);
						alertDialog.dismiss();
					}
				});
		view.findViewById(R.id.weixin_shareto_circle).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						shareMethod(SHARE_TO_CIRCLE);
						alertDialog.dismiss();
					}
				});
	}

	private void shareMethod(int id) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = shareUrl;

		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = shareTitle;
		msg.description = depict;

		Bitmap thumbBmp;
		// The download is scaled to 100x100, then recycled and cleared, so the next share
		// downloads it again.
		if(bitmap != null){
			thumbBmp = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
			bitmap.recycle();
			bitmap = null;
		}else{
			thumbBmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
		}

		msg.thumbData = ShareUtil.bmpToByteArray(thumbBmp, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("appdata");
		req.message = msg;
		// SHARE_TO_FRIEND (0) sends to a chat session; any other id posts to the timeline.
		req.scene = (id == 0) ? SendMessageToWX.Req.WXSceneSession
				: SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
	}

	private String buildTransaction(String type) {
		// Yields the type followed by the current millisecond count, for example "appdata" plus
		// the millis; a null type yields the millis alone.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * @Title: requestCheckIsShare
	 * @Description: 判断是否可以分享
	 * @param id
	 * @return: void
	 */
	private void requestCheckIsShare(String id) {
		RequestMessage.checkDemonstrationShare(CHECK_IS_SHARE_HANDLE, this, id,
				this);
	}

	@Override
	public void getJsonDataSuccess(long taskId, JSONObject message) {
		L.e("收藏", message.toString());
		// Runs for every reply, including the share check, which opened no dialog of its own.
		stopProgressDialog();
		if (taskId == MANAGER_FAVORITES_DEMON) {
			try {
				// On a nonzero errCode the icon and isCollection stay as they were; collectionStr
				// keeps the rejected request, but the next tap recomputes it from isCollection.
				if (message.getInt("errCode") == 0) {

					if ("0".equals(collectionStr)) {
						collectionDra = getResources().getDrawable(R.drawable.demonstrate_scan_nocollection);
						isCollection = "0";
						T.showLong(context, "已取消收藏");
					} else if ("1".equals(collectionStr)) {
						collectionDra = getResources().getDrawable(R.drawable.demonstrate_scan_collection);
						isCollection = "1";
						T.showLong(context, "已收藏");
					}

					// 设置图标大小
					collectionDra.setBounds(0, 0, collectionDra.getMinimumWidth(), collectionDra.getMinimumHeight());
					collectTv.setCompoundDrawables(null, collectionDra, null, null);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else if (taskId == CHECK_IS_SHARE_HANDLE) {
			try {
				int errCode = message.getInt("errCode");
				if (errCode == 0) {
					flag = 1;
					shareTitle = message.getJSONObject("item").getString(
							"title");
					images = message.getJSONObject("item").getString("images");
					depict = message.getJSONObject("item").getString("depict");

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Installed whether or not the check succeeded or parsed, since flag decides at tap
			// time.
			rightLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (flag == 0) {
						T.showShort(DemonstrateDetailActivity.this, "示范田内容为空，不能分享!");
					} else {
						initWeixinShareData();
					}
				}
			});
		} else if (taskId == GET_IS_COLLECTION_SITUATION) {
			try {

				DemonstrateDetailCollctionBean bean = JsonUtil.jsonToObject(message, DemonstrateDetailCollctionBean.class);

				// Either known status marks succLoginBackList, so leaving for a list reports
				// RESULT_OK even if the state matches initCollection.
				if (bean.getErrCode() == 0) {
					// 初始化右上角收藏状态
					if ("0".equals(bean.getIs_favorite())) {
						collectionDra = getResources().getDrawable(R.drawable.demonstrate_scan_nocollection);
						isCollection = "0";
						succLoginBackList = ("succLoginBackList");
					} else if ("1".equals(bean.getIs_favorite())) {
						collectionDra = getResources().getDrawable(R.drawable.demonstrate_scan_collection);
						isCollection = "1";
						succLoginBackList = ("succLoginBackList");
					}

					// 设置图标大小
					collectionDra.setBounds(0, 0, collectionDra.getMinimumWidth(), collectionDra.getMinimumHeight());
					collectTv.setCompoundDrawables(null, collectionDra, null, null);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void getJsonDataError(long taskId, String message) {

		// Failures only close the dialog, leaving icon and state as they were.
		stopProgressDialog();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Intent collectionIntent;
		// Repeats the left_layout branch of onClick, so changes to exit results must be made in
		// both places.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			boolean hasBack = isWebViewCanBack(webView);
			if (!hasBack) {
				if ("fromCollection".equals(fromCollection)) {

					if (!(isCollection.equals(initCollection) && "0".equals(news))) {
						collectionIntent = new Intent();
						collectionIntent.putExtra("cancelColl", isCollection.equals(initCollection) ? "" : "cancelColl");
						setResult(RESULT_OK, collectionIntent);
					}
				} else {
					if (!isCollection.equals(initCollection)) {
						setResult(RESULT_OK);
					}

					if ("succLoginBackList".equals(succLoginBackList)) {
						setResult(RESULT_OK);
					}
				}
				finish();
			} else {
				if ("fromManager".equals(fromManager)) {
					collectionLayout.setVisibility(View.GONE);
					rightLayout.setVisibility(View.VISIBLE);
				} else {
					collectionLayout.setVisibility(View.VISIBLE);
					rightLayout.setVisibility(View.VISIBLE);
				}
			}

		}
		return false;
	}

	/**
	 * Returns true only after actually stepping back one page.
	 */
	private boolean isWebViewCanBack(WebView webView) {
		if (webView.canGoBack()) {
			webView.goBack();
			return true;
		} else {
			return false;
		}

	}

	/**
	 * @Title: MyWebViewClinent
	 * @Description: 重定向
	 */
	private class MyWebViewClinent extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// Following any link inside the page hides collect and share, as they apply to the
			// field page; back navigation shows them again.
			collectionLayout.setVisibility(View.GONE);
			rightLayout.setVisibility(View.GONE);

			// Loads the link in this same WebView instead of an external browser.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Paired with onPageFinished, so each page load shows the progress dialog until it
			// completes.
			startProGressDialog("");
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			stopProgressDialog();
			super.onPageFinished(view, url);
		}

	}

	// 回调，处理登录成功后的操作(收藏状态在访问接口)
	@Override
	public void LoginInActivitySuccess() {
		startProGressDialog("数据更新中...");
		// Only refreshes the status after login; the reply is handled by the
		// GET_IS_COLLECTION_SITUATION branch and the user must tap collect again to toggle.
		RequestMessage.getDemonFavoritesStatus(GET_IS_COLLECTION_SITUATION, context, AppApplication.getApp(this).getAppSP().getSid(), fieldId, this);// 第二次请求收藏
	}

}
