/*
 * Shows a checkout screen for the goods stored in the local shop-check database, works out the
 * payable total, submits the order and then opens a payment screen. Loading runs as a chain of
 * network requests whose replies all arrive in getJsonDataSuccess, keyed by the handle constants:
 * default address, then regional sale status of the goods, then shipping fee, then the default
 * pickup outlet, then the available offers. The fields totalPrice and mShipPrice are shared by the
 * pricing methods, which add or subtract the fee as the delivery choice changes, while
 * initProductData rebuilds the goods part from scratch. Submitting goes through changeToPayMent,
 * the order reply calls pay, and payment results come back through onActivityResult.
 */
package com.galreren.ui.shop;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galreren.adapter.GoodsItemAdapter;
import com.galreren.bean.ActTypesBean;
import com.galreren.bean.AddOrderBean;
import com.galreren.bean.AddressItemBean;
import com.galreren.bean.DefautAddressBean;
import com.galreren.bean.GoodsItemBean;
import com.galreren.bean.GoodsRegionStatusBean;
import com.galreren.bean.GoodsRegionStatusInfoBean;
import com.galreren.bean.OutletsDefaultBean;
import com.galreren.bean.OutletsItem;
import com.galreren.bean.ShipPaymentBean;
import com.galreren.bean.ShopCheckItemJson;
import com.galreren.buyer.R;
import com.galreren.db.ShopCheckDB;
import com.galreren.network.NetworkInterfaceCallBack;
import com.galreren.network.RequestMessage;
import com.galreren.toolbox.AdjustListView;
import com.galreren.ui.base.AppApplication;
import com.galreren.ui.base.BaseTaskActivity;
import com.galreren.ui.pay.alipay.AlipayActivity;
import com.galreren.ui.pay.icbc.PaymentActivity;
import com.galreren.ui.pay.unionpay.UnionPayController;
import com.galreren.util.JsonUtil;
import com.galreren.util.L;
import com.galreren.util.StringUtils;
import com.galreren.util.T;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OrderConfirmActivity extends BaseTaskActivity implements NetworkInterfaceCallBack, View.OnClickListener,
        AddAddressActivity.AddAddressActivityCallback {
    private final int mAddOrderHandle = 1;// 添加订单

    private final int mGetAddrHandle = 90;// 获取默认地址

    private final int mGetShipmentHandle = 91;// 获取运费

    /**
     * Handle for the default pickup-outlet request; its reply settles the delivery choice and then
     * asks for offers.
     */
    private final int mGetDefaultOutletsHandle = 94;

    private final int mActHandle = 95;// 获取活动接口

    /**
     * Handle for the regional sale-status request; its reply updates goods prices and statuses and
     * then asks for the shipping fee.
     */
    private final int mGetGoodsRegionStatusHandle = 96;

    /**
     * The reply to this request falls into the default branch of getJsonDataSuccess, so nothing is
     * done with it.
     */
    private final int mDeleteShopCartHandle = 10011;// 删除购物车选中的商品


    AlertDialog ad;
    private String userid;
    private String sid;
    private static final String ReceiveBySend = "7";// 商家配送
    private static final String ReceiveBySelf = "9";// 自提
    private LinearLayout leftLayout, rightLayout;
    private TextView title;
    private RadioGroup mShipGroup;
    private AdjustListView mAdjustListView;
    private TextView mChangeAddressTV;
    private RelativeLayout mGetStyleLayout;
    private LinearLayout mProductInfoLayout;
    private TextView mReceiverTV, mPhoneTV;
    private RadioButton mDeliveryRb, mGetSelfRb, mUnionPay, mAliaPay,
            mIcbcPay;

    private TextView totalAmountTV ;
    private TextView carriageTV;// 运费
    Double totalPrice = 0d;// 订单价格（价格加运费）
    Double validtotalPrice = 0d;// 可以参加的优惠的商品的总价
    Double actTotalPrice = 0d; // 参与优惠的商品价格
    /**
     * Sent as the count in a scan order; nothing in this class changes it, so String.valueOf gives
     * "0.0".
     */
    private float countNum = 0;
    private Button payButton;
    private String mOrderType = "";
    private String goodsIds = "";
    private String allGoodsIds = "";//购物车需要展示的商品id
    private String orderSn, orderAmount;
    private LinearLayout couponLayout;
    private TextView couponTitle;
    private ListView actListView;
    private TextView actTypeView;
    private String province, city, district;
    /**
     * Parameter of the chosen offer: the amount taken off for type "1", the percentage of price
     * charged for type "2".
     */
    private Double actTypeExt = 0d;
    /**
     * Position of the chosen offer in actList; it is one less than the row in the offers dialog,
     * whose first row means no offer.
     */
    private int actIndex = 0;
    /**
     * Payment method code sent with the order and switched on in pay(): 4 opens Alipay, 8 opens
     * ICBC, anything else opens UnionPay.
     */
    private int payId = 5;
    /**
     * Delivery code sent with the order: 8 for delivery by the merchant, 9 for pickup at an
     * outlet, which also sends the outlet id.
     */
    private int peisongId = 8;
    private boolean isAddShipFee = false;// 是否添加了运费
    private boolean isSelectAct = false;// 是否选择了优惠活动
    private String checkoutStatus = "1";// 是否可以提交订单状态 0：不可提交订单 1可提交订单
    private RelativeLayout addressLayout;
    private RelativeLayout addressDetailLayout;
    private TextView addressPrompt;
    private TextView modify;// 修改自提点
    private ImageView addressLeftIv;
    private TextView siteName, principalName, telTV;
    private LinearLayout siteLayout;
    /**
     * Goods ids that take part in the chosen offer, split from its comma-joined list.
     */
    private String actGoodsIds[];
    private String actType ;
    /**
     * Incremented once for each item reported unsellable every time resetGoodsList runs; nothing
     * here resets it.
     */
    public int cantSaleProductNum = 0;
    private AddressItemBean mAddrItemBean;
    private int actNum = 0;// 可用活动数量
    private static final int mAddressStart = 1012;// 地址管理选择
    private static final  int mPaymentStart = 1011;
    private static final int GetOutletsRequestCode = 1020;
    /**
     * Holds the pickup outlet; while it is null setPriceWithSendMethod charges the fee, and pickup
     * orders read the outlet id from it.
     */
    private OutletsDefaultBean outletsDefaultBean;
    private double mShipPrice = 0.0d;// 运费
    /**
     * Together with mAddressInfo, compared against a newly chosen address to decide whether goods
     * status and fee must be reloaded.
     */
    private String mAddressId;
    private String mAddressInfo;// 当前显示的收货地址
    private String mReceiveStyle = ReceiveBySelf;// 收货方式：9 自提，7 商家配送
    /**
     * Remembers the last row picked in the offers dialog; it is replaced whenever a fresh offers
     * list arrives, so the dialog then starts at the first row.
     */
    private RadioOnClick actOnClick = new RadioOnClick();
    /**
     * Dialog rows: a fixed "no offer" entry first, then one name for each offer in actList order.
     */
    private List<String> actNameList = new ArrayList<String>();
    private List<ActTypesBean.ActTypeBean> actList = new ArrayList<ActTypesBean.ActTypeBean>();
    GoodsItemAdapter goodsItemAdapter;
    /**
     * Goods read from ShopCheckDB; their prices and region statuses are overwritten by the
     * region-status reply.
     */
    private ArrayList<GoodsItemBean> goodsItemBeans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_order_confirm);
        // The session id is used later to delete the ordered goods from the cart.
        sid = AppApplication.getApp(this).getAppSP().getSid();
        // Decides whether the ordered goods are removed from the cart once the order is created.
        isFromShopCar = getIntent().getBooleanExtra("isFromShopCar", false);
        initViews();
    }
    /**
     * Binds views and listeners, loads the goods from the local database and sums them, then
     * starts the loading chain with requestData.
     */
    protected void initViews(){
        initTitleBar();
        // Province, city and district come from stored app preferences, not from the chosen
        // address; they are sent with the offers request and with the order.
        province = AppApplication.getInstance().getAppSP().getProvince();
        city = AppApplication.getInstance().getAppSP().getCity();
        district = AppApplication.getInstance().getAppSP().getDistrict();
        L.i("province =" + province + ", city = " + city + ", district = " + district);
        addressLeftIv = (ImageView) findViewById(R.id.address_left);
        addressDetailLayout = (RelativeLayout) findViewById(R.id.address_detail_layout);
        couponLayout = (LinearLayout) findViewById(R.id.coupon_layout);
        couponLayout.setOnClickListener(this);
        addressPrompt = (TextView) findViewById(R.id.address_prompt);
        mAdjustListView = (AdjustListView) findViewById(R.id.order_detail_lv_productdisplay);
        mReceiverTV = (TextView) findViewById(R.id.receiver);
        mPhoneTV = (TextView) findViewById(R.id.phone);
        mChangeAddressTV = (TextView) findViewById(R.id.address);
        addressLayout = (RelativeLayout) findViewById(R.id.address_layout);
        carriageTV = (TextView) findViewById(R.id.carriage);
        addressLayout.setOnClickListener(this);

        totalAmountTV = (TextView) findViewById(R.id.total_amount);
        payButton = (Button) findViewById(R.id.pay);
        siteLayout = (LinearLayout) findViewById(R.id.site_layout);
        siteLayout.setOnClickListener(this);
        siteName = (TextView) findViewById(R.id.site_name);
        modify = (TextView) findViewById(R.id.modify);
        principalName = (TextView) findViewById(R.id.principal_name);
        telTV = (TextView) findViewById(R.id.tel);
        modify.setVisibility(View.VISIBLE);
        mDeliveryRb = (RadioButton) findViewById(R.id.send);
        mGetSelfRb = (RadioButton) findViewById(R.id.getself);
        // If the layout starts with delivery checked, the pickup-outlet row is hidden.
        if (mDeliveryRb.isChecked()) {
            siteLayout.setVisibility(View.GONE);
        }
        mDeliveryRb.setOnClickListener(this);
        mGetSelfRb.setOnClickListener(this);

        payButton.setOnClickListener(this);

        ShopCheckDB shopCheckDB = new ShopCheckDB(this);

        // The goods list must be loaded before initProductData sums it and before the adapter is
        // built on it.
        goodsItemBeans = shopCheckDB.getShopCheckList();
        initProductData();
        // A non-empty "type" extra marks an order from a scanned code and makes changeToPayMent
        // use the scan-order request.
        mOrderType = getIntent().getStringExtra("type");

        goodsItemAdapter = new GoodsItemAdapter(this, this, 0, mImageFetcher,
                goodsItemBeans);
        mAdjustListView.setAdapter(goodsItemAdapter);
        // Shows the goods-only total before any fee or offer; the loading chain updates it later.
        totalAmountTV.setText(String.format(res
                .getString(R.string.total_yuan), String.format("%.2f",totalPrice)));
        userid = AppApplication.getApp(this).getAppSP().getUserId();
        requestData();
        couponTitle = (TextView) findViewById(R.id.coupon_title);
        actTypeView = (TextView) findViewById(R.id.act_type);

        mUnionPay = (RadioButton) findViewById(R.id.onlinepay_rb_unionpay);
        mAliaPay = (RadioButton) findViewById(R.id.onlinepay_rb_alipay);
        mIcbcPay = (RadioButton) findViewById(R.id.onlinepay_rb_icbcpay);

        mGetStyleLayout = (RelativeLayout) findViewById(R.id.getstyle_layout);
        mProductInfoLayout = (LinearLayout) findViewById(R.id.productinfo_layout);

        // The address row gets 17% and the offers row 8% of screenHeight, truncated to whole
        // pixels; a height of 1920 gives 326 and 153.
        addressLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                (int) (Float.valueOf(screenHeight) * 0.17)));

        couponLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                (int) (Float.valueOf(screenHeight) * 0.08)));

    }

    /**
     * 加载默认收货地址
     */
    public  void requestData() {
        // The progress dialog opened here stays up across the whole chain and is closed by the
        // offers reply, by getJsonDataError, or by a step that fails along the way.
        startProGressDialog("正在加载......");
        RequestMessage.getDefaultAddr(mGetAddrHandle, this, userid,
                this);
    }

    /**
     * 初始化actionbar
     */
    public void initTitleBar() {
        leftLayout = (LinearLayout) findViewById(R.id.left_layout);
        rightLayout = (LinearLayout) findViewById(R.id.right_layout);
        title = (TextView) findViewById(R.id.title);
        title.setText("订单确认");
        leftLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
    }

    /**
     * 初始化订单商品数据
     */
    public  void initProductData() {
        // Resets the goods totals and id lists before summing, so it can run again after prices
        // change; it never adds the shipping fee, so callers add it back when needed.
        this.goodsIds = "";
        this.allGoodsIds = "";
        this.totalPrice = 0.0;
        this.validtotalPrice = 0.0;
        for (GoodsItemBean goodsItemBean : this.goodsItemBeans) {
            final Double num = Double.valueOf(goodsItemBean.getNum());
            final Double price = Double.valueOf(goodsItemBean.getPrice());
            // Example: num "2" and price "3.5" add 7.0 to both totalPrice and validtotalPrice.
            Double total = num * price;
            // A null region status counts as "1" (sellable). Only "0" leaves an item out of the
            // totals, goodsIds and every upload list. allGoodsIds always lists every item, because
            // the regional status check has to ask about all of them.
            String goodsRegionStatus = (goodsItemBean.getGoods_region_status()==null)?"1":goodsItemBean.getGoods_region_status();
             if(!goodsRegionStatus.equals("0")){
                 totalPrice += total;
                 validtotalPrice += total;
                 this.goodsIds += goodsItemBean.getGoods_id() + ",";
             }
            this.allGoodsIds += goodsItemBean.getGoods_id() + ",";
        }
        // Drops the trailing comma, so "11,12," becomes "11,12"; with no sellable goods the string
        // stays empty.
        if (goodsIds != null && !"".equals(goodsIds)) {
            this.goodsIds = goodsIds.substring(0, goodsIds.length() - 1);
        }
        if (this.allGoodsIds != null && !"".equals(this.allGoodsIds)) {
            this.allGoodsIds = this.allGoodsIds.substring(0, this.allGoodsIds.length() - 1);
        }
    }

    /**
     * 订单优惠ID
     */
    private String buildOrderSeedNoData() {
        // Comma-joined favor values of the sellable goods, in list order; sent only with the
        // scan-order request.
        String goods_id="";
        if (goodsItemBeans != null) {
            for (GoodsItemBean goodsItemBean : goodsItemBeans) {
                String goodsRegionStatus = (goodsItemBean.getGoods_region_status()==null)?"1":goodsItemBean.getGoods_region_status();
                if(!goodsRegionStatus.equals("0")){//可以销售的商品才需要上传
                    goods_id += goodsItemBean.getFavor() + ",";
                }
            }
            if (goods_id != null
                    && !"".equals(goods_id)) {
                goods_id = goods_id.substring(0, goods_id.length() - 1);
            }
        }
        return goods_id;
    }

    /**
     * 订单商品ID
     */
    private String buildOrderGoodsId() {
        // Comma-joined ids of the sellable goods; used by the scan-order request and for deleting
        // the ordered goods from the cart.
        String goods_id="";
        if (goodsItemBeans != null) {
            for (GoodsItemBean goodsItemBean : goodsItemBeans) {
                String goodsRegionStatus = (goodsItemBean.getGoods_region_status()==null)?"1":goodsItemBean.getGoods_region_status();
                if(!goodsRegionStatus.equals("0")){//可以销售的商品才需要上传
                    goods_id += goodsItemBean.getGoods_id() + ",";
                }
            }
            if (goods_id != null
                    && !"".equals(goods_id)) {
                goods_id = goods_id.substring(0, goods_id.length() - 1);
            }
        }
        return goods_id;
    }
    /**
     * 订单商品数量
     */
    private String buildOrderGoodsNum() {
        // Comma-joined quantities in the same order as buildOrderGoodsId, so the two lists line up
        // by position.
        String num="";
        if (goodsItemBeans != null) {
            for (GoodsItemBean goodsItemBean : goodsItemBeans) {
                String goodsRegionStatus = (goodsItemBean.getGoods_region_status()==null)?"1":goodsItemBean.getGoods_region_status();
                if(!goodsRegionStatus.equals("0")){//可以销售的商品才需要上传
                    num += goodsItemBean.getNum() + ",";
                }
            }
            if (num != null
                    && !"".equals(num)) {
                num = num.substring(0, num.length() - 1);
            }
        }
        return num;
    }



    @Override
    public void getJsonDataSuccess(long taskId, JSONObject resJson) {

        L.i(TAG, "【返回数据】" + resJson.toString());

        // Each reply is routed by the handle it was sent with; the loading chain runs address
        // (90), region status (96), shipping fee (91), outlets (94), offers (95).
        switch ((int) taskId) {
            case mAddOrderHandle:
                try {
                    AddOrderBean addOrderBean = JsonUtil.jsonToObject(resJson, AddOrderBean.class);
                    if (addOrderBean != null) {
                        if (addOrderBean.getErrCode() == 0) {

                            AddOrderBean.OrderBean orderBean = (AddOrderBean.OrderBean) JsonUtil
                                    .jsonToObject(resJson.getJSONObject("data"),
                                            AddOrderBean.OrderBean.class);
                            if (orderBean != null) {
                                orderSn = orderBean.getOrder_sn();
                                orderAmount = orderBean.getOrder_amount();
                                if(isFromShopCar){
                                    // The cart deletion is sent and payment starts without waiting
                                    // for the deletion reply.
                                    RequestMessage.delShopCart(mDeleteShopCartHandle,this,sid,buildOrderGoodsId(),this);
                                }
                                pay();
                            }
                        } else {
                            stopProgressDialog();
                            T.showShort(context, addOrderBean.getErrMsg());
                        }
                    }
                } catch (Exception e) {
                    stopProgressDialog();
                    e.printStackTrace();
                }
                break;
           case mGetAddrHandle:
               try {
                   DefautAddressBean defaultAddressBean = JsonUtil.jsonToObject(resJson,
                           DefautAddressBean.class);
                   if (defaultAddressBean != null&& defaultAddressBean.getErrCode() == 0) {
                       AddressItemBean reposeItemAddress = defaultAddressBean.getData();
                       mAddrItemBean = reposeItemAddress;
                       // Without an address id the chain stops here: the pay button is greyed out
                       // and made unclickable until an address is chosen.
                       if (mAddrItemBean.getAddress_id() != null) {
                           installReposeAddress();

                           // Region status is asked for all goods, including ones marked
                           // unsellable earlier, so their status can change with the address.
                           RequestMessage.getGoodsRegionStatus(mGetGoodsRegionStatusHandle,context,allGoodsIds,reposeItemAddress.getAddress_id(),this);

                       } else {
                           stopProgressDialog();
                           payButton.setClickable(false);
                           payButton.setBackgroundResource(R.color.grey_b5);
                           totalAmountTV.setTextColor(res.getColor(R.color.grey_b5));
                       }
                   }
               } catch (Exception e) {
                  stopProgressDialog();
                   e.printStackTrace();
               }
               break;

           case mGetShipmentHandle:
               try {
                   ShipPaymentBean shipPaymentBean = JsonUtil.jsonToObject(resJson,
                           ShipPaymentBean.class);
                   if (shipPaymentBean != null&& (shipPaymentBean.getErrCode() == 0)) {
                       ShipPaymentBean.ShipPaymentItem shipPaymentItem = (ShipPaymentBean.ShipPaymentItem) JsonUtil
                               .jsonToObject(resJson.getJSONObject("data"),
                                       ShipPaymentBean.ShipPaymentItem.class);
                       if (shipPaymentItem != null) {
                           // The fee is only stored here; setPriceWithSendMethod adds it once the
                           // outlet reply has decided the delivery choice.
                           mShipPrice = Double.valueOf(shipPaymentItem.getShipping_fee());
                           L.i("【mGetShipmentHandle-totalPrice】 = " + this.totalPrice+"【mShipPrice】 = "+this.mShipPrice);
                       }
                   }else{
                       stopProgressDialog();
                   }
                   // The outlet request is sent whether or not the fee reply succeeded; after a
                   // failed reply mShipPrice keeps its previous value.
                   getDefaultOutletsRequest();
               } catch (Exception e) {
                   stopProgressDialog();
                   e.printStackTrace();
               }
               break;
           case mGetDefaultOutletsHandle:
               try {
                   outletsDefaultBean = new OutletsDefaultBean();
                   outletsDefaultBean = JsonUtil.jsonToObject(
                           resJson, OutletsDefaultBean.class);
                   if (outletsDefaultBean != null
                           && outletsDefaultBean.getErrCode() == 0) {

                       OutletsItem item = JsonUtil.jsonToObject(
                               resJson.getString("item"), OutletsItem.class);
                       // A found outlet selects pickup and locks its button;
                       // setPriceWithSendMethod then shows a zero fee, because delivery is
                       // unchecked and an outlet exists.
                       if (item != null) {
                           setOutletsInfo(
                                   outletsDefaultBean.getItem().getOutletsname(),
                                   outletsDefaultBean.getItem().getAddress(),
                                   outletsDefaultBean.getItem().getPrincipal(),
                                   outletsDefaultBean.getItem().getTel());

                           mDeliveryRb.setChecked(false);
                           mDeliveryRb.setEnabled(true);
                           mDeliveryRb.setClickable(true);
                           mGetSelfRb.setEnabled(true);
                           mGetSelfRb.setChecked(true);
                           mGetSelfRb.setClickable(false);
                           setPriceWithSendMethod();
                       } else {
                           siteLayout.setVisibility(View.GONE);
                           payButton.setVisibility(View.VISIBLE);
                           T.showShort(
                                   OrderConfirmActivity.this,
                                   "没有找到网点信息，请选择商家配送");
                           mDeliveryRb.setChecked(true);
                           mDeliveryRb.setClickable(false);
                           mGetSelfRb.setEnabled(false);
                           setPriceWithSendMethod();
                       }

                   } else {
                       stopProgressDialog();
                       siteLayout.setVisibility(View.GONE);
                       payButton.setVisibility(View.VISIBLE);
                       T.showShort(OrderConfirmActivity.this, "没有找到网点信息，请选择商家配送");
                       mDeliveryRb.setClickable(false);
                       mDeliveryRb.setChecked(true);
                       mGetSelfRb.setEnabled(false);
                       setPriceWithSendMethod();
                   }

                   // Offers are requested in every branch, so the chain reaches its last step even
                   // when no outlet is found.
                   getActRequest();

               } catch (Exception e) {
                   stopProgressDialog();
                   e.printStackTrace();
               }
               break;

           case mGetGoodsRegionStatusHandle:
               try {
                   GoodsRegionStatusBean goodsRegionStatusBean = JsonUtil.jsonToObject(resJson,GoodsRegionStatusBean.class);
                   if(goodsRegionStatusBean != null && goodsRegionStatusBean.getErrCode() == 0){
                       GoodsRegionStatusInfoBean goodsRegionStatusInfoBean = JsonUtil.jsonToObject(resJson.getJSONObject("data"),GoodsRegionStatusInfoBean.class);
                       if(goodsRegionStatusInfoBean != null ){
                           checkoutStatus = goodsRegionStatusInfoBean.getCheckout_status();
                           setPayButtonStatus(checkoutStatus);
                           List<GoodsRegionStatusInfoBean.GoodsList> goodsList =  goodsRegionStatusInfoBean.getGoods_list();
                           // Prices and statuses are rewritten before the fee is requested, so
                           // makeCheckData sends only the sellable goods at their regional prices.
                           resetGoodsList(goodsList);
                       }

                   }else{
                       stopProgressDialog();
                   }
                   // The fee request goes out even when the status reply failed, using the prices
                   // held before.
                   RequestMessage.getShippingfee(mGetShipmentHandle, this,mAddrItemBean.getAddress_id(), makeCheckData() ,
                           this);
               } catch (Exception e) {
                   stopProgressDialog();
                   e.printStackTrace();
               }
               break;
           case mActHandle:
               // This is the last step of the loading chain, so the progress dialog closes here
               // whether or not the reply parses.
               stopProgressDialog();
               try {
                   ActTypesBean actTypesBean = JsonUtil.jsonToObject(
                           resJson, ActTypesBean.class);
                   if (actTypesBean != null && actTypesBean.getErrCode() == 0) {
                       actList.clear();
                       // The old list is cleared and then replaced by the list from the reply.
                       actList = actTypesBean.getData();
                       if (actList.size() > 0) {
                           actNameList.clear();
                           actNameList.add("不使用优惠券");
                           actNum = actList.size();
                           couponTitle.setText(Html.fromHtml("您有<font color=red>" + actNum
                                   + "</font>个优惠可选择"));
                           couponLayout.setVisibility(View.VISIBLE);
                           // A fresh listener and a cleared selection make the dialog start at "no
                           // offer" and keep changeToPayMent from sending an earlier offer id.
                           actOnClick = new RadioOnClick();
                           isSelectAct = false;
                           actIndex = 0;
                           for (int i = 0; i < actList.size(); i++) {
                               actNameList.add(actList.get(i).getAct_name());
                           }
                           Log.i(TAG, "【actNameList = 】" + actNameList.toString());
                       } else {
                           // With an empty list the offers row is hidden; tapping it then shows
                           // the "no offers" message and changeToPayMent sends an empty offer id.
                           couponLayout.setVisibility(View.GONE);
                           couponTitle.setText("");
                       }
                   }
               } catch (Exception e) {
                   e.printStackTrace();
               }
               break;
            default:
             break;

        }
    }

    /**
     * 获取配送网点
     */
    private void getDefaultOutletsRequest() {
        // Needs mAddrItemBean to be set; the outlet is looked up by the address's region parts
        // down to the village.
        RequestMessage.getDefaultOutlets(mGetDefaultOutletsHandle, this,
                mAddrItemBean.getProvince(), mAddrItemBean.getCity(), mAddrItemBean.getDistrict(),
                mAddrItemBean.getTown(), mAddrItemBean.getVillage(), this);
    }

    /**
     * 获取优惠活动
     */
    private void getActRequest(){
        // Offers are looked up by the stored province, city and district plus the total and ids of
        // the sellable goods; validtotalPrice holds neither fee nor discount.
        RequestMessage.getFavourableInfo(mActHandle, this,
                province, city, district,
                validtotalPrice.toString(), goodsIds, this);
    }

    /**
     * 重置商品价格
     */
    private void resetGoodsList(List<GoodsRegionStatusInfoBean.GoodsList> goodsList){
        // For each status entry, the first cart item with the same goods id takes the regional
        // price and status; entries without a matching item are skipped.
        for(GoodsRegionStatusInfoBean.GoodsList gl : goodsList){
           for(GoodsItemBean gib : this.goodsItemBeans){
               if( gl.getGoods_id().equals(gib.getGoods_id())){
                   gib.setPrice(gl.getGoods_price());
                   gib.setGoods_region_status(gl.getGoods_region_status());
                   if(gl.getGoods_region_status().equals("0")){
                       cantSaleProductNum+=1;
                   }
                   break;
               }

           }
        }
        // Recomputing resets totalPrice to goods only, dropping any fee added before; the outlet
        // reply later in the chain adds the fee again.
        this.initProductData();
        L.i("【cantSaleProduct】 ="+cantSaleProductNum);
        goodsItemAdapter.notifyDataSetChanged();
    }


    /**
     * 设置提交按钮的状态
     */
    public void setPayButtonStatus(String status){
        // Only the exact string "0" blocks checkout; any other value, null included, enables the
        // pay button.
        if("0".equals(status)){
            payButton.setClickable(false);
            payButton.setBackgroundResource(R.color.grey_b5);
            totalAmountTV.setTextColor(res.getColor(R.color.grey_b5));
            // The offers row is hidden as well, since no order can be placed.
            couponLayout.setVisibility(View.GONE);
        }else{
            payButton.setClickable(true);
            payButton.setBackgroundResource(R.drawable.bg_btn_red_selector);
            totalAmountTV.setTextColor(res.getColor(R.color.red));
        }
    }

    @Override
    public void getJsonDataError(long taskId, String message) {
        stopProgressDialog();
        // Any failed request other than the offers request still loads the offers, and every
        // failed request shows the pay button, so the screen is never left without them.
        if (taskId != mActHandle) {
            getActRequest();
        }
        payButton.setVisibility(View.VISIBLE);
    }


    /**
     * In the delivery branch each call adds mShipPrice to totalPrice, so it must not run while the
     * fee is already included; the pickup branch shows a zero fee without touching totalPrice.
     * Example: goods 50.00 and fee 8.00 show 58.00.
     */
    public void setPriceWithSendMethod() {
        if (mDeliveryRb.isChecked() || outletsDefaultBean == null) {
            L.i("【setPriceWithSendMethod(0)-totalPrice】 = " + this.totalPrice+"【mShipPrice】 = "+this.mShipPrice);
            carriageTV.setText("运费：￥" + String.format("%.2f",mShipPrice));
            isAddShipFee = true;
            this.totalPrice += mShipPrice;
            L.i("【setPriceWithSendMethod(1)-totalPrice】 = " + this.totalPrice+"【mShipPrice】 = "+this.mShipPrice);
            totalAmountTV.setText(String.format(
                    res.getString(R.string.total_yuan),
                    String.format("%.2f",totalPrice)));
        } else {
            carriageTV.setText("运费：￥0.00");
            String total = String.format("%.2f",totalPrice);
            totalAmountTV.setText(String.format(res
                    .getString(R.string.total_yuan), total));
        }

    }

    /**
     * Set from the intent in onCreate; true means the ordered goods are deleted from the cart
     * after the order is created.
     */
    private boolean isFromShopCar = false;

    /**
     * 点击事件处理
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout:
                finish();
                break;
            case R.id.address_layout:
                Intent addressintent = new Intent(this,
                        AddressManagerActivity.class);
                // User type "0" opens the address manager with the "mine" type.
                if (AppApplication.getApp(this).getAppSP().getUserType().equals("0")) {
                    addressintent.putExtra("type", "mine");
                }
                // With an address, the manager is opened for a result handled under mAddressStart;
                // without one, the add-address screen opens directly and reports back through
                // addAddressActivitySuccess, which reloads the default address.
                if (mAddrItemBean != null) {
                    addressintent.putExtra("addressid",
                            mAddrItemBean.getAddress_id());
                    AddressManagerActivity.setClearAddressActivityListener(this);
                    startActivityForResult(addressintent, mAddressStart);
                } else {
                    addressintent.putExtra("addressid", "-1");
                    AddAddressActivity
                            .setAddAddressActivityListener(OrderConfirmActivity.this);

                    Intent intent = new Intent(this, AddAddressActivity.class);
                    intent.putExtra("fromOrderComfirm", "fromOrderComfirm");
                    startActivity(intent);
                }
                break;

            case R.id.getself:

                // A radio button toggles before its click listener runs, so isChecked already
                // gives the new state here; without an address only a hint is shown.
                if (mAddrItemBean == null || !mGetSelfRb.isChecked()) {
                    mGetSelfRb.setClickable(true);
                    T.show(context, "请选择地址！", 0);
                } else {
                    mDeliveryRb.setClickable(true);
                    // Pickup is made unclickable once chosen so a second tap cannot subtract the
                    // fee again, and delivery becomes clickable to switch back.
                    mGetSelfRb.setClickable(false);
                    carriageTV.setText("运费：￥0.00");
                    // Removes the fee that delivery had added. Example: 58.00 with a fee of 8.00
                    // becomes 50.00.
                    totalPrice -= mShipPrice;
                    totalAmountTV.setText(String.format(
                            res.getString(R.string.total_yuan),
                            String.format("%.2f",totalPrice)));
                    if (outletsDefaultBean != null) {
                        setOutletsInfo(outletsDefaultBean.getItem()
                                        .getOutletsname(),
                                outletsDefaultBean.getItem().getAddress(),
                                outletsDefaultBean.getItem().getPrincipal(),
                                outletsDefaultBean.getItem().getTel());
                    }
                }
                break;
            case R.id.send:
                // Choosing delivery adds the fee back and hides the outlet row; it then locks
                // itself so a repeated tap cannot add the fee twice.
                if (mDeliveryRb.isChecked()) {
                    mDeliveryRb.setClickable(false);
                    mGetSelfRb.setClickable(true);
                    setPriceWithSendMethod();
                    siteLayout.setVisibility(View.GONE);
                } else {
                    mDeliveryRb.setClickable(true);
                }
                break;
            case R.id.site_layout:
                // The outlet picker opens only when the row is not INVISIBLE and an address with
                // an id exists; its choice returns under GetOutletsRequestCode.
                if(siteLayout.getVisibility()!=View.INVISIBLE){
                    if(mAddrItemBean==null || mAddrItemBean.getAddress_id()==null){
                        T.showShort(OrderConfirmActivity.this, "请选择地址");
                    }else {
                        Intent intent = new Intent(OrderConfirmActivity.this, ChooseOutletsActivity.class);
                        intent.putExtra("province", mAddrItemBean.getProvince());
                        intent.putExtra("city", mAddrItemBean.getCity());
                        intent.putExtra("district", mAddrItemBean.getDistrict());
                        intent.putExtra("town", mAddrItemBean.getTown());
                        intent.putExtra("village", mAddrItemBean.getVillage());
                        startActivityForResult(intent, GetOutletsRequestCode);
                    }
                }
                break;
            case R.id.coupon_layout:
                // The offers row and the offer-type label both open the same dialog when offers
                // exist.
                if(actList.size()>0){
                    showPreferentialType();
                }else{
                    T.showShort(context,"没有可选择优惠！");
                }
                break;

            case R.id.act_type:// 选择活动
                if(actList.size()>0){
                    showPreferentialType();
                }else{
                    T.showShort(context,"没有可选择优惠！");
                }
                break;
            case R.id.pay:
                if(mAddrItemBean==null || mAddrItemBean.getAddress_id()==null){
                    T.showShort(OrderConfirmActivity.this, "请选择地址");
                }else {
                    // The delivery code is read from the radio buttons at submit time.
                    if (mDeliveryRb.isChecked()) {// 配送方式
                        peisongId = 8;
                    } else {// 自提方式
                        peisongId = 9;
                    }

                    // Alipay gives 4 and ICBC 8; anything else, including UnionPay, gives 5.
                    if (mAliaPay.isChecked()) {
                        payId = 4;
                    } else if( mIcbcPay.isChecked()) {
                        payId = 8;
                    } else {
                        payId = 5;
                    }
                    changeToPayMent();
                }
                break;

            default:

                break;
        }
    }

    /**
     * 优惠活动初始化
     *
     * @param index 选择第index项
     */
    public void initActType(List<ActTypesBean.ActTypeBean> actList, int index) {
        // Applies the offer at index in actList: shows its name, stores its goods ids, type and
        // parameter, then recomputes the total; the parameter must parse as a number.
        L.i("【actList】 = " + actList + "\n【index =】 " + index);
        couponTitle.setVisibility(View.VISIBLE);
        couponTitle.setText(actList.get(index).getAct_name());
        // 参与活动的商品ID
        actGoodsIds = actList.get(index).getGoods_ids().split(",");
        actType = actList.get(index).getAct_type();
        actTypeExt = Double.valueOf(actList.get(index).getAct_type_ext());
        getTotalPriceByActType();
    }

    /**
     * Drops any offer discount by rebuilding the goods total, then adds the fee back only when
     * delivery is checked.
     */
    public void initNoActType(List<ActTypesBean.ActTypeBean> actList, int index) {
        L.i("【actList】 = " + actList + "\n【index =】 " + index);
        couponTitle.setVisibility(View.VISIBLE);
        // RadioOnClick calls this only with index 0, so the title shows the "no offer" row name.
        couponTitle.setText(actNameList.get(index));
        totalPrice = 0d;
        initProductData();
        if (mDeliveryRb.isChecked()) {
            totalPrice += mShipPrice;
            isAddShipFee = true;
        }
        totalAmountTV.setText(String.format(res.getString(R.string.total_yuan), String.format("%.2f",totalPrice)));
    }

    /**
     * Rebuilds the total from the goods, adds the fee for delivery, then applies the chosen offer
     * to the goods listed in actGoodsIds.
     */
    public void getTotalPriceByActType() {
        actTotalPrice = 0d;
        totalPrice = 0.0d;
        initProductData();
        // Each offer id is matched against every cart item, whatever its region status.
        for(int m = 0; m < this.actGoodsIds.length; m++){
            String actGI = this.actGoodsIds[m];
            for (int i = 0; i < goodsItemBeans.size(); i++) {
                if (actGI.equals(goodsItemBeans.get(i).getGoods_id())) {
                    final Double num = Double.valueOf(goodsItemBeans.get(i).getNum());
                    final Double price = Double.valueOf(goodsItemBeans.get(i).getPrice());
                    Double total = num * price;
                    actTotalPrice += total;
                }
            }
        }
        if (mDeliveryRb.isChecked()) {
            totalPrice += mShipPrice;
            isAddShipFee = true;
        }
        // Type "1" takes off the offer amount, capped at the offer goods total. Example: offer
        // goods 120 and amount 20 take off 20; offer goods 15 and amount 20 take off only 15.
        if (actType.equals("1")) {// 满减
            if (actTotalPrice > actTypeExt) {
                totalPrice -= this.actTypeExt;
            } else {
                totalPrice -= actTotalPrice;
            }
        }
        // Type "2" charges the offer goods at actTypeExt percent. Example: offer goods 100 with 90
        // give the total minus 100 plus 90. Any other type leaves the total as it was.
        if (actType.equals("2")) {// 折价
            totalPrice = totalPrice - actTotalPrice + actTotalPrice * (actTypeExt / 100);
        }
        totalAmountTV.setText(String.format(res.getString(R.string.total_yuan), String.format("%.2f",totalPrice)));
    }

    private void changeToPayMent() {
        startProGressDialog("提交中...");
        // The scan order uses handle 1, equal to mAddOrderHandle, so its reply goes through the
        // same branch and leads to pay.
        if (mOrderType != null && !mOrderType.equals("")) {// 扫描二维码添加订单
            RequestMessage.scanaddorder(1, this, buildOrderSeedNoData(),
                    buildOrderGoodsId(), mAddrItemBean.getAddress_id(), "",
                    String.valueOf(countNum),
                    buildOrderGoodsNum(),
                    this);
        } else {
            // Delivery orders send an empty outlet id and pickup orders the current outlet's id;
            // an offer id is sent only when offers exist and one was picked, otherwise an empty
            // string.
            if (peisongId == 8) {
                if(actList.size()>0 && isSelectAct){
                    // The total is sent formatted to two decimals and already includes fee and
                    // discount.
                    RequestMessage.addOrder2(mAddOrderHandle, this, province, city, district,
                            String.format("%.2f",totalPrice), ""
                                    + this.peisongId, "",
                            mAddrItemBean.getAddress_id(), this.payId + "",
                            actList.get(this.actIndex).getAct_id(), makeCheckData(), this);
                }else{
                    RequestMessage.addOrder2(mAddOrderHandle, this, province, city, district,
                            String.format("%.2f",totalPrice), ""
                                    + this.peisongId, "",
                            mAddrItemBean.getAddress_id(), this.payId + "",
                            "", makeCheckData(), this);
                }
            } else {
                if(actList.size()>0 && isSelectAct){
                    // Pickup reads the outlet id from outletsDefaultBean, which the outlet reply
                    // or the outlet picker must have filled.
                    RequestMessage.addOrder2(mAddOrderHandle, this, province, city, district,
                            String.format("%.2f",totalPrice), ""
                                    + this.peisongId,
                            outletsDefaultBean.getItem().getId(),
                            mAddrItemBean.getAddress_id(), this.payId + "",
                            actList.get(this.actIndex).getAct_id(), makeCheckData(), this);
                }else{
                    RequestMessage.addOrder2(mAddOrderHandle, this, province, city, district,
                            String.format("%.2f",totalPrice), ""
                                    + this.peisongId,
                            outletsDefaultBean.getItem().getId(),
                            mAddrItemBean.getAddress_id(), this.payId + "",
                            "", makeCheckData(), this);
                }
            }
        }

    }

    public void pay() {
        stopProgressDialog();
        // Stores "pay_new_order" as the pay type before any payment screen opens.
        AppApplication.getInstance().getAppSP().setPayType("pay_new_order");
        // Without an order number from the order reply, no payment screen opens.
        if (!StringUtils.isEmpty(orderSn)) {
            switch (payId) {
                case 8:
                    Intent icbcIntent = new Intent();
                    Bundle icbcPayInfo = new Bundle();
                    icbcPayInfo.putString("pay_name", "工商银行");
                    icbcPayInfo.putString("orderid", orderSn);
                    // ICBC gets the amount in fen, while Alipay and UnionPay get the yuan string
                    // from the order reply unchanged.
                    icbcPayInfo.putString("amount", getIcbcPayTotalPrice(orderAmount));// 以分为单位
                    icbcPayInfo.putString("ordertype", "0");
                    icbcIntent.setClass(this, PaymentActivity.class);
                    icbcIntent.putExtras(icbcPayInfo);
                    // Request codes 1002, 1003 and 1101 are matched in onActivityResult, where a
                    // success result finishes this screen.
                    startActivityForResult(icbcIntent, 1002);
                    break;
                case 4:
                    Intent alipayIntent = new Intent(this, AlipayActivity.class);
                    alipayIntent.putExtra("orderid", orderSn);
                    alipayIntent.putExtra("totalprice", orderAmount);
                    startActivityForResult(alipayIntent, 1003);
                    break;
                default:
                    Intent intent = new Intent(this,
                            UnionPayController.class);
                    intent.putExtra("order_sn", orderSn);
                    intent.putExtra("totalprice", orderAmount);
                    startActivityForResult(intent, 1101);
                    break;
            }
        } else {
            T.showShort(context, "订单有错误！");
        }
    }


    /**
     * Serialises the sellable goods with Gson as a JSON array of id, quantity, price and total;
     * with no sellable goods it gives "[]".
     */
    private String makeCheckData(){
        StringBuffer sb = new StringBuffer();
        ArrayList<ShopCheckItemJson> shopCheckItemJsons = new ArrayList<ShopCheckItemJson>();
        for (GoodsItemBean goodsItemBean : goodsItemBeans) {
            String goodsRegionStatus = (goodsItemBean.getGoods_region_status()==null)?"1": goodsItemBean.getGoods_region_status();
            if(!goodsRegionStatus.equals("0")){
                ShopCheckItemJson shopCheckItemJson = new ShopCheckItemJson(goodsItemBean.getGoods_id(),
                        goodsItemBean.getNum(),goodsItemBean.getPrice(),goodsItemBean.getTotalPrice());
                shopCheckItemJsons.add(shopCheckItemJson);
            }
        }
        String msg = new Gson().toJson(shopCheckItemJsons);
        sb.append(msg);
        return sb.toString();
    }


    /**
     * Shows the address in mAddrItemBean and records its id and text in mAddressId and
     * mAddressInfo, which onActivityResult compares with the next choice.
     */
    private void installReposeAddress() {
        addressPrompt.setVisibility(View.GONE);
        addressDetailLayout.setVisibility(View.VISIBLE);
        addressLeftIv.setImageDrawable(getResources()
                .getDrawable(R.drawable.location_icon));
        mReceiverTV.setText(mAddrItemBean.getConsignee());
        mAddressId = mAddrItemBean.getAddress_id();
        mPhoneTV.setText(mAddrItemBean.getMobile());
        // When village is null, town is left out too; otherwise the text runs province, city,
        // district, town, village, street.
        if (mAddrItemBean.getVillage() == null) {
            mAddressInfo = mAddrItemBean.getProvince()+ mAddrItemBean.getCity()+ mAddrItemBean.getDistrict()+ mAddrItemBean.getAddress();
            mChangeAddressTV.setText(mAddressInfo);
        } else {
            mAddressInfo = mAddrItemBean.getProvince()+ mAddrItemBean.getCity()
                    + mAddrItemBean.getDistrict()
                    + mAddrItemBean.getTown()+ mAddrItemBean.getVillage()+ mAddrItemBean.getAddress();
            mChangeAddressTV.setText(mAddressInfo);
        }

    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored, so the address, outlet and totals stay as they were. The
        // payment screens answer with their own result codes (1001, 1002, 1003).
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            case mAddressStart:
                // The chosen address comes back as JSON in the "json" extra.
                String json = data.getStringExtra("json");
                Gson gson = new Gson();
                mAddrItemBean = gson.fromJson(json, AddressItemBean.class);
                if (mAddrItemBean != null) {
                    String retAddress = "";
                    if (mAddrItemBean.getVillage() == null) {
                        retAddress = mAddrItemBean.getProvince()
                                + mAddrItemBean.getCity()
                                + mAddrItemBean.getDistrict()
                                + mAddrItemBean.getAddress();
                    } else {
                        retAddress = mAddrItemBean.getProvince()
                                + mAddrItemBean.getCity()
                                + mAddrItemBean.getDistrict()
                                + mAddrItemBean.getTown()
                                + mAddrItemBean.getVillage()
                                + mAddrItemBean.getAddress();
                    }

                    // A different id, or the same id with changed text, reloads region status,
                    // which in turn reloads fee, outlets and offers; an unchanged address only
                    // redraws the row.
                    if (mAddressId != null) {// 之前已有地址
                        if (!mAddressId.equals(mAddrItemBean.getAddress_id())) {
                            installReposeAddress();
                            startProGressDialog("加载中...");
                            // controlSelected removes the fee already in totalPrice so the reload
                            // can add it again.
                            controlSelected();
                            RequestMessage.getGoodsRegionStatus(mGetGoodsRegionStatusHandle,context,allGoodsIds,mAddrItemBean.getAddress_id(),this);

                        } else if (!retAddress.equals(mAddressInfo)) {
                            installReposeAddress();
                            startProGressDialog("加载中...");
                            controlSelected();

                            RequestMessage.getGoodsRegionStatus(mGetGoodsRegionStatusHandle,context,allGoodsIds,mAddrItemBean.getAddress_id(),this);
                        } else {
                            installReposeAddress();
                        }
                    } else {// 之前没有地址
                        // With no address before, region status is skipped and the chain starts at
                        // the shipping fee, using the checkout status already held.
                        installReposeAddress();
                        startProGressDialog("运费计算中...");
                        controlSelected();
                        setPayButtonStatus(checkoutStatus);
                        RequestMessage.getShippingfee(mGetShipmentHandle, this,mAddrItemBean.getAddress_id(), makeCheckData() , this);// 获取运费
                    }
                }

                break;
            case GetOutletsRequestCode:
                String outletsJson = data.getStringExtra("json");
                Gson outletsGson = new Gson();
                OutletsItem item = outletsGson.fromJson(outletsJson,OutletsItem.class);
                // The picked outlet replaces the item in outletsDefaultBean only when that bean
                // exists; otherwise the choice is dropped.
                if(item != null && outletsDefaultBean != null){
                    outletsDefaultBean.setItem(item);
                }
                if(outletsDefaultBean != null){
                    setOutletsInfo(
                            outletsDefaultBean.getItem().getOutletsname(),
                            outletsDefaultBean.getItem().getAddress(),
                            outletsDefaultBean.getItem().getPrincipal(),
                            outletsDefaultBean.getItem().getTel());
                }
                break;
            case 1101:
                if (requestCode == 1101) {
                    if (data == null) {
                        return;
                    }
                    String msg = data.getStringExtra("pay_result");
                    // Only this exact success text closes the screen; any other result leaves it
                    // open.
                    if ("支付成功！".equals(msg)) {
                        finish();
                    }
                }
                break;
            case 1002:
                if (requestCode == 1002) {
                    if (data == null) {
                        return;
                    }
                    String payresult = data.getStringExtra("payresult");
                    // Only an exact match of the success text closes the screen.
                    if (payresult.equals("操作成功")) {
                        finish();
                    }
                }
                break;
            case 1003:
                if (requestCode == 1003) {
                    if (data == null) {
                        return;
                    }
                    String payresult = data.getStringExtra("payresult");
                    if (payresult.equals("操作成功")) {
                        finish();
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * 地址变更时扣除已加的运费，并恢复自提选项的状态
     */
    private void controlSelected() {
        if (mDeliveryRb.isChecked()) {
            totalPrice -= mShipPrice;
        }
        // A checked pickup stays locked; otherwise pickup is re-enabled, since the new address may
        // have an outlet.
        if (mGetSelfRb.isChecked()) {
            mGetSelfRb.setClickable(false);
        } else {
            mGetSelfRb.setEnabled(true);
            mGetSelfRb.setClickable(true);
        }
    }

    // 显示优惠类型对话框
    public void showPreferentialType() {
        // The dialog preselects the row last picked; picking a row runs RadioOnClick, which
        // dismisses the dialog.
        ad = new AlertDialog.Builder(this)
                .setTitle("选择优惠类型")
                .setSingleChoiceItems(actNameList.toArray(new String[actNameList.size()]),
                        actOnClick.getIndex(), actOnClick).create();
        actListView = ad.getListView();
        ad.show();
    }

    /**
     * Maps a dialog row to an offer: row 0 means no offer, row n means actList entry n-1. Example:
     * picking row 2 sets actIndex to 1 and applies the second offer.
     */
    class RadioOnClick implements DialogInterface.OnClickListener {
        private int index;

        public void setIndex(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }

        @Override
        public void onClick(DialogInterface dialog, int whichButton) {
            setIndex(whichButton);
            dialog.dismiss();
            if (index > 0) {
                actIndex = index - 1;
                isSelectAct = true;
                initActType(actList, actIndex);
            } else {
                isSelectAct = false;
                initNoActType(actList, index);
            }
        }
    }

    /**
     * 设置网点信息
     */
    private void setOutletsInfo(String outletsName, String outletsAddr,
                                String outletsPrincipal, String outletsTel) {
        // Shows the outlet row and the pay button, then fills in the outlet's name, principal and
        // phone.
        siteLayout.setVisibility(View.VISIBLE);
        payButton.setVisibility(View.VISIBLE);
        siteName.setText(outletsName);
        principalName.setText(outletsPrincipal);
        telTV.setText(outletsTel);

    }

    /**
     * 把总的金额转成可工行支付的金额：扩大100倍，去掉小数
     */
    private String getIcbcPayTotalPrice(String totalPriceWithYuan) {
        // Yuan are converted to fen by multiplying by 100 and rounding to the nearest fen. Example:
        // "12.5" gives "1250". A value that does not parse as a number throws.
        Double priceWithYuan = (Double.valueOf(totalPriceWithYuan));
        // Rounding keeps a fen that binary fractions would lose: 0.29 * 100 is just under 29, and
        // Math.round brings it to 29.
        int priceWithFen = (int) Math.round(priceWithYuan * 100);
        String icbcPayTotalPrice = String.valueOf(priceWithFen);
        return icbcPayTotalPrice;
    }

    @Override
    public void addAddressActivitySuccess() {
        // Reloads the default address, which restarts the whole loading chain.
        requestData();
    }

    @Override
    public void clearAddressActivitySuccess() {
        // Restarts this screen with its original intent and no transition animation, so all state
        // is loaded again.
        Intent intent = getIntent();
        overridePendingTransition(0, 0);
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
    }

}
