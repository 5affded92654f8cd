/*
 * Fills item_recruit rows from RecruitItemBean objects, formatting the worker count, days, price
 * and a time line through string-resource patterns. The userType and isMyOrder flags set in the
 * constructor choose between end time and booking time. Each bean's numeric status chooses the
 * status label and whether the operate view shows. resetDataSrc swaps in a new list, and the view
 * refreshes only once the caller calls notifyDataSetChanged.
 */
package com.galreren.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galreren.bean.RecruitItemBean;
import com.galreren.buyer.R;

import java.util.List;

/**
 * 根据不同的用户展示不同的招工列表
 *
 */
public class RecruitListAdapter extends BaseAdapter{
	/**
	 * Kept as an Activity, and the constructor fails with ClassCastException for any other
	 * Context.
	 */
	private Activity context;
    //列表中的用户类型：1为雇主
	private int userType;
	//是否为我的订单
	private boolean isMyOrder;
	//招工列表数据源
	List<RecruitItemBean> recruitItemBeans;

	public RecruitListAdapter(Context context, int userType, boolean isMyOrder, List<RecruitItemBean> recruitItemBeans) {
		this.context = (Activity) context;
		this.userType = userType;
		this.recruitItemBeans = recruitItemBeans;
		this.isMyOrder = isMyOrder;
	}

	@Override
	public int getCount() {
		return recruitItemBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return recruitItemBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	//数据源的重新赋值
	public void resetDataSrc(List<RecruitItemBean> recruitItemBeans){
		// Only the reference is replaced, so the caller must call notifyDataSetChanged for the
		// list to redraw.
		this.recruitItemBeans = recruitItemBeans;
	}

	static class ViewHolder {
		TextView recruitTitle;
		TextView employNumber;
		TextView employDateNum;
		TextView employPrice;
		TextView endTime;
		TextView recruitStatus;
		TextView operate;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when nothing is recycled, and its child views are cached in the
		// ViewHolder tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_recruit, null);
			holder.recruitTitle = (TextView) convertView.findViewById(R.id.recruit_title);
			holder.employNumber = (TextView) convertView.findViewById(R.id.employ_number);
			holder.employDateNum = (TextView) convertView.findViewById(R.id.employ_date_num);
			holder.employPrice = (TextView) convertView.findViewById(R.id.employ_price);
			holder.endTime = (TextView) convertView.findViewById(R.id.end_time);
			holder.recruitStatus = (TextView) convertView.findViewById(R.id.recruit_status);
			holder.operate = (TextView) convertView.findViewById(R.id.operate);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		RecruitItemBean recruitItemBean = recruitItemBeans.get(position);
		//进行数据设置
		holder.recruitTitle.setText(recruitItemBean.getTitle());
		// Each pattern from resources is filled with the bean's value through String.format, so
		// the pattern decides where and how the value appears.
		holder.employNumber.setText(String.format(context.getResources().getString(R.string.employ_num), recruitItemBean.getEmploy_number()));
		holder.employDateNum.setText(String.format(context.getResources().getString(R.string.employ_day_num), recruitItemBean.getEmploy_date()));
		holder.employPrice.setText(String.format(context.getResources().getString(R.string.employ_price), recruitItemBean.getEmploy_price()));

		// When userType is 1, the end time always shows. For other users, isMyOrder picks the
		// booking time and hides operate, and otherwise shows the end time.
		if(userType == 1){
			//雇主
			holder.endTime.setText(String.format(context.getResources().getString(R.string.end_time), recruitItemBean.getEnd_time()));
		}else{
			if(isMyOrder){
				//我的订单显示预定时间
				holder.operate.setVisibility(View.GONE);
				holder.endTime.setText(String.format(context.getResources().getString(R.string.book_time), recruitItemBean.getBook_time()));
			}else{
				holder.endTime.setText(String.format(context.getResources().getString(R.string.end_time), recruitItemBean.getEnd_time()));
			}
		}

		// Resets the status label and makes it visible on every bind, because case 1 for other
		// users hides it and a recycled row would otherwise stay hidden.
		holder.recruitStatus.setText(context.getResources().getString(R.string.to_grab_single));
		holder.recruitStatus.setVisibility(View.VISIBLE);

		// A status outside 1 to 5 matches no case. It keeps the default label, and operate keeps
		// whatever visibility the time branch above or the recycled view left.
		int status = Integer.valueOf(recruitItemBean.getStatus());
		//订单履行状态
		switch (status){
			case 1:
				//待抢单
				if(userType == 1){
					holder.operate.setVisibility(View.GONE);
					holder.recruitStatus.setText(context.getResources().getString(R.string.to_grab_single));
				}else {
					holder.recruitStatus.setVisibility(View.GONE);
					holder.operate.setVisibility(View.VISIBLE);
				}
				break;

			// Statuses 2 to 5 each set their own label and always hide operate.
			case  2:
				holder.recruitStatus.setText(context.getResources().getString(R.string.to_start));
				holder.operate.setVisibility(View.GONE);
				break;
			case 3:
				holder.recruitStatus.setText(context.getResources().getString(R.string.in_the_construction));
				holder.operate.setVisibility(View.GONE);
				break;
			case 4:
				holder.recruitStatus.setText(context.getResources().getString(R.string.deal_completed));
				holder.operate.setVisibility(View.GONE);
				break;
			case 5:
				holder.recruitStatus.setText(context.getResources().getString(R.string.expired));
				holder.operate.setVisibility(View.GONE);
				break;
		}

		return convertView;
	}
}
