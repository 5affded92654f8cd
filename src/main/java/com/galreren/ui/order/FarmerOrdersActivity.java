/*
 * Shows a farmer's orders in three tabs, each backed by its own list that is filled from paged
 * server requests told apart by a task handle. onCreate builds the views and sends first-page
 * requests for all three statuses at once. Every reply lands in getJsonDataSuccess, which picks
 * the list by handle, may clear it, appends the page, and redraws only if that list's tab is
 * showing. Tab clicks in onClick swap the shared adapter and toggle the list and empty views.
 * Pulling up runs GetDataTask for the next page, while an OK return from the detail screen or a
 * delivery or receipt confirmation reloads the affected lists from offset zero.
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

import com.galreren.adapter.FarmerOrdersListAdapter;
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

/**
 * 农户订单
 */
@SuppressLint("NewApi")
public class FarmerOrdersActivity extends BaseTaskActivity implements NetworkInterfaceCallBack, View.OnClickListener {

	ContentResolver contentResolver;

	// 待发货
	 private static final int mWaitSendTaskHandle = 0;
	// 待收货
	 private static final int mWaitReceiveTaskHandle = 1;
	// 完成任务
	 private static final int mCompleteTaskHandle = 2;
	// 发货
	public static final int mTaskDeliveryOrderHandle = 3;
	// 确认收货
	public static final int mTaskConfirmOrderHandle = 4;
	/**
	 * Page length for every request: a first load asks for rows 0 to 10, and a pull-up asks from
	 * the current list size to that size plus 10.
	 */
	private static final int PAGE_SIZE = 10;
	// 订单分类
	private int mOrderCategory = 2;
	// 待发货
	private Button mWaitSendBtn;
	// 待收货
	private Button mWaitReceiveBtn;
	// 已完成
	private Button mCompleteBtn;
	// 待发货线
	private View mWaitSendLine;
	// 待收货线
	private View mWaitReceiveLine;
	// 已完成线
	private View mCompleteLine;
	// 底层灰色待发货线
	private View mWaitSendGreyLine;
	// 底层灰色待收货线
	private View mWaitReceiveGreyLine;
	// 底层灰色已完成线
	private View mCompleteGreyLine;
	/**
	 * Empty-state panel, shown in place of learnfarmingHaveData when the current tab's list is
	 * empty; SetOrderListView and SetNoOrderInfoView always toggle the two together, so only one
	 * is visible.
	 */
	private RelativeLayout mNoOrderInfo; 
	// 下拉列表(PullToRefreshListView)
	private PullToRefreshListView mListView;
	/**
	 * One adapter shared by all tabs, built over the list of whichever tab was last shown with
	 * rows. It is set to null when a tab has no rows, so that tab's next successful reply builds a
	 * fresh adapter instead of notifying one made for another list.
	 */
	private FarmerOrdersListAdapter adapter;
	// 是否需要替换
	public boolean isSendOrdersRefresh = false;
	public boolean isReceiveOrdersRefresh = false;
	public boolean isCompleteOrdersRefresh = false;
	private RelativeLayout learnfarmingHaveData;
	/**
	 * Status codes sent to the server for each tab; they share values with mOrderCategory (2, 3,
	 * 4), which every switch in this class uses to pick the list.
	 */
	private String waitSendOrderStatus = "2";
	private String waitReceiveOrderStatus = "3";
	private String completeOrderStatus = "4";
	/**
	 * Rows gathered so far per tab; each size is also the start offset of that tab's next page
	 * request.
	 */
	private ArrayList<OrderItemBean> waitSendItemBeans = new ArrayList<OrderItemBean>();
	private ArrayList<OrderItemBean> waitReceiveItemBeans = new ArrayList<OrderItemBean>();
	private ArrayList<OrderItemBean> completeItemBeans = new ArrayList<OrderItemBean>();
	
	
	/**
	 * Pull-up loader: it sleeps one second off the UI thread, then requests the next page for the
	 * tab on screen. With 10 wait-send rows loaded, it asks for status "2" from 10 to 20, and the
	 * reply is appended unless a refresh flag is still set.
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

			switch (mOrderCategory) {
			case 2:
				RequestMessage.getFarmerOrders(mWaitSendTaskHandle, FarmerOrdersActivity.this, waitSendOrderStatus, waitSendItemBeans.size(), waitSendItemBeans.size() + PAGE_SIZE, FarmerOrdersActivity.this);
				break;
			case 3:
				RequestMessage.getFarmerOrders(mWaitReceiveTaskHandle, FarmerOrdersActivity.this, waitReceiveOrderStatus, waitReceiveItemBeans.size(), waitReceiveItemBeans.size() + PAGE_SIZE, FarmerOrdersActivity.this);
				break;
			case 4:
				RequestMessage.getFarmerOrders(mCompleteTaskHandle, FarmerOrdersActivity.this, completeOrderStatus, completeItemBeans.size(), completeItemBeans.size() + PAGE_SIZE, FarmerOrdersActivity.this);
				break;
			}
			super.onPostExecute(result);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, which is why
		// this line comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_farmer_orders);
		initView();
		initTitleBar();
		// Runs after initView because reply handling reads mListView and the panel views.
		requestMessage();
		
	}
	
	// 请求消息
	public void requestMessage() {
		// One progress dialog covers three requests; each reply calls stopProgressDialog, not just
		// the last one to arrive.
		startProGressDialog("正在加载......");
		RequestMessage.getFarmerOrders(mWaitSendTaskHandle, this, waitSendOrderStatus, 0, PAGE_SIZE, this);
		RequestMessage.getFarmerOrders(mWaitReceiveTaskHandle, this, waitReceiveOrderStatus, 0, PAGE_SIZE, this);
		RequestMessage.getFarmerOrders(mCompleteTaskHandle, this, completeOrderStatus, 0, PAGE_SIZE, this);
	}

	private void initView() {
		mWaitSendBtn = (Button) findViewById(R.id.myorder_bt_waitsend);
		mWaitReceiveBtn = (Button) findViewById(R.id.myorder_bt_waitreceive);
		mCompleteBtn = (Button) findViewById(R.id.myorder_bt_complete);
		
		mWaitSendLine = findViewById(R.id.myorder_v_line3);
		mWaitReceiveLine = findViewById(R.id.myorder_v_line4);
		mCompleteLine = findViewById(R.id.myorder_v_line5);
		
		mWaitSendGreyLine = findViewById(R.id.myorder_v_grey_line3);
		mWaitReceiveGreyLine = findViewById(R.id.myorder_v_grey_line4);
		mCompleteGreyLine = findViewById(R.id.myorder_v_grey_line5);
		
		mWaitSendBtn.setOnClickListener(this);
		mWaitReceiveBtn.setOnClickListener(this);
		mCompleteBtn.setOnClickListener(this);
		
		mNoOrderInfo = (RelativeLayout) findViewById(R.id.myorder_fl_noorderinfo);
		learnfarmingHaveData = (RelativeLayout) findViewById(R.id.learnfarming_have_data);
		// The starting highlight matches mOrderCategory starting at 2 (wait-send), set here
		// directly rather than through onClick.
		this.mWaitSendBtn.setTextColor(getResources().getColor(R.color.green));
		this.mWaitSendLine.setVisibility(View.VISIBLE);
		this.mWaitSendGreyLine.setVisibility(View.GONE);
		
		
		// 为列表添加点击事件
		mListView = (PullToRefreshListView) findViewById(R.id.item_pulltorefresh);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				L.i("点击了Item: position = " + position + "   mOrdercategory = " + mOrderCategory);
				Intent intent = new Intent(getApplicationContext(), MyOrderDetail.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				String order_sn = null;
				String status = null;
				switch (mOrderCategory) {
				case 2:
					// position is reduced by one because PullToRefreshListView counts its pull
					// indicator as a header row; tapping the top order gives position 1 and index
					// 0. The category picks the list, so it has to match the adapter on screen.
					OrderItemBean waitSendItem = waitSendItemBeans.get(position - 1);
					order_sn = waitSendItem.getOrder_sn();
					status = waitSendItem.getOrder_status();
					break;
				case 3:
					OrderItemBean waitReceiveItem = waitReceiveItemBeans.get(position - 1);
					order_sn = waitReceiveItem.getOrder_sn();
					status = waitReceiveItem.getOrder_status();
					break;
				case 4:
					OrderItemBean completeItem = completeItemBeans.get(position - 1);
					order_sn = completeItem.getOrder_sn();
					status = completeItem.getOrder_status();
					break;
				default:
					break;
				}
				intent.putExtra("order_sn", order_sn);
				intent.putExtra("status", status);
				// Request code 1 is the one onActivityResult checks before reloading every tab.
				startActivityForResult(intent, 1);
			}
		});
		// 上拉加载更多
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
		LinearLayout leftLayout = (LinearLayout) findViewById(R.id.left_layout);
		((TextView) findViewById(R.id.title)).setText("农户订单");
		leftLayout.setOnClickListener(this);
	}
	
	// 根据id进行判断，切换不同的订单列表
	@Override
	public void onClick(View v) {

			// Greys all three tabs before the case below highlights one; it also runs for the back
			// button, just before finish.
			SetBtnTextColor();
			switch (v.getId()) {
			case R.id.left_layout:
				// 返回前一页面
				finish();
				break;
			case R.id.myorder_bt_waitsend:
				// 待发货
				mOrderCategory = 2;
				// A tab with rows gets a new adapter over its own list; an empty tab clears
				// adapter and shows the empty panel.
				if (waitSendItemBeans.size() > 0) {
					adapter = new FarmerOrdersListAdapter(this, waitSendItemBeans);
					SetOrderListView();
					mListView.setAdapter(adapter);
				} else {
					adapter = null;
					SetNoOrderInfoView();
				}
				mWaitSendBtn.setTextColor(getResources().getColor(R.color.green));
				mWaitSendLine.setVisibility(View.VISIBLE);
				mWaitSendGreyLine.setVisibility(View.GONE);
				break;
			case R.id.myorder_bt_waitreceive:
				// 待收货
				mOrderCategory = 3;
				if (waitReceiveItemBeans.size() > 0) {
					adapter = new FarmerOrdersListAdapter(this, waitReceiveItemBeans);
					SetOrderListView();
					mListView.setAdapter(adapter);
				} else {
					adapter = null;
					SetNoOrderInfoView();
				}
				mWaitReceiveBtn.setTextColor(getResources().getColor(R.color.green));
				mWaitReceiveLine.setVisibility(View.VISIBLE);
				mWaitReceiveGreyLine.setVisibility(View.GONE);
				break;
			case R.id.myorder_bt_complete:
				// 已完成
				mOrderCategory = 4;
				
				if (completeItemBeans.size() > 0) {
					adapter = new FarmerOrdersListAdapter(this, completeItemBeans);
					SetOrderListView();
					mListView.setAdapter(adapter);
				} else {
					adapter = null;
					SetNoOrderInfoView();
				}
				
				mCompleteBtn.setTextColor(getResources().getColor(R.color.green));
				mCompleteLine.setVisibility(View.VISIBLE);
				mCompleteGreyLine.setVisibility(View.GONE);
				break;
			}
	
	}
	
	private void SetOrderListView() {
		learnfarmingHaveData.setVisibility(View.VISIBLE);
		mNoOrderInfo.setVisibility(View.GONE);
	}
	
	private void SetNoOrderInfoView() {
		learnfarmingHaveData.setVisibility(View.GONE);
		mNoOrderInfo.setVisibility(View.VISIBLE);
	}
	
	private void SetBtnTextColor() {
		mWaitSendBtn.setTextColor(getResources().getColor(R.color.grey));
		mWaitReceiveBtn.setTextColor(getResources().getColor(R.color.grey));
		mCompleteBtn.setTextColor(getResources().getColor(R.color.grey));
		
		mWaitSendLine.setVisibility(View.GONE);
		mWaitReceiveLine.setVisibility(View.GONE);
		mCompleteLine.setVisibility(View.GONE);
		
		mWaitSendGreyLine.setVisibility(View.VISIBLE);
		mWaitReceiveGreyLine.setVisibility(View.VISIBLE);
		mCompleteGreyLine.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * 从订单详情返回后刷新所有订单的状态
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		switch (requestCode) {
		case 1:
			// Only an OK result reloads; all three flags are set, so each reply replaces its list
			// from offset 0 instead of appending.
			if(resultCode == RESULT_OK){
				startProGressDialog("正在加载......");
				isSendOrdersRefresh = true;
				isReceiveOrdersRefresh = true;
				isCompleteOrdersRefresh = true;
				RequestMessage.getFarmerOrders(mWaitSendTaskHandle, this, waitSendOrderStatus, 0, PAGE_SIZE, this);
				RequestMessage.getFarmerOrders(mWaitReceiveTaskHandle, this, waitReceiveOrderStatus, 0, PAGE_SIZE, this);
				RequestMessage.getFarmerOrders(mCompleteTaskHandle, this, completeOrderStatus, 0, PAGE_SIZE, this);
			}
			break;
		}
		
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void getJsonDataSuccess(long taskId, JSONObject resJson) {
		L.i("【返回数据  = 】" + resJson.toString());
		stopProgressDialog();
		// Every reply ends the pull-up indicator, including replies for a tab that is not showing.
		mListView.onRefreshComplete();
		switch ((int)taskId) {
		// 待发货
		case mWaitSendTaskHandle:
			try {
				// The reply is read twice: once into OrderListBean for errCode, and its "datas"
				// array into rows.
				OrderListBean orderListBean = JsonUtil.jsonToObject(resJson, OrderListBean.class);
				// Clearing happens before the errCode check, so a refresh whose reply carries any
				// nonzero code leaves this tab empty.
				if (isSendOrdersRefresh) {
					waitSendItemBeans.clear();
				}
				isSendOrdersRefresh = false;
				if (orderListBean != null && orderListBean.getErrCode() == 0) {
					ArrayList<OrderItemBean> itemBeans = (ArrayList<OrderItemBean>) JsonUtil.jsonToList(resJson.getJSONArray("datas"), OrderItemBean.class);
					waitSendItemBeans.addAll(itemBeans);
				} else if (orderListBean != null && orderListBean.getErrCode() == 92 && waitSendItemBeans.size() > 0) {
					T.showLong(getApplicationContext(), res.getString(R.string.no_more_data));
				} 
				// Views change only if this tab is showing; otherwise the rows wait until onClick
				// shows them.
				if (mOrderCategory == 2) {
					if (waitSendItemBeans.size() > 0) {
						SetOrderListView();
						if (adapter == null) {
							adapter = new FarmerOrdersListAdapter(this, waitSendItemBeans);
							mListView.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
					} else {
						SetNoOrderInfoView();
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			break;
		// Same flow as the wait-send case, for status "3", category 3 and its own refresh flag.
		case mWaitReceiveTaskHandle:	
			try {
				OrderListBean orderListBean = JsonUtil.jsonToObject(resJson, OrderListBean.class);
				if (isReceiveOrdersRefresh) {
					waitReceiveItemBeans.clear();
				}
				isReceiveOrdersRefresh = false;
				if (orderListBean != null && orderListBean.getErrCode() == 0) {
					ArrayList<OrderItemBean> itemBeans = (ArrayList<OrderItemBean>) JsonUtil.jsonToList(resJson.getJSONArray("datas"), OrderItemBean.class);
					waitReceiveItemBeans.addAll(itemBeans);
				} else if (orderListBean != null && orderListBean.getErrCode() == 92 && waitReceiveItemBeans.size() > 0) {
					T.showLong(getApplicationContext(), res.getString(R.string.no_more_data));
				} 
				if (mOrderCategory == 3) {
					if (waitReceiveItemBeans.size() > 0) {
						SetOrderListView();
						if (adapter == null) {
							adapter = new FarmerOrdersListAdapter(this, waitReceiveItemBeans);
							mListView.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
					} else {
						SetNoOrderInfoView();
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			break;
		// Same flow again, for status "4", category 4 and the completed list.
		case mCompleteTaskHandle:
			try {
				OrderListBean orderListBean = JsonUtil.jsonToObject(resJson, OrderListBean.class);
				if (isCompleteOrdersRefresh) {
					completeItemBeans.clear();
				}
				isCompleteOrdersRefresh = false;
				if (orderListBean != null && orderListBean.getErrCode() == 0) {
					ArrayList<OrderItemBean> itemBeans = (ArrayList<OrderItemBean>) JsonUtil.jsonToList(resJson.getJSONArray("datas"), OrderItemBean.class);
					completeItemBeans.addAll(itemBeans);			
				}  else if (orderListBean != null && orderListBean.getErrCode() == 92 && completeItemBeans.size() > 0) {
					T.showLong(getApplicationContext(), res.getString(R.string.no_more_data));
				} 
				if (mOrderCategory == 4) {
					if (completeItemBeans.size() > 0) {
						SetOrderListView();
						if (adapter == null) {
							adapter = new FarmerOrdersListAdapter(this, completeItemBeans);
							mListView.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
					} else {
						SetNoOrderInfoView();
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			break;
		// Delivery moves an order from wait-send to wait-receive, so both are reloaded from offset
		// 0 with their replace flags set; the completed list is left as it is.
		case mTaskDeliveryOrderHandle:
			T.showLong(this, "确认发货成功");
			startProGressDialog("正在加载......");
			isSendOrdersRefresh = true;
			isReceiveOrdersRefresh = true;
			RequestMessage.getFarmerOrders(mWaitSendTaskHandle, this, waitSendOrderStatus, 0, PAGE_SIZE, this);
			RequestMessage.getFarmerOrders(mWaitReceiveTaskHandle, this, waitReceiveOrderStatus, 0, PAGE_SIZE, this);
			break;
		// Receipt moves an order from wait-receive to completed, so only those two lists are
		// reloaded, each replacing its rows.
		case mTaskConfirmOrderHandle:
			T.showLong(this, "已确认收货");
			startProGressDialog("正在加载......");
			isCompleteOrdersRefresh = true;
			isReceiveOrdersRefresh = true;
			RequestMessage.getFarmerOrders(mWaitReceiveTaskHandle, this, waitReceiveOrderStatus, 0, PAGE_SIZE, this);
			RequestMessage.getFarmerOrders(mCompleteTaskHandle, this, completeOrderStatus, 0, PAGE_SIZE, this);

			break;
		}
	}

	@Override
	public void getJsonDataError(long taskId, String message) {
		// The dialog and any pull-up indicator are dismissed. Any refresh flag stays set, so the
		// next success for that handle still replaces its list.
		stopProgressDialog();
		mListView.onRefreshComplete();
	}
	
	// 弹出对话框，询问是否确定收货
	public void fixReceiveShopping(final String orderSn) {

		// Asks before confirming receipt of orderSn; only the positive button calls confirmOrders,
		// whose reply returns through getJsonDataSuccess under mTaskConfirmOrderHandle and reloads
		// two tabs.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("是否确定收货？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,	int which) {
						startProGressDialog("确认中...");
						RequestMessage.confirmOrders(mTaskConfirmOrderHandle,
							FarmerOrdersActivity.this, orderSn, false, FarmerOrdersActivity.this);

					}
				});
		// Cancel has an empty handler, so it only closes the dialog and sends nothing.
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,	int which) {
						
					}
				});
		builder.show();
	}

}
