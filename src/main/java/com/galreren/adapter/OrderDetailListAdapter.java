/*
 * Lists the products of one order, one row per OrderDetailItem, showing name, price, quantity and
 * picture in item_order_productlist rows. Rows are reused through a HoldView stored as the view's
 * tag. Each picture is requested from the ImageFetcher passed to the constructor, and the
 * constructor first gives that fetcher a default product image as its loading image.
 */
package com.galreren.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galreren.bean.OrderDetailBean;
import com.galreren.buyer.R;
import com.galreren.util.ImageFetcher;

import java.util.ArrayList;

public class OrderDetailListAdapter extends BaseAdapter{
    private Context context;
    private ArrayList<OrderDetailBean.OrderDetailItem> mItemBeans;
    private ImageFetcher mImageFetcher;
    
    public OrderDetailListAdapter(Context contexter, ArrayList<OrderDetailBean.OrderDetailItem> list, ImageFetcher imageFetcher){
        this.context = contexter;
        this.mItemBeans = list;
        this.mImageFetcher = imageFetcher;

        // This changes the fetcher object handed in by the caller, so the loading image also
        // applies to any other use of that same fetcher.
        mImageFetcher.setLoadingImage(R.drawable.default_product_img);
    }

    @Override
    public int getCount() {
        return mItemBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return mItemBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HoldView holdView;
        // A row is inflated and its views looked up only when none is available for reuse.
        if(null == convertView){
            convertView = View.inflate(context, R.layout.item_order_productlist, null);
            holdView = new HoldView();
            
            holdView.mName = (TextView) convertView.findViewById(R.id.item_order_productlist_tv_name);
            holdView.mProduceImage = (ImageView) convertView.findViewById(R.id.item_order_productlist_iv_pic);
            holdView.mPrice = (TextView) convertView.findViewById(R.id.item_order_productlist_tv_price);
            holdView.mBuyNum = (TextView) convertView.findViewById(R.id.item_order_productlisty_tv_buynum);
            
            convertView.setTag(holdView);
        }else{
            holdView = (HoldView) convertView.getTag();
        }
        
        holdView.mName.setText(mItemBeans.get(position).getProduct_name());
        // The price gets a yuan sign in front. The quantity line joins the number and its unit
        // directly, so a num of 3 with unit kg shows as 数量：3kg.
        holdView.mPrice.setText("￥"+mItemBeans.get(position).getPrice());
        holdView.mBuyNum.setText("数量："+mItemBeans.get(position).getNum()+mItemBeans.get(position).getNum_unit());
        // The item's image path is appended to a fixed base address, so getProduct_image has to
        // return a path relative to that base. The image is requested again on every bind, for the
        // ImageView of the current row.
        mImageFetcher.loadImage("http://mall.shop.example/"+mItemBeans.get(position).getProduct_image(), holdView.mProduceImage);
        return convertView;
    }
    
    static class HoldView{
        TextView  mName;
        ImageView mProduceImage;
        TextView  mPrice;
        TextView  mBuyNum;
    }
}
