/*
 * Frame that holds a full-size WebView with an 8-pixel horizontal progress bar over its top edge.
 * A WebChromeClient passes page-load progress to the bar and hides the bar at 100.
 */
package com.galreren.toolbox;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 带加载进度条的 WebView：页面加载时顶部显示进度，加载完隐藏。
 */
public class WebViewWithProgress extends FrameLayout {
	private WebView webView;
	private ProgressBar progressBar;

	public WebViewWithProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		webView = new WebView(context);
		// The WebView is added first, so the progress bar added next is drawn above it.
		addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, 8));
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				// Progress runs from 0 to 100. Any value below 100 makes the bar visible again, so
				// each new page load shows it once more.
				progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
			}
		});
	}

	public WebView getWebView() {
		return webView;
	}
}
