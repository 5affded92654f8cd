/*
 * Shows agricultural sites, one row per site, with name, address, phone, area, soil property and
 * irrigation type. The six text views of each row are found once, cached in a HoldView kept as the
 * view's tag, and reused when the list recycles the row. Each bind reads the site at the position
 * and writes or clears every field, so no field keeps text from an earlier site.
 */
package com.galreren.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galreren.bean.AgricultureSiteBean;
import com.galreren.buyer.R;
import com.galreren.util.StringUtils;

import java.util.List;

public class AgricultureSiteListAdapter extends BaseAdapter {

	private Context context;
	private List<AgricultureSiteBean> mListData;
	

	/**
	 * The list is kept as given, not copied. Changes the caller makes to it show up once the
	 * adapter is notified.
	 */
	public AgricultureSiteListAdapter(Context contexter,
			List<AgricultureSiteBean> dataList) {
		this.context = contexter;
		this.mListData = dataList;
	}

	@Override
	public int getCount() {
		return mListData.size();
	}

	@Override
	public Object getItem(int position) {
		return mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup arg2) {
		HoldView holdView = null;
		// With no view to reuse, the row is inflated and all six views are looked up once. Later
		// reuse reads them back from the tag.
		if (contentView == null) {
			contentView = View.inflate(context,
				R.layout.item_agricultural_site, null);
			holdView = new HoldView();

			holdView.name = (TextView) contentView.findViewById(R.id.name);
			holdView.address = (TextView) contentView.findViewById(R.id.addr);
			holdView.tel = (TextView) contentView.findViewById(R.id.tel);
			holdView.area = (TextView) contentView.findViewById(R.id.area);
			holdView.soilProperty = (TextView) contentView.findViewById(R.id.soilproperty);
			holdView.irrigationType = (TextView) contentView.findViewById(R.id.irrigationtype);

			contentView.setTag(holdView);
		} else {
			holdView = (HoldView) contentView.getTag();
		}

		// Each field is written with its value when non-empty, and cleared when empty, so a
		// recycled row never keeps the previous item's value.
		if(!StringUtils.isEmpty(mListData.get(position).getName())){
			holdView.name.setText(mListData.get(position).getName());
		} else {
			holdView.name.setText("");
		}
		if(!StringUtils.isEmpty(mListData.get(position).getAddr())){
			holdView.address.setText(mListData.get(position).getAddr());
		} else {
			holdView.address.setText("");
		}
		if(!StringUtils.isEmpty(mListData.get(position).getTel())){
			holdView.tel.setText(mListData.get(position).getTel());
		} else {
			holdView.tel.setText("");
		}
		if(!StringUtils.isEmpty(mListData.get(position).getArea())){
			// The mu unit 亩 is appended only when the area is non-empty. An area of "15" shows as
			// "15亩", while an empty area shows blank rather than a bare unit.
			holdView.area.setText(mListData.get(position).getArea() + "亩");
		} else {
			holdView.area.setText("");
		}
		if(!StringUtils.isEmpty(mListData.get(position).getSoilproperty())){
			holdView.soilProperty.setText(mListData.get(position).getSoilproperty());
		} else {
			holdView.soilProperty.setText("");
		}
		if(!StringUtils.isEmpty(mListData.get(position).getIrrigationtype())){
			holdView.irrigationType.setText(mListData.get(position).getIrrigationtype());
		} else {
			holdView.irrigationType.setText("");
		}

		return contentView;
	}

	/**
	 * Holds the row's six text views so that a recycled row does not search its views again.
	 */
	static final class HoldView {
		TextView name;
		TextView address;
		TextView tel;
		TextView area;
		TextView soilProperty;
		TextView irrigationType;
	}

}
