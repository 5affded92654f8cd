/*
 * Binds outlet records to item_outlets_info rows for a ListView, showing each outlet's name,
 * address, contact person and phone. Rows are recycled through a ViewHolder kept in the view's
 * tag. Every getView call rewrites all four texts, so reused rows take on the new outlet.
 * resetDataSrc swaps the list the adapter reads from.
 */
package com.galreren.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galreren.bean.OutletsItem;
import com.galreren.buyer.R;

import java.util.ArrayList;

public class OutletsListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<OutletsItem> list;
    
    public OutletsListAdapter(Context context, ArrayList<OutletsItem> list){
        this.context = context;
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
        // The position serves as the id, so ids are tied to list slots only.
        return position;
    }

    /**
     * Only the reference changes here. The caller must call notifyDataSetChanged afterwards for
     * the ListView to show the new items.
     */
    public void resetDataSrc(ArrayList<OutletsItem> itemBeans){
        list = itemBeans;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder ;
        // The layout is inflated and its views cached only when no recycled row is passed in.
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_outlets_info, null);
            
            viewHolder.mOutletsNameTv = (TextView) convertView.findViewById(R.id.item_outlets_tv_name);
            viewHolder.mOutletsAddressTv = (TextView) convertView.findViewById(R.id.item_outlets_tv_address);
            viewHolder.mOutletsPrincipal = (TextView) convertView.findViewById(R.id.item_outlets_tv_principal);
            viewHolder.mOutletsTel = (TextView) convertView.findViewById(R.id.item_outlets_tv_tel);
            viewHolder.mOutletsInfoRl = (RelativeLayout) convertView.findViewById(R.id.item_outlets_rl_info);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
        // Padding and the green name color are applied on every bind rather than once, so inflated
        // and recycled rows look the same.
        viewHolder.mOutletsInfoRl.setPadding(30, 15, 0, 15);
        
        viewHolder.mOutletsNameTv.setTextColor(context.getResources().getColor(R.color.green));
        viewHolder.mOutletsNameTv.setText(list.get(position).getOutletsname());
        // The address, contact and phone values each get a fixed label prefix ahead of the raw
        // value.
        viewHolder.mOutletsAddressTv.setText("详细地址:"+list.get(position).getAddress());
        viewHolder.mOutletsPrincipal.setText("联系人:"+list.get(position).getPrincipal());
        viewHolder.mOutletsTel.setText("电话:"+list.get(position).getTel());
        
        // A right padding of 50 pixels keeps the phone text clear of the row's right edge.
        viewHolder.mOutletsTel.setPadding(0, 0, 50, 0);
        return convertView;
    }
    
    /**
     * Holds the row's views and is stored as its tag, so the lookups run once per inflated row.
     */
    static class ViewHolder{
        RelativeLayout mOutletsInfoRl;
        TextView  mOutletsNameTv;
        TextView  mOutletsAddressTv;
        TextView  mOutletsPrincipal;
        TextView  mOutletsTel;
    }
}
