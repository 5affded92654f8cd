/*
 * Binds a list of unpaid orders to rows of the item_order_info layout for a ListView. getView
 * inflates a row only when none is recycled. It caches the row's child views in a HoldView stored
 * as the view's tag. On every call it rewrites each field from the order at that position, so a
 * reused row keeps no stale text. The goods of an order are drawn as horizontal name and count
 * rows built in code and appended to the product_items container. When the order has no goods, a
 * placeholder text is shown instead.
 */
package com.galreren.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galreren.bean.GoodsArray;
import com.galreren.bean.NonePaymentOrder;
import com.galreren.buyer.R;
import com.galreren.toolbox.AdjustListView;

import java.util.ArrayList;

public class NonePaymentOrderListAdapter extends BaseAdapter{
    private Context context;
    private ArrayList<NonePaymentOrder> mListData;
    /**
     * Names longer than this many characters are cut to it and followed by "...". For example, a
     * 25-character name shows as its first 20 characters plus three dots, 23 characters in all.
     */
    private static int s_product_name_max_length = 20;
    
    public NonePaymentOrderListAdapter(Context contexter, ArrayList<NonePaymentOrder> list){
        this.context = contexter;
        this.mListData = list;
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
        // The position doubles as the id, so an id names a slot in the list rather than a
        // particular order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HoldView holdView;
        // A null convertView means no row is available for reuse. In that case the layout is
        // inflated and its views are looked up once, and later calls fetch them back through the
        // tag.
        if(convertView == null){
            convertView = View.inflate(context, R.layout.item_order_info, null);
            holdView = new HoldView();
            holdView.saleMoneyNum = (TextView) convertView.findViewById(R.id.sale_money_num);
            holdView.productNum = (TextView) convertView.findViewById(R.id.product_num);
            holdView.phoneNum = (TextView) convertView.findViewById(R.id.phone_num);
            holdView.productItems = (LinearLayout) convertView.findViewById(R.id.product_items);
            holdView.noProductItems = (TextView) convertView.findViewById(R.id.no_product_items);
            holdView.orderTime = (TextView) convertView.findViewById(R.id.order_time);
            holdView.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
            convertView.setTag(holdView);
        }else{
            holdView = (HoldView) convertView.getTag();
        }
        
        // The receiver line shows the name when it is non-null and non-empty, and falls back to
        // the phone number otherwise.
        if (mListData.get(position).getName() != null && !mListData.get(position).getName().equals("")) {
            holdView.phoneNum.setText("收货人：" + mListData.get(position).getName());
        }else {
            holdView.phoneNum.setText("收货人：" + mListData.get(position).getTel());
        }
        
        holdView.orderTime.setText(mListData.get(position).getDate());
        Resources res = context.getResources();
        // The total is wrapped in bold red HTML between the total and yuan strings, and
        // Html.fromHtml turns that markup into styled text for the TextView.
        Spanned text = Html.fromHtml(res.getString(R.string.total) + "<b><font color=\"#FF0000\">" 
                                    + mListData.get(position).getTotle()
                                    + "</font></b>"+res.getString(R.string.yuan));
        holdView.saleMoneyNum.setText(text);
        // The total_product_num format string receives the number of goods in the order as its
        // argument.
        holdView.productNum.setText(String.format(res.getString(R.string.total_product_num), 
                                                                                mListData.get(position).getItems().size()));
        // The checkbox only mirrors the order's isCheck flag. Making it unclickable stops it from
        // reacting to touches on its own.
        if (mListData.get(position).isCheck()) {
            holdView.checkbox.setChecked(true);
        }else {
            holdView.checkbox.setChecked(false);
        }
        holdView.checkbox.setClickable(false);
        
        ArrayList<GoodsArray> goodslist = mListData.get(position).getItems();
        // Goods rows are cleared before being rebuilt because a recycled row still holds the rows
        // of the order it showed before. Without the clear they would pile up on each bind.
        if (null != goodslist && 0 != goodslist.size()) {
            holdView.noProductItems.setVisibility(View.GONE);
            holdView.productItems.removeAllViews();
            for (GoodsArray goodArray : goodslist) {
                LinearLayout.LayoutParams ilp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 3.0f);
                // Both columns have zero width and split the row by weight 3 to 1. The name
                // therefore gets three quarters of the width and the count one quarter.
                LinearLayout.LayoutParams  lpLeft = new LinearLayout.LayoutParams(0,
                                                                                                                        LayoutParams.WRAP_CONTENT, 3.0f);
                LinearLayout.LayoutParams  lpRight = new LinearLayout.LayoutParams(0,
                                                                                   LayoutParams.WRAP_CONTENT, 1.0f);
                LinearLayout goodsItem = new LinearLayout(context);
                goodsItem.setOrientation(LinearLayout.HORIZONTAL);
                goodsItem.setLayoutParams(ilp);
                TextView goodsItemName = new TextView(context);
                goodsItemName.setTextSize(15);
                String productName = goodArray.getProduct_name();
                // A null or empty product name shows a fixed unknown-product text instead of blank
                // space.
                if (productName != null && !"".equals(productName)) {
                    int productNameLen = goodArray.getProduct_name().length();
                    goodsItemName.setText(productNameLen > s_product_name_max_length?(goodArray.getProduct_name().substring(0, s_product_name_max_length) + "..."):goodArray.getProduct_name());
                }else{
                    goodsItemName.setText("未知商品名称");
                }
                goodsItemName.setPadding(30, 5, 10, 5);
                // Single-line mode keeps a name, even after truncation, from wrapping and growing
                // the row's height.
                goodsItemName.setSingleLine();
                
                TextView goodsItemNum = new TextView(context);
                goodsItemNum.setTextSize(15);
                goodsItemNum.setTextColor(Color.RED); 
                goodsItemNum.setPadding(10, 5, 30, 5);
                goodsItemNum.setGravity(Gravity.RIGHT);
                // The count is drawn in red after an "x", so a num of 2 shows as "x2".
                goodsItemNum.setText("x"+goodArray.getNum());
                
                goodsItem.addView(goodsItemName,lpLeft);
                goodsItem.addView(goodsItemNum,lpRight);
                holdView.productItems.addView(goodsItem);
            }
        } else {
            // The old goods rows are removed here too, so an order without goods does not show the
            // goods of a recycled row under its placeholder.
            holdView.productItems.removeAllViews();
            holdView.noProductItems.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
    
    /**
     * Holds a row's child views and is kept as the row's tag, so findViewById runs only when a row
     * is first inflated.
     */
    static final class HoldView{
        AdjustListView orderAlvOrderitemlist;
        TextView saleMoneyNum;
        TextView productNum;
        TextView phoneNum;
        LinearLayout productItems;
        TextView noProductItems;
        TextView orderTime;
        CheckBox checkbox;
    }
}
