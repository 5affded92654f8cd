/*
 * Shows the not-yet-paid orders for one calendar day, a page at a time, and lets the user tick
 * some of them and pay for them together. A day's orders are requested through requestMessage and
 * appended when getJsonDataSuccess reports success. A pull-up gesture fetches the next page, and
 * the date buttons or the calendar picker clear the list and start again from the first page. The
 * ticked orders are turned into one merged payment request, and the response opens the payment
 * screen for the chosen channel. A result from the calendar or a successful payment reloads the
 * current day through onActivityResult.
 */
package com.galreren.ui.retail;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galreren.adapter.NonePaymentOrderListAdapter;
import com.galreren.bean.GoodsArray;
import com.galreren.bean.MergerPaymentDataItems;
import com.galreren.bean.MergerpaymentBean;
import com.galreren.bean.NonePaymentOrder;
import com.galreren.bean.NonePaymentOrderListBean;
import com.galreren.buyer.R;
import com.galreren.network.NetworkInterfaceCallBack;
import com.galreren.network.RequestMessage;
import com.galreren.toolbox.calendarWidget.CalendarPickerActivity;
import com.galreren.toolbox.calendarWidget.DateUtils;
import com.galreren.ui.base.AppApplication;
import com.galreren.ui.base.BaseTaskActivity;
import com.galreren.ui.pay.alipay.AlipayActivity;
import com.galreren.ui.pay.icbc.PaymentActivity;
import com.galreren.ui.pay.unionpay.UnionPayController;
import com.galreren.util.Arith;
import com.galreren.util.JsonUtil;
import com.galreren.util.L;
import com.galreren.util.T;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 获取离线订单
 *
 */

@SuppressLint("NewApi")
public class GetOrderbBySaleActivity extends BaseTaskActivity implements NetworkInterfaceCallBack, OnClickListener {
    /**
     * 单页的数据量
     */
    private static final int PAGE_SIZE = 10;
    private LinearLayout mListViewLayout;
    /**
     * Request codes for the payment screens; onActivityResult also compares the union and ICBC
     * result codes against these same values.
     */
    private final int UNIONPAYREQUESTCODE = 1001;
    public final static int ALI_PAY_REQUESTCODE = 1003;
    public final static int ICBC_PAY_REQUESTCODE = 1002;
    private Button preDate, dateShow, nextDate;
    private CheckBox allCheck;

    private TextView totalMoney, warningTextInfo;
    //订单为空时提示语
    private RelativeLayout warningInfo;

    private PullToRefreshListView mListView;
    private NonePaymentOrderListAdapter orderListAdapter;
    private RelativeLayout learnfarmingHaveData;
    private RadioButton mUnionPay, mAliPay, mIcbcPay;
    private TextView itemMyorderBtPaynow;//结算按钮
    private AlertDialog payDialog;
    private Button mPayOk;
    private Resources res;

    /**
     * Task id for order-list requests; getJsonDataSuccess and getJsonDataError compare the
     * incoming taskId against this and against MERGERPAYMENTHANDLE to tell the two kinds of
     * responses apart.
     */
    private long mTaskHandle = 0;
    private long MERGERPAYMENTHANDLE = 100002;
    //选中订单的总金额
    private double totalMoneyNum = 0;
    //网络请求的日期
    private String requestDate = "";

    /**
     * The same list instance is given to the adapter in initView, so every add or clear here must
     * be followed by notifyDataSetChanged to keep the rows in step.
     */
    private ArrayList<NonePaymentOrder> nonePaymentList = new ArrayList<NonePaymentOrder>();
    /**
     * Rebuilt from scratch on every pay tap by getProductsInfoToPay, and later serialized to JSON
     * as the list of orders to merge.
     */
    private ArrayList<MergerPaymentDataItems> productIsCheckedList = new ArrayList<MergerPaymentDataItems>();//用于存放支付的订单
    /**
     * Uses the same yyyy-MM-dd pattern that DateUtils parses, so text written into dateShow can be
     * parsed back when stepping days.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    @SuppressLint("SimpleDateFormat")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_onlinepay);
        res = getResources();
        initTitleBar(res.getString(R.string.pay_online));
        // The first load is always for today, and the same string is shown in dateShow by
        // initView.
        requestDate = DateUtils.getCurrentDate("yyyy-MM-dd");
        initView();
        // The list is still empty at this point, so this asks for the first page, 0 to 10.
        requestMessage(requestDate);
    }

    /**
     * 请求网络加载数据
     * start对应  oid=nonePaymentList.size()
     * end对应 oid =nonePaymentList.size()+10
     */
    public void requestMessage(String date) {
        startProGressDialog(res.getString(R.string.loading));
        // The page window is based on how many orders are already loaded. For example, with 20
        // orders in the list the request asks for 20 to 30, so the list must be cleared before the
        // first page of a new date is requested.
        RequestMessage.GetOrderBySale(mTaskHandle, this, date, nonePaymentList.size(), nonePaymentList.size() + PAGE_SIZE, this);
    }

    private void initView() {
        preDate = (Button) findViewById(R.id.pre_date);
        dateShow = (Button) findViewById(R.id.date_show);
        nextDate = (Button) findViewById(R.id.next_date);
        allCheck = (CheckBox) findViewById(R.id.all_check);
        totalMoney = (TextView) findViewById(R.id.total_money);
        warningInfo = (RelativeLayout) findViewById(R.id.fragment_warninginfo_rl);
        warningTextInfo = (TextView) findViewById(R.id.fragment_warninginfo_textinfo);
        warningTextInfo.setText("抱歉，暂无需要付款的订单！");
        itemMyorderBtPaynow = (TextView) findViewById(R.id.item_myorder_bt_paynow);
        mListViewLayout = (LinearLayout) findViewById(R.id.listview_layout);
        preDate.setOnClickListener(this);
        dateShow.setOnClickListener(this);
        nextDate.setOnClickListener(this);
        allCheck.setOnClickListener(this);
        totalMoney.setOnClickListener(this);
        itemMyorderBtPaynow.setOnClickListener(this);
        allCheck.setChecked(true);
        dateShow.setText(requestDate);
        learnfarmingHaveData = (RelativeLayout) findViewById(R.id.learnfarming_have_data);
        mListView = (PullToRefreshListView) findViewById(R.id.item_pulltorefresh);
        // The adapter shares nonePaymentList, so ticks set on its NonePaymentOrder items are
        // visible to both the adapter and this activity.
        orderListAdapter = new NonePaymentOrderListAdapter(this, nonePaymentList);
        mListView.setAdapter(orderListAdapter);
        mListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions from the pull-to-refresh list count one leading row, so position 1
                // maps to index 0 of the order list.
                NonePaymentOrder nonePaymentOrder = nonePaymentList.get(position - 1);
                if (nonePaymentOrder.isCheck()) {
                    nonePaymentOrder.setCheck(false);
                    // Unticking any single order also clears the select-all box. Ticking one back
                    // does not re-tick it, even if every order ends up ticked.
                    allCheck.setChecked(false);
                    // The running total moves by this order's amount, so totalMoneyNum stays equal
                    // to the sum of the ticked orders. For example, 30.5 plus 12 gives 42.5.
                    totalMoneyNum = Arith.sub(totalMoneyNum, Double.parseDouble(nonePaymentOrder.getTotle()));
                } else {
                    nonePaymentOrder.setCheck(true);
                    totalMoneyNum = Arith.add(totalMoneyNum, Double.parseDouble(nonePaymentOrder.getTotle()));
                }
                totalMoney.setText(String.format(res.getString(R.string.total_yuan), Arith.roundToString(totalMoneyNum, 2)));
                orderListAdapter.notifyDataSetChanged();
            }
        });
        // Only pull-up does anything; pull-down is left empty, so new pages are added only at the
        // end of the list.
        mListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 添加刷新数据任务
                new GetDataTask(dateShow.getText().toString()).execute();
            }
        });
    }


    //上拉加载更多数据
    private class GetDataTask extends AsyncTask<Void, Void, String[]> {
        private String date;

        public GetDataTask(String date) {
            this.date = date;
        }

        @Override
        protected String[] doInBackground(Void... params) {
            // Simulates a background job.
            try {
                // This delay only makes the next-page request start about a second after the
                // gesture; the result passed on is always null.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            // Once 50 or more orders are loaded, no more pages are fetched. The spinner is stopped
            // here, because no response will arrive to stop it.
            if (nonePaymentList.size() >= 50) {
                T.showLong(context, "请先支付已加载订单！");
                mListView.onRefreshComplete();
            } else {
                // Uses the same page-window rule as requestMessage but shows no progress dialog.
                // The list spinner is stopped in the response or error callback.
                RequestMessage.GetOrderBySale(mTaskHandle, GetOrderbBySaleActivity.this, date, nonePaymentList.size(), nonePaymentList.size() + PAGE_SIZE, GetOrderbBySaleActivity.this);
            }
            super.onPostExecute(result);
        }

    }


    public void initTitleBar(String stitle) {
        LinearLayout leftLayout = (LinearLayout) findViewById(R.id.left_layout);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("" + stitle);
        leftLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        SetBtnTextColor();
        switch (v.getId()) {
            case R.id.left_layout:
                finish();
                break;
            case R.id.pre_date:
                // The list area stays hidden until the response or error callback shows it again.
                mListViewLayout.setVisibility(View.GONE);
                // Clearing first makes requestMessage ask for the first page of the new date
                // rather than continuing the old page count.
                initData();
                //如果切换日期则清空现存的报单
                Date preDate = DateUtils.addDate(DateUtils.getDate(dateShow.getText().toString(), "yyyy-MM-dd"), -1);
                // Steps one day back from the date currently shown; for example, 2015-03-01
                // becomes 2015-02-28.
                requestDate = simpleDateFormat.format(preDate);
                dateShow.setText(requestDate);
                requestMessage(requestDate);
                break;
            case R.id.date_show:
                Intent intent = new Intent(this, CalendarPickerActivity.class);
                intent.putExtra("timeText", dateShow.getText().toString());
                // The picked date comes back in onActivityResult under the same timeText key.
                startActivityForResult(intent, RETURN_DATE_FROM_CALENDAR);
                break;
            case R.id.next_date:
                Date nowDate = new Date();
                Date nextDate = DateUtils.addDate(DateUtils.getDate(dateShow.getText().toString(), "yyyy-MM-dd"), 1);
                // A day after the current moment is refused. When today is shown, tomorrow is
                // always after now, so the user stays on today and only sees a toast.
                if (nextDate.after(nowDate)) {
                    T.show(this, "没有数据", 0);
                } else {
                    mListViewLayout.setVisibility(View.GONE);
                    initData();
                    requestDate = simpleDateFormat.format(nextDate);
                    dateShow.setText(requestDate);
                    requestMessage(requestDate);
                }
                break;
            case R.id.all_check:
                // The total is rebuilt from zero rather than adjusted, so it can't drift from the
                // row ticks.
                totalMoneyNum = 0.0;
                boolean isChecked = allCheck.isChecked();
                // The box has already toggled when the click arrives, so its new state decides
                // whether every order is ticked and summed, or every order is unticked and the
                // total left at zero.
                if (isChecked) {
                    for (NonePaymentOrder nonePaymentOrder : nonePaymentList) {
                        if (!nonePaymentOrder.isCheck()) {
                            nonePaymentOrder.setCheck(true);
                        }
                        totalMoneyNum = Arith.add(totalMoneyNum, Double.parseDouble(nonePaymentOrder.getTotle()));
                    }
                } else {
                    for (NonePaymentOrder nonePaymentOrder : nonePaymentList) {
                        if (nonePaymentOrder.isCheck()) {
                            nonePaymentOrder.setCheck(false);
                        }
                    }
                }
                totalMoney.setText(String.format(res.getString(R.string.total_yuan), Arith.roundToString(totalMoneyNum, 2)));
                orderListAdapter.notifyDataSetChanged();
                break;
            case R.id.item_myorder_bt_paynow:
                payAllOrder();
                break;
            default:
                break;
        }
    }

    // 点击全选后计算总的收益
    public void setTotalMoneyNum() {
        // Called after every successful page load; while select-all is on, orders from the newly
        // appended page get ticked and counted too.
        boolean isChecked = allCheck.isChecked();
        // When select-all is off, the per-row running total is kept and only the label is
        // refreshed.
        if (isChecked) {
            totalMoneyNum = 0.0;
            for (NonePaymentOrder nonePaymentOrder : nonePaymentList) {
                if (!nonePaymentOrder.isCheck()) {
                    nonePaymentOrder.setCheck(true);
                }
                totalMoneyNum = Arith.add(totalMoneyNum, Double.parseDouble(nonePaymentOrder.getTotle()));
            }
        }
        totalMoney.setText(String.format(res.getString(R.string.total_yuan), Arith.roundToString(totalMoneyNum, 2)));
    }

    //计算出要去支付的信息,并且弹出支付界面
    private void payAllOrder() {
        // Fills productIsCheckedList from the current ticks; the dialog opens only if at least one
        // order is ticked, otherwise a toast asks for a selection.
        getProductsInfoToPay();
        if (productIsCheckedList != null && productIsCheckedList.size() > 0) {
            selectPayStyle();
        } else if (productIsCheckedList != null && productIsCheckedList.size() == 0) {
            T.showShort(this, "请选择商品");
        }
    }

    //获取到productIsCheckedList 数据集
    private ArrayList<MergerPaymentDataItems> getProductsInfoToPay() {
        // Cleared so that orders unticked since the last attempt are not sent again. Only the
        // order number is copied into each payment item.
        productIsCheckedList.clear();//清空重新生成订单
        for (NonePaymentOrder productItems : nonePaymentList) {
            if (productItems.isCheck()) {
                MergerPaymentDataItems productIsChecked = new MergerPaymentDataItems();
                L.i("【ordernum】 = " + productItems.getOrdernum());
                productIsChecked.setOrdernum(productItems.getOrdernum());
                productIsCheckedList.add(productIsChecked);
            }
        }
        return productIsCheckedList;
    }

    private void selectPayStyle() {

        // The dialog can't be dismissed by a back press or an outside tap; only the cancel button
        // or a successful merge response closes it.
        payDialog = new AlertDialog.Builder(this).create();
        payDialog.setCancelable(false);
        payDialog.show();
        // The content view is set after show(), and the radio buttons are looked up from the
        // dialog window, because that layout is only attached at that point.
        payDialog.getWindow().setContentView(R.layout.item_retail_setpay_style);
        //支付方式选择相关控件
        mUnionPay = (RadioButton) payDialog.getWindow().findViewById(R.id.retail_setpay_onlinepay_rb_unionpay);
        mAliPay = (RadioButton) payDialog.getWindow().findViewById(R.id.retail_setpay_onlinepay_rb_alipay);
        mIcbcPay = (RadioButton) payDialog.getWindow().findViewById(R.id.retail_setpay_onlinepay_rb_icbcpay);

        mPayOk = (Button) payDialog.getWindow().findViewById(R.id.retail_setpay_bottom_ok);
        mPayOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button blocks repeat taps while the merge request is in flight. It
                // is enabled again on an error response or a network failure.
                mPayOk.setClickable(false);
                StringBuffer productToPayList = new StringBuffer();
                // The body is the JSON array of {ordernum} items built by getProductsInfoToPay.
                String msg = new Gson().toJson(productIsCheckedList);
                //付款的订单
                productToPayList.append(msg);
                //付款的总金额
                String totalprice = totalMoney.getText().toString().substring(4);
                //根据银联、支付宝、工行发送不同的请求
                if (mUnionPay.isChecked()) {
                    // totalprice is the displayed total label taken from its fifth character
                    // onward. Only the channel code passed here differs between the three radio
                    // buttons.
                    RequestMessage.MergerPayment(MERGERPAYMENTHANDLE, GetOrderbBySaleActivity.this, productToPayList.toString(), totalprice, "5", GetOrderbBySaleActivity.this);
                } else if (mAliPay.isChecked()) {
                    RequestMessage.MergerPayment(MERGERPAYMENTHANDLE, GetOrderbBySaleActivity.this, productToPayList.toString(), totalprice, "4", GetOrderbBySaleActivity.this);
                } else if (mIcbcPay.isChecked()) {
                    RequestMessage.MergerPayment(MERGERPAYMENTHANDLE, GetOrderbBySaleActivity.this, productToPayList.toString(), totalprice, "8", GetOrderbBySaleActivity.this);
                }

            }
        });
        // Cancel only closes the dialog; the ticks and the total are left as they were.
        payDialog.getWindow().findViewById(R.id.retail_setpay_bottom_cancle).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                payDialog.dismiss();
            }
        });
    }

    private String getIcbcPayTotalPrice(String totalPriceWithYuan) {
        // Converts a yuan amount string to whole fen. For example, "19.99" times 100 is
        // 1998.9999999999998, and Math.round gives 1999, sent as "1999". Text that is not a number
        // throws, and the exception is caught in getJsonDataSuccess.
        Double priceWithYuan = Double.valueOf(totalPriceWithYuan);
        int priceWithFen = (int) Math.round(priceWithYuan * 100);
        String IcbcPayTotalPrice = String.valueOf(priceWithFen);
        return IcbcPayTotalPrice;
    }


    //ListView有数据
    private void SetOrderListView() {
        // Shows the list area and hides the empty-state text, after re-applying select-all to any
        // newly loaded orders.
        setTotalMoneyNum();
        learnfarmingHaveData.setVisibility(View.VISIBLE);
        warningInfo.setVisibility(View.GONE);
    }

    //ListView无数据
    private void SetNoOrderInfoView() {
        // With nothing to show, select-all is turned off and the total is reset to 0.00.
        allCheck.setChecked(false);
        totalMoneyNum = 0.0;
        totalMoney.setText(String.format(res.getString(R.string.total_yuan), String.format("%.2f", totalMoneyNum)));
        learnfarmingHaveData.setVisibility(View.GONE);
        warningInfo.setVisibility(View.VISIBLE);
    }


    //网络数据为空或者切换日期时重新初始数据
    private void initData() {
        // Select-all is turned back on, so the next loaded page arrives with every order ticked
        // through setTotalMoneyNum.
        allCheck.setChecked(true);
        totalMoneyNum = 0.0;
        totalMoney.setText(String.format(res.getString(R.string.total_yuan), String.format("%.2f", totalMoneyNum)));
        // Emptying the list resets the page window in requestMessage to start at 0.
        nonePaymentList.clear();
        warningInfo.setVisibility(View.GONE);
    }

    private void SetBtnTextColor() {
    }
    //网络请求返回的数据

    @Override
    public void getJsonDataSuccess(long taskId, JSONObject resJson) {
        L.i("【返回数据=】" + resJson.toString());
        // Handles a response to an order-list request, from the first load or a pull-up page.
        if (taskId == mTaskHandle) {
            // Both the pull spinner and the progress dialog are stopped before parsing, so they
            // close even if parsing throws.
            mListView.onRefreshComplete();
            mListViewLayout.setVisibility(View.VISIBLE);
            stopProgressDialog();
            try {
                // The response is first parsed into the bean only to read its error code; the
                // orders themselves are read from the data array below.
                NonePaymentOrderListBean nonePaymentOrderListBean = JsonUtil.jsonToObject(resJson, NonePaymentOrderListBean.class);
                if (nonePaymentOrderListBean != null && nonePaymentOrderListBean.getErrCode() == 0) {
                    ArrayList<NonePaymentOrder> nonePaymentOrder = (ArrayList<NonePaymentOrder>) JsonUtil.jsonToList(resJson.getJSONArray("data"), NonePaymentOrder.class);
                    if (nonePaymentOrder != null) {
                        // New orders are appended, never merged, so the same order returned twice
                        // would appear twice.
                        nonePaymentList.addAll(nonePaymentOrder);
                    }
                    // An empty first page shows the empty-state text, and a non-empty list
                    // re-applies select-all and refreshes the total.
                    if (nonePaymentList == null || nonePaymentList.size() == 0) {
                        SetNoOrderInfoView();
                    } else {
                        SetOrderListView();
                    }
                    orderListAdapter.notifyDataSetChanged();
                } else if (nonePaymentOrderListBean != null && nonePaymentOrderListBean.getErrCode() == 92) {
                    //92 错误码只用于表示没有更多的加载数据
                    T.showLong(getApplicationContext(), res.getString(R.string.no_more_data));
                } else {
                    // For other error codes the orders already loaded are kept, and the view is
                    // rebuilt from them.
                    if (nonePaymentList == null || nonePaymentList.size() == 0) {
                        SetNoOrderInfoView();
                        orderListAdapter.notifyDataSetChanged();
                    } else {
                        SetOrderListView();
                        orderListAdapter.notifyDataSetChanged();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (taskId == MERGERPAYMENTHANDLE) {
            try {
                // Handles a response to the merged payment request sent from the pay dialog.
                MergerpaymentBean mMergerpaymentBean = JsonUtil.jsonToObject(resJson, MergerpaymentBean.class);
                // The pay type is stored before the error code is checked, so it is written even
                // when the merge fails.
                AppApplication.getInstance().getAppSP().setPayType("pay_sale_order");
                if (mMergerpaymentBean != null && mMergerpaymentBean.getErrCode() == 0) {
                    // The channel is chosen again from whichever radio button is still checked in
                    // the open dialog, and the merged order number and total from the response are
                    // passed on.
                    if (mUnionPay.isChecked()) {
                        Intent intent = new Intent(this, UnionPayController.class);
                        intent.putExtra("order_sn", mMergerpaymentBean.getOrdernum());
                        intent.putExtra("totalprice", mMergerpaymentBean.getTotal());
                        startActivityForResult(intent, UNIONPAYREQUESTCODE);
                    } else if (mAliPay.isChecked()) {
                        Intent alipayIntent = new Intent(this, AlipayActivity.class);
                        alipayIntent.putExtra("orderid", mMergerpaymentBean.getOrdernum());
                        alipayIntent.putExtra("totalprice", mMergerpaymentBean.getTotal());
                        startActivityForResult(alipayIntent, ALI_PAY_REQUESTCODE);
                    } else if (mIcbcPay.isChecked()) {
                        Intent icbcIntent = new Intent();
                        Bundle icbcPayInfo = new Bundle();
                        icbcPayInfo.putString("pay_name", res.getString(R.string.ICBC));
                        icbcPayInfo.putString("orderid", mMergerpaymentBean.getOrdernum());
                        // This screen is given the amount in fen through getIcbcPayTotalPrice,
                        // while the other two screens receive the total string unchanged.
                        icbcPayInfo.putString("amount", getIcbcPayTotalPrice(mMergerpaymentBean.getTotal()));
                        icbcPayInfo.putString("ordertype", "1");
                        icbcIntent.setClass(this, PaymentActivity.class);
                        icbcIntent.putExtras(icbcPayInfo);
                        startActivityForResult(icbcIntent, ICBC_PAY_REQUESTCODE);
                    }
                    // The dialog is closed only after a successful merge. On a server error it
                    // stays open and the button is enabled again for another try.
                    payDialog.dismiss();
                    L.e("付款订单号：", mMergerpaymentBean.getOrdernum());
                } else if (mMergerpaymentBean != null) {
                    T.showShort(this, mMergerpaymentBean.getErrMsg());
                    mPayOk.setClickable(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    //网络请求出错
    @Override
    public void getJsonDataError(long taskId, String message) {
        // The progress dialog is stopped for both request kinds before the task id is checked.
        stopProgressDialog();
        if (taskId == mTaskHandle) {
            mListView.onRefreshComplete();
            mListViewLayout.setVisibility(View.VISIBLE);
        } else if (taskId == MERGERPAYMENTHANDLE && mPayOk != null) {
            // Re-enabled so the user can send the payment request again.
            mPayOk.setClickable(true);
        }
        // The same toast is shown for failures of both the list request and the payment request.
        T.showShort(this, "暂无离线数据");
    }
    //日历请求返回

    private final static int RETURN_DATE_FROM_CALENDAR = 1000;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from the calendar, or from a successful payment, reload the shown day from its
        // first page. Other results fall through to the superclass.
        switch (requestCode) {

            case RETURN_DATE_FROM_CALENDAR:
                if (resultCode == RESULT_OK) {
                    // The picked date is compared as text; picking the date already shown causes
                    // no reload.
                    String oldDateText = dateShow.getText().toString();
                    String retTimeText = data.getStringExtra("timeText");
                    if (!oldDateText.equals(retTimeText)) {
                        // Reset before the request so the new date loads from page 0 with
                        // select-all on.
                        initData();
                        //刷新数据
                        requestDate = retTimeText;
                        dateShow.setText(requestDate);
                        requestMessage(requestDate);
                        break;
                    }
                    // 日期未变化时不再交给父类处理
                    return;
                }
                break;
            case UNIONPAYREQUESTCODE:
                // This screen reports its outcome as a result code equal to its request code, with
                // the status in pay_result; success is matched ignoring case.
                if (resultCode == UNIONPAYREQUESTCODE) {
                    String mUnionResult = data.getStringExtra("pay_result");
                    if (mUnionResult.equalsIgnoreCase("success")) {
                        initData();
                        //刷新数据
                        dateShow.setText(requestDate);
                        requestMessage(requestDate);
                        break;
                    }
                    // 支付失败或取消时不再交给父类处理
                    return;
                }
                break;
            case ICBC_PAY_REQUESTCODE:
                // Any return carrying this result code reloads the day, since the result code is
                // the only thing checked here.
                if (resultCode == ICBC_PAY_REQUESTCODE) {
                    initData();
                    //刷新数据
                    dateShow.setText(requestDate);
                    requestMessage(requestDate);
                }
                break;

            case ALI_PAY_REQUESTCODE:
                if (requestCode == ALI_PAY_REQUESTCODE) {
                    // The outcome is read from payresult, and only the exact text 操作成功 triggers a
                    // reload.
                    String result = data.getStringExtra("payresult");
                    if (result.equals("操作成功")) {
                        initData();
                        //刷新数据
                        dateShow.setText(requestDate);
                        requestMessage(requestDate);
                    }
                }
                break;

            default:
                break;

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void getData() {
        // Replaces the list with ten built orders. Those at odd indexes are pre-ticked, and all
        // ten share one goods list of three items.
        nonePaymentList.clear();
        List<GoodsArray> goods = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            GoodsArray ga = new GoodsArray();
            ga.setProduct_name("蠡玉35" + i);
            ga.setNum(String.valueOf(i + 1));
            goods.add(ga);
        }
        for (int j = 0; j < 10; j++) {
            NonePaymentOrder npo = new NonePaymentOrder();
            if (j % 2 != 0) {
                npo.setCheck(true);
            }
            npo.setTel("1380000000" + j);
            npo.setDate("2015-03-1" + j);
            npo.setName("王五" + j);
            npo.setOrdernum("1715926" + j);
            npo.setTotle("30" + j);
            npo.setItems((ArrayList<GoodsArray>) goods);
            nonePaymentList.add(npo);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
