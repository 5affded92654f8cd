/*
 * Lists offline task records with farmer, save time, crop, address and image count, each with a
 * check box. Tapping a row flips that record's checked flag and refreshes the list. A change to
 * the check box is reported to the hosting DemonstrateManageMainActivity by position.
 */
package com.galreren.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galreren.bean.DemonstrateDbInfo;
import com.galreren.buyer.R;
import com.galreren.ui.demonstrate.DemonstrateManageMainActivity;

import java.util.ArrayList;

/**
 * 离线任务的adapter
 */
public class DemonstrateOfflineUploadAdapter extends BaseAdapter {

    private Context context;

    private ArrayList<DemonstrateDbInfo> list;

    public DemonstrateOfflineUploadAdapter(Context context, ArrayList<DemonstrateDbInfo> data) {
        this.context = context;
        this.list = data;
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

    /**
     * Replaces the list without notifying the view, so the caller must call notifyDataSetChanged
     * afterwards for the change to show.
     */
    public void resetDataSrc(ArrayList<DemonstrateDbInfo> data) {
        this.list = data;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = View.inflate(context, R.layout.item_demonstrate_offline_upload, null);

            viewHolder.mFarmerName = (TextView) convertView.findViewById(R.id.item_offline_tv_farmername);
            viewHolder.mSaveTime = (TextView) convertView.findViewById(R.id.item_offline_tv_savetime);
            viewHolder.mProductName = (TextView) convertView.findViewById(R.id.item_offline_tv_productname);
            viewHolder.mAddress = (TextView) convertView.findViewById(R.id.item_offline_tv_address);
            viewHolder.mImageCount = (TextView) convertView.findViewById(R.id.item_offline_tv_imagecount);
            viewHolder.mIsChecked = (CheckBox) convertView.findViewById(R.id.item_offline_cb_checked);
            viewHolder.mItemLayout = (RelativeLayout) convertView.findViewById(R.id.item_offline_rl_contentlayout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.mFarmerName.setText(list.get(position).getFarmer_name());
        viewHolder.mSaveTime.setText(list.get(position).getSave_time());
        viewHolder.mProductName.setText(list.get(position).getCrop_name());
        viewHolder.mAddress.setText(list.get(position).getDemonstrate_address());
        viewHolder.mImageCount.setText("田间图片x" + list.get(position).getImage_count());

        // The tag is set before setChecked because setChecked can fire the listener left over from
        // an earlier bind, and that listener reads this tag. That listener then reports this row's
        // position, not a stale one.
        viewHolder.mIsChecked.setTag(position);
        viewHolder.mIsChecked.setChecked(list.get(position).isChecked());
        viewHolder.mIsChecked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                ((DemonstrateManageMainActivity) context).changeListDateCheckStatus(Integer.valueOf(String.valueOf(buttonView.getTag())), isChecked);

            }
        });

        viewHolder.mItemLayout.setTag(position);
        viewHolder.mItemLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Flipping the flag and then calling notifyDataSetChanged rebinds the row. Its
                // setChecked then shows the new state and, through the check box listener, reports
                // it to the activity.
                int layoutPosition = Integer.valueOf(String.valueOf(v.getTag()));
                list.get(layoutPosition).setChecked(!list.get(layoutPosition).isChecked());
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    class ViewHolder {
        TextView mFarmerName;
        TextView mSaveTime;
        TextView mProductName;
        TextView mAddress;
        TextView mImageCount;
        CheckBox mIsChecked;
        RelativeLayout mItemLayout;
    }
}
