/*
 * Shows the orders saved on this device for one day, one day at a time. The day starts as today,
 * and the user can step back or forward a day or pick one from a calendar screen. Every change of
 * day rewrites requestDate and the date button's text, then reloads the list from
 * UploadOrderDBController. The button text is the state the step buttons read from, so it must
 * always hold a valid "yyyy-MM-dd" string.
 */
package com.galreren.ui.retail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galreren.adapter.OffLineOrderListAdapter;
import com.galreren.bean.UploadOrderItemBean;
import com.galreren.buyer.R;
import com.galreren.db.UploadOrderDBController;
import com.galreren.toolbox.calendarWidget.CalendarPickerActivity;
import com.galreren.toolbox.calendarWidget.DateUtils;
import com.galreren.ui.base.BaseTaskActivity;
import com.galreren.util.T;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class OffLineOrderBySale extends BaseTaskActivity implements View.OnClickListener{
	private ListView mListView;
	private Button preDate;
	private Button dateShow;
	private Button nextDate;
	/**
	 * Last day queried, in "yyyy-MM-dd" form; every path that changes it also writes it to
	 * dateShow.
	 */
	private String requestDate = "";
	private OffLineOrderListAdapter orderListAdapter;
	private ArrayList<UploadOrderItemBean> cartItems;
	private SimpleDateFormat simpleDateFormat;
	/**
	 * Request code that lets onActivityResult recognise the calendar picker's reply.
	 */
	private static final int RETURN_DATE_FROM_CALENDAR = 1000;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
	
	private void initView(){
		setContentView(R.layout.activity_offlinepay);
		initTitleBar("离线查看");
		// Must use the same pattern that onClick parses the button text with, or stepping a day
		// would produce text the next click cannot parse.
		simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		requestDate = DateUtils.getCurrentDate("yyyy-MM-dd");
		preDate = (Button)findViewById(R.id.pre_date);
		dateShow = (Button)findViewById(R.id.date_show);
		nextDate = (Button)findViewById(R.id.next_date);
		mListView = (ListView)findViewById(R.id.offline_list);
		dateShow.setText(requestDate);
		preDate.setOnClickListener(this);
		dateShow.setOnClickListener(this);
		nextDate.setOnClickListener(this);
		UploadOrderDBController db = new UploadOrderDBController(this);
		// The first load uses today's date; later loads go through refreshListView instead of
		// making a new adapter.
		cartItems = db.getOrderListWithDate(requestDate);
		orderListAdapter = new OffLineOrderListAdapter(this, cartItems);
		mListView.setAdapter(orderListAdapter);
	}

	
	public void initTitleBar(String stitle) {
		LinearLayout leftLayout = (LinearLayout) findViewById(R.id.left_layout);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(stitle);
		leftLayout.setOnClickListener(this);
	}
	
	/**
	 * Opens a new controller for each call, swaps the adapter's data for that day's orders and
	 * tells the list to redraw.
	 */
	private void refreshListView(String date){
		UploadOrderDBController db = new UploadOrderDBController(this);
		cartItems = db.getOrderListWithDate(date);
		orderListAdapter.setDataSource(cartItems);
		orderListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_layout:
			this.finish();
			break;
		case R.id.pre_date:
			// Parses the shown text rather than requestDate and moves back one day; no lower bound
			// is applied.
			Date preDate = DateUtils.addDate(DateUtils.getDate(dateShow.getText().toString(), "yyyy-MM-dd"),
					-1);
			requestDate = simpleDateFormat.format(preDate);
			dateShow.setText(requestDate);
			refreshListView(requestDate);
			break;
		case R.id.date_show:
			Intent intent = new Intent(OffLineOrderBySale.this,
					CalendarPickerActivity.class);
			intent.putExtra("timeText", dateShow.getText().toString());
			startActivityForResult(intent, RETURN_DATE_FROM_CALENDAR);
			break;
		case R.id.next_date:
			Date nowDate = new Date();
			Date nextDate = DateUtils.addDate(DateUtils.getDate(dateShow.getText().toString(), "yyyy-MM-dd"),		1);
			// Moving forward is refused, with a toast, when the next day falls after the current
			// moment; the day and list then stay as they were.
			if(nextDate.after(nowDate)){
				T.show(this, "没有数据", Toast.LENGTH_SHORT);
			}else{
				requestDate = simpleDateFormat.format(nextDate);
				dateShow.setText(requestDate);
				refreshListView(requestDate);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case RETURN_DATE_FROM_CALENDAR:
			if (resultCode == RESULT_OK) {
				// 获取日历选择的日期
				String oldDateText = dateShow.getText().toString();
				String retTimeText = data.getStringExtra("timeText");
				// Reloads only when the picker returns a different day, so confirming the same
				// date does not query the database again.
				if (!oldDateText.equals(retTimeText)) {
					requestDate = retTimeText;
					dateShow.setText(requestDate);
					refreshListView(requestDate);
				}
			}
			break;

		default:
			break;
		}
	}

}
