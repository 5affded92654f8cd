/*
 * Binds a list of SaleItemsBean products to rows that show an image, a name, prices and an
 * editable quantity. A text watcher and plus/minus buttons keep each bean's quantity string in
 * step with the row's EditText. Quantities are written only into the list passed to the
 * constructor, so GetGoodsItemsWithNum, GetTotlePrice, makeSalesData and makeSalesData2 read
 * whatever the rows last wrote there. Recycled row views carry their current position in the
 * EditText tag, and the row listeners read that tag when an event fires. A touch listener, the
 * index field and isFoucseName together decide which row's EditText gets focus back after rows are
 * rebound.
 */
package com.galreren.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galreren.bean.SaleItemsBean;
import com.galreren.buyer.R;
import com.galreren.util.Arith;
import com.galreren.util.ImageFetcher;
import com.galreren.util.T;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BuyNumAdapter extends BaseAdapter {
    private Context context;

    private ArrayList<SaleItemsBean> goodsItemBeans;
    private ImageFetcher mImageFetcher;
    /**
     * Scratch reference shared by every row's text watcher; it holds the bean that was edited
     * last.
     */
    private SaleItemsBean mSaleItemBean;

    /**
     * ListView 中某item中EditText获取焦点的位置Index
     */
    private Integer index = -1;

    /**
     * 用以存贮ListView 中某item中EditText获取焦点的数据
     */
    private Map<String, Integer> indexMap = new HashMap<String, Integer>();

    /**
     * 为false时getView中记录位置的EditText获取焦点
     */
    public boolean isFoucseName = false;

    /**
     * The list is kept, not copied, so quantity edits made through the rows also show up in the
     * caller's list.
     */
    public BuyNumAdapter(Context shoppingCartFragment,
                         ArrayList<SaleItemsBean> goodsItemBeans, ImageFetcher imageFetcher) {
        context = shoppingCartFragment;
        this.goodsItemBeans = goodsItemBeans;
        mImageFetcher=imageFetcher;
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

    // 获取选好了的商品项目
    public ArrayList<SaleItemsBean> GetGoodsItemsWithNum() {
        ArrayList<SaleItemsBean> items = new ArrayList<SaleItemsBean>();
        for (SaleItemsBean bean : goodsItemBeans) {
            // Counts of "0" are skipped without parsing, and the parse also drops forms like "00".
            // For example "0" and "00" are skipped and "3" is kept. A count that is not an integer
            // makes Integer.valueOf throw NumberFormatException.
            if (!bean.getNum().equals("0") && Integer.valueOf(bean.getNum()) != 0) {
                items.add(bean);
            }
        }
        return items;
    }

    // 获取总价
    public float GetTotlePrice() {
        float totle = 0.00f; // 总价归零

        for (SaleItemsBean bean : goodsItemBeans) {
            if (!bean.getNum().equals("0") && Integer.valueOf(bean.getNum()) != 0) {
                // Example: num "3" and price "12.5" add 37.5 to the total. The sum is kept in
                // float, so prices with cents can pick up rounding error.
                totle = totle + Float.valueOf(bean.getNum())
                        * Float.valueOf(bean.getPrice());
            }
        }
        return totle;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HoldView holdView = null;
        if (null == convertView) {
            convertView = View.inflate(context, R.layout.item_salesgoods, null);
            holdView = new HoldView();
            holdView.mGoodsImg = (ImageView) convertView
                    .findViewById(R.id.item_shop_iv_productpic);
            holdView.mGoodsTitle = (TextView) convertView
                    .findViewById(R.id.item_shop_tv_productname);
            holdView.mGoodsPrice = (TextView) convertView
                    .findViewById(R.id.item_shop_tv_price);
            holdView.mGoodsNum = (EditText) convertView
                    .findViewById(R.id.item_shoppingcart_et_num);
            holdView.mGoodsMarketPrice = (TextView) convertView
                    .findViewById(R.id.item_shop_tv_marketprice);
            holdView.mAddBt = (Button) convertView
                    .findViewById(R.id.item_shoppingcart_bt_add);
            holdView.mDeleteBt = (Button) convertView
                    .findViewById(R.id.item_shoppingcart_bt_min);

            holdView.mGoodsNum.setTag(Integer.valueOf(position));

            // The watcher is bound to the holder, not to a position, so it follows the view
            // through recycling.
            class MyTextWatcher implements TextWatcher {

                HoldView mHolder;

                public MyTextWatcher(HoldView holder) {
                    this.mHolder = holder;
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    int position = (Integer) mHolder.mGoodsNum.getTag();
                    // A cleared field is stored as "0", so the selection filters and the total
                    // treat the row as not bought.
                    if (s == null || "".equals(s.toString())) {
                        if (position <= goodsItemBeans.size()) {
                            mSaleItemBean = goodsItemBeans
                                    .get(position);
                            mSaleItemBean
                                    .setNum("0");
                            goodsItemBeans.set(position,
                                    mSaleItemBean);
                        }
                    } else {
                        if (position <= goodsItemBeans.size()) {
                            mSaleItemBean = goodsItemBeans
                                    .get(position);
                            mSaleItemBean
                                    .setNum(s.toString());
                            goodsItemBeans.set(position,
                                    mSaleItemBean);
                        }
                    }
                }

            }

            // The watcher is added only when the view is first inflated, so recycled views never
            // stack several watchers.
            holdView.mGoodsNum.addTextChangedListener(new MyTextWatcher(holdView));

            final HoldView view = holdView;
            // 点击添加商品
            holdView.mAddBt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Empty text counts as 0, so a blank field goes to 1. Otherwise "4" becomes 5.
                    // The setText call also fires the watcher, which writes the same value into
                    // the bean again.
                    int position = (Integer) view.mGoodsNum.getTag();
                    String edittextStr = view.mGoodsNum.getText().toString();
                    if (edittextStr == null || "".equals(edittextStr))
                        edittextStr = "0";
                    int buyNumber = Integer.parseInt(edittextStr);
                    buyNumber++;
                    goodsItemBeans.get(position).setNum(buyNumber + "");
                    view.mGoodsNum.setText(buyNumber + "");
                }

            });
            //点击减少商品
            holdView.mDeleteBt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int position = (Integer) view.mGoodsNum.getTag();
                    Log.d("devlog", "clickposition = " + position);
                    String edittextStr = view.mGoodsNum.getText().toString();
                    int least_num = 0;
                    if (edittextStr == null || "".equals(edittextStr))
                        edittextStr = least_num + "";
                    // A field at "0" gives -1 here, which is clamped back to 0. The clamped 0 is
                    // still written to the bean and the field.
                    int buyNumber = Integer.parseInt(edittextStr);
                    buyNumber--;
                    if (buyNumber < 0) {
                        buyNumber = 0;
                        T.showShort(context, "不能少于0");
                    }
                    goodsItemBeans.get(position).setNum(buyNumber + "");
                    view.mGoodsNum.setText(buyNumber + "");
                }

            });

            convertView.setTag(holdView);

        } else {
            holdView = (HoldView) convertView.getTag();
            // On rebind the tag moves to the new position before setText below fires the watcher,
            // so the watcher writes to this position's bean.
            holdView.mGoodsNum.setTag(Integer.valueOf(position));
        }

        final int currentPosition = position;
        mImageFetcher.loadImage("http://mall.shop.example/" + goodsItemBeans.get(position).getProduct_image(), holdView.mGoodsImg);
        // This setText fires the watcher, which writes the bean's own value back unchanged.
        holdView.mGoodsNum
                .setText(goodsItemBeans.get(currentPosition).getNum());

        // 非常重要的一段:判断EditText是否获取了焦点,直接用这个方法判断比较简洁而有效;
        holdView.mGoodsNum.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    indexMap.clear();
                    indexMap.put("index", Integer.valueOf(v.getTag().toString())); // 关键是这段代码
                }
                return false;
            }
        });
        // Each bind takes the last tapped position; before any tap, index keeps its value of -1 or
        // whatever the focus listener last set.
        if (!indexMap.isEmpty()) {
            index = indexMap.get("index");
        }
        // Every row other than the recorded one drops focus, so a recycled view does not carry
        // focus into another row.
        if (index == -1 || index != position) {
            holdView.mGoodsNum.clearFocus();// 下移的时候,当然要让原始指定的那个获得焦点的取消了获取焦点
        } else if (index.intValue() != -1 && index.intValue() == position) { // 让原始指定的获得焦点
            System.out.println("【index】 = " + index + "， 【position】 =" + position);
            // The recorded row gets focus back with the cursor at the end of its text. A "0" is
            // blanked so typing replaces it, and that empty text makes the watcher store "0"
            // again.
            if (!isFoucseName) {
                holdView.mGoodsNum.requestFocus();
                holdView.mGoodsNum.setSelection(holdView.mGoodsNum.getText().toString().length());
                int num = Integer.parseInt(holdView.mGoodsNum.getText().toString().trim());
                if (num == 0) {
                    holdView.mGoodsNum.setText("");
                }
            }
        }
        final HoldView view = holdView;
        // 获取焦点时记录不同界面的所属index并标记isFoucseName
        holdView.mGoodsNum
                .setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        index = position;
                        if (hasFocus) {
                            isFoucseName = false;
                        } else {
                            view.mGoodsNum.clearFocus();
                        }
                    }
                });
        holdView.mGoodsTitle.setText(goodsItemBeans.get(position).getProduct_name());
        holdView.mGoodsMarketPrice.setText("￥" + goodsItemBeans.get(position).getMarket_price());
        // The price text is shown with its last two characters enlarged, as done in
        // setStringDiffSize.
        holdView.mGoodsPrice.setText(setStringDiffSize("￥" + goodsItemBeans.get(position).getPrice())
        );
        return convertView;
    }

    /**
     * Uses the same non-zero filter as GetGoodsItemsWithNum. It builds GoodsSales from goods id,
     * count, price and name, and Gson turns the list into a JSON array, so an empty selection
     * gives "[]".
     */
    public String makeSalesData() {
        StringBuffer sb = new StringBuffer();
        // 遍历list 将被选中的物体创建成数据
        ArrayList<GoodsSales> shopCheckItemJsons = new ArrayList<GoodsSales>();
        for (int i = 0; i < goodsItemBeans.size(); i++) {
            // 创建数据
            if (!goodsItemBeans.get(i).getNum().equals("0") && Integer.valueOf(goodsItemBeans.get(i).getNum()) != 0) {
                GoodsSales shopCheckItemJson = new GoodsSales(
                        goodsItemBeans.get(i).getGoods_id(),
                        goodsItemBeans.get(i).getNum(),
                        goodsItemBeans.get(i).getPrice(),
                        goodsItemBeans.get(i).getProduct_name());

                shopCheckItemJsons.add(shopCheckItemJson);
            }
        }
        String msg = new Gson().toJson(shopCheckItemJsons);

        sb.append(msg);

        return sb.toString();
    }

    /**
     * Builds the same GoodsSales list as makeSalesData but returns it without serializing it.
     */
    public ArrayList<GoodsSales> makeSalesData2() {
        // 遍历list 将被选中的物体创建成数据
        ArrayList<GoodsSales> shopCheckItemJsons = new ArrayList<GoodsSales>();
        for (int i = 0; i < goodsItemBeans.size(); i++) {
            // 创建数据
            if (!goodsItemBeans.get(i).getNum().equals("0") && Integer.valueOf(goodsItemBeans.get(i).getNum()) != 0) {
                GoodsSales shopCheckItemJson = new GoodsSales(
                        goodsItemBeans.get(i).getGoods_id(),
                        goodsItemBeans.get(i).getNum(),
                        goodsItemBeans.get(i).getPrice(),
                        goodsItemBeans.get(i).getProduct_name());

                shopCheckItemJsons.add(shopCheckItemJson);
            }
        }
        return shopCheckItemJsons;
    }

    /**
     * 价格显示：超过一万时以万为单位，保留两位小数
     *
     * @param price 价格字符串
     * @return 格式化后的价格
     */
    private String getPriceShowStyle(String price) {
        String priceStyle = "";
        Double localPrice = Double.valueOf(price);
        if (localPrice > Double.valueOf((double) 10000)) {
            priceStyle = String.valueOf(Arith.round((double) localPrice / 10000, 2) + "万");
        } else {
            priceStyle = String.valueOf(Arith.round(localPrice, 2));
        }
        return priceStyle;
    }

    /**
     * Caches a row's subviews so they are found only once for each inflated view.
     */
    private static final class HoldView {
        ImageView mGoodsImg;
        TextView mGoodsTitle;
        TextView mGoodsPrice;
        EditText mGoodsNum;
        TextView mGoodsMarketPrice;
        Button mAddBt;
        Button mDeleteBt;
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
