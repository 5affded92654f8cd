/*
 * Binds each order in the list to a recycled row for the orders screen. getView reuses the row's
 * cached widgets, fills in the order number, time, status and total, and chooses the action
 * button's label and click handler from the order's status string. It then rebuilds one name and
 * quantity line for every goods entry in the order. The user type, read once in the constructor,
 * decides whether a paid but unshipped order offers delivery confirmation or a detail view. Click
 * handlers call back into the hosting activity, so the Context passed in must be that activity.
 */
package com.galreren.adapter;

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
import com.galreren.network.RequestMessage;
import com.galreren.toolbox.AdjustListView;
import com.galreren.ui.base.AppApplication;
import com.galreren.ui.order.FarmerOrdersActivity;
import com.galreren.ui.order.MyOrderDetail;
import com.galreren.ui.pay.result.ResultDetailActivity;

import java.util.ArrayList;

/**
 * 我的订单列表的适配器
 */
public class FarmerOrdersListAdapter extends BaseAdapter {
    /**
     * Kept as the concrete activity type because the click handlers call startProGressDialog and
     * fixReceiveShopping and pass it to deliveryOrder.
     */
    private FarmerOrdersActivity context;
    private ArrayList<OrderItemBean> mListData;
    /**
     * Parsed once at construction, so a change of user type takes effect only in a new adapter.
     * Integer.valueOf throws NumberFormatException if the stored value is null or not a decimal
     * integer.
     */
    private int userType;
    /**
     * Goods names longer than this are cut and followed by "..."; for example, a 25-character name
     * shows its first 20 characters plus "...".
     */
    private static  int S_GOODS_NAME_MAX_LENGTH=20;
    public FarmerOrdersListAdapter(Context context, ArrayList<OrderItemBean> list) {
        super();
        // Throws ClassCastException when the adapter is created with any Context other than
        // FarmerOrdersActivity.
        this.context = (FarmerOrdersActivity) context;
        userType=Integer.valueOf(AppApplication.getApp(context).getAppSP().getUserType());
        // The caller's list is held by reference, so the caller must call notifyDataSetChanged
        // after changing it.
        mListData = list;
    }


    /**
     * Caches a row's widgets and is stored as the row view's tag, so a recycled row skips
     * findViewById. mList is never assigned here, and the goods fields only hold the most recently
     * built goods line while the loop runs.
     */
    static class HoldView {
        TextView mOrderId; //订单号
        TextView mTime; //下单时间
        TextView mStatus; //订单状态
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
        // The position serves as the ID, so IDs are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HoldView holdView;
        // A null convertView means a new row must be inflated and its widgets looked up; otherwise
        // the holder is taken from the recycled row's tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_myorder, null);
            holdView = new HoldView();
            holdView.mOrderId = (TextView) convertView.findViewById(R.id.item_myorder_tv_id);
            holdView.mTime = (TextView) convertView.findViewById(R.id.item_myorder_tv_time);
            holdView.mStatus = (TextView) convertView.findViewById(R.id.item_myorder_tv_orderstatus);
            holdView.mListLayout = (LinearLayout) convertView
                    .findViewById(R.id.item_myorder_alv_orderitemlist);
            holdView.mShopNum = (TextView) convertView.findViewById(R.id.item_myorder_tv_number);
            holdView.mTotalprice = (TextView) convertView
                    .findViewById(R.id.item_myorder_tv_totalprice);
            holdView.mFixButton = (TextView) convertView.findViewById(R.id.item_myorder_bt_paynow);
            holdView.mNoItems = (TextView) convertView.findViewById(R.id.no_items);
            holdView.mLine2 = convertView.findViewById(R.id.item_myorder_v_line2);
            convertView.setTag(holdView);
        } else {
            holdView = (HoldView) convertView.getTag();
        }
        holdView.mOrderId.setText("订单号：" + mListData.get(position).getOrder_sn());
        holdView.mTime.setText("下单时间：" + mListData.get(position).getAdd_time());
        // Status is compared as the strings "1" to "4", and getOrder_status() must not be null.
        // Any other value clears the status text, the button text and the button listener.
        if (mListData.get(position).getOrder_status().equals("1")) {
            /**
             * 未付款
             */
            holdView.mStatus.setText("未付款");
            holdView.mFixButton.setText("立即付款");
            // Listeners are set again on every bind because a recycled row may carry the previous
            // order's handler. Each listener captures the position and reads the list when
            // clicked.
            holdView.mFixButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ResultDetailActivity.class);
                    intent.putExtra("order_sn", mListData.get(position).getOrder_sn());
                    context.startActivity(intent);
                }
            });
        } else if (mListData.get(position).getOrder_status().equals("2")) {
            /**
             * 已付款,待发货
             */
            holdView.mStatus.setText("待发货");
            // User types 1 and 2 can confirm delivery; every other type only gets a link to the
            // order detail.
            if(userType==1||userType==2) {
                holdView.mFixButton.setText("确认发货");
                holdView.mFixButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startProGressDialog("确认中...");
                        // Starts the delivery request for this order number; the activity is
                        // passed both as the context and as the final argument.
                        RequestMessage.deliveryOrder(3L, context,
                                mListData.get(position).getOrder_sn(), false, context);
                    }
                });
            }else {
                holdView.mFixButton.setText("查看详情");
                holdView.mFixButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, MyOrderDetail.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        intent.putExtra("order_sn", mListData.get(position).getOrder_sn());
                        intent.putExtra("status", mListData.get(position).getOrder_status());
                        // Request code 1 lets the activity recognise the result when the detail
                        // screen closes.
                        context.startActivityForResult(intent, 1);
                    }
                });
            }


        } else if (mListData.get(position).getOrder_status().equals("3")) {
            /**
             * 已发货，确认自己已收货
             */
            holdView.mStatus.setText("已发货");
            holdView.mFixButton.setText("确认收货");
            holdView.mFixButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Receipt confirmation is handed to the activity with only the order number.
                    context.fixReceiveShopping(mListData.get(position).getOrder_sn());
                }
            });
        } else if (mListData.get(position).getOrder_status().equals("4")) {
            /**
             * 已成交（完成）
             */
            holdView.mStatus.setText("已成交");
            holdView.mFixButton.setText("查看详情");
            holdView.mFixButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MyOrderDetail.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent.putExtra("order_sn", mListData.get(position).getOrder_sn());
                    intent.putExtra("status", mListData.get(position).getOrder_status());
                    context.startActivityForResult(intent, 1);
                }
            });
        } else {
            // Clearing all three values stops a recycled row from keeping the previous order's
            // status, button label or click action.
            holdView.mStatus.setText("");
            holdView.mFixButton.setText("");
            holdView.mFixButton.setOnClickListener(null);
        }

        ArrayList<OrderItemBean.GoodsArray> goodslist = mListData.get(position).getGoods_arr();
        // A null or empty goods list hides the goods container and its divider and shows the
        // no-items text instead.
        if (goodslist == null || goodslist.size() == 0) {
            holdView.mLine2.setVisibility(View.GONE);
            holdView.mListLayout.setVisibility(View.GONE);
            holdView.mNoItems.setVisibility(View.VISIBLE);
        } else {
            holdView.mLine2.setVisibility(View.VISIBLE);
            holdView.mListLayout.setVisibility(View.VISIBLE);
            holdView.mNoItems.setVisibility(View.GONE);
            // The recycled row still holds the goods lines of whichever order it showed last;
            // without this call, lines would pile up on every bind.
            holdView.mListLayout.removeAllViews();
            for (int i = 0; i < goodslist.size(); i++) {
                OrderItemBean.GoodsArray goodArray = goodslist.get(i);

                LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 3.0f);

                // The name takes weight 3 and the quantity weight 1 out of a total of 4, so with
                // zero widths the name gets three quarters of the line and the quantity one
                // quarter.
                LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 3.0f);
                LinearLayout.LayoutParams numParams = new LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                holdView.goodsItem = new LinearLayout(context);
                holdView.goodsItem.setOrientation(LinearLayout.HORIZONTAL);
                holdView.goodsItem.setLayoutParams(itemParams);

                holdView.goodsItemName = new TextView(context);
                holdView.goodsItemName.setTextSize(18f);

                String productName=goodArray.getGoods_name();
                // A null or empty name shows the unknown-name placeholder, so the length check
                // never sees null.
                if(productName!=null&&!"".equals(productName)) {
                    int productNameLen = goodArray.getGoods_name().length();
                    holdView.goodsItemName.setText(productNameLen > S_GOODS_NAME_MAX_LENGTH ? goodArray.getGoods_name().substring(0, S_GOODS_NAME_MAX_LENGTH) + "..." : goodArray.getGoods_name());
                }else{
                    holdView.goodsItemName.setText("未知商品名称");
                }

                holdView.goodsItemName.setPadding(0, 5, 10, 5);
                holdView.goodsItemName.setSingleLine();
                // The row position is stored as the tag, but nothing in this adapter reads it.
                holdView.goodsItemName.setTag(position);

                holdView.goodsItemNum = new TextView(context);
                holdView.goodsItemNum.setTextSize(18f);
                holdView.goodsItemNum.setPadding(5, 5, 0, 5);
                holdView.goodsItemNum.setGravity(Gravity.RIGHT);
                // The quantity appears after an "x", for example "x3".
                holdView.goodsItemNum.setText("x" + goodArray.getGoods_number());
                holdView.goodsItemNum.setTag(position);

                holdView.goodsItem.addView(holdView.goodsItemName, nameParams);
                holdView.goodsItem.addView(holdView.goodsItemNum, numParams);
                holdView.mListLayout.addView(holdView.goodsItem);
            }

        }
        // Shows how many goods entries the order has, not the sum of their quantities. For
        // example, entries with quantities 3 and 5 show "2", and a null list shows "0".
        holdView.mShopNum.setText((goodslist == null ? "0" : goodslist.size() + ""));
        holdView.mTotalprice.setText("￥" + mListData.get(position).getOrder_amount());
        return convertView;
    }

}
