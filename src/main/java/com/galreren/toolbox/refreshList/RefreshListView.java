/*
 * Holder class whose only member is the nested callback interface for refresh and load-more.
 */
package com.galreren.toolbox.refreshList;

/**
 * 列表刷新与加载更多的回调接口（QuestionInfoActivity 实现）
 */
public class RefreshListView {

	/**
	 * 刷新与加载更多的回调
	 */
	public interface IHListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
