/*
 * A WebView that, on every touch event it receives, asks its parent chain not to intercept
 * touches. An enclosing scroll container then leaves the gesture to the page.
 */
package com.galreren.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * 嵌在滚动视图中的 WebView：触摸时不让父视图拦截，网页自己处理滑动
 */
public class TouchWebView extends WebView {

	public TouchWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		getParent().requestDisallowInterceptTouchEvent(true);
		return super.onTouchEvent(event);
	}
}
