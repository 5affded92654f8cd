package com.galreren.toolbox;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不能左右滑动切换的 ViewPager：只由 setCurrentItem 换页（页面里的地图可以自由拖动）
 */
public class NoLRScrollViewPager extends ViewPager {

	public NoLRScrollViewPager(Context context) {
		super(context);
	}

	public NoLRScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
}
