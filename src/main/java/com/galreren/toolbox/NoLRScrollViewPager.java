/*
 * Pager that can change pages only through setCurrentItem, because the constructor turns on
 * noScroll in the parent class.
 */
package com.galreren.toolbox;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 不能左右滑动切换的 ViewPager：只由 setCurrentItem 换页（页面里的地图可以自由拖动）
 */
public class NoLRScrollViewPager extends NoScrollViewPager {

	public NoLRScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setNoScroll(true);
	}
}
