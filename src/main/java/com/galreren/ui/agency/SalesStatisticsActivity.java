/*
 * Shows a month's sales statistics as a paged pull-to-refresh list, with buttons to step a month
 * back or forward and a month picker dialog. mYear and mMonth (month counted from 0) hold the
 * shown month. Each change updates the button text, swaps in a new empty mListData so paging
 * restarts at offset 0, and calls requestMessageGetSalesStatistics. Replies under
 * GETSALESSTATISTICSHANDLE append to mListData and hand it to the adapter. When no branchId was
 * passed, tapping a row opens SalesStatisticsDetailActivity for that product and month.
 */
package com.galreren.ui.agency;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galreren.adapter.AgencySalesStatisticsAdapter;
import com.galreren.bean.AgencySalesStasticsBean;
import com.galreren.bean.AgencySalesstasticsItem;
import com.galreren.buyer.R;
import com.galreren.network.NetworkInterfaceCallBack;
import com.galreren.network.RequestMessage;
import com.galreren.toolbox.MonthPickerDialog;
import com.galreren.ui.base.BaseTaskActivity;
import com.galreren.util.JsonUtil;
import com.galreren.util.L;
import com.galreren.util.StringUtils;
import com.galreren.util.T;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

public class SalesStatisticsActivity extends BaseTaskActivity 
   implements NetworkInterfaceCallBack,View.OnClickListener{
	private Button mMonthDisplayBtn; 
	private Button mPreMonthBtn;
	private Button mNextMonthBtn;
	/**
	 * -1 marks an unset month; setMonthOfYear replaces it with the current year and month.
	 */
	private int mYear = -1;
	private int mMonth = -1; 
	
	/**
	 * SHOW_MONTHPICK is the Handler message that asks for the dialog; MONTH_DIALOG_ID is the id
	 * that onCreateDialog and onPrepareDialog answer to.
	 */
	private static final int SHOW_MONTHPICK = 0;
	private static final int MONTH_DIALOG_ID = 1;
	private PullToRefreshListView mListView;
	private int PAGE_SIZE = 10;
	private String branchId;
	
	private AgencySalesStatisticsAdapter mAdapter;
	/**
	 * Handle sent with each request and compared in both callbacks, so replies to other tasks are
	 * ignored.
	 */
	private long GETSALESSTATISTICSHANDLE = 10001;
	private ArrayList<AgencySalesstasticsItem> mListData = new ArrayList<AgencySalesstasticsItem>();
	
	private FrameLayout  mNoInfoDisplay;
	private LinearLayout mHaveInfoLayout;
	private LinearLayout mHaveNoInfoLayout;
	/**
	 * Set in onCreate to true exactly when branchId is non-empty, and exposed through the getter
	 * and setter at the end of the class.
	 */
	private boolean isItemArrowInvisible = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		branchId = getIntent().getStringExtra("branchId");
		// Restored state overrides the intent extra, so a recreated screen keeps its month and
		// branch.
		if(savedInstanceState != null)
		{
			mYear = savedInstanceState.getInt("mYear");
			mMonth = savedInstanceState.getInt("mMonth");
			this.branchId = savedInstanceState.getString("branchId");
		}
		isItemArrowInvisible = StringUtils.isEmpty(branchId)?false:true;
		setContentView(R.layout.activity_agency_salesstatistics);
		initViews(); 
	}
	private void initViews()
	{
		mListView = (PullToRefreshListView)
				findViewById(R.id.item_pulltorefresh);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows open details only when there is no branchId. List positions run one ahead
				// of mListData, so position - 1 picks the row. The date extra is zero-padded:
				// month index 2 gives year-03.
				if(StringUtils.isEmpty(branchId))
				{
				    Intent SalesStatisticsDetailIntent = new Intent(
				    		SalesStatisticsActivity.this, SalesStatisticsDetailActivity.class);
				    SalesStatisticsDetailIntent.putExtra("date", new StringBuilder().append(mYear).append("-")
					    	.append(mMonth + 1 < 10 ? 
						    ("0" + (mMonth + 1)):(mMonth + 1)).toString());
				    SalesStatisticsDetailIntent.putExtra("branchId", branchId);
				    SalesStatisticsDetailIntent.putExtra("goodsSn", 
				    		mListData.get(position - 1).getGoods_sn());
				    SalesStatisticsDetailIntent.putExtra("name", 
				    		mListData.get(position - 1).getGoods_name());
				    startActivity(SalesStatisticsDetailIntent);
				}
			}
		});
		 mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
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
		
		mMonthDisplayBtn = (Button)findViewById(R.id.agency_bt_month_show);
		mMonthDisplayBtn.setOnClickListener(this);
		mPreMonthBtn = (Button)findViewById(R.id.agency_bt_pre_month);
		mPreMonthBtn.setOnClickListener(this);
		mNextMonthBtn = (Button)findViewById(R.id.agency_bt_next_month);
		mNextMonthBtn.setOnClickListener(this);
		mNoInfoDisplay = (FrameLayout)findViewById(R.id.agency_noinfo_display);
		mHaveInfoLayout = (LinearLayout)findViewById(R.id.hava_info_layout);
		mHaveNoInfoLayout = (LinearLayout)findViewById(R.id.hava_no_info_layout);
		//设置当前系统年月
		setMonthOfYear();
		startProGressDialog("正在加载……");
		requestMessageGetSalesStatistics();
		LinearLayout leftLayout = (LinearLayout) findViewById(R.id.left_layout);
		TextView titleText = (TextView) findViewById(R.id.title);
		titleText.setText("销量统计");
		leftLayout.setOnClickListener(this);
	}
	//---------------------------------------加载--------------------------------------
	
	/**
	 * 分页加载当月销量统计
	 */
	private void requestMessageGetSalesStatistics()
	{
		// The month is sent as mYear-(mMonth+1) without padding, so month index 2 goes out as
		// year-3. The bounds run from the loaded count to that count plus PAGE_SIZE, for example
		// 10 to 20 on the second page.
		RequestMessage.getSalesStatistics(GETSALESSTATISTICSHANDLE, this, 
				branchId,mYear+"-"+(mMonth+1),mListData.size(),mListData.size()+PAGE_SIZE,this);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.agency_bt_pre_month://显示前一月份数据
			showPreMonth();
			break;
		case R.id.agency_bt_month_show://点击显示月份
			showMonthPickerDialog();
			break;
		case R.id.agency_bt_next_month://显示下一月份数据
			showNextMonth();
			break;
		case R.id.left_layout://后退
			finish();
			break;
		default:break;
		}
	}
	
	/**
	 * 调用MonthPickerDailog
	 */
	private void showMonthPickerDialog() {
		
		// The dialog is opened by posting a message to monthHandler rather than directly, so it
		// shows on a later pass of the main message loop.
		Message msg = new Message();
		msg.what = SHOW_MONTHPICK;
		monthHandler.sendMessage(msg);
		
	}
	
	/**
	 * 显示前一月份数据
	 */
	private void showPreMonth()
	{
		// Stepping back from January (index 0) wraps to December (index 11) of the previous year.
		mMonth--;
		if (mMonth < 0) {
			mMonth = 11;
			mYear--;
		}
		updateMonthDisplay();
		// A new empty list restarts paging at offset 0. The adapter receives it through
		// resetDataSrc once the response succeeds or fails with an error.
		mListData = new ArrayList<AgencySalesstasticsItem>();
		startProGressDialog("正在加载……");
		requestMessageGetSalesStatistics();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("mYear", this.mYear);
		outState.putInt("mMonth", this.mMonth);
		outState.putString("branchId", this.branchId);
	}
	/**
	 * 显示下一月份数据
	 */
	private void showNextMonth()
	{
	    //不显示下月数据
		Calendar c = Calendar.getInstance();
		// Moving past the current calendar month is refused. Otherwise December (index 11) wraps
		// to January (index 0) of the next year.
		if((mYear == c.get(Calendar.YEAR)) && (mMonth == c.get(Calendar.MONTH)))
		{
			T.showShort(this, "暂无数据");
		}
		else
		{
			mMonth++;
			if (mMonth > 11) {
				mMonth = 0;
				mYear++;
			}
			updateMonthDisplay();
			mListData = new ArrayList<AgencySalesstasticsItem>();
			startProGressDialog("正在加载……");
			requestMessageGetSalesStatistics();
		}
	}
	
	/**
	 * 设置获取当前系统年月
	 */
	private void setMonthOfYear()
	{
		// The current month is filled in only when none was restored, so a recreated screen keeps
		// its month.
		if (mYear == -1 || mMonth == -1) {
			Calendar c = Calendar.getInstance();
			mYear = c.get(Calendar.YEAR); 
			mMonth = c.get(Calendar.MONTH);
		}
		updateMonthDisplay();
	}
	
	/**
	 * 更新月份显示信息
	 */
	private void updateMonthDisplay() {
		// Shows the year with 年 and a two-digit month with 月; month index 0 displays as 01.
		mMonthDisplayBtn.setText(new StringBuilder()
		.append(mYear).append("年")
		.append(mMonth + 1 < 10 ? 
				("0" + (mMonth + 1)):(mMonth + 1)).append("月"));
	}
	
	/**
	 * 月份选择监听器
	 */
    private DatePickerDialog.OnDateSetListener mMonthSetListener = 
    		new DatePickerDialog.OnDateSetListener() 
    {
		// A picked month replaces both fields and reloads from offset 0 with a new list.
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			updateMonthDisplay();
			mListData = new ArrayList<AgencySalesstasticsItem>();
			startProGressDialog("正在加载……");
			requestMessageGetSalesStatistics();
		}
    };
    
    /** 
     * 月份显示
     */
    Handler monthHandler = new Handler(){
    	//系统默认方法
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
			case SHOW_MONTHPICK:
				showDialog(MONTH_DIALOG_ID);
				break;
			default:break;
			}
		}
    };
    
    @SuppressWarnings("deprecation")
	@Override
	@Deprecated
	protected Dialog onCreateDialog(int id) {
		// The framework's managed-dialog mechanism creates this dialog once and reuses it;
		// onPrepareDialog moves it to the current month before each showing.
		Dialog dialog = null;
		switch(id) {
		case MONTH_DIALOG_ID:
			//通过MonthPickerDailog设置月份
			MonthPickerDialog monthPickerDialog = new MonthPickerDialog(this, mMonthSetListener, mYear, mMonth);
			dialog = monthPickerDialog;
			break;
		default:
			break;
		}
		return dialog;
	}
    
    @SuppressWarnings("deprecation")
	@Override
    @Deprecated
    protected void onPrepareDialog(int id, Dialog dialog)
    {
         switch (id)
         {
         // The dialog is cast to DatePickerDialog so it can be set to mYear and mMonth, with the
         // day argument fixed at 3.
         case MONTH_DIALOG_ID:       
             ((DatePickerDialog)dialog).updateDate(mYear, mMonth, 3);
             break;
         default:break;
         }
    }             
    
	/**
	 * 有数据显示
	 */
	private void haveDateDisplay()
	{
		mHaveInfoLayout.setVisibility(View.VISIBLE);
		mHaveNoInfoLayout.setVisibility(View.GONE);
	}
	
	/**
	 * 无数据显示
	 */
	private void noDateDisplay()
	{
		mHaveInfoLayout.setVisibility(View.GONE);
		mHaveNoInfoLayout.setVisibility(View.VISIBLE);
		mNoInfoDisplay.setVisibility(View.VISIBLE);
	}
	 
	@Override
	public void getJsonDataSuccess(long taskId, JSONObject message) {
		L.i(TAG,"【返回数据】" + message.toString());
		// The loading dialog closes for any reply, while the refresh indicator and the list react
		// only to this screen's handle.
		stopProgressDialog();
		if(taskId == GETSALESSTATISTICSHANDLE)
		{
			mListView.onRefreshComplete();
			AgencySalesStasticsBean salesStasticsBean = new AgencySalesStasticsBean();
			try{
				salesStasticsBean = (AgencySalesStasticsBean) JsonUtil.jsonToObject(
						message, salesStasticsBean.getClass());
				// On success the page is appended. The adapter is created on the first success;
				// after that the list is passed again through resetDataSrc, because a month change
				// replaces mListData with a new instance.
				if(salesStasticsBean.getErrCode() == 0){
					haveDateDisplay();
					mListData.addAll(salesStasticsBean.getItems());
					if(mListData!=null&&mListData.size()!=0)
					{
						haveDateDisplay();
					}
					else
					{
						noDateDisplay();
					}
					if(mAdapter == null)
					{
						mAdapter = new AgencySalesStatisticsAdapter(this,mListData);
						mListView.setAdapter(mAdapter);
					}
					else
					{
						mAdapter.resetDataSrc(mListData);
						mAdapter.notifyDataSetChanged();
					}
				}else{
					// Code 92 with rows loaded only shows a done notice. Code 92 or any other
					// error with nothing loaded shows the empty view. Other errors with rows
					// loaded leave the list as it is.
					if(mListData.size() != 0&&salesStasticsBean.getErrCode() == 92 )
					{
						T.showShort(this, "加载完成");
					}
					else if(mListData.size() == 0&&salesStasticsBean.getErrCode() == 92)
					{
						noDateDisplay();
					}
					else if(mListData.size() == 0){
						noDateDisplay();
					}
				}
			}catch(Exception e){
				// Any exception while parsing or appending switches to the empty view, even if
				// rows were being shown.
				noDateDisplay();
			}
		}
	}
	@Override
	public void getJsonDataError(long taskId, String message) {
		stopProgressDialog();
		if(taskId == GETSALESSTATISTICSHANDLE)
		{
			mListView.onRefreshComplete();
			// On failure the adapter is pointed at the current mListData. After a month change
			// that is the new empty list, so the previous month's rows disappear.
			if(mAdapter != null)
			{
				mAdapter.resetDataSrc(mListData);
				mAdapter.notifyDataSetChanged();
			}
		}
	}
    
	//刷新列表数据--------------------------start---------------------
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		// 后台处理部分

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
			// After the one-second wait off the main thread, the next page is requested on the
			// main thread, using the offset mListData.size() has at that moment.
			requestMessageGetSalesStatistics();
			super.onPostExecute(result);
		}
	}
	//刷新列表数据--------------------------end--------------------
	public boolean isItemArrowInvisible() {
		return isItemArrowInvisible;
	}
	public void setItemArrowInvisible(boolean isItemArrowInvisible) {
		this.isItemArrowInvisible = isItemArrowInvisible;
	}
}
