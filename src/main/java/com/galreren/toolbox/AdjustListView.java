/*
 * Measures itself at the full height of its content by handing the parent an AT_MOST limit large
 * enough for all rows.
 */
package com.galreren.toolbox;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 高度随内容展开的 ListView，可放在 ScrollView 等滚动容器里，显示全部行而不自己滚动
 */
public class AdjustListView extends ListView {

	public AdjustListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 fits within a MeasureSpec's size bits, whose top two bits carry
		// the mode, and AT_MOST lets the list grow to the height of every row.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
