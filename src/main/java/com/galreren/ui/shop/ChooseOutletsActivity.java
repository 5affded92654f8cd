/*
 * Lets the user pick a delivery outlet for an address and returns the choice to the caller. The
 * address parts come from the launching intent and are sent with each page request. Each
 * successful reply is appended to one growing list, which the adapter shows. Pulling up waits one
 * second on a background task, then asks for the next page. Tapping a row serializes that outlet
 * to JSON, returns it under the "json" extra with RESULT_OK, and closes the screen.
 */
package com.galreren.ui.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galreren.adapter.OutletsListAdapter;
import com.galreren.bean.OutletsItem;
import com.galreren.bean.OutletsListBean;
import com.galreren.buyer.R;
import com.galreren.network.NetworkInterfaceCallBack;
import com.galreren.network.RequestMessage;
import com.galreren.ui.base.BaseTaskActivity;
import com.galreren.util.JsonUtil;
import com.galreren.util.T;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseOutletsActivity extends BaseTaskActivity implements
		NetworkInterfaceCallBack, View.OnClickListener {

	/**
	 * Task id sent with each request and checked in both callbacks, so replies carrying other ids
	 * are ignored.
	 */
	private static final long GetOutletsListHandle = 10001L;

	private PullToRefreshListView mListView;

	// 分页显示的每页大小
	private int PAGE_SIZE = 10;

	// 列表显示的容器布局
	private RelativeLayout mListDisplayContainRl;

	/**
	 * All outlets loaded so far; its size is also the start offset of the next page request.
	 */
	private ArrayList<OutletsItem> mListData = new ArrayList<OutletsItem>();
	private OutletsListAdapter mAdapter;
	private String province;
	private String city;
	private String district;
	private String town;
	private String village;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_choose_outlet);
		initViews();
	}

	/**
	 * The address extras must be read before the first request below, because the request sends
	 * them.
	 */
	private void initViews() {
		initTitleBar();
		mListDisplayContainRl = (RelativeLayout) findViewById(R.id.learnfarming_have_data);
		mListDisplayContainRl.setBackgroundColor(getResources().getColor(
				R.color.white));
		mListView = (PullToRefreshListView) findViewById(R.id.item_pulltorefresh);
		// 设置PullToRefresh监听器，用来实现“上拉刷新”
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					// Pull-down is left empty; only pulling up fetches more rows.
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
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				try {
					// One is subtracted from the click position so that position 1 maps to the
					// first loaded outlet at index 0.
					String json = JsonUtil.ObjectToJson(mListData
							.get(position - 1));
					intent.putExtra("json", json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The result intent is returned even if serialization failed, in which case it
				// carries no "json" extra.
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
	
		Intent GetAddrInfoIntent = getIntent();
		
		province=GetAddrInfoIntent.getStringExtra("province");
		
		city=GetAddrInfoIntent.getStringExtra("city");
		district=GetAddrInfoIntent.getStringExtra("district");
		town=GetAddrInfoIntent.getStringExtra("town");
		village=GetAddrInfoIntent.getStringExtra("village");
		
		startProGressDialog("加载中……");
		GetOutletsListRequest();

	}

	public void initTitleBar() {
		LinearLayout leftLayout = (LinearLayout) findViewById(R.id.left_layout);
		TextView titleTv = (TextView) findViewById(R.id.title);
		titleTv.setText("网点选择");
		leftLayout.setOnClickListener(this);
	}

	/**
	 * 
	 * 方法说明：获取网点列表请求消息
	 */
	private void GetOutletsListRequest() {
		// Asks for the range from the current count to the count plus PAGE_SIZE; with 20 outlets
		// loaded, the request carries 20 and 30.
		RequestMessage.getDeliveryOutlets(GetOutletsListHandle,
				ChooseOutletsActivity.this, province,city,district,town,village, mListData.size(),
				mListData.size() + PAGE_SIZE, this);// 请求网点数据消息
	}

	@Override
	public void getJsonDataSuccess(long taskId, JSONObject resJson) {
		stopProgressDialog();
		if (taskId == GetOutletsListHandle) {
			// Resets the pull indicator so another pull-up can start; the error callback does the
			// same.
			mListView.onRefreshComplete();
			
			try {
				OutletsListBean listBean = JsonUtil.jsonToObject(resJson,OutletsListBean.class);
				// Code 0 appends the page, then creates the adapter on the first reply or
				// refreshes it on later ones. Code 92 only shows a toast: "load complete" when
				// rows exist, "no data" when the list is empty. Any other code changes nothing.
				if (listBean.getErrCode() == 0) {
					mListData.addAll(listBean.getItem());
					if (mAdapter == null) {
						mAdapter = new OutletsListAdapter(
								ChooseOutletsActivity.this, mListData);
						mListView.setAdapter(mAdapter);
					} else {
						mAdapter.resetDataSrc(mListData);
						mAdapter.notifyDataSetChanged();
					}
				} else if (mListData.size() != 0
						&& listBean.getErrCode() == 92) {
					T.showShort(ChooseOutletsActivity.this, "加载完成");
				} else if (mListData.size() == 0
						&& listBean.getErrCode() == 92) {
					T.showShort(ChooseOutletsActivity.this, "没有数据");
				}
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Delays the next request by one second on a background thread; onPostExecute then sends the
	 * request from the main thread.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		
		@Override
		protected String[] doInBackground(Void... params) {
			try {
				// Simulates a background job.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			GetOutletsListRequest();
			super.onPostExecute(result);
		}
	}

	@Override
	public void getJsonDataError(long taskId, String resJson) {

		stopProgressDialog();
		if (taskId == GetOutletsListHandle) {
			mListView.onRefreshComplete();
		}
	}

	@Override
	public void onClick(View arg0) {
		finish();
	}
}
