/*
 * Lets the user tick or untick crops. It keeps one "1"/"-1" status per position, starting from
 * each item's is_focus value, and a tap on a row flips that status. initCropStr records the
 * cat_ids that started focused, joined by commas, each followed by one. setCrop builds
 * attenCropStr from the current statuses in the same order, and isRefreshSetCrop compares the two
 * strings. setCrop must run before isRefreshSetCrop. setCrop appends to attenCropStr, so a second
 * call repeats the ids unless setAttenCropStr("") runs first.
 */
package com.galreren.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galreren.bean.ExpertCropListBean;
import com.galreren.buyer.R;

import java.util.ArrayList;

/**
 * 快问专家关注作物适配器
 */
public class AttentionCropAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ExpertCropListBean.ExpertCropListData> cropList = new ArrayList<ExpertCropListBean.ExpertCropListData>();
	public String initCropStr = "";// 默认的关注的作物
	public String attenCropStr = "";// 修改关注的作物
	public String[] attenStatus;// 关注:1;未关注:-1

	public AttentionCropAdapter(Context context,
			ArrayList<ExpertCropListBean.ExpertCropListData> cropList) {
		super();
		this.context = context;
		this.cropList = cropList;
		// The status array takes its size from the list at construction. The list must not grow
		// afterwards, or indexing into attenStatus fails.
		attenStatus = new String[cropList.size()];
		for(int i = 0;i<cropList.size();i++){//初始化默认关注状态
			if ("1".equals(cropList.get(i).getIs_focus())) {
				attenStatus[i] = "1";
				// For example, if the crops with cat_id 3 and 7 have only 3 focused, initCropStr
				// becomes "3,".
				initCropStr = initCropStr + cropList.get(i).getCat_id() + ",";
			} else {
				attenStatus[i] = "-1";
			}
		}
	}

	@Override
	public int getCount() {
		return cropList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return cropList.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {

		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.item_expert_type_select, null);
			viewHolder.cropRl = (RelativeLayout) convertView
					.findViewById(R.id.expert_crop_type_rl);
			viewHolder.crop = (TextView) convertView
					.findViewById(R.id.expert_type_tv);
			viewHolder.checked = (ImageView) convertView
					.findViewById(R.id.expert_checked_iv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.crop.setText(cropList.get(position).getCat_name().toString());
		// 设置默认关注的作物
		if ("1".equals(attenStatus[position])) {
			viewHolder.checked.setVisibility(View.VISIBLE);
		} else {
			viewHolder.checked.setVisibility(View.GONE);
		}
		final ViewHolder holder = viewHolder;
		// A new listener is attached on each bind and captures the current position. A recycled
		// row therefore updates the status of the item it now shows.
		holder.cropRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The toggle reads the tick's visibility and writes the matching status, keeping
				// the view and the array in step.
				if (holder.checked.getVisibility() == View.VISIBLE) {
					holder.checked.setVisibility(View.GONE);
					attenStatus[position] = "-1";
				} else if (holder.checked.getVisibility() == View.GONE) {
					holder.checked.setVisibility(View.VISIBLE);
					attenStatus[position] = "1";
				}
			}
		});

		return convertView;
	}

	class ViewHolder {
		RelativeLayout cropRl;
		TextView crop;
		ImageView checked;
	}

	/**
	 * 获取修改的作物,字符串作物id以逗号分开
	 */
	public void setCrop() {
		for (int i = 0; i < cropList.size(); i++) {
			if ("1".equals(attenStatus[i])) {
				// Continuing the example, ticking crop 7 gives "3,7,". Since both strings are
				// built in list order, the same set of ticked crops always yields the same string.
				attenCropStr = attenCropStr + cropList.get(i).getCat_id() + ",";
			}
		}
	}

	/**
	 * 判断是否修改了关注的作物
	 */
	public boolean isRefreshSetCrop() {
		// Returns true exactly when the current ids differ from the starting ones. In the example,
		// "3," against "3,7," gives true.
		return !initCropStr.equals(attenCropStr) ? true : false;
	}

	public String getAttenCropStr() {
		return attenCropStr;
	}

	public void setAttenCropStr(String attenCropStr) {
		this.attenCropStr = attenCropStr;
	}

}
