/*
 * Shows the disclaimer page in a WebView that is created in code and added to a container layout,
 * with a progress dialog while each page loads. The custom WebViewClient keeps navigation inside
 * this view, and its onPageStarted and onPageFinished callbacks start and stop the dialog.
 */
package com.galreren.ui.more;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.galreren.buyer.R;
import com.galreren.ui.base.BaseTaskActivity;

/**
 * 免责声明界面
 * 
 */
public class DisclaimerActivity extends BaseTaskActivity implements OnClickListener {

	private WebView mwebview;
	private LinearLayout disclaimerLL;
	 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_disclaimer);
		initTitleBar();
		initview();
	}
	private void initview() {
		disclaimerLL= (LinearLayout) findViewById(R.id.set_disclaimer_ll);
		// MATCH_PARENT in both directions, so the WebView fills the container it is added to.
		LayoutParams mWebViewLayoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mwebview = new WebView(this);

		mwebview.setLayoutParams(mWebViewLayoutParams);
		// Turns off hardware acceleration for this view only, so the page is drawn in software.
		mwebview.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
		WebSettings webViewSetting = mwebview.getSettings();
		webViewSetting.setJavaScriptEnabled(true);
		
		disclaimerLL.addView(mwebview);

		// Set before loadUrl so that the very first page load already drives the progress dialog
		// callbacks.
		mwebview.setWebViewClient(new MyWebViewClinent());
		mwebview.loadUrl("http://mall.example/m/docs/html/disclaimer.html");
	}

	private class MyWebViewClinent extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL here and returning true keeps tapped links inside this WebView.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Runs at each page start, and the dialog is closed again in onPageFinished.
			startProGressDialog("数据加载中...");
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			stopProgressDialog();
			super.onPageFinished(view, url);
		}

	}

	/**
	 * @Description 初始化标题栏
	 */
	public void initTitleBar() {
		LinearLayout leftLayout = (LinearLayout) findViewById(R.id.left_layout);
		((TextView) findViewById(R.id.title)).setText("免责声明");
		leftLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_layout:
			finish();
		default:
			break;
		}

	}

}
