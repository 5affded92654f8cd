/*
 * Binds GoodsItemBean products to rows that show an image, name, spec, sales count, current price
 * and a struck-through market price. Row and image sizes are fractions of the screen size read
 * once in the constructor. Tapping the row's scan view opens GoodDetailActivity with the product's
 * goods id.
 */
package com.galreren.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galreren.bean.GoodsItemBean;
import com.galreren.buyer.R;
import com.galreren.ui.base.BaseTaskActivity;
import com.galreren.ui.shop.GoodDetailActivity;
import com.galreren.util.ImageFetcher;

import java.util.ArrayList;
import java.util.List;

public class CategoryProductListAdapter extends BaseAdapter {

    private Context context;

    private List<GoodsItemBean> goodsItemBeans = new ArrayList<>();

    private ImageFetcher mImageFetcher;

    private String category;

    int screenWidth = 0;
    int screenHeight = 0;

    /**
     * The context must be a BaseTaskActivity, or the cast that reads the display metrics throws
     * ClassCastException.
     */
    public CategoryProductListAdapter(Context shoppingCartFragment, String pCategory, List<GoodsItemBean> goodsItemBeans, ImageFetcher imageFetcher) {
        this.context = shoppingCartFragment;
        this.goodsItemBeans = goodsItemBeans;
        this.category = pCategory;
        this.mImageFetcher = imageFetcher;

        //得到屏幕大小
        DisplayMetrics dm = new DisplayMetrics();
        ((BaseTaskActivity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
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
        if (null == convertView) {
            convertView = View.inflate(context, R.layout.item_category_product, null);
            holdView = new HoldView();
            holdView.mGoodsImg = (ImageView) convertView.findViewById(R.id.item_category_iv_productpic);
            holdView.mGoodsTitle = (TextView) convertView.findViewById(R.id.item_category_tv_productname);
            holdView.mGoodsPrice = (TextView) convertView.findViewById(R.id.item_category_tv_price);
            holdView.marketPrice = (TextView) convertView.findViewById(R.id.item_category_tv_marketprice);
            holdView.spec = (TextView) convertView.findViewById(R.id.item_category_tv_spec);
            holdView.personNum = (TextView) convertView.findViewById(R.id.item_category_tv_personnum);
            holdView.mScan = (TextView) convertView.findViewById(R.id.item_category_iv_scan);
            holdView.mItemLayout = (LinearLayout) convertView.findViewById(R.id.item_category_ll);
            convertView.setTag(holdView);
        } else {
            holdView = (HoldView) convertView.getTag();
        }

        holdView.mGoodsTitle.setText(goodsItemBeans.get(position).getProduct_name());
        mImageFetcher.loadImage("http://mall.shop.example/" + goodsItemBeans.get(position).getProduct_image(), holdView.mGoodsImg);
        // setFlags replaces all paint flags, so only strike-through and anti-aliasing stay on for
        // the market price.
        holdView.marketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        holdView.marketPrice.setText("￥" + goodsItemBeans.get(position).getMarket_price());
        holdView.mGoodsPrice.setText(setStringDiffSize("￥" + goodsItemBeans.get(position).getPrice()));
        holdView.spec.setText("规格:" + goodsItemBeans.get(position).getSpec());
        holdView.personNum.setText("已售" + goodsItemBeans.get(position).getSales_number());
        // The listener is replaced on every bind, so a recycled view opens the product at its
        // current position, not the one it was inflated for.
        holdView.mScan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, GoodDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putCharSequence("goodsid", goodsItemBeans.get(position).getGoods_id());
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        // Example: on a 1080 x 1920 screen the row is 384 px tall (20% of the height) and the
        // image is a 324 px square (30% of the width).
        holdView.mItemLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (Float.valueOf(screenHeight) * 0.20)));
        holdView.mGoodsImg.setLayoutParams(new LinearLayout.LayoutParams((int) (Float.valueOf(screenWidth) * 0.30), (int) (Float.valueOf(screenWidth) * 0.30)));

        return convertView;
    }

    static class HoldView {
        ImageView mGoodsImg;
        TextView mGoodsTitle;
        TextView mGoodsTotal;
        TextView mGoodsPrice;
        TextView marketPrice;
        TextView spec;
        TextView personNum;
        TextView mScan;
        LinearLayout mItemLayout;
    }

    /**
     * 设置指定字符串中，末尾两个字符的字体大小
     *
     * @param str
     * @return
     */
    private SpannableString setStringDiffSize(String str) {
        SpannableString spannableString = new SpannableString(str);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(18, true);
        spannableString.setSpan(sizeSpan, str.length() - 2, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
