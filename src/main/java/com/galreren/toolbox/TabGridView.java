/*
 * Grid for use inside a scrolling list item. It measures at the full height of all its rows
 * instead of scrolling.
 */
package com.galreren.toolbox;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 嵌在列表项中的图片网格：不滚动，按全部内容的高度显示
 */
public class TabGridView extends GridView {

	public TabGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size that fits the size bits of a MeasureSpec.
		// With AT_MOST, the grid can grow to its content height.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
