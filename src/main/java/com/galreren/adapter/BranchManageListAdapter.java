/*
 * Renders branch records as rows of name, last login time, serial number, person in charge,
 * contact number and address. Each labelled field is built with String.format from a string
 * resource that takes the raw value as its single argument. It uses the Resources fetched once in
 * the constructor, and rows are recycled through the HoldView tag.
 */
package com.galreren.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galreren.bean.BranchManageBean;
import com.galreren.buyer.R;
import com.galreren.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class BranchManageListAdapter extends BaseAdapter {
	private Context context;
	private List<BranchManageBean> mListData = new ArrayList<BranchManageBean>();
	private Resources res;

	public BranchManageListAdapter(Context contexter, List<BranchManageBean> dataList) {
		this.context = contexter;
		mListData = dataList;
		// The Resources object is fetched once here and reused for every format call. This is why
		// contexter must not be null.
		res = contexter.getResources();
	}

	public int getCount() {
		return mListData.size();
	}

	public Object getItem(int position) {
		return mListData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HoldView holdView;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_branch_manage, null);
			holdView = new HoldView();
			holdView.branchName = (TextView) convertView
					.findViewById(R.id.branch_name);
			holdView.lastLoginTime = (TextView) convertView
					.findViewById(R.id.last_login_time);
			holdView.branchSerialNum = (TextView) convertView
					.findViewById(R.id.branch_serial_num);
			holdView.personInCharge = (TextView) convertView
					.findViewById(R.id.person_in_charge);
			holdView.contactNum = (TextView) convertView
					.findViewById(R.id.contact_number);
			holdView.branchAddress = (TextView) convertView
					.findViewById(R.id.branch_address);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}

		if (!StringUtils.isEmpty(mListData.get(position).getName())) {
			holdView.branchName.setText(mListData.get(position).getName());
		}

		// An empty time or the all-zero timestamp hides the view. Any other value is formatted
		// with last_login_time and made visible again, because a recycled row may have been hidden
		// by an earlier item.
		if (StringUtils.isEmpty(mListData.get(position).getLatest_time()) || "0000-00-00 00:00:00"
				.equals(mListData.get(position).getLatest_time())) {
			holdView.lastLoginTime.setVisibility(View.GONE);
		} else {
			holdView.lastLoginTime.setVisibility(View.VISIBLE);
			holdView.lastLoginTime.setText(String.format(res.getString(R.string.last_login_time),
					mListData.get(position).getLatest_time()));
		}

		// Empty fields clear the text, because rows are reused.
		if (!StringUtils.isEmpty(mListData.get(position).getSerial())) {
			// For example, the serial value is placed into the branch_serial_num template, so the
			// label and the value appear in one TextView.
			holdView.branchSerialNum.setText(String.format(res.getString(R.string.branch_serial_num),
					mListData.get(position).getSerial()));
		} else {
			holdView.branchSerialNum.setText("");
		}

		if (!StringUtils.isEmpty(mListData.get(position).getPrincipal())) {
			holdView.personInCharge.setText(String.format(res.getString(R.string.person_in_charge),
					mListData.get(position).getPrincipal()));
		} else {
			holdView.personInCharge.setText("");
		}

		if (!StringUtils.isEmpty(mListData.get(position).getTel())) {
			holdView.contactNum.setText(String.format(res.getString(R.string.contact_number),
					mListData.get(position).getTel()));
		} else {
			holdView.contactNum.setText("");
		}

		if (!StringUtils.isEmpty(mListData.get(position).getAddr())) {
			holdView.branchAddress.setText(String.format(res.getString(R.string.branch_address),
					mListData.get(position).getAddr()));
		} else {
			holdView.branchAddress.setText("");
		}

		return convertView;
	}


	/**
	 * This static holder keeps the six TextViews of one row, found once when the row is inflated.
	 */
	static final class HoldView {
		TextView branchName;
		TextView lastLoginTime;
		TextView branchSerialNum;
		TextView personInCharge;
		TextView contactNum;
		TextView branchAddress;
	}
}
