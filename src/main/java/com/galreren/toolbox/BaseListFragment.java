/*
 * Base for screens that show one list. onCreateView inflates the shared list layout and InitViews
 * binds mListView. A subclass then passes its adapter to setListViewAdapt.
 */
package com.galreren.toolbox;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.galreren.buyer.R;
import com.galreren.ui.base.BaseTaskFragment;

/**
 * 只有一个列表的 Fragment 基类：子类在 InitViews 里请求数据，用 setListViewAdapt 换上列表内容
 */
public class BaseListFragment extends BaseTaskFragment {

	protected ListView mListView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_base_listview, container, false);
	}

	@Override
	protected void InitViews(View view) {
		mListView = (ListView) view.findViewById(R.id.fragment_baselistview);
	}

	/**
	 * Call this only after InitViews has run; before that, mListView is still null.
	 */
	public void setListViewAdapt(BaseAdapter adapter) {
		mListView.setAdapter(adapter);
	}
}
