/*
 * Shows one technical article per row, writing title and summary into an item_plantservice row.
 * Rows are recycled, but child views are found again on every bind because no holder is kept.
 */
package com.galreren.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galreren.bean.GetCategoryPostsBean.GetCategoryItem;
import com.galreren.buyer.R;

import java.util.ArrayList;

/**
 * 种植技术文章列表：标题与摘要
 */
public class PlantServiceAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<GetCategoryItem> list;

	public PlantServiceAdapter(Context context, ArrayList<GetCategoryItem> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Swaps the list reference only; the caller still has to notify the adapter for the rows to
	 * change.
	 */
	public void resetDataSrc(ArrayList<GetCategoryItem> list) {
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
		// Inflates only when the ListView offers no recycled row; a reused row just has its two
		// texts overwritten below.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_plantservice, null);
		}
		((TextView) convertView.findViewById(R.id.item_plantservice_tv_title)).setText(list.get(position).getTitle());
		((TextView) convertView.findViewById(R.id.item_plantservice_tv_summary)).setText(list.get(position).getSummary());
		return convertView;
	}
}
