/*
 * Shows a paged list of sales detail rows for one product in one month, optionally for one branch.
 * onCreate takes the product name, date, goods serial and branch id from the saved state bundle
 * or, on a first start, from the launching intent, and initViews then builds the title and list
 * and sends the first request. The rows already loaded in mListData decide the paging values of
 * every request. getJsonDataSuccess appends each returned page and creates or refreshes the
 * adapter. Pulling up waits one second in GetDataTask and then requests the next page; pulling
 * down does nothing.
 */
package com.galreren.ui.agency;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galreren.adapter.AgencySalesStatisticsDetailAdapter;
import com.galreren.bean.AgencySalesDetailBean;
import com.galreren.bean.AgencySalesDetailItem;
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

public class SalesStatisticsDetailActivity extends BaseTaskActivity implements
		NetworkInterfaceCallBack, View.OnClickListener {
	private TextView mProductNameTv;
	private PullToRefreshListView mListView;
	private AgencySalesStatisticsDetailAdapter mAdapter;
	/**
	 * Task id sent with each request and checked in getJsonDataSuccess, so only responses to this
	 * request touch the list.
	 */
	private final long GETSALESDETAILHANDLE = 10001;
	private String mDate;
	private String mGoodsSn;
	private String branchId;
	/**
	 * Every loaded row is kept here and never cleared. The same list is given to the adapter, and
	 * its size sets the paging values of the next request.
	 */
	private ArrayList<AgencySalesDetailItem> mListData = new ArrayList<AgencySalesDetailItem>();
	private FrameLayout mNoInfoDisplay;
	/**
	 * Used as the page size sent with each request. Also used to work out the size sent in
	 * requestMessageGetSalesDetail.
	 */
	private int PAGE_SIZE = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_agency_salesstatistics_detail);
		if (savedInstanceState != null) {
			productName = savedInstanceState.getString("productName");
			mDate = savedInstanceState.getString("mDate");
			mGoodsSn = savedInstanceState.getString("mGoodsSn");
			branchId = savedInstanceState.getString("branchId");
		}else {
			Intent salesStatisticsDetailIntent = getIntent();
			productName = salesStatisticsDetailIntent.getStringExtra("name");
			mDate = salesStatisticsDetailIntent.getStringExtra("date");
			mGoodsSn = salesStatisticsDetailIntent.getStringExtra("goodsSn");
			branchId = salesStatisticsDetailIntent.getStringExtra("branchId");
		}
		// A missing branch id is sent as an empty string, never as null.
		branchId = branchId==null?"":branchId;
		initViews();
	}

	private void initViews() {
		initTitleBar();
		mProductNameTv = (TextView) findViewById(R.id.agency_salesstatistics_detail_tv_name);
		mListView = (PullToRefreshListView) findViewById(R.id.item_pulltorefresh);
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
					}
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						new GetDataTask().execute();
					}
				});
		mListView.setBackgroundColor(getResources().getColor(R.color.white));
		// mDate is split on '-': the first part is shown before 年 and the second before 月. A value
		// without '-' throws ArrayIndexOutOfBoundsException here.
		String[] getYearAndMonth = mDate.split("-");
		mProductNameTv.setText(getYearAndMonth[0] + "年" + getYearAndMonth[1]
				+ "月" + productName);
		mNoInfoDisplay = (FrameLayout) findViewById(R.id.agency_noinfo_display);
		// Both getJsonDataSuccess and getJsonDataError dismiss this dialog.
		startProGressDialog("正在加载……");
		requestMessageGetSalesDetail();
	}

	/** 上拉加载任务 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		// 后台处理部分
		@Override
		protected String[] doInBackground(Void... params) {
			// Simulates a background job.
			try {
				// The delay is the only work done here. The null result is ignored, and
				// onPostExecute sends the next-page request on the UI thread.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		// 上拉响应：请求下一页数据
		// 根据AsyncTask的原理，onPostExecute里的result的值就是doInBackground()的返回值
		@Override
		protected void onPostExecute(String[] result) {
			requestMessageGetSalesDetail();
			super.onPostExecute(result);
		}

	}

	/** 初始化标题栏 */
	public void initTitleBar() {
		LinearLayout leftLayout = (LinearLayout) findViewById(R.id.left_layout);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("销售详情");
		leftLayout.setOnClickListener(this);
	}

	// 保存状态
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("productName", productName);
		outState.putString("mDate", mDate);
		outState.putString("mGoodsSn", mGoodsSn);
		outState.putString("branchId", branchId);
		super.onSaveInstanceState(outState);
	}

	// 请求数据封装
	private void requestMessageGetSalesDetail() {
		String mFinalDate = mDate;
		String mFinalGoodsSn = mGoodsSn;
		String mFinalBranchId = branchId;
		// Worked values: with 0 rows loaded the request sends index 0 and size 10. After 10 rows
		// it sends index 10 and size 20.
		int mCurPageIndex = mListData.size();
		int mPageSize = PAGE_SIZE + mListData.size();
		RequestMessage.getSalesDetail(GETSALESDETAILHANDLE, this, mFinalDate,
				mFinalGoodsSn, mFinalBranchId, mCurPageIndex, mPageSize, this);
	}

	private void haveDateDisplay() {
		mNoInfoDisplay.setVisibility(View.GONE);
	}

	private void noDateDisplay() {
		mNoInfoDisplay.setVisibility(View.VISIBLE);
	}

	// 数据返回处理
	@Override
	public void getJsonDataSuccess(long taskId, JSONObject message) {
		L.i(TAG, "【返回数据】 " + message.toString());
		stopProgressDialog();
		if (taskId == GETSALESDETAILHANDLE) {
			// Ends the pull-up indicator started by GetDataTask, whatever the error code is.
			mListView.onRefreshComplete(); // 停止下拉刷新
			AgencySalesDetailBean salesDetailBean = new AgencySalesDetailBean();
			try {
				salesDetailBean = JsonUtil.jsonToObject(message,
						AgencySalesDetailBean.class);
				if (salesDetailBean.getErrCode() == 0) { // 数据返回处理
					haveDateDisplay();
					// Pages accumulate. A null item list throws here and falls to the catch, which
					// shows the empty view.
					mListData.addAll(salesDetailBean.getItems());
					// The adapter is created on the first successful page. Later pages hand it the
					// same list again and notify it.
					if (mAdapter == null) {
						mAdapter = new AgencySalesStatisticsDetailAdapter(this,
								mListData);
						mListView.setAdapter(mAdapter);
					} else {
						mAdapter.resetDataSrc(mListData);
						mAdapter.notifyDataSetChanged();
					}
				}else if (mListData.size() != 0&& salesDetailBean.getErrCode() == 92) {
					T.showShort(this, "加载完成");
				}else if (mListData.size() == 0&& salesDetailBean.getErrCode() == 92) {
					noDateDisplay();
				}
			}catch (Exception e) {
				// Any parse failure shows the empty view, even over rows that are already loaded.
				noDateDisplay();
			}
		}
	}

	@Override
	public void getJsonDataError(long taskId, String message) {
		// The dialog and the refresh indicator are dismissed; the rows and the empty view stay as
		// they were.
		stopProgressDialog();
		mListView.onRefreshComplete();
	}

	/**
	 * Set in onCreate and written to the bundle in onSaveInstanceState.
	 */
	String productName;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_layout:
			finish();
			break;
		default:
			break;
		}
	}
}
