/*
 * Binds output records to item_output_record rows for a ListView, showing product name, name,
 * address, time and seed number. Rows are recycled through a HoldView tag. Every text field is
 * either filled or reset on each bind, so a reused row never keeps a previous record's values. The
 * time is shortened, and the product name is always laid out across two lines.
 */
package com.galreren.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galreren.bean.OutputRecordBean;
import com.galreren.buyer.R;
import com.galreren.util.StringUtils;

import java.util.List;

public class OutputRecordListAdapter extends BaseAdapter{
    private Context context;
    private List<OutputRecordBean> mListData;

    
    public OutputRecordListAdapter(Context contexter, List<OutputRecordBean> dataList){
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
        // The position doubles as the id, so ids identify list slots, not records.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HoldView holdView;
        // Views are inflated and looked up only for a new row; reused rows get them back from the
        // tag.
        if(convertView == null){
            convertView = View.inflate(context, R.layout.item_output_record, null);
            holdView = new HoldView();
            holdView.productName = (TextView) convertView.findViewById(R.id.product_name);
            holdView.name = (TextView) convertView.findViewById(R.id.name);
            holdView.address = (TextView) convertView.findViewById(R.id.address);
            holdView.dateTime = (TextView) convertView.findViewById(R.id.date_time);
            holdView.seedNo = (TextView) convertView.findViewById(R.id.seed_no);
            convertView.setTag(holdView);
        }else{
            holdView = (HoldView) convertView.getTag();
        }
        // Each field is written when StringUtils.isEmpty reports it as non-empty, and cleared otherwise.
        if (!StringUtils.isEmpty(mListData.get(position).getName())) {
            holdView.name.setText(mListData.get(position).getName());
        } else {
            holdView.name.setText("");
        }
        if (!StringUtils.isEmpty(mListData.get(position).getAddr())) {
            holdView.address.setText(mListData.get(position).getAddr());
        } else {
            holdView.address.setText("");
        }
        if (!StringUtils.isEmpty(mListData.get(position).getTime())) {
            // The last three characters of the time are dropped before display. For example, a
            // 19-character value shows as its first 16 characters.
            String dateTime = mListData.get(position).getTime();
            int len = dateTime.length();
            holdView.dateTime.setText(dateTime.substring(0, len-3));
        } else {
            holdView.dateTime.setText("");
        }
        if (!StringUtils.isEmpty(mListData.get(position).getSeedNo())) {
            holdView.seedNo.setText(mListData.get(position).getSeedNo());
        } else {
            holdView.seedNo.setText("");
        }
        if (!StringUtils.isEmpty(mListData.get(position).getProduct_name())) {
            String productName = mListData.get(position).getProduct_name();
            int len = productName.length();
            // Names of up to 11 characters get a trailing line break, and longer ones are broken
            // after the 11th character. A 15-character name becomes 11 characters, a break and the
            // remaining 4, so the text always has exactly one line break and keeps a steady
            // two-line height.
            if (len <= 11) {
                productName = productName.substring(0, len)+"\n";
            } else {
                productName = productName.substring(0, 11)+"\n"+productName.substring(11, len);
            }
            holdView.productName.setText(productName);
        } else {
            // A null or empty product name shows a fixed unknown-variety text instead of blank
            // space.
            holdView.productName.setText("未知品种");
        }
        return convertView;
    }

    /**
     * Caches the row's five text views as its tag, so findViewById runs once per inflated row.
     */
    static final class HoldView{
        TextView productName; //品种
        TextView name; //姓名
        TextView address; //地址
        TextView dateTime; //购买时间
        TextView seedNo; //种苗号码
    }
}
