/*
 * Renders the user's orders as rows showing the order number, order time, a status label, one line
 * per goods entry, the entry count and the total amount. The status code picks both the label and
 * what the single action button does: pay, confirm shipping, confirm receipt or open details.
 * Several actions call back into the hosting MyOrder activity. The constructor requires MyOrder as
 * the context, and it also serves as the network callback for shipping confirmation.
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
import com.galreren.ui.base.AppApplication;
import com.galreren.ui.order.MyOrder;
import com.galreren.ui.order.MyOrderDetail;
import com.galreren.ui.pay.result.ResultDetailActivity;

import java.util.ArrayList;

public class MyOrderListAdapter extends BaseAdapter {

    /**
     * Held as MyOrder rather than Context because rows call its progress dialog,
     * fixReceiveShopping and startActivityForResult.
     */
    private MyOrder context;
    private ArrayList<OrderItemBean> mListData;
    /**
     * Goods names longer than this many characters are trimmed in the loop inside getView.
     */
    private static int S_GOODS_NAME_MAX_LENGTH = 20;
    /**
     * Numeric user type from stored preferences; the values 1 and 2 let status "2" orders be
     * confirmed as shipped from this list.
     */
    private int userType;

    public MyOrderListAdapter(Context context, ArrayList<OrderItemBean> listData) {
        // The cast throws ClassCastException for any context other than MyOrder.
        this.context = (MyOrder) context;
        // Integer.valueOf throws NumberFormatException if the stored user type is not a decimal
        // number.
        userType = Integer.valueOf(AppApplication.getApp(context).getAppSP().getUserType());
        mListData = listData;
    }

    @Override
    public int getCount() {
        return mListData.size();
    }

    @Override
    public Object getItem(int i) {
        return mListData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        HoldView holdView;
        // Child views are looked up only on inflation; recycled rows reuse the holder from the
        // tag, so each branch below must reset every text, listener and visibility it touches.
        if (view == null) {
            view = View.inflate(context, R.layout.item_myorder, null);
            holdView = new HoldView();
            holdView.mOrderId = (TextView) view.findViewById(R.id.item_myorder_tv_id);
            holdView.mTime = (TextView) view.findViewById(R.id.item_myorder_tv_time);
            holdView.mStatus = (TextView) view.findViewById(R.id.item_myorder_tv_orderstatus);
            holdView.mListLayout = (LinearLayout) view.findViewById(R.id.item_myorder_alv_orderitemlist);
            holdView.mShopNum = (TextView) view.findViewById(R.id.item_myorder_tv_number);
            holdView.mTotalprice = (TextView) view.findViewById(R.id.item_myorder_tv_totalprice);
            holdView.mFixButton = (TextView) view.findViewById(R.id.item_myorder_bt_paynow);
            holdView.mNoItems = (TextView) view.findViewById(R.id.no_items);
            holdView.mLine2 = view.findViewById(R.id.item_myorder_v_line2);
            view.setTag(holdView);
        } else {
            holdView = (HoldView) view.getTag();
        }

        holdView.mOrderId.setText("订单号：" + mListData.get(position).getOrder_sn());
        holdView.mTime.setText("下单时间：" + mListData.get(position).getAdd_time());

        // 设置订单状态以及button的显示和订单详情跳转参数
        if (mListData.get(position).getOrder_status().equals("1")) {
            // Status "1" is awaiting payment; the pay button opens ResultDetailActivity with only
            // the order number.
            holdView.mStatus.setText("待付款");
            holdView.mFixButton.setText("立即付款");
            holdView.mFixButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ResultDetailActivity.class);
                    intent.putExtra("order_sn", mListData.get(position).getOrder_sn());
                    context.startActivity(intent);
                }
            });
        } else if (mListData.get(position).getOrder_status().equals("2")) {
            holdView.mStatus.setText("待发货");
            // Status "2" is awaiting shipment: user types 1 and 2 confirm shipping through
            // deliveryOrder, with request id 2L and MyOrder as both context and callback, while
            // other users only get the details button.
            if (userType == 1 || userType == 2) {
                holdView.mFixButton.setText("确认发货");
                holdView.mFixButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startProGressDialog("确认中...");
                        RequestMessage.deliveryOrder(2L, context, mListData.get(position).getOrder_sn(), false, context);
                    }
                });
            } else {
                holdView.mFixButton.setText("查看详情");
                holdView.mFixButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, MyOrderDetail.class);
                        // REORDER_TO_FRONT brings an already running detail activity forward
                        // instead of stacking a new one; request code 1 routes its result back to
                        // MyOrder.
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        intent.putExtra("order_sn", mListData.get(position).getOrder_sn());
                        intent.putExtra("status", mListData.get(position).getOrder_status());
                        context.startActivityForResult(intent, 1);
                    }
                });
            }
        } else if (mListData.get(position).getOrder_status().equals("3")) {
            holdView.mStatus.setText("待收货");
            holdView.mFixButton.setText("确认收货");
            holdView.mFixButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Status "3" is awaiting receipt; confirmation is handed to
                    // MyOrder.fixReceiveShopping with the order number.
                    context.fixReceiveShopping(mListData.get(position).getOrder_sn());
                }
            });
        } else if (mListData.get(position).getOrder_status().equals("4")) {
            // Status "4" is a completed deal and gets the same details action that other user
            // types get for status "2".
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
            // Unknown codes blank the label and button and remove the listener, so a recycled row
            // cannot act on the order it showed before.
            holdView.mStatus.setText("");
            holdView.mFixButton.setText("");
            holdView.mFixButton.setOnClickListener(null);
        }


        final ArrayList<OrderItemBean.GoodsArray> goodslist = mListData.get(position).getGoods_arr();
        // A null or empty goods list hides the divider and the item area and shows the no-items
        // text; both branches set all three visibilities because rows are recycled.
        if(goodslist == null || goodslist.size()==0){
            holdView.mLine2.setVisibility(View.GONE);
            holdView.mListLayout.setVisibility(View.GONE);
            holdView.mNoItems.setVisibility(View.VISIBLE);
        } else {
            holdView.mLine2.setVisibility(View.VISIBLE);
            holdView.mListLayout.setVisibility(View.VISIBLE);
            holdView.mNoItems.setVisibility(View.GONE);

            // 添加商品名称和数量
            holdView.mListLayout.removeAllViews();
            // The removeAllViews call above clears goods lines left by a previously bound order
            // before this loop rebuilds them.
            for (OrderItemBean.GoodsArray goodArray : goodslist) {

                LinearLayout.LayoutParams layoutParamsItem = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, (float) 3.0);

                // Name and count have zero width with weights 3 and 1, so the name takes three
                // quarters of the line and the count takes the rest.
                LinearLayout.LayoutParams layoutParamsName = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, (float) 3.0);

                LinearLayout.LayoutParams layoutParamsNum = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, (float) 1.0);

                // The holder's goodsItem fields are overwritten on each pass and end up pointing
                // at the last line built; the list layout itself keeps every line.
                holdView.goodsItem = new LinearLayout(context);
                holdView.goodsItem.setOrientation(LinearLayout.HORIZONTAL);
                holdView.goodsItem.setLayoutParams(layoutParamsItem);

                holdView.goodsItemName = new TextView(context);
                // setTextSize with a bare number is in sp units.
                holdView.goodsItemName.setTextSize(18);
                // Names over 20 characters keep their first 20 plus "...", so a 25-character name
                // shows 20 characters and an ellipsis; a name of exactly 20 is shown whole.
                int productNameLen = goodArray.getGoods_name().length();
                holdView.goodsItemName
                        .setText(productNameLen > S_GOODS_NAME_MAX_LENGTH ? goodArray.getGoods_name().substring(0, S_GOODS_NAME_MAX_LENGTH) + "..." : goodArray.getGoods_name());
                holdView.goodsItemName.setPadding(0, 5, 10, 5);
                holdView.goodsItemName.setSingleLine();
                holdView.goodsItemName.setTag(Integer.valueOf(position));

                holdView.goodsItemNum = new TextView(context);
                holdView.goodsItemNum.setTextSize(18);
                holdView.goodsItemNum.setPadding(5, 5, 0, 5);
                holdView.goodsItemNum.setGravity(Gravity.RIGHT);
                // The quantity is shown as "x" followed by the goods number, for example "x3".
                holdView.goodsItemNum.setText("x" + goodArray.getGoods_number());
                holdView.goodsItemNum.setTag(Integer.valueOf(position));

                holdView.goodsItem.addView(holdView.goodsItemName, layoutParamsName);
                holdView.goodsItem.addView(holdView.goodsItemNum, layoutParamsNum);
                holdView.mListLayout.addView(holdView.goodsItem);
            }
        }

        // The count is the number of goods entries, not the sum of their quantities; a null list
        // shows "0".
        holdView.mShopNum.setText(goodslist == null ? "0" : String.valueOf(goodslist.size()));
        // The amount string is shown exactly as received, with only a ￥ prefix added.
        holdView.mTotalprice.setText("￥" + mListData.get(position).getOrder_amount());

        return view;
    }


    /**
     * Holder kept in each row's tag; goodsItem, goodsItemName and goodsItemNum are scratch
     * references reused while goods lines are built.
     */
    static class HoldView {
        TextView mOrderId;
        TextView mTime;
        TextView mStatus;
        TextView goodsItemName;
        TextView goodsItemNum;
        TextView mNoItems;
        LinearLayout goodsItem;
        LinearLayout mListLayout;
        TextView mShopNum;
        TextView mTotalprice;
        TextView mFixButton;
        View mLine2;
    }

}
