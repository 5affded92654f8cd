/*
 * Binds each goods item on the order confirmation screen to a recycled row. getView fills in the
 * name, image, quantity, price and spec, and shows a voucher badge when the discount is non-zero.
 * It sizes the picture from the screen width, shows an overlay for items whose region status is
 * "0", and attaches a delete control that removes the item and refreshes the list.
 * getGoodsItemBeanList returns the same list the constructor received, so deletions are visible to
 * whoever reads it later.
 */
package com.galreren.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galreren.bean.GoodsItemBean;
import com.galreren.buyer.R;
import com.galreren.toolbox.UIUtil;
import com.galreren.ui.base.BaseTaskActivity;
import com.galreren.ui.shop.OrderConfirmActivity;
import com.galreren.util.ImageFetcher;

import java.util.ArrayList;

/**
 * 确认界面适配器
 */
public class GoodsItemAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<GoodsItemBean> goodsItemBeans = new ArrayList<GoodsItemBean>();

    private OrderConfirmActivity orderConfirmActivity;
    /**
     * Width in pixels taken from the default display's metrics; used for the picture size and the
     * voucher popup.
     */
    private int screenWidth = 0;
    private int screentHeight = 0;
    private ImageFetcher mImageFetcher;

    public GoodsItemAdapter(Context context, OrderConfirmActivity orderConfirmActivity,
                            int screenWidth,
                            ImageFetcher fetcher, ArrayList<GoodsItemBean> bean) {
        super();
        this.context = context;
        this.goodsItemBeans = bean;
        this.orderConfirmActivity = orderConfirmActivity;
        mImageFetcher = fetcher;
        // Sets the drawable the fetcher shows while each product image is loading.
        mImageFetcher.setLoadingImage(R.drawable.default_product_img);
        DisplayMetrics dm = new DisplayMetrics();
        ((BaseTaskActivity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        this.screenWidth = dm.widthPixels;
        this.screentHeight = dm.heightPixels;
    }

    static class HoldView {
        ImageView mGoodsImg;
        TextView mGoodsTitle;
        TextView mGoodsPrice;
        TextView mGoodsNum;
        TextView mGoodsFormat;
        TextView mGoodsTotal;
        FrameLayout mFavor;
        TextView mDiscount;
        TextView delete;
        RelativeLayout saleEnableLayout;
    }

    @Override
    public int getCount() {
        return goodsItemBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return goodsItemBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        HoldView holdView;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_product_display, null);
            holdView = new HoldView();
            holdView.mGoodsImg = (ImageView) convertView
                    .findViewById(R.id.item_product_display_iv_pic);
            holdView.mGoodsTitle = (TextView) convertView
                    .findViewById(R.id.item_product_display_tv_name);
            holdView.mGoodsPrice = (TextView) convertView
                    .findViewById(R.id.item_product_display_tv_price);
            holdView.mGoodsNum = (TextView) convertView
                    .findViewById(R.id.item_product_display_tv_buynum);
            holdView.mGoodsFormat = (TextView) convertView
                    .findViewById(R.id.item_product_display_tv_format);
            holdView.mFavor = (FrameLayout) convertView
                    .findViewById(R.id.item_product_display_fl_voucher);
            holdView.mDiscount = (TextView) convertView.findViewById(R.id.item_voucher_tv_price);
            holdView.delete = (TextView) convertView.findViewById(R.id.delete);
            holdView.saleEnableLayout = (RelativeLayout) convertView.findViewById(R.id.issale_enable_Layout);
            convertView.setTag(holdView);
        } else {
            holdView = (HoldView) convertView.getTag();
        }
        holdView.mGoodsTitle.setText(goodsItemBeans.get(position).getProduct_name());
        // The item's image path is appended to a fixed base address, so getProduct_image must be a
        // path relative to it.
        mImageFetcher.loadImage("http://shop.example/" + goodsItemBeans.get(position).getProduct_image(),
                holdView.mGoodsImg);
        holdView.mGoodsNum.setText("x" + goodsItemBeans.get(position).getNum());
        holdView.mGoodsPrice.setText("￥" + goodsItemBeans.get(position).getPrice());
        holdView.mGoodsFormat.setText("规格:" + goodsItemBeans.get(position).getSpec());
        // A null or "0" discount hides the voucher badge. Any other value shows it with the yuan
        // unit, for example "5" shows "5元", and a click opens the voucher window for that item's
        // favor data.
        if (goodsItemBeans.get(position).getDiscount() == null
                || goodsItemBeans.get(position).getDiscount().equals("0")) {
            holdView.mFavor.setVisibility(View.GONE);
        } else {
            holdView.mFavor.setVisibility(View.VISIBLE);
            holdView.mDiscount.setText(goodsItemBeans.get(position).getDiscount() + "元");
            holdView.mFavor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIUtil.showVoucherWindow(context, v, goodsItemBeans.get(position).getFavor(),
                            screenWidth);
                }
            });
        }
        // Makes the picture a square whose side is 27% of the screen width, truncated; for
        // example, 1080 px gives 291 px. New params replace any RelativeLayout rules from the
        // layout file.
        holdView.mGoodsImg.setLayoutParams(new RelativeLayout.LayoutParams(
                (int) (Float.valueOf(screenWidth) * 0.27),
                (int) (Float.valueOf(screenWidth) * 0.27)));

        // A null region status counts as "1", so only an explicit "0" shows the overlay.
        String goodsRegionStatus = goodsItemBeans.get(position).getGoods_region_status() == null? "1":goodsItemBeans.get(position).getGoods_region_status();
        if(goodsRegionStatus.equals("0"))
            holdView.saleEnableLayout.setVisibility(View.VISIBLE);
        else
            holdView.saleEnableLayout.setVisibility(View.GONE);
        // Removes the item at the captured position, then notifyDataSetChanged rebinds the rows,
        // so each delete control gets a listener with its new position.
        holdView.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goodsItemBeans.remove(position);
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    /**
     * Returns the adapter's own list rather than a copy, with any deletions already applied.
     */
    public ArrayList<GoodsItemBean> getGoodsItemBeanList() {
        return goodsItemBeans;
    }

}
