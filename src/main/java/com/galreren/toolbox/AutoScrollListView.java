/*
 * Sets transcript mode in its constructor, so the list scrolls to its end whenever its data grows.
 */
package com.galreren.toolbox;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 新加行后自动滚到最后一行的 ListView（扫码记录列表：最新扫到的条码总在可见处）
 */
public class AutoScrollListView extends ListView {

	/**
	 * Only the constructor used for layout inflation exists, so this view is made from XML.
	 */
	public AutoScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// ALWAYS_SCROLL scrolls even when the user has scrolled up, unlike TRANSCRIPT_MODE_NORMAL.
		setTranscriptMode(TRANSCRIPT_MODE_ALWAYS_SCROLL);
	}
}
