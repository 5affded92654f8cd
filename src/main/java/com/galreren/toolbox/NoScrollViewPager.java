/*
 * ViewPager whose swipe paging can be turned on or off at any time with setNoScroll.
 */
package com.galreren.toolbox;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可禁止左右滑动的 ViewPager
 */
public class NoScrollViewPager extends ViewPager {

	private boolean noScroll = false;

	public NoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNoScroll(boolean noScroll) {
		this.noScroll = noScroll;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With noScroll set, both methods return false without calling super. The pager then
		// neither intercepts nor handles touches, so its child views still receive them.
		return !noScroll && super.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return !noScroll && super.onInterceptTouchEvent(event);
	}
}
