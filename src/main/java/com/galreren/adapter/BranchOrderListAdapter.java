/*
 * Lists a branch's orders as rows with order number, order time, a fixed completed status, a
 * details button, the ordered goods and totals. The goods of each order are drawn by rebuilding
 * child views inside a LinearLayout on every bind, not through a nested adapter. Each goods line
 * holds a name cut to S_GOODS_NAME_MAX_LENGTH characters and a quantity. The details button starts
 * MyOrderDetail for a result, so the context must be an Activity.
 */
package com.galreren.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galreren.bean.OrderItemBean;
import com.galreren.buyer.R;
import com.galreren.toolbox.AdjustListView;
import com.galreren.ui.base.AppApplication;
import com.galreren.ui.order.MyOrderDetail;

import java.util.ArrayList;
import java.util.List;

public class BranchOrderListAdapter extends BaseAdapter {
	private Context context;
	private List<OrderItemBean> mListData;
	private int userType;
	/**
	 * Goods names longer than this many characters are cut, and "..." is appended.
	 */
	private static int S_GOODS_NAME_MAX_LENGTH = 20;

	public BranchOrderListAdapter(Context contexter, List<OrderItemBean> list) {
		this.context = contexter;
		// The stored user type is parsed from app preferences once. A non-numeric value throws
		// NumberFormatException from the constructor.
		userType = Integer.valueOf(AppApplication.getApp(context).getAppSP().getUserType());
		mListData = list;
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
			convertView = View.inflate(context, R.layout.item_myorder, null);
			holdView = new HoldView();
			holdView.mOrderId = ((TextView)convertView
					.findViewById(R.id.item_myorder_tv_id));
			holdView.mTime = ((TextView)convertView
					.findViewById(R.id.item_myorder_tv_time));
			holdView.mStatus = ((TextView)convertView
					.findViewById(R.id.item_myorder_tv_orderstatus));
			holdView.mListLayout=(LinearLayout) convertView.findViewById(R.id.item_myorder_alv_orderitemlist);
			holdView.mShopNum = ((TextView)convertView
					.findViewById(R.id.item_myorder_tv_number));
			holdView.mTotalprice = ((TextView)convertView
					.findViewById(R.id.item_myorder_tv_totalprice));
			holdView.mFixButton = (TextView) convertView
					.findViewById(R.id.item_myorder_bt_paynow);
			holdView.mNoItems = (TextView) convertView
					.findViewById(R.id.no_items);
			holdView.mLine2=convertView.findViewById(R.id.item_myorder_v_line2);
			convertView.setTag(holdView);
		}else{
			holdView=(HoldView)convertView.getTag();
		}

		// The order number and time are each shown after a fixed text label.
		holdView.mOrderId.setText("订单号：" + mListData.get(position).getOrder_sn());
		holdView.mTime.setText("下单时间：" + mListData.get(position).getAdd_time());

		// 订单详情
		holdView.mStatus.setText("已完成");
		holdView.mFixButton.setText("查看详情");

		holdView.mFixButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转至订单详情
				Intent intent = new Intent(context, MyOrderDetail.class);
				// REORDER_TO_FRONT brings an existing MyOrderDetail forward instead of stacking a
				// new one. The order number goes as "order_sn", the key MyOrderDetail reads, with
				// status "3".
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("order_sn", mListData.get(position).getOrder_sn());
				intent.putExtra("status", "3");
				((Activity) context).startActivityForResult(intent, 1);
			}
		});

		// 配置列表数据
		ArrayList<OrderItemBean.GoodsArray> goodslist =mListData.get(position).getGoods_arr();
		// Null and empty goods lists are handled the same way: the divider and goods layout are
		// hidden, and the no_items text is shown.
		if (goodslist == null || goodslist.size() == 0) {
			holdView.mLine2.setVisibility(View.GONE);
			holdView.mListLayout.setVisibility(View.GONE);
			holdView.mNoItems.setVisibility(View.VISIBLE);
		} else {
			holdView.mLine2.setVisibility(View.VISIBLE);
			holdView.mListLayout.setVisibility(View.VISIBLE);
			holdView.mNoItems.setVisibility(View.GONE);
			
			// A recycled row still holds the goods views of the order it showed before. Without
			// clearing it, goods lines would pile up across binds.
			holdView.mListLayout.removeAllViews();
			for(OrderItemBean.GoodsArray goodArray : goodslist){
				// The name gets width 0 with weight 3 and the quantity gets weight 1, so they
				// split the line width 3 to 1.
				LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,3f);
				LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,3f);
				LinearLayout.LayoutParams numParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,1f);
				
				// The holder's goodsItem, goodsItemName and goodsItemNum fields are overwritten
				// for each goods entry. After the loop they point only at the last line built.
				holdView.goodsItem=new LinearLayout(context);
				holdView.goodsItem.setOrientation(LinearLayout.HORIZONTAL);
				holdView.goodsItem.setLayoutParams(itemParams);
				
				holdView.goodsItemName=new TextView(context);
				holdView.goodsItemName.setTextSize(18);
				// For example, a 25-character name shows its first 20 characters plus "...", which
				// is 23 characters. A name of 20 characters or fewer is shown whole, and a null
				// name throws NullPointerException here.
				int productNameLen = goodArray.getGoods_name().length();
				holdView.goodsItemName.setText(productNameLen > S_GOODS_NAME_MAX_LENGTH ? (goodArray.getGoods_name().substring(0, S_GOODS_NAME_MAX_LENGTH) + "...") : goodArray.getGoods_name());
				holdView.goodsItemName.setPadding(0, 5, 10, 5);
				holdView.goodsItemName.setSingleLine();
				// Both child views are tagged with the order's position, not the goods index.
				holdView.goodsItemName.setTag(position);
				
				holdView.goodsItemNum=new TextView(context);
				holdView.goodsItemNum.setTextSize(18);
				holdView.goodsItemNum.setPadding(5, 5, 0, 5);
				holdView.goodsItemNum.setGravity(Gravity.RIGHT);
				// The quantity appears as "x" followed by the number, for example "x2".
				holdView.goodsItemNum.setText("x" + goodArray.getGoods_number());
				holdView.goodsItemNum.setTag(position);

				holdView.goodsItem.addView(holdView.goodsItemName,nameParams);
				holdView.goodsItem.addView(holdView.goodsItemNum,numParams);
				
				holdView.mListLayout.addView(holdView.goodsItem);
			}
		}

		// 底部数据
		holdView.mShopNum.setText(goodslist == null ? "0" : String.valueOf(goodslist.size()));
		// The order amount is shown as given, with a yuan sign in front.
		holdView.mTotalprice.setText(
				"￥" + mListData.get(position).getOrder_amount());
		return convertView;
	}

	static class HoldView {
		TextView mOrderId;
		TextView mTime;
		TextView mStatus;
		AdjustListView mList;
		LinearLayout mListLayout;
		TextView mShopNum;
		TextView mTotalprice;
		TextView mFixButton;
		TextView mNoItems;
		View mLine2;
		
		LinearLayout goodsItem;
		TextView goodsItemName;
		TextView goodsItemNum;
	}
}
