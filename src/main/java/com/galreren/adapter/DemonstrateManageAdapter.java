/*
 * Adapts a list of demonstration-field items to list rows built from item_demonstrate_manage. A
 * row is inflated only when no recycled view is offered, and its ViewHolder rides on the row's tag
 * so later binds skip the findViewById lookups. Each bind writes the item's four text fields and
 * stamps the current position on all three buttons. resetDataSrc only swaps the list reference, so
 * the caller must still call notifyDataSetChanged for the ListView to redraw.
 */
package com.galreren.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.galreren.bean.DemonstrateMangeItem;
import com.galreren.buyer.R;

import java.util.ArrayList;

/**
 * 示范田管理列表：每行的详情、种植记录、定位按钮以行号为 tag，点击交给页面的 demonstrateClick
 */
public class DemonstrateManageAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<DemonstrateMangeItem> list;

	public DemonstrateManageAdapter(Context context, ArrayList<DemonstrateMangeItem> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Replaces the backing list without copying it; getCount and getView read the new list on the
	 * next redraw.
	 */
	public void resetDataSrc(ArrayList<DemonstrateMangeItem> list) {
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
		ViewHolder holder;
		// A null convertView means the ListView has no row to recycle, so this is the only branch
		// that inflates and looks up child views.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_demonstrate_manage, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.item_demonstrate_manage_tv_name);
			holder.tel = (TextView) convertView.findViewById(R.id.item_demonstrate_manage_tv_tel);
			holder.crop = (TextView) convertView.findViewById(R.id.item_demonstrate_manage_tv_crop);
			holder.address = (TextView) convertView.findViewById(R.id.item_demonstrate_manage_tv_address);
			holder.detail = (Button) convertView.findViewById(R.id.item_demonstrate_manage_bt_detail);
			holder.record = (Button) convertView.findViewById(R.id.item_demonstrate_manage_bt_record);
			holder.position = (Button) convertView.findViewById(R.id.item_demonstrate_manage_bt_position);
			// Storing the holder on the row lets the else branch recover all seven views with one
			// getTag call.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DemonstrateMangeItem item = list.get(position);
		holder.name.setText(item.getFarmer_name());
		holder.tel.setText(item.getTel());
		holder.crop.setText(item.getCrop());
		holder.address.setText(item.getAddress());
		// Tags are rewritten on every bind because a recycled row still carries the position it
		// showed before; a stale tag would send a click to the wrong item.
		holder.detail.setTag(position);
		holder.record.setTag(position);
		holder.position.setTag(position);
		return convertView;
	}

	/**
	 * Caches the row's child views so they are found once per inflated row rather than once per
	 * bind.
	 */
	static final class ViewHolder {
		TextView name, tel, crop, address;
		Button detail, record, position;
	}
}
