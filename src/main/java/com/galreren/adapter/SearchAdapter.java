/*
 * Shows one suggested product name per row, taking the text from each SearchListBean's goods name.
 */
package com.galreren.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galreren.bean.SearchListBean;
import com.galreren.buyer.R;

import java.util.List;

/**
 * 输入时的联想商品名：每行一个。
 */
public class SearchAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The caller's list itself is kept, not a copy, so edits the caller makes show after it
	 * notifies the adapter.
	 */
	private List<SearchListBean> list;

	public SearchAdapter(Context context, List<SearchListBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the recycled row when one is offered; both this adapter and the history adapter
		// inflate the same item_search_text layout.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_search_text, null);
		}
		((TextView) convertView.findViewById(R.id.item_search_text)).setText(list.get(position).getGoodsName());
		return convertView;
	}
}
