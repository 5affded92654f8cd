/*
 * Shows one stored search keyword per row, placing the string as-is into the single text view of
 * item_search_text.
 */
package com.galreren.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galreren.buyer.R;

import java.util.List;

/**
 * 搜索历史：每行一个关键字。
 */
public class SearchHistoryAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference, so adding to or clearing the caller's list changes what the adapter
	 * reports after a notify.
	 */
	private List<String> list;

	public SearchHistoryAdapter(Context context, List<String> list) {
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
		// Inflates only when no recycled row is given; otherwise the old row's text is replaced.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_search_text, null);
		}
		((TextView) convertView.findViewById(R.id.item_search_text)).setText(list.get(position));
		return convertView;
	}
}
