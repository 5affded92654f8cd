/*
 * Fills product rows for the agency sales statistics screen from a list of sales items. Each row
 * shows the product name, the quantity and a total with a currency sign. The adapter only works
 * inside SalesStatisticsActivity, which it asks on every bind whether the row arrows should be
 * hidden. The list can be swapped through resetDataSrc, and later binds read the new list.
 */
package com.galreren.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galreren.bean.AgencySalesstasticsItem;
import com.galreren.buyer.R;
import com.galreren.toolbox.UIUtil;
import com.galreren.ui.agency.SalesStatisticsActivity;

import java.util.ArrayList;

public class AgencySalesStatisticsAdapter extends BaseAdapter {
	private SalesStatisticsActivity mContext;
	private ArrayList<AgencySalesstasticsItem> list;

	public AgencySalesStatisticsAdapter(Context context,
			ArrayList<AgencySalesstasticsItem> list) {
		// The context is cast to SalesStatisticsActivity, so any other context fails here with a
		// ClassCastException. getView needs this activity type for isItemArrowInvisible.
		this.mContext = (SalesStatisticsActivity) context;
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
	 * Only replaces the list reference, and it does not call notifyDataSetChanged itself. The
	 * caller has to do that before the list redraws.
	 */
	public void resetDataSrc(ArrayList<AgencySalesstasticsItem> itemBeans){
		this.list = itemBeans;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext,
					R.layout.item_agency_salesstatistics, null);
			viewHolder.nameTv = (TextView) convertView
					.findViewById(R.id.agency_salesstatistics_tv_productname);
			viewHolder.numberTv = (TextView) convertView
					.findViewById(R.id.agency_salesstatistics_tv_number);
			viewHolder.totle = (TextView) convertView
					.findViewById(R.id.agency_salesstatistics_tv_price);
			viewHolder.mArrowLayout = (FrameLayout)convertView.findViewById(R.id.agency_salesstatistics_fl_arrow);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		String productName = list.get(position).getGoods_name();
		// The name first passes through UIUtil.toDBC. Then every "(" left in it gets a line break
		// inserted before it, so any bracketed part starts on a new line of the name view.
		productName = UIUtil.toDBC(productName);
		productName = productName.replace("(", "\n(");
		viewHolder.nameTv.setText(productName);
		viewHolder.nameTv.getPaint().setFakeBoldText(true);
		viewHolder.numberTv.setText(list.get(position).getGoods_num());
		// The total is shown as received, with only the ￥ sign put in front of it.
		viewHolder.totle.setText("￥" + list.get(position).getGoods_total());
		
		// Visibility is only changed when the activity reports that arrows are invisible.
		// Otherwise the arrow keeps the state the row was inflated with or last given.
		if(mContext.isItemArrowInvisible()){
			viewHolder.mArrowLayout.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	static class ViewHolder {
		TextView nameTv;
		TextView numberTv;
		TextView totle;
		FrameLayout mArrowLayout;
	}
}
