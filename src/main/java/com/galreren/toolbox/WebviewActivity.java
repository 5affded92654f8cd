/*
 * Screen that shows a web page inside WebViewWithProgress. It loads the "url" string extra with
 * JavaScript turned on, and tapping the back area closes the screen.
 */
package com.galreren.toolbox;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.galreren.buyer.R;
import com.galreren.ui.base.BaseTaskActivity;

/**
 * 网页详情：显示 intent 中 "url" 的网页
 */
public class WebviewActivity extends BaseTaskActivity implements View.OnClickListener {

	private WebView mWebView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_webview);
		((TextView) findViewById(R.id.title)).setText("详情");
		findViewById(R.id.left_layout).setOnClickListener(this);
		mWebView = ((WebViewWithProgress) findViewById(R.id.detail_webview)).getWebView();
		mWebView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
		// another app.
		mWebView.setWebViewClient(new WebViewClient());
		String url = getIntent().getStringExtra("url");
		// If the intent has no "url" extra, the page stays blank.
		if (url != null) {
			mWebView.loadUrl(url);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left_layout) {
			finish();
		}
	}
}
