/*
 * Shows the user's orders in five tabs (all, awaiting payment, awaiting shipment, awaiting
 * receipt, complete), each backed by its own cached list that fills a page at a time from the
 * server. The tab taken from the starting intent, tab taps, pull-up load-more, refresh intents and
 * returns from the detail screen all end in RequestMessage list requests with this activity as
 * callback. getJsonDataSuccess sorts each answer by taskId % 10, appends list pages to the shown
 * tab's cache, and either binds a new adapter or notifies the current one depending on isLoadMore.
 * orderType is the shared state that every handler reads to pick the tab, the cache and the
 * request tag. Long-pressing an order opens a delete dialog; answers to delete, shipment and
 * receipt requests update or clear the caches and reload the shown tab.
 */
package com.galreren.ui.order;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galreren.adapter.MyOrderListAdapter;
import com.galreren.bean.OrderItemBean;
import com.galreren.bean.OrderListBean;
import com.galreren.buyer.R;
import com.galreren.network.NetworkInterfaceCallBack;
import com.galreren.network.RequestMessage;
import com.galreren.ui.base.BaseTaskActivity;
import com.galreren.util.JsonUtil;
import com.galreren.util.L;
import com.galreren.util.T;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class MyOrder extends BaseTaskActivity implements NetworkInterfaceCallBack, View.OnClickListener {
    /**
     * Page length for list requests: each request passes the cache size and the cache size plus 10
     * as its range, so a tab holding 20 orders asks for 20 to 30.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Base tag for list requests, which also carry the tab: tab 3 sends 30, and 30 % 10 = 0 routes
     * the answer to the list branch, where 30 is compared with the tag of the tab now shown.
     */
    private static final int mTaskHandle = 0;
    /**
     * Tag for the delete request, sent with no tab added, so 1 % 10 = 1 selects the delete branch.
     */
    private static final int mDeleteTaskHandle = 1;
    /**
     * All four task ids are switched on in getJsonDataSuccess, so their values must stay distinct.
     * A list request is sent as mTaskHandle + 10 * its tab, so its answer is known by its tab.
     */
    public static final int mTaskDeliveryOrderHandle = 2;
    /**
     * Tag for the receipt confirmation sent from fixReceiveShopping.
     */
    public static final int mTaskConfirmOrderHandle = 3;

    ContentResolver contentResolver;
    /**
     * Per tab, the selected state is green text with the green line visible and the grey line
     * gone; SetBtnTextColor puts all five back to grey.
     */
    private Button mWaitPayBtn, mWaitSendBtn, mWaitReceiveBtn, mCompleteBtn, mAllOrderBtn;
    private View mWaitPayLine, mWaitSendLine, mWaitReceiveLine, mCompleteLine, mAllOrderLine;
    private View mWaitPayGreyLine, mWaitSendGreyLine, mWaitReceiveGreyLine, mCompleteGreyLine, mAllOrderGreyLine;

    /**
     * Index of the shown tab, as set in onClick: 0 all, 1 awaiting payment, 2 awaiting shipment, 3
     * awaiting receipt, 4 complete. The starting value comes from the "mOrderCategory" extra.
     */
    private int orderType = 0;

    private PullToRefreshListView mListView;
    private MyOrderListAdapter adapter;
    /**
     * The list panel and the empty-order panel below are toggled as a pair, so only one of them is
     * visible.
     */
    private RelativeLayout learnfarmingHaveData;
    private RelativeLayout mNoOrderInfo;

    /**
     * Zero-based index of the order last chosen for deletion in the list of the tab shown at that
     * moment; it is set only for tabs 0 and 1.
     */
    private int mDelPosition;
    private boolean isLoadMore = false;
    /**
     * Tells setTabBackground whether to clear and reload the tab's cache. It starts true so
     * onCreate loads the first page. onClick sets it false because it has already loaded or shown
     * the cache itself.
     */
    private boolean isRequestData = true;

    /**
     * One cache per tab, kept across tab switches. The adapter wraps one of these lists directly,
     * so appending to it and calling notifyDataSetChanged is enough to show new rows.
     */
    private ArrayList<OrderItemBean> allItemBeans = new ArrayList<OrderItemBean>();
    private ArrayList<OrderItemBean> waitPayItemBeans = new ArrayList<OrderItemBean>();
    private ArrayList<OrderItemBean> waitSendItemBeans = new ArrayList<OrderItemBean>();
    private ArrayList<OrderItemBean> waitReceiveItemBeans = new ArrayList<OrderItemBean>();
    private ArrayList<OrderItemBean> completeItemBeans = new ArrayList<OrderItemBean>();

    @Override
    protected void onCreate(Bundle arg0) {
        // The layout must be set before initView looks up views, and orderType must be read first
        // because initView selects that tab and sends its first list request.
        super.onCreate(arg0);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_myorder);
        orderType = getIntent().getIntExtra("mOrderCategory", 0);
        initView();
        initTitleBar();
    }

    /**
     * Finds the tab views and panels, selects the starting tab (which sends its first request),
     * and attaches item click, long click and pull-up listeners to the order list.
     */
    private void initView() {

        mAllOrderBtn = (Button) findViewById(R.id.myorder_bt_all);
        mWaitPayBtn = (Button) findViewById(R.id.myorder_bt_waitpay);
        mWaitSendBtn = (Button) findViewById(R.id.myorder_bt_waitsend);
        mWaitReceiveBtn = (Button) findViewById(R.id.myorder_bt_waitreceive);
        mCompleteBtn = (Button) findViewById(R.id.myorder_bt_complete);

        //btn下方显示的green line
        mAllOrderLine = findViewById(R.id.myorder_v_line1);
        mWaitPayLine = findViewById(R.id.myorder_v_line2);
        mWaitSendLine = findViewById(R.id.myorder_v_line3);
        mWaitReceiveLine = findViewById(R.id.myorder_v_line4);
        mCompleteLine = findViewById(R.id.myorder_v_line5);


        //灰色的线
        mAllOrderGreyLine = findViewById(R.id.myorder_v_grey_line1);
        mWaitPayGreyLine = findViewById(R.id.myorder_v_grey_line2);
        mWaitSendGreyLine = findViewById(R.id.myorder_v_grey_line3);
        mWaitReceiveGreyLine = findViewById(R.id.myorder_v_grey_line4);
        mCompleteGreyLine = findViewById(R.id.myorder_v_grey_line5);

        //设置OnClick事件
        mAllOrderBtn.setOnClickListener(this);
        mWaitPayBtn.setOnClickListener(this);
        mWaitSendBtn.setOnClickListener(this);
        mWaitReceiveBtn.setOnClickListener(this);
        mCompleteBtn.setOnClickListener(this);

        //没有订单信息显示的界面
        mNoOrderInfo = (RelativeLayout) findViewById(R.id.myorder_fl_noorderinfo);

        //选中传入的订单类别对应的tab
        setTabBackground(orderType, isRequestData);

        //有数据时显示的界面
        learnfarmingHaveData = (RelativeLayout) findViewById(R.id.learnfarming_have_data);

        //显示列表
        mListView = (PullToRefreshListView) findViewById(R.id.item_pulltorefresh);

        //单点Item跳转相应的订单详情页
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The code treats row position 1 as the first order, so position 3 reads index 2
                // of the shown tab's cache.
                L.i("点击了Item: position = " + position + "   mOrdercategory = " + orderType);
                Intent intent = new Intent(getApplicationContext(), MyOrderDetail.class);
                // Request code 1 is matched in onActivityResult, which reloads the shown tab when
                // the detail screen returns RESULT_OK.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                String order_sn = null;
                String order_status = null;
                // Picks the order from the cache of the shown tab; an orderType outside 0 to 4
                // sends both extras as null.
                switch (orderType) {
                    case 0:
                        OrderItemBean allItem = (OrderItemBean) allItemBeans.get(position - 1);
                        order_sn = allItem.getOrder_sn();
                        order_status = allItem.getOrder_status();
                        break;
                    case 1:
                        OrderItemBean waitPayItem = (OrderItemBean) waitPayItemBeans.get(position - 1);
                        order_sn = waitPayItem.getOrder_sn();
                        order_status = waitPayItem.getOrder_status();
                        break;
                    case 2:
                        OrderItemBean waitSendItem = (OrderItemBean) waitSendItemBeans.get(position - 1);
                        order_sn = waitSendItem.getOrder_sn();
                        order_status = waitSendItem.getOrder_status();
                        break;
                    case 3:
                        OrderItemBean waitReceiveItem = (OrderItemBean) waitReceiveItemBeans.get(position - 1);
                        order_sn = waitReceiveItem.getOrder_sn();
                        order_status = waitReceiveItem.getOrder_status();
                        break;
                    case 4:
                        OrderItemBean completeItem = (OrderItemBean) completeItemBeans.get(position - 1);
                        order_sn = completeItem.getOrder_sn();
                        order_status = completeItem.getOrder_status();
                        break;
                }
                intent.putExtra("order_sn", order_sn);
                intent.putExtra("status", order_status);
                startActivityForResult(intent, 1);
            }
        });

        //长按Item获取相应的订单号，弹出Dialog
        mListView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Only tab 0 orders whose status is "1" and every order in tab 1 open the delete
                // dialog; in tabs 2 to 4 the order number is read and nothing is opened. Returning
                // true marks the long press as consumed.
                L.i("长按了Item: position = " + position + "   orderType = " + orderType);
                String order_sn = null;
                switch (orderType) {
                    case 0:
                        // Saved so that the delete answer can remove this entry by index after the
                        // server confirms.
                        mDelPosition = position - 1;
                        OrderItemBean allItem = (OrderItemBean) allItemBeans.get(mDelPosition);
                        if (allItem.getOrder_status().equals("1")) {
                            order_sn = allItem.getOrder_sn();
                            showDeleteItemDialog(order_sn);
                        }
                        break;
                    case 1:
                        mDelPosition = position - 1;
                        OrderItemBean waitPayItem = (OrderItemBean) waitPayItemBeans.get(mDelPosition);
                        order_sn = waitPayItem.getOrder_sn();
                        showDeleteItemDialog(order_sn);
                        break;
                    case 2:
                        OrderItemBean waitSendItem = (OrderItemBean) waitSendItemBeans.get(position - 1);
                        order_sn = waitSendItem.getOrder_sn();
                        break;
                    case 3:
                        OrderItemBean waitReceiveItem = (OrderItemBean) waitReceiveItemBeans.get(position - 1);
                        order_sn = waitReceiveItem.getOrder_sn();
                        break;
                    case 4:
                        OrderItemBean completeItem = (OrderItemBean) completeItemBeans.get(position - 1);
                        order_sn = completeItem.getOrder_sn();
                        break;
                }
                return true;
            }
        });

        //动态加载更多
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                new GetDataTask().execute();
            }
        });

    }

    public void initTitleBar() {
        // The back area uses this activity's onClick, where left_layout calls finish.
        LinearLayout leftLayout = (LinearLayout) findViewById(R.id.left_layout);
        TextView titleTextView = (TextView) findViewById(R.id.title);
        titleTextView.setText("我的订单");
        leftLayout.setOnClickListener(this);
    }

    /**
     * 请求网络数据
     */
    public void requestData(ArrayList<OrderItemBean> itemBeans, int from) {
        startProGressDialog("正在加载......");
        if (from != 0) {
            RequestMessage.getOrderList2(mTaskHandle + 10 * orderType, this, orderType, itemBeans.size(), itemBeans.size() + PAGE_SIZE,
                    this);
        } else {
            RequestMessage.getOrderList2(mTaskHandle + 10 * orderType, this, orderType, from, itemBeans.size() + PAGE_SIZE, this);
        }

    }

    /**
     * 设置相应的tab背景
     */
    @SuppressWarnings("deprecation")
    public void setTabBackground(int mOrderCategory, boolean request) {
        switch (mOrderCategory) {
            case 0:
                if (request) {
                    allItemBeans.clear();
                    requestData(allItemBeans, 0);
                }
                mAllOrderBtn.setTextColor(getResources().getColor(R.color.green));
                mAllOrderLine.setVisibility(View.VISIBLE);
                mAllOrderGreyLine.setVisibility(View.GONE);
                break;
            case 1:
                if (request) {
                    waitPayItemBeans.clear();
                    requestData(waitPayItemBeans, 0);
                }
                mWaitPayBtn.setTextColor(getResources().getColor(R.color.green));
                mWaitPayLine.setVisibility(View.VISIBLE);
                mWaitPayGreyLine.setVisibility(View.GONE);
                break;
            case 2:
                if (request) {
                    waitSendItemBeans.clear();
                    requestData(waitSendItemBeans, 0);
                }
                mWaitSendBtn.setTextColor(getResources().getColor(R.color.green));
                mWaitSendLine.setVisibility(View.VISIBLE);
                mWaitSendGreyLine.setVisibility(View.GONE);
                break;
            case 3:
                if (request) {
                    waitReceiveItemBeans.clear();
                    requestData(waitReceiveItemBeans, 0);
                }
                mWaitReceiveBtn.setTextColor(getResources().getColor(R.color.green));
                mWaitReceiveLine.setVisibility(View.VISIBLE);
                mWaitReceiveGreyLine.setVisibility(View.GONE);
                break;
            case 4:
                if (request) {
                    completeItemBeans.clear();
                    requestData(completeItemBeans, 0);
                }
                mCompleteBtn.setTextColor(getResources().getColor(R.color.green));
                mCompleteLine.setVisibility(View.VISIBLE);
                mCompleteGreyLine.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // All tabs are greyed first, then the tapped one is marked by setTabBackground at the end.
        // Because isRequestData is false there, that call only changes colors. For the back area
        // orderType is unchanged, so the shown tab is marked again before the finish takes effect.
        SetBtnTextColor();
        isRequestData = false;
        switch (v.getId()) {
            case R.id.myorder_bt_all:
                orderType = 0;
                // A tab with cached orders gets a fresh adapter over its own list at once. An
                // empty tab shows the empty panel and requests its first page, which replaces the
                // panel if the answer holds any orders. The same pattern is repeated for all five
                // tabs.
                if (allItemBeans.size() > 0) {
                    adapter = new MyOrderListAdapter(this, allItemBeans);
                    setOrderListView();
                    mListView.setAdapter(adapter);
                } else {
                    setNoOrderInfoView();
                    requestData(allItemBeans, 1);
                }

                break;

            case R.id.myorder_bt_waitpay:
                orderType = 1;
                if (waitPayItemBeans.size() > 0) {
                    adapter = new MyOrderListAdapter(this, waitPayItemBeans);
                    setOrderListView();
                    mListView.setAdapter(adapter);
                } else {
                    setNoOrderInfoView();
                    requestData(waitPayItemBeans, 1);
                }

                break;

            case R.id.myorder_bt_waitsend:
                orderType = 2;
                if (waitSendItemBeans.size() > 0) {
                    adapter = new MyOrderListAdapter(this, waitSendItemBeans);
                    setOrderListView();
                    mListView.setAdapter(adapter);
                } else {
                    setNoOrderInfoView();
                    requestData(waitSendItemBeans, 1);
                }

                break;

            case R.id.myorder_bt_waitreceive:
                orderType = 3;
                if (waitReceiveItemBeans.size() > 0) {
                    adapter = new MyOrderListAdapter(this, waitReceiveItemBeans);
                    setOrderListView();
                    mListView.setAdapter(adapter);
                } else {
                    setNoOrderInfoView();
                    requestData(waitReceiveItemBeans, 1);
                }

                break;

            case R.id.myorder_bt_complete:
                orderType = 4;
                if (completeItemBeans.size() > 0) {
                    adapter = new MyOrderListAdapter(this, completeItemBeans);
                    setOrderListView();
                    mListView.setAdapter(adapter);
                } else {
                    setNoOrderInfoView();
                    requestData(completeItemBeans, 1);
                }

                break;

            case R.id.left_layout:
                finish();
                break;
        }
        setTabBackground(orderType, isRequestData);
    }

    private void setOrderListView() {
        // Shows the list panel and hides the empty-order panel.
        learnfarmingHaveData.setVisibility(View.VISIBLE);
        mNoOrderInfo.setVisibility(View.GONE);
    }

    private void setNoOrderInfoView() {
        // Shows the empty-order panel and hides the list panel.
        learnfarmingHaveData.setVisibility(View.GONE);
        mNoOrderInfo.setVisibility(View.VISIBLE);
    }

    /**
     * Returns all five tabs to the unselected look: grey text, green line hidden, grey line shown.
     */
    private void SetBtnTextColor() {
        mAllOrderBtn.setTextColor(getResources().getColor(R.color.grey));
        mWaitPayBtn.setTextColor(getResources().getColor(R.color.grey));
        mWaitSendBtn.setTextColor(getResources().getColor(R.color.grey));
        mWaitReceiveBtn.setTextColor(getResources().getColor(R.color.grey));
        mCompleteBtn.setTextColor(getResources().getColor(R.color.grey));

        mAllOrderLine.setVisibility(View.GONE);
        mWaitPayLine.setVisibility(View.GONE);
        mWaitSendLine.setVisibility(View.GONE);
        mWaitReceiveLine.setVisibility(View.GONE);
        mCompleteLine.setVisibility(View.GONE);

        mAllOrderGreyLine.setVisibility(View.VISIBLE);
        mWaitPayGreyLine.setVisibility(View.VISIBLE);
        mWaitSendGreyLine.setVisibility(View.VISIBLE);
        mWaitReceiveGreyLine.setVisibility(View.VISIBLE);
        mCompleteGreyLine.setVisibility(View.VISIBLE);
    }

    /**
     * Waits one second in the background and returns nothing; the request is sent from
     * onPostExecute, which runs on the UI thread and can read the caches there.
     */
    private class GetDataTask extends AsyncTask<Void, Void, String[]> {
        @Override
        protected String[] doInBackground(Void... params) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            // This flag tells getJsonDataSuccess to append to the adapter already on screen and
            // call notifyDataSetChanged, rather than build a new adapter. It is cleared when a
            // successful page arrives for one of the five tabs, or when the request fails.
            isLoadMore = true;
            // Each page starts at the current cache size, so pages follow on: a tab holding 10
            // orders asks for 10 to 20. No progress dialog is opened here; the pull indicator
            // stays until a callback calls onRefreshComplete.
            switch (orderType) {
                case 0:
                    RequestMessage.getOrderList2(mTaskHandle + 10 * orderType, MyOrder.this, orderType, allItemBeans.size(),
                            allItemBeans.size() + PAGE_SIZE, MyOrder.this);
                    break;
                case 1:
                    RequestMessage.getOrderList2(mTaskHandle + 10 * orderType, MyOrder.this, orderType, waitPayItemBeans.size(),
                            waitPayItemBeans.size() + PAGE_SIZE, MyOrder.this);
                    break;
                case 2:
                    RequestMessage.getOrderList2(mTaskHandle + 10 * orderType, MyOrder.this, orderType, waitSendItemBeans.size(),
                            waitSendItemBeans.size() + PAGE_SIZE, MyOrder.this);
                    break;
                case 3:
                    RequestMessage.getOrderList2(mTaskHandle + 10 * orderType, MyOrder.this, orderType, waitReceiveItemBeans.size(),
                            waitReceiveItemBeans.size() + PAGE_SIZE, MyOrder.this);
                    break;
                case 4:
                    RequestMessage.getOrderList2(mTaskHandle + 10 * orderType, MyOrder.this, orderType, completeItemBeans.size(),
                            completeItemBeans.size() + PAGE_SIZE, MyOrder.this);
                    break;
            }

            super.onPostExecute(result);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The new intent is stored so getIntent returns it. An "isRefresh" extra of true clears
        // the all-orders cache and reloads the shown tab from the start. If tab 2 is shown, the
        // all-orders and awaiting-shipment caches are both emptied, but only awaiting-shipment is
        // refetched now; the other refills when its tab is next tapped.
        super.onNewIntent(intent);
        setIntent(intent);
        boolean isRefresh = getIntent().getBooleanExtra("isRefresh", false);
        if (isRefresh) {
            isRequestData = true;
            allItemBeans.clear();
            setTabBackground(orderType, isRequestData);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the order detail screen. On RESULT_OK the shown tab is cleared and
        // reloaded; the other tabs keep their caches.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    isRequestData = true;
                    setTabBackground(orderType, isRequestData);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void getJsonDataSuccess(long taskId, JSONObject resJson) {
        L.i("【返回数据  = 】" + resJson.toString());
        // The pull indicator and progress dialog are closed before any branch, for every kind of
        // answer. The cast binds before the modulo, so a tag of 40 gives 0 and a tag of 1 gives 1.
        mListView.onRefreshComplete();
        stopProgressDialog();
        switch ((int) taskId % 10) {
            case mTaskHandle:
                // The late answer of a tab no longer shown is dropped: that tab keeps what it
                // held, and asks again when it is tapped with nothing held.
                if (taskId != mTaskHandle + 10 * orderType) {
                    break;
                }
                try {
                    // If the body parses to no bean or has a nonzero errCode, the server's errMsg
                    // is shown and the empty panel appears only when the tab has nothing cached,
                    // so a failed load-more leaves the shown rows in place.
                    OrderListBean list = JsonUtil.jsonToObject(resJson, OrderListBean.class);
                    if (list == null || list.getErrCode() != 0) {
                        isLoadMore = false;
                        T.showShort(context, resJson.getString("errMsg"));

                        switch (orderType) {
                            case 0:
                                if (allItemBeans.size() <= 0) {
                                    setNoOrderInfoView();
                                }
                                break;
                            case 1:
                                if (waitPayItemBeans.size() <= 0) {
                                    setNoOrderInfoView();
                                }
                                break;
                            case 2:
                                if (waitSendItemBeans.size() <= 0) {
                                    setNoOrderInfoView();
                                }
                                break;
                            case 3:
                                if (waitReceiveItemBeans.size() <= 0) {
                                    setNoOrderInfoView();
                                }
                                break;
                            case 4:
                                if (completeItemBeans.size() <= 0) {
                                    setNoOrderInfoView();
                                }
                                break;
                        }
                        return;
                    }
                    // The "data" array is parsed into orders and appended to the shown tab's
                    // cache. During load-more the adapter already wraps this list, so a notify
                    // shows the new rows; otherwise a new adapter is bound, or the empty panel is
                    // shown if the cache is still empty. Any exception while parsing is printed,
                    // and the answer otherwise changes nothing.
                    ArrayList<OrderItemBean> orderItemBeans = (ArrayList<OrderItemBean>) JsonUtil.jsonToList(
                            resJson.getJSONArray("data"), OrderItemBean.class);
                    switch (orderType) {
                        case 0:
                            allItemBeans.addAll(orderItemBeans);
                            if (isLoadMore) {
                                isLoadMore = false;
                                adapter.notifyDataSetChanged();
                            } else {
                                if (allItemBeans.size() > 0) {
                                    adapter = new MyOrderListAdapter(this, allItemBeans);
                                    setOrderListView();
                                    mListView.setAdapter(adapter);
                                } else {
                                    setNoOrderInfoView();
                                }
                            }
                            break;
                        case 1:
                            waitPayItemBeans.addAll(orderItemBeans);
                            if (isLoadMore) {
                                isLoadMore = false;
                                adapter.notifyDataSetChanged();
                            } else {
                                if (waitPayItemBeans.size() > 0) {
                                    adapter = new MyOrderListAdapter(this, waitPayItemBeans);
                                    setOrderListView();
                                    mListView.setAdapter(adapter);
                                } else {
                                    setNoOrderInfoView();
                                }
                            }
                            break;
                        case 2:
                            waitSendItemBeans.addAll(orderItemBeans);
                            if (isLoadMore) {
                                isLoadMore = false;
                                adapter.notifyDataSetChanged();
                            } else {
                                if (waitSendItemBeans.size() > 0) {
                                    adapter = new MyOrderListAdapter(this, waitSendItemBeans);
                                    setOrderListView();
                                    mListView.setAdapter(adapter);
                                } else {
                                    setNoOrderInfoView();
                                }
                            }
                            break;
                        case 3:
                            waitReceiveItemBeans.addAll(orderItemBeans);
                            if (isLoadMore) {
                                isLoadMore = false;
                                adapter.notifyDataSetChanged();
                            } else {
                                if (waitReceiveItemBeans.size() > 0) {
                                    adapter = new MyOrderListAdapter(this, waitReceiveItemBeans);
                                    setOrderListView();
                                    mListView.setAdapter(adapter);
                                } else {
                                    setNoOrderInfoView();
                                }
                            }
                            break;
                        case 4:
                            completeItemBeans.addAll(orderItemBeans);
                            if (isLoadMore) {
                                isLoadMore = false;
                                adapter.notifyDataSetChanged();
                            } else {
                                if (completeItemBeans.size() > 0) {
                                    adapter = new MyOrderListAdapter(this, completeItemBeans);
                                    setOrderListView();
                                    mListView.setAdapter(adapter);
                                } else {
                                    setNoOrderInfoView();
                                }
                            }
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case mDeleteTaskHandle:
                try {
                    // The deleted entry is looked up before it is removed by index, because once
                    // it is removed that index points at the next order. With an int argument,
                    // remove(mDelPosition) removes by position, while remove(orderItemBean)
                    // removes by equality.
                    OrderListBean deleteOrder = JsonUtil.jsonToObject(resJson, OrderListBean.class);
                    // mDelPosition comes from the last long click and indexes the list of the tab
                    // that was shown then. The deleted order is also removed from the other list
                    // by its order number (OrderItemBean's equals), because an order awaiting
                    // payment can appear in both the all list and the wait-pay list.
                    if (deleteOrder.getErrCode() == 0) {
                        if (orderType == 0) {
                            OrderItemBean orderItemBean = allItemBeans.get(mDelPosition);
                            allItemBeans.remove(mDelPosition);
                            waitPayItemBeans.remove(orderItemBean);
                            adapter.notifyDataSetChanged();
                        } else if (orderType == 1) {
                            OrderItemBean orderItemBean = waitPayItemBeans.get(mDelPosition);
                            allItemBeans.remove(orderItemBean);
                            waitPayItemBeans.remove(mDelPosition);
                            adapter.notifyDataSetChanged();
                        }
                        T.show(getApplicationContext(), "删除成功", Toast.LENGTH_LONG);
                    } else {
                        T.show(getApplicationContext(), deleteOrder.getErrMsg(), Toast.LENGTH_LONG);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Shows the message, clears the awaiting-receipt and all-orders caches, and reloads
            // the shown tab from the start. Cleared caches of tabs not shown are refetched the
            // next time their tab is tapped, since onClick requests a tab whose cache is empty.
            case mTaskDeliveryOrderHandle:
                // 确认发货
                T.showLong(this, "确认发货成功");
                isRequestData = true;
                waitReceiveItemBeans.clear();
                allItemBeans.clear();
                setTabBackground(orderType, isRequestData);
                break;
            // Shows the message, clears the complete and all-orders caches, and reloads the shown
            // tab. Cleared tabs that are not shown refill when they are next tapped.
            case mTaskConfirmOrderHandle:
                // 确认收货
                T.showLong(this, "已确认收货");
                isRequestData = true;
                completeItemBeans.clear();
                allItemBeans.clear();
                setTabBackground(orderType, isRequestData);
                break;
        }
    }

    @Override
    public void getJsonDataError(long taskId, String message) {
        // On error the refresh indicator and the progress dialog are closed and any load-more is
        // ended. The cached lists and the list view stay as they were.
        mListView.onRefreshComplete();
        isLoadMore = false;
        stopProgressDialog();
    }

    /**
     * listView 长按响应事件
     *
     * @param orderSn 订单编号
     */
    public void showDeleteItemDialog(final String orderSn) {
        L.i("【orderSn】 = " + orderSn);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("是否删除该项？");
        // 取消按钮
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // 确定按钮
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startProGressDialog("删除中......");
                RequestMessage.DelOrderNum(mDeleteTaskHandle, MyOrder.this, orderSn, MyOrder.this);
            }
        });

        builder.show();

    }

    /**
     * 显示是否确定收货的对话框
     *
     * @param order_sn 订单编号
     */
    public void fixReceiveShopping(final String order_sn) {
        // Confirming opens a progress dialog and sends the receipt confirmation with tag 3 and a
        // false flag; the answer is handled in the mTaskConfirmOrderHandle branch, which reloads
        // the shown tab. Cancelling sends nothing.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("是否确定收货？");
        // 取消按钮
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
            }
        });
        // 确定按钮
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startProGressDialog("确认中...");
                RequestMessage.confirmOrders(mTaskConfirmOrderHandle, MyOrder.this, order_sn, false, MyOrder.this);
            }
        });
        builder.show();
    }
}
