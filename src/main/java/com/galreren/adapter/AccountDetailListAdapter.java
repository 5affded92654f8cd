/*
 * Supplies list rows for a list of account detail entries, one row per entry, with the item id
 * equal to the row position. Each row is inflated once, its three text views are cached in a
 * HoldView stored as the view's tag, and on every call the row is refilled from the entry at the
 * given position. The colour of the amount depends on the entry's change type.
 */
package com.galreren.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galreren.bean.AccountDetailBean;
import com.galreren.buyer.R;

import java.util.List;

public class AccountDetailListAdapter extends BaseAdapter {

	private Context context;
	private List<AccountDetailBean> mListData;

	public AccountDetailListAdapter(Context contexter,
			List<AccountDetailBean> dataList) {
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
		// A null view means there is no row to reuse, so one is inflated and its found views are
		// kept in the tag; reused rows skip every findViewById.
		if (contentView == null) {
			contentView = View.inflate(context, R.layout.item_account_detail,
					null);
			holdView = new HoldView();

			holdView.title = (TextView) contentView.findViewById(R.id.title);
			holdView.change_amount = (TextView) contentView
					.findViewById(R.id.change_amount);
			holdView.paid_time = (TextView) contentView
					.findViewById(R.id.paid_time);

			contentView.setTag(holdView);
		} else {
			holdView = (HoldView) contentView.getTag();
		}

		holdView.title.setText(mListData.get(position).getTitle());
		holdView.change_amount.setText(mListData.get(position)
				.getChange_amount());
		holdView.paid_time.setText(mListData.get(position).getPaid_time());

		// The change type arrives as text and is parsed here, so a null or non-numeric value
		// throws. Type 1 paints the amount red and any other number paints it blue. Both branches
		// set a colour, so a recycled row never keeps the previous entry's colour.
		int change_type = Integer.valueOf(mListData.get(position)
				.getChange_type());
		if ((1 == change_type)) {
			holdView.change_amount.setTextColor(Color.RED);
		} else {
			holdView.change_amount.setTextColor(Color.BLUE);
		}
		return contentView;
	}

	static final class HoldView {
		TextView title;
		TextView change_amount;
		TextView paid_time;
	}

}
