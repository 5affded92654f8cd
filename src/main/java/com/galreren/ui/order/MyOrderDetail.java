/*
 * Shows one order's details and lets the user act on it according to its status. onCreate sets the
 * status label and action button from the "status" extra, then requests the order detail with task
 * id 0. That response fills the views and stores the order number that the shipping and receipt
 * confirmation requests later send. The button handler picks its action by comparing the status
 * label's text, which ties onCreate to onClick. Network results come back through
 * getJsonDataSuccess or getJsonDataError, routed by the task id given when each request was made.
 */
package com.galreren.ui.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galreren.adapter.OrderDetailListAdapter;
import com.galreren.bean.OrderDetailBean;
import com.galreren.buyer.R;
import com.galreren.network.NetworkInterfaceCallBack;
import com.galreren.network.RequestMessage;
import com.galreren.toolbox.AdjustListView;
import com.galreren.ui.base.AppApplication;
import com.galreren.ui.base.BaseTaskActivity;
import com.galreren.ui.pay.result.ResultDetailActivity;
import com.galreren.util.JsonUtil;
import com.galreren.util.L;
import com.galreren.util.T;

import java.util.ArrayList;

import org.json.JSONObject;

public class MyOrderDetail extends BaseTaskActivity implements
        NetworkInterfaceCallBack, View.OnClickListener {
    /**
     * Task ids are passed with each request and switched on in both network callbacks to tell
     * which request a response belongs to: 0 is the detail load, 1 is shipping confirmation and 2
     * is receipt confirmation.
     */
    private static final int mTaskHandle = 0;
    private static final int mTaskDeliveryOrderHandle = 1;
    private static final int mTaskConfirmOrderHandle = 2;
    /**
     * Raw extras from the launching intent; status picks the initial label and button text, and
     * order_sn is sent with the detail request.
     */
    String order_sn, status;
    private TextView mReceiverTV, mReceiverPhoneTV, mOrderAddressTV,
            mOrderNumTV;
    private TextView mReceiverTV2, mReceiverPhoneTV2, mOrderAddressTV2;
    private TextView mOrderPriceTV, mOrderStatusTV, mOrderTimeTV,
            mOrderSendStatusTv;
    private AdjustListView mGoodsList;
    private Button mFixBt;
    private LinearLayout bottomLayout;
    private RelativeLayout mOutletsInfoRl, mOutletsInfoRl2;
    private TextView mOutletsNameTv, mOutletsSprincipalTv, mOutletsTelTv, mOutletsAddressTv;

    private String mOrderId;
    /**
     * Holds the most recent parsed response of any task, assigned before its error code is
     * checked; changeToOrderCheckIn reads payment data from it.
     */
    private OrderDetailBean mItems;
    /**
     * Set only when the detail response arrives, so the shipping and receipt requests send a valid
     * order number only after that load has completed.
     */
    private String orderSn;
    private String userTypeStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_myorder_detail);
        this.initView();
        // The session id is sent with the detail request below.
        String sid = AppApplication.getApp(this).getAppSP().getSid();
        startProGressDialog("正在加载......");

        // The user type is stored as a string and parsed here; in this screen it only decides who
        // may confirm shipment.
        int userType = Integer.valueOf(AppApplication.getApp(this).getAppSP().getUserType());

        Intent intent = this.getIntent();
        order_sn = intent.getStringExtra("order_sn");

        status = intent.getStringExtra("status");
        // Status codes map to labels: "1" awaiting payment with a pay button, "2" awaiting
        // shipment, "3" awaiting receipt with a confirm button, and "4" completed with the action
        // bar hidden. Any other value leaves the label and button as laid out.
        if (status.equals("1")) {
            mOrderStatusTV.setText("待付款");
            mFixBt.setText("立即付款");
        } else if (status.equals("2")) {
            mOrderStatusTV.setText("待发货");
            // For status "2", only user types 1 and 2 get the confirm-shipment button; every other
            // user type has the bottom bar hidden.
            if (userType == 1 || userType == 2) {
                mFixBt.setText("确认发货");
            } else {
                bottomLayout.setVisibility(View.GONE);
            }
        } else if (status.equals("3")) {
            mOrderStatusTV.setText("待收货");
            mFixBt.setText("确认收货");
        } else if (status.equals("4")) {
            mOrderStatusTV.setText("已成交");
            bottomLayout.setVisibility(View.GONE);
        }

        this.initTitleBar();
        // The result arrives with task id 0, and the progress dialog started above is closed in
        // either callback.
        RequestMessage.getOrderDetail(mTaskHandle, this, sid, order_sn, this);
    }

    /**
     * Looks up every view once and registers this activity as the action button's listener; it
     * must run before the status handling in onCreate, which writes to mOrderStatusTV, mFixBt and
     * bottomLayout.
     */
    private void initView() {
        mOrderStatusTV = (TextView) this
                .findViewById(R.id.myorder_detail_tv_orderstatus);
        mOrderPriceTV = (TextView) this
                .findViewById(R.id.myorder_detail_tv_orderprice);
        mReceiverTV2 = (TextView) this
                .findViewById(R.id.myorder_detail_tv_name2);
        mReceiverPhoneTV2 = (TextView) this
                .findViewById(R.id.myorder_detail_tv_phone2);
        mOrderAddressTV2 = (TextView) this
                .findViewById(R.id.myorder_detail_tv_address2);
        mReceiverTV = (TextView) this.findViewById(R.id.myorder_detail_tv_name);
        mReceiverPhoneTV = (TextView) this
                .findViewById(R.id.myorder_detail_tv_phone);
        mOrderAddressTV = (TextView) this
                .findViewById(R.id.myorder_detail_tv_address);
        mGoodsList = (AdjustListView) this
                .findViewById(R.id.myorder_detail_alv_productdisplay);

        mOrderNumTV = (TextView) this
                .findViewById(R.id.myorder_detail_tv_ordercode);
        mOrderTimeTV = (TextView) this.findViewById(R.id.myorder_detail_tv_time);
        mFixBt = (Button) this.findViewById(R.id.myorder_detail_bt_confirm);
        bottomLayout = (LinearLayout) this.findViewById(R.id.bottom_layout);
        mFixBt.setOnClickListener(this);
        mOrderSendStatusTv = (TextView) this
                .findViewById(R.id.myorder_detail_tv_sendstatus);
        mOutletsInfoRl = (RelativeLayout) this.findViewById(R.id.myorder_detail_rl_outletsinfo);
        mOutletsInfoRl2 = (RelativeLayout) this.findViewById(R.id.myorder_detail_rl_address2);
        mOutletsNameTv = (TextView) this.findViewById(R.id.myorder_detail_tv_outletsname);
        mOutletsSprincipalTv = (TextView) this.findViewById(R.id.myorder_detail_tv_outletsprincipal);
        mOutletsTelTv = (TextView) this.findViewById(R.id.myorder_detail_tv_outletstel);
        mOutletsAddressTv = (TextView) this.findViewById(R.id.myorder_detail_tv_outletsaddress);
    }

    /**
     * Sets the title and routes taps on the title bar's left area to onClick, which closes the
     * screen.
     */
    public void initTitleBar() {
        LinearLayout leftLayout = (LinearLayout) findViewById(R.id.left_layout);
        TextView titleTV = (TextView) findViewById(R.id.title);
        titleTV.setText("订单详情");
        leftLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout:
                finish();
                break;
            case R.id.myorder_detail_bt_confirm:
                // The action is chosen from the displayed status text, so these strings must match
                // those set in onCreate exactly. For example, status "3" sets "待收货", which routes
                // here to fixReceiveShopping.
                String status = mOrderStatusTV.getText().toString();
                if (status.equals("待付款")) {
                    changeToOrderCheckIn();
                }
                if (status.equals("待收货")) {
                    fixReceiveShopping();
                }
                if (status.equals("待发货")) {
                    startProGressDialog("确认中...");
                    // Sends the order number stored from the detail response; the result returns
                    // with task id 1.
                    RequestMessage.deliveryOrder(mTaskDeliveryOrderHandle, this, orderSn, false, this);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void getJsonDataSuccess(long taskId, JSONObject resJson) {
        stopProgressDialog();
        L.i("返回数据" + resJson.toString());
        OrderDetailBean itemsBean;
        try {
            itemsBean = new OrderDetailBean();
            itemsBean = JsonUtil.jsonToObject(resJson,
                    OrderDetailBean.class);
            mItems = itemsBean;
            if (itemsBean != null && itemsBean.getErrCode() == 0) {

                switch ((int) taskId) {
                    case mTaskHandle:
                        // The goods rows come from the response's "item" array and are shown
                        // through OrderDetailListAdapter with the base activity's image fetcher.
                        ArrayList<OrderDetailBean.OrderDetailItem> goodBookItemBeans = (ArrayList<OrderDetailBean.OrderDetailItem>) JsonUtil
                                .jsonToList(resJson.getJSONArray("item"),
                                        OrderDetailBean.OrderDetailItem.class);

                        OrderDetailListAdapter adapter = new OrderDetailListAdapter(
                                this, goodBookItemBeans, mImageFetcher);
                        mGoodsList.setAdapter(adapter);
                        mOrderPriceTV.setText("订单金额：" + itemsBean.getOrder_amount() + "元(含运费)");
                        mReceiverTV.setText("收货人：" + itemsBean.getConsignee());
                        mReceiverPhoneTV.setText("手机：" + itemsBean.getTel());
                        // Province, city, district and street are joined without separators;
                        // changeToOrderCheckIn builds the same string for payment.
                        mOrderAddressTV.setText("收货地址：" + itemsBean.getProvince_name() + itemsBean.getCity_name() + itemsBean.getDistrict_name()
                                + itemsBean.getAddress());
                        // Kept for the shipping and receipt confirmation requests sent from this
                        // screen.
                        orderSn = itemsBean.getOrder_sn();
                        mOrderNumTV.setText("订单号：" + orderSn);
                        mOrderTimeTV.setText("下单时间：" + itemsBean.getAdd_time());
                        mOrderSendStatusTv.setText("配送方式：" + itemsBean.getPeisong());
                        mOrderId = itemsBean.getOrder_id();

                        // Shipping id "9" shows the second address block filled with the pickup
                        // outlet's principal, phone and address; any other id hides that block.
                        if (itemsBean.getShipping_id().equals("9")) { //自提
                            mOutletsInfoRl2.setVisibility(View.VISIBLE);
                            mReceiverTV2.setText("负责人：" + itemsBean.getPrincipal());
                            mReceiverPhoneTV2.setText("手机：" + itemsBean.getOutletstel());
                            mOrderAddressTV2.setText("自提地址：" + itemsBean.getOutletsaddress());
                        } else {
                            mOutletsInfoRl2.setVisibility(View.GONE);

                        }

                        break;
                    case mTaskDeliveryOrderHandle:
                        T.showLong(this, "确认发货成功");
                        Intent intent = new Intent();
                        intent.setClass(getApplicationContext(), MyOrder.class);
                        // RESULT_OK tells the launching activity that the order changed before
                        // this screen closes.
                        MyOrderDetail.this.setResult(Activity.RESULT_OK);
                        finish();
                        break;
                    case mTaskConfirmOrderHandle:
                        T.showLong(this, "已确认收货");
                        Intent intent2 = new Intent();
                        intent2.setClass(getApplicationContext(), MyOrder.class);
                        MyOrderDetail.this.setResult(Activity.RESULT_OK);
                        finish();
                        break;
                }
            } else if (taskId == mTaskDeliveryOrderHandle || taskId == mTaskConfirmOrderHandle) {
                T.showLong(this, "抱歉,请求出现错误！");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Forwards amount, order time, consignee, address, phone and order number to
     * ResultDetailActivity for payment, then closes this screen. It does nothing until a response
     * has been parsed into mItems.
     */
    private void changeToOrderCheckIn() {
        if (mItems == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("totle", mItems.getOrder_amount());
        bundle.putString("data", mItems.getAdd_time());
        bundle.putString("peisong", "7");
        bundle.putString("name", mItems.getConsignee());
        bundle.putString("address", mItems.getProvince_name() + mItems.getCity_name() + mItems.getDistrict_name()
                + mItems.getAddress());
        bundle.putString("phone", mItems.getTel());
        bundle.putString("order_sn", mItems.getOrder_sn());
        Intent intent = new Intent(this, ResultDetailActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    /**
     * Asks for confirmation first; only the positive button sends the receipt request with task id
     * 2, whose result arrives in getJsonDataSuccess, while cancel just dismisses the dialog.
     */
    private void fixReceiveShopping() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("是否确定收货？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startProGressDialog("确认中...");
                RequestMessage.confirmOrders(mTaskConfirmOrderHandle,
                        MyOrderDetail.this, orderSn, false, MyOrderDetail.this);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    @Override
    public void getJsonDataError(long taskId, String message) {

        stopProgressDialog();
        switch ((int) taskId) {
            case mTaskDeliveryOrderHandle:
                T.showLong(this, "抱歉,请求出现错误！");
                break;
            case mTaskConfirmOrderHandle:
                T.showLong(this, "抱歉,请求出现错误！");
                break;
            default:
                break;
        }

    }
}
