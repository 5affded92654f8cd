/*
 * Backs a list of set-sale products where each row shows a checkbox, name, prices, spec and
 * picture. It keeps three selection records in step: each bean's click status, the shared
 * RetailSetSell.mSelectHash, and the saved-id set mSaveData, which SaleDBContreller mirrors in the
 * database. getView treats mSaveData as the truth and corrects the other two records on every
 * draw. A tap on the check area changes all three records and the database together. SaveToDB then
 * copies the database selection into the current user's check list.
 */
package com.galreren.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galreren.bean.SetProductItemBean;
import com.galreren.buyer.R;
import com.galreren.db.SaleDBContreller;
import com.galreren.network.AppGetJson;
import com.galreren.ui.base.AppApplication;
import com.galreren.ui.base.BaseTaskActivity;
import com.galreren.ui.retail.RetailSetSell;
import com.galreren.ui.shop.GoodDetailActivity;
import com.galreren.util.ImageFetcher;
import com.galreren.util.L;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.HashSet;

public class RetailSetProductAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<SetProductItemBean> list;
    private ImageFetcher mImageFetcher;
    private RequestQueue queue;
    /**
     * Goods ids saved as selected. getView checks each row against this set, and the click handler
     * adds or removes an id here and in the database together, so the two stay matched.
     */
    private HashSet<String> mSaveData;
    private SaleDBContreller saleDBContreller;

    /**
     * Screen size in pixels, read once in the constructor and used to size each row and picture.
     */
    private int screenWidth;
    private int screenHeight;

    public RetailSetProductAdapter(Context context, ArrayList<SetProductItemBean> list, ImageFetcher ImageFetcher) {
        this.context = context;
        this.list = list;
        this.mImageFetcher = ImageFetcher;
        // This drawable shows in a picture view until the product image has loaded.
        this.mImageFetcher.setLoadingImage(R.drawable.default_product_img);
        queue = AppGetJson.getSharedQueue(context);
        saleDBContreller = new SaleDBContreller(context);
        mSaveData = saleDBContreller.getDataWithHashSet();
        DisplayMetrics dm = new DisplayMetrics();
        ((BaseTaskActivity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        // Beans already flagged on arrival whose id is saved are added to the shared selection
        // before any row is drawn.
        for (SetProductItemBean snbi : list) {
            if (snbi.getClick_status() && mSaveData.contains(snbi.getGoods_id())) {
                RetailSetSell.mSelectHash.add(snbi.getGoods_id());
            }
        }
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
     * Only swaps the list reference. Rows show the new data once the adapter is notified, and the
     * constructor's selection pass is not run for these beans.
     */
    public void resetDataSrc(ArrayList<SetProductItemBean> setList) {
       list = setList;
    }


    /**
     * Replaces the set that getView reads as the source of truth, so the next draw ticks or
     * unticks rows to match it and updates mSelectHash to suit.
     */
    public void setmSaveData(HashSet<String> mSaveData) {
       this.mSaveData = mSaveData;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // A new row is inflated once and its views are cached in a ViewHolder tag; a recycled row
        // reuses that holder.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_setsell_productdisplay, null);
            vh.mIsChecked = (CheckBox) convertView.findViewById(R.id.item_setsell_cb_ischeck);
            vh.mProductPic = (ImageView) convertView.findViewById(R.id.item_setsell_iv_productpic);
            vh.mProductName = (TextView) convertView.findViewById(R.id.item_setsell_tv_productname);
            vh.mPriceInShop = (TextView) convertView.findViewById(R.id.item_setsell_tv_price);
            vh.mPriceInMarket = (TextView) convertView.findViewById(R.id.item_setsell_tv_marketprice);
            vh.mDisplayLayout = (LinearLayout) convertView.findViewById(R.id.item_setsell_ll_ischeck_layout);
            vh.mProductLayout = (LinearLayout) convertView.findViewById(R.id.item_setsell_ll);
            vh.mItemLayout = (LinearLayout) convertView.findViewById(R.id.item_setsell_ll_displaylayout);
            vh.spec = (TextView) convertView.findViewById(R.id.item_setsell_tv_spec);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // A saved id forces the row checked and into mSelectHash. A row that is checked but no
        // longer saved is unchecked and dropped from mSelectHash, so a recycled view never keeps a
        // stale tick.
        if (mSaveData.contains(list.get(position).getGoods_id())) {
            if (!RetailSetSell.mSelectHash.contains(list.get(position).getGoods_id())) {
                RetailSetSell.mSelectHash.add(list.get(position).getGoods_id());
            }
            list.get(position).setClick_status(true);
        } else {
            if (list.get(position).getClick_status()) {
                list.get(position).setClick_status(false);
                RetailSetSell.mSelectHash.remove(list.get(position).getGoods_id());
            }
        }
        vh.mIsChecked.setChecked(list.get(position).getClick_status());

        // Listeners are set again on every call, so a recycled row acts on its current position
        // rather than the one it was first built for.
        vh.mDisplayLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The checkbox is found inside the tapped layout, and its state before the toggle
                // picks the branch: checked means deselect, unchecked means select.
                CheckBox checkBox = (CheckBox) v.findViewById(R.id.item_setsell_cb_ischeck);

                if (checkBox.isChecked()) {
                    RetailSetSell.mSelectHash.remove(list.get(position).getGoods_id());
                    // The database is touched only when the saved set actually changes, so each
                    // item is added or deleted at most once per change of state.
                    if (mSaveData.contains(list.get(position).getGoods_id())) {
                        mSaveData.remove(list.get(position).getGoods_id());
                        saleDBContreller.delSaleIsSelectItem(list.get(position));
                    }
                } else {
                    RetailSetSell.mSelectHash.add(list.get(position).getGoods_id());
                    if (!mSaveData.contains(list.get(position).getGoods_id())) {
                        mSaveData.add(list.get(position).getGoods_id());
                        saleDBContreller.addSaleIsSelectItem(list.get(position));
                    }
                }

                // Both this line and the next read the checkbox before it is flipped, so the bean
                // gets the new state and the box then matches it.
                list.get(position).setClick_status(!checkBox.isChecked());

                checkBox.setChecked(!checkBox.isChecked());
            }
        });

        vh.mProductLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GoodDetailActivity.class);
                Bundle bundle = new Bundle();
                // The detail screen receives the goods id and a flag saying it was opened from set
                // sale.
                bundle.putCharSequence("goodsid", list.get(position).getGoods_id());
                bundle.putBoolean("isFromSetSell", true);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });

        vh.mProductName.setText(list.get(position).getProduct_name());
        // The last two characters of the price are enlarged; for example, "￥12.50" shows "50" at
        // 18dp.
        vh.mPriceInShop.setText(setStringDiffSize("￥" + list.get(position).getPrice()));
        // setFlags replaces every paint flag with strike-through plus anti-aliasing, so the market
        // price is drawn crossed out.
        vh.mPriceInMarket.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        vh.mPriceInMarket.setText("￥" + list.get(position).getMarket_price());

        vh.spec.setText("规格:" + list.get(position).getSpec());

        mImageFetcher.loadImage("http://mall.example/" + list.get(position).getProduct_image(), vh.mProductPic);

        // The row is 20% of the screen height, and the picture is a square 27% of the screen
        // width. On a 1080x1920 screen that gives a row 384 px tall and a picture 291 px a side,
        // because the casts truncate.
        vh.mItemLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) (0.2 * Float.valueOf(screenHeight))));
        vh.mProductPic.setLayoutParams(new LinearLayout.LayoutParams((int) (0.27 * (Float.valueOf(screenWidth))), (int) (0.27 * (Float.valueOf(screenWidth)))));
        return convertView;
    }

    /**
     * Views of one row, found once at inflation and reused when the row is recycled.
     */
    static class ViewHolder {
        CheckBox mIsChecked;
        LinearLayout mDisplayLayout;
        LinearLayout mProductLayout;
        LinearLayout mItemLayout;

        ImageView mProductPic;
        TextView mProductName;
        TextView mPriceInShop;
        TextView mPriceInMarket;
        TextView spec;
    }

    /**
     * Logs the URL, then loads the image through Volley with the application image cache. The
     * default product picture shows while loading and on error, and the image is decoded at no
     * more than 500x500. A null view gets no request.
     */
    public void loadImager(String Url, ImageView imageView) {
        L.d(Url);
        if (imageView != null) {
            ImageLoader imageLoader = new ImageLoader(queue, AppApplication.getImageCache(context));
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageView, R.drawable.default_product_img, R.drawable.default_product_img);
            imageLoader.get(Url, listener, 500, 500);
        }
    }

    /**
     * Sets the last two characters to 18 units, where the true flag means density-independent
     * units. The string needs at least two characters, or the span start is negative.
     */
    private SpannableString setStringDiffSize(String str) {
        SpannableString ss = new SpannableString(str);
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(18, true);
        ss.setSpan(ass, str.length() - 2, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * Copies the selected items in the database into the current user's check list, deleting the
     * old list first. Returns true only if there was something to copy; an empty selection leaves
     * the stored list unchanged.
     */
    public Boolean SaveToDB() {
        Boolean ret = false;
        ArrayList<SetProductItemBean> productInfo = new ArrayList<SetProductItemBean>();

        productInfo = saleDBContreller.getSaleIsSelectList();

        if (productInfo.size() > 0) {
            saleDBContreller.delSalecheckList(AppApplication.getInstance().getAppSP().getUserAccount());
            saleDBContreller.addSalecheckList(productInfo);
            ret = true;
        }
        return ret;
    }


}
