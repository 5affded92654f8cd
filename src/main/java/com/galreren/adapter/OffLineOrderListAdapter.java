/*
 * Binds offline orders to rows of item_order_offline for a ListView, caching each row's views in a
 * HoldView tag and rewriting every field on each getView. Each order keeps its goods as a JSON
 * string. getView parses that string with Gson into GoodsSales objects on every bind, then draws
 * them as name and count rows inside product_items. The product count comes from the parsed list,
 * so a missing or empty result shows zero and the placeholder text. setDataSource swaps the
 * backing list.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galreren.bean.UploadOrderItemBean;
import com.galreren.buyer.R;
import com.galreren.toolbox.AdjustListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class OffLineOrderListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<UploadOrderItemBean> mListData;
    /**
     * Names longer than this limit are cut to it plus "...", so a 24-character name is displayed
     * as 20 characters and three dots.
     */
    private static int s_product_name_max_length = 20;

    public OffLineOrderListAdapter(Context contexter, ArrayList<UploadOrderItemBean> list) {
        this.context = contexter;
        this.mListData = list;
    }

    /**
     * Only the reference is replaced here. The caller must call notifyDataSetChanged afterwards so
     * the ListView rebinds its rows with the new data.
     */
    public void setDataSource(ArrayList<UploadOrderItemBean> list) {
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
        // The position is used as the id, so ids follow list slots, not particular orders.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HoldView holdView;
        // Inflation and view lookup happen only when no row is available for reuse. Otherwise the
        // cached holder is read back from the tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_order_offline, null);
            holdView = new HoldView();
            holdView.saleMoneyNum = (TextView) convertView.findViewById(R.id.sale_money_num);
            holdView.productNum = (TextView) convertView.findViewById(R.id.product_num);
            holdView.phoneNum = (TextView) convertView.findViewById(R.id.phone_num);
            holdView.productItems = (LinearLayout) convertView.findViewById(R.id.product_items);
            holdView.noProductItems = (TextView) convertView.findViewById(R.id.no_product_items);
            holdView.orderTime = (TextView) convertView.findViewById(R.id.order_time);
            convertView.setTag(holdView);
        } else {
            holdView = (HoldView) convertView.getTag();
        }
        // The goods arrive as JSON text. The anonymous TypeToken subclass captures the generic
        // type ArrayList<GoodsSales> so Gson builds a typed list.
        String items = mListData.get(position).getData();
        Gson gson = new Gson();
        ArrayList<GoodsSales> goodslist = new ArrayList<GoodsSales>();
        Type listType = new TypeToken<ArrayList<GoodsSales>>() {
        }.getType();
        goodslist = gson.fromJson(items, listType);

        // The receiver line prefers a non-empty name and falls back to the phone number.
        if (mListData.get(position).getName() != null && !mListData.get(position).getName().equals("")) {
            holdView.phoneNum.setText("收货人：" + mListData.get(position).getName());
        } else {
            holdView.phoneNum.setText("收货人：" + mListData.get(position).getTel());
        }
        holdView.orderTime.setText(mListData.get(position).getDate());
        Resources res = context.getResources();
        // The total sits in bold red HTML between the total and yuan resource strings, and
        // Html.fromHtml renders it as styled text.
        Spanned text = Html.fromHtml(res.getString(R.string.total) + "<b><font color=\"#FF0000\">" + mListData.get(position).getTotle() + "</font></b>" + res.getString(R.string.yuan));
        holdView.saleMoneyNum.setText(text);

        // Both the count and the goods rows depend on the parsed list, so a null or empty parse
        // result takes the else branch.
        if (goodslist != null && goodslist.size() != 0) {
            holdView.productNum.setText(String.format(res.getString(R.string.total_product_num), goodslist.size()));
            holdView.noProductItems.setVisibility(View.GONE);
            // Rows from the order this recycled view showed before are removed first, otherwise
            // they would accumulate on each bind.
            holdView.productItems.removeAllViews();

            for (GoodsSales goodArray : goodslist) {
                LinearLayout.LayoutParams ilp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 3.0f);
                // Zero widths with weights 3 and 1 give the name three quarters of the row and the
                // count one quarter.
                LinearLayout.LayoutParams lpLeft = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 3.0f);
                LinearLayout.LayoutParams lpRight = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
                LinearLayout goodsItem = new LinearLayout(context);
                goodsItem.setOrientation(LinearLayout.HORIZONTAL);
                goodsItem.setLayoutParams(ilp);
                TextView goodsItemName = new TextView(context);
                goodsItemName.setTextSize(15);
                int productNameLen = goodArray.getName().length();
                goodsItemName.setText(productNameLen > s_product_name_max_length ? (goodArray.getName().substring(0, s_product_name_max_length) + "...") : goodArray.getName());
                goodsItemName.setPadding(30, 5, 10, 5);
                goodsItemName.setSingleLine();

                TextView goodsItemNum = new TextView(context);
                goodsItemNum.setTextSize(15);
                goodsItemNum.setTextColor(Color.RED);
                goodsItemNum.setPadding(10, 5, 30, 5);
                goodsItemNum.setGravity(Gravity.RIGHT);
                // The count follows an "x" in red, e.g. a num of 5 shows as "x5".
                goodsItemNum.setText("x" + goodArray.getNum());

                goodsItem.addView(goodsItemName, lpLeft);
                goodsItem.addView(goodsItemNum, lpRight);
                holdView.productItems.addView(goodsItem);
            }
        } else {
            // The count is written as 0 rather than left over from the recycled row.
            holdView.productNum.setText(String.format(res.getString(R.string.total_product_num), 0));
            holdView.productItems.removeAllViews();
            holdView.noProductItems.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Caches a row's child views as its tag, so the lookups run once per inflated row.
     */
    static final class HoldView {
        AdjustListView orderAlvOrderitemlist;
        TextView saleMoneyNum;
        TextView productNum;
        TextView phoneNum;
        LinearLayout productItems;
        TextView noProductItems;
        TextView orderTime;
    }
}
