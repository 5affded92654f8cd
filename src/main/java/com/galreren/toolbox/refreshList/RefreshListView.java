package com.galreren.toolbox.refreshList;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 可下拉刷新、上拉加载更多的列表；刷新与加载由 IHListViewListener 回调
 */
public class RefreshListView extends ListView {

	public RefreshListView(Context context) {
		super(context);
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 刷新与加载更多的回调
	 */
	public interface IHListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
