/*
 * Lists per-branch sales detail entries. It reuses the row layout of the sales statistics list,
 * but fills it with the branch name, a name and a quantity. The row arrow is always hidden.
 * resetDataSrc swaps the backing list, and later binds read the new list.
 */
package com.galreren.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galreren.bean.AgencySalesDetailItem;
import com.galreren.buyer.R;

import java.util.ArrayList;

public class AgencySalesStatisticsDetailAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<AgencySalesDetailItem> list;

	public AgencySalesStatisticsDetailAdapter(Context context,
			ArrayList<AgencySalesDetailItem> list) {
		this.mContext = context;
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

	/**
	 * Only the list reference changes here. notifyDataSetChanged still has to be called for the
	 * list to redraw.
	 */
	public void resetDataSrc(ArrayList<AgencySalesDetailItem> itemBeans) {
		this.list = itemBeans;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// This is the same layout the sales statistics adapter uses. The product-name, number
			// and price ids therefore hold the branch name, the name and the quantity here.
			convertView = View.inflate(mContext,
					R.layout.item_agency_salesstatistics, null);
			viewHolder.nameTv = (TextView) convertView
					.findViewById(R.id.agency_salesstatistics_tv_productname);
			viewHolder.numberTv = (TextView) convertView
					.findViewById(R.id.agency_salesstatistics_tv_number);
			viewHolder.totle = (TextView) convertView
					.findViewById(R.id.agency_salesstatistics_tv_price);
			viewHolder.arrowFl = (FrameLayout) convertView
					.findViewById(R.id.agency_salesstatistics_fl_arrow);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The arrow is hidden on every bind, so every row, whether new or recycled, shows no
		// arrow.
		viewHolder.arrowFl.setVisibility(View.GONE);
		viewHolder.nameTv.setText(list.get(position).getBranch_name());
		viewHolder.numberTv.setText(list.get(position).getName());
		// The goods count gets the 袋 suffix appended. For example, a count of 12 shows as 12袋.
		viewHolder.totle.setText(list.get(position).getGoods_num() + "袋");

		return convertView;
	}

	static class ViewHolder {
		TextView nameTv;
		TextView numberTv;
		TextView totle;
		FrameLayout arrowFl;
	}

}
