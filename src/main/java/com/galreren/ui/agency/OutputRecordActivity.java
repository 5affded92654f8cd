/*
 * Shows a day's stock-out records as a paged pull-to-refresh list with the day's total count. The
 * user can step a day back or forward, or pick a date on a calendar screen. Every date change
 * clears dataList and calls requestMessage. That sends two requests: the record page under handle
 * mTaskHandle and the count under mTaskHandleNum, and getJsonDataSuccess tells the replies apart
 * by that handle. Paging offsets come from dataList.size(), so the list must be cleared before a
 * new date's first page is requested. The chosen date is kept in requestDate and survives
 * recreation through the saved instance state.
 */
package com.galreren.ui.agency;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galreren.adapter.OutputRecordListAdapter;
import com.galreren.bean.OutputRecordBean;
import com.galreren.bean.OutputRecordListBean;
import com.galreren.buyer.R;
import com.galreren.network.NetworkInterfaceCallBack;
import com.galreren.network.RequestMessage;
import com.galreren.toolbox.calendarWidget.CalendarPickerActivity;
import com.galreren.toolbox.calendarWidget.DateUtils;
import com.galreren.ui.base.BaseTaskActivity;
import com.galreren.util.JsonUtil;
import com.galreren.util.L;
import com.galreren.util.T;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 出库记录
 */

@SuppressLint("NewApi")
public class OutputRecordActivity extends BaseTaskActivity implements
		NetworkInterfaceCallBack, View.OnClickListener {
	// 全局变量定义
	private final int UNIONPAYREQUESTCODE = 1001;// 银联在线支付请求码
	public static final int ICBC_PAY_REQUESTCODE = 1002; // 工商银行请求码
	public static final int ALI_PAY_REQUESTCODE = 1003; // 支付宝支付请求码
	/**
	 * Request code for the calendar picker; onActivityResult reads the picked date from the
	 * "timeText" extra under this code.
	 */
	private static final int RETURN_DATE_FROM_CALENDAR = 1000;
	/**
	 * Rows asked for per request; each page spans from the current row count up to that count plus
	 * this value.
	 */
	private static final int PAGE_SIZE = 10;
	
	private TextView mOutputNum;

	private Button mPreDate;
	private LinearLayout dateShow; 
	private TextView mDateText;
	private Button mNextDate;
	
	private RelativeLayout warningInfo;
	private RelativeLayout learnfarmingHaveData;
	private PullToRefreshListView mListView;
	private TextView warningTextInfo;
	
	/**
	 * Handles passed with each request and echoed back in the callbacks: 0 marks the record-list
	 * request and 1 marks the count request.
	 */
	private long mTaskHandle = 0;
	private long mTaskHandleNum = 1;
	private String outputRecordBeanNum;
	
	/**
	 * Date in yyyy-MM-dd form used for the requests; it is mirrored in mDateText and saved across
	 * recreation.
	 */
	private String requestDate = "";

	private List<OutputRecordBean> dataList = new ArrayList<OutputRecordBean>();;
	private OutputRecordListAdapter orderListAdapter;

	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_output_record);
		initTitleBar(res.getString(R.string.output_record));
		// A recreated activity keeps the date the user had chosen; a fresh start uses today's
		// date.
		if(savedInstanceState != null)
		{
			requestDate = savedInstanceState.getString("requestDate");
		}
		else
		{
			requestDate = DateUtils.getCurrentDate("yyyy-MM-dd");
		}
		initView();
		requestMessage(requestDate);
	}
	
	/**
	 * Shows the loading dialog and sends both requests for the given date. The page bounds follow
	 * from what is already loaded: with 20 rows in dataList the record request asks for 20 to 30,
	 * and with an empty list it asks for 0 to 10.
	 */
	public void requestMessage(String date)
	{
		startProGressDialog(res.getString(R.string.loading));
		RequestMessage.getDeliveryStockNotes(mTaskHandle, this, date,
				dataList.size(), dataList.size() + PAGE_SIZE,this);
		RequestMessage.getDeliveryStockNum(mTaskHandleNum, this, date,false,this);
	}

	private void initView() {
		warningInfo = (RelativeLayout) findViewById(R.id.fragment_warninginfo_rl);
		warningTextInfo = (TextView) findViewById(R.id.fragment_warninginfo_textinfo);
		warningTextInfo.setText("抱歉，暂无出库记录！");
		mPreDate = (Button) findViewById(R.id.pre_date);
		dateShow = (LinearLayout) findViewById(R.id.date_show);
		mDateText = (TextView) findViewById(R.id.date_text);
		mOutputNum = (TextView) findViewById(R.id.output_num);
		mNextDate = (Button) findViewById(R.id.next_date);
		mPreDate.setOnClickListener(this);
		dateShow.setOnClickListener(this);
		mNextDate.setOnClickListener(this);
		
		mDateText.setText(requestDate);
		
		learnfarmingHaveData = (RelativeLayout) findViewById(R.id.learnfarming_have_data);
		mListView = (PullToRefreshListView) findViewById(R.id.item_pulltorefresh);
		
		// The adapter holds the same dataList instance that later replies append to, so
		// notifyDataSetChanged is enough to show new rows.
		orderListAdapter = new OutputRecordListAdapter(this, dataList);
		mListView.setAdapter(orderListAdapter);
		// Only pulling up does anything: it loads the next page for the date shown at the moment
		// of the pull. The pull-down handler has an empty body.
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				new GetDataTask(mDateText.getText().toString()).execute();
			}
		});
		SetOrderListView();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) 
	{
		outState.putString("requestDate", requestDate);
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Turns computed dates back into the yyyy-MM-dd text used by mDateText and the requests.
	 */
	private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

	public void initTitleBar(String stitle) {
		LinearLayout leftLayout = (LinearLayout) this.findViewById(R.id.left_layout);
		TextView title = (TextView) this.findViewById(R.id.title);
		title.setText("" + stitle);
		leftLayout.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		SetBtnTextColor();
		switch (v.getId()) {
		case R.id.left_layout:
		{
			this.finish();
		}
		break;
		case R.id.pre_date:
		{
			// Clearing first resets the paging offsets to zero for the new date. The previous day
			// is computed from the text shown, not from requestDate.
			initData();
			Date preDate = DateUtils.addDate(DateUtils.getDate
					(mDateText.getText().toString(), "yyyy-MM-dd"), -1);
			requestDate = simpleDateFormat.format(preDate);
			mDateText.setText(requestDate);
			requestMessage(requestDate);
		}
		break;
		case R.id.date_show:
		{
			Intent intent = new Intent(this, CalendarPickerActivity.class);
			intent.putExtra("timeText", mDateText.getText().toString());
			startActivityForResult(intent, RETURN_DATE_FROM_CALENDAR);
		}
		break;
		case R.id.next_date:
		{
			Date nowDate = new Date();
			Date nextDate = DateUtils.addDate
					(DateUtils.getDate(mDateText.getText().toString(),"yyyy-MM-dd"), 1);
			// A step forward is refused when the next day lies after the current moment, so the
			// shown date does not move past today.
			if(nextDate.after(nowDate))
			{
				T.show(this, "没有数据", 0);
			}
			else
			{
				initData();
				requestDate = simpleDateFormat.format(nextDate);
				mDateText.setText(requestDate);
				requestMessage(requestDate);
			}
		}
		break;
		default:
		break;
		}
	}
	
	private void SetOrderListView()
	{
		learnfarmingHaveData.setVisibility(View.VISIBLE);
		warningInfo.setVisibility(View.GONE);
	}
	
	private void SetNoOrderInfoView()
	{
		learnfarmingHaveData.setVisibility(View.GONE);
		warningInfo.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Empties the shared list and notifies the adapter before a new date loads. The warning view
	 * is hidden, so neither message shows until the reply chooses between the list and the empty
	 * message.
	 */
	private void initData()
	{
		dataList.clear();
		orderListAdapter.notifyDataSetChanged();
		warningInfo.setVisibility(View.GONE);
	}
	
	private void SetBtnTextColor()
	{
		
	}
	
	/**
	 * Waits one second off the main thread, then loads the next page on the main thread. The date
	 * is captured when the pull starts. If the user has switched dates meanwhile, no request is
	 * sent and only the refresh indicator is stopped, so rows from two dates are not mixed.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		// 后台处理部分
	
		private String date;
		
		public GetDataTask(String date) {
			super();
			this.date = date;
		}

		@Override
		protected String[] doInBackground(Void... params) {
			// Simulates a background job.
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			return null;
		}
	
		// 根据AsyncTask的原理，onPostExecute里的result的值就是doInBackground()的返回值
		@Override
		protected void onPostExecute(String[] result) {
			if (date.equals(mDateText.getText().toString())) {
				RequestMessage.getDeliveryStockNotes(mTaskHandle, OutputRecordActivity.this, date,
						dataList.size(), dataList.size() + PAGE_SIZE,OutputRecordActivity.this);
			} else {
				mListView.onRefreshComplete();
			}
			super.onPostExecute(result);
		}
	}

	@Override
	public void getJsonDataSuccess(long taskId, JSONObject resJson) {
		L.i("【返回数据=】" + resJson.toString());
		// The pull-to-refresh indicator and the loading dialog are both closed before the handle
		// is checked, so either reply ends them.
		mListView.onRefreshComplete();
		stopProgressDialog();
		try {
			OutputRecordListBean list = new OutputRecordListBean();
			list = (OutputRecordListBean) JsonUtil.jsonToObject(resJson, list
					.getClass());
			// Record-list reply. With error code 0 the page is appended, and the list or the empty
			// message is chosen by the total row count. Code 92 with rows already loaded only
			// shows a no-more-data notice. Code 92 with nothing loaded, and any other code, fall
			// to the last branch, which shows the empty message when dataList is empty.
			if (taskId == mTaskHandle) 
			{
				if ( list != null && list.getErrCode() ==0) 
				{
					ArrayList<OutputRecordBean> outputRecordBeans =
							(ArrayList<OutputRecordBean>)
							JsonUtil.jsonToList(
							    resJson.getJSONArray("items"),OutputRecordBean.class);
					if (outputRecordBeans!=null)
					{
						dataList.addAll(outputRecordBeans);	
					}					
					if(dataList!=null&&dataList.size()!=0)
					{
						SetOrderListView();
					}
					else
					{
						SetNoOrderInfoView();
					}
					orderListAdapter.notifyDataSetChanged();
				} 
				else if (list != null && list.getErrCode() == 92&&dataList.size()>0) 
				{
					T.showLong(getApplicationContext(), 
							res.getString(R.string.no_more_data));
				}
				else
				{
					if(dataList!=null&&dataList.size()!=0)
					{
						SetOrderListView();
					}
					else
					{
						SetNoOrderInfoView();
					}
					orderListAdapter.notifyDataSetChanged();
				}
			}
			// Count reply: the total from getNum is inserted into the output_record_num format
			// string.
			if(taskId == mTaskHandleNum)
			{
				if (list!=null&&list.getErrCode()==0)
				{
					outputRecordBeanNum = list.getNum();
					mOutputNum.setText(String.format(
							res.getString(R.string.output_record_num), outputRecordBeanNum));
				}
					
			}
		} catch (Exception ex) {
			// A parse failure is only printed; the list and views keep their previous state.
			ex.printStackTrace();
		}
	}

	/**
	 * A failed request only ends the refresh indicator and the dialog; the list and views stay as
	 * they were.
	 */
	@Override
	public void getJsonDataError(long taskId, String message) {
		mListView.onRefreshComplete();
		stopProgressDialog();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String oldDateText;
		String retTimeText;
		switch (requestCode) {
		case RETURN_DATE_FROM_CALENDAR:
		{
			if(resultCode == RESULT_OK)
			{
				oldDateText = mDateText.getText().toString();
				retTimeText = data.getStringExtra("timeText");
				// Picking the date already shown changes nothing, and this path returns before
				// super.onActivityResult is reached.
				if(!oldDateText.equals(retTimeText))
				{
					initData();
					requestDate = retTimeText;
					mDateText.setText(requestDate);
					requestMessage(requestDate);
				}
				else
				{
					return;
				}
			}
		}
		break;
		// Each payment case clears the list and reloads requestDate from offset 0 when its
		// condition holds; other outcomes leave the screen unchanged.
		case UNIONPAYREQUESTCODE:
		{ 
				if(resultCode == UNIONPAYREQUESTCODE) {
					String mUnionResult = data.getStringExtra("pay_result");
			 	if (mUnionResult.equalsIgnoreCase("success")) {
			 			initData();
						mDateText.setText(requestDate);
						requestMessage(requestDate);
			 	} else if (mUnionResult.equalsIgnoreCase("fail")) {
			 		return;
			 	} else if (mUnionResult.equalsIgnoreCase("cancel")) {
			 		return;
			 	}
			}
		}
		break;
		case ICBC_PAY_REQUESTCODE:
		 
		{  
			if(resultCode == ICBC_PAY_REQUESTCODE){
				initData();
				mDateText.setText(requestDate);
				requestMessage(requestDate);
			}
		}
		 
		 break;
		case ALI_PAY_REQUESTCODE:
		 
		{
			if(requestCode ==ALI_PAY_REQUESTCODE){
				if(data.getStringExtra("payresult").equals("操作成功")){
					initData();
					mDateText.setText(requestDate);
					requestMessage(requestDate);
				}
			}
		}		
		break;
		
		default:
		break;
		}
		 
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Fills a fresh dataList with ten sample rows numbered 0 to 9; the adapter built in initView
	 * still holds the list instance it was given.
	 */
	public  void getData(){
		  dataList = new ArrayList<OutputRecordBean>();
		  for(int i = 0;i<10;i++){
			  OutputRecordBean data = new OutputRecordBean();
			  data.setProduct_name("奥瑞金"+i);
			  data.setAddr("大白庄村"+i);
			  data.setName("张三"+i);
			  data.setSeedNo("10205325106895"+i);
			  data.setTime("2015-03-08 18:02:0"+i);
			  dataList.add(data);
		  }
	  }
	
	@Override
	protected void onResume() {
		super.onResume();
	}
}
