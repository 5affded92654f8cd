/*
 * Collects a job posting (title, head count, days, price, area, end date, remark) and publishes it
 * through employInfoPublish. The area and the end date come from SelectAreaUi and CalendarActivity
 * via startActivityForResult, and onActivityResult stores the picked area names in mSelAreas for
 * the request. The next-step button validates the fields into the *Str members and sends them
 * under PublistHandle. On error code 0 it opens PostPositionMessageConfirmActivity with the same
 * values, and this form closes when that screen returns 1003 or 1004.
 */
package com.galreren.ui.ruralservice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galreren.bean.RecruitmentPublishBean;
import com.galreren.buyer.R;
import com.galreren.network.NetworkInterfaceCallBack;
import com.galreren.network.RequestMessageForRuralService;
import com.galreren.toolbox.calendar.CalendarActivity;
import com.galreren.ui.base.BaseTaskActivity;
import com.galreren.ui.main.SelectAreaUi;
import com.galreren.util.JsonUtil;
import com.galreren.util.L;
import com.galreren.util.StringUtils;
import com.galreren.util.T;

import java.util.Date;

import org.json.JSONObject;

public class PostPositionMessageActivity extends BaseTaskActivity implements
        View.OnClickListener, NetworkInterfaceCallBack {
	
	private EditText posttitle;
	private EditText employNum;
	private EditText employDateNum;
	private EditText employPrice;
	private TextView employAddress;
	private TextView endTime;
	private EditText remark;
	private Button nextStep;
	
	private String titleStr;
	private String employNumStr;
	private String employDateNumStr;
	private String employPriceStr;
	private String employAddressStr;
	private String endTimeStr;
	private String remarkStr;
	
	/**
	 * Request codes for the area picker and the calendar; the confirm screen uses 100.
	 */
	private static final int S_MSELECTAREA = 1001;
	private static final int S_MSELECTDATE = 1002;

	/**
	 * Task id that tags the publish request so getJsonDataSuccess can recognise its reply.
	 */
	private long PublistHandle = 10001;

	//省市县村
	private String[] mSelAreas = new String[6];
	/**
	 * Filled alongside mSelAreas but only logged here; the request and the confirm screen get the
	 * names. Index 5 of both arrays is never written.
	 */
	private String[] mSelAreacodes = new String[6];
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_post_position_message);
		this.initTitleBar();
		this.initViews();
	}
	
	private void initViews() {

		posttitle = (EditText) findViewById(R.id.post_title);
		employNum = (EditText) findViewById(R.id.employ_num);
		employDateNum = (EditText) findViewById(R.id.employ_date_num);
		employPrice = (EditText) findViewById(R.id.employ_price);

		employAddress = (TextView) findViewById(R.id.employ_address);
		endTime = (TextView) findViewById(R.id.end_time);
		remark = (EditText) findViewById(R.id.remark);
		
		nextStep = (Button) findViewById(R.id.next_step);

		employAddress.setOnClickListener(this);
		endTime.setOnClickListener(this);
		nextStep.setOnClickListener(this);
	}
	
	public void initTitleBar() {

		LinearLayout leftLayout = (LinearLayout) findViewById(R.id.left_layout);
		TextView tv = (TextView) findViewById(R.id.title);
		tv.setText("信息发布");
		leftLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.left_layout:
			finish();
			break;
		case R.id.employ_address:
			intent = new Intent(this, SelectAreaUi.class);
			startActivityForResult(intent, S_MSELECTAREA);
			break;
		case R.id.end_time:
			intent = new Intent(this, CalendarActivity.class);
			// Only the text before the first space is passed to the calendar as its starting date;
			// an empty field is passed on unchanged.
			endTimeStr = endTime.getText().toString();
			if (!StringUtils.isEmpty(endTimeStr)) {
				endTimeStr = endTimeStr.split(" ")[0];
			}
			intent.putExtra("date", endTimeStr);
			intent.putExtra("state", "ruzhu");
			startActivityForResult(intent, S_MSELECTDATE);
			break;		
		case R.id.next_step:
			requestPublish();
			break;
		}
	}
	
	/**
	 * Reads every field into its *Str member, then checks them in order and shows a toast for the
	 * first failure only. Head count must be 1 to 1000, days 1 to 365, price above 0 and at most
	 * 1000, and the end date later than now. Text that is not a number becomes 0 through
	 * toInt(..., 0) and fails the range check, and '1001' people shows the second head-count
	 * prompt.
	 */
	private boolean validateInputMessage() {
		 boolean flag = false;
		 
		 titleStr = posttitle.getText().toString().trim();
		 employNumStr = employNum.getText().toString().trim();
		 employDateNumStr = employDateNum.getText().toString().trim();
		 employPriceStr = employPrice.getText().toString().trim();
		 employAddressStr = employAddress.getText().toString().trim();
		 endTimeStr = endTime.getText().toString().trim();
		 remarkStr = remark.getText().toString().trim();
		 
		 if (StringUtils.isEmpty(titleStr)) {
			 T.showShort(context, res.getString(R.string.input_employ_title_prompt));
		 } else if (StringUtils.isEmpty(employNumStr)) {
			 T.showShort(context, res.getString(R.string.input_employ_num_prompt));
		 } else if (StringUtils.toInt(employNumStr,0)<=0 || StringUtils.toInt(employNumStr,0)>1000) {
			 T.showShort(context, res.getString(R.string.input_employ_num_prompt_1));			
		 } else if (StringUtils.isEmpty(employDateNumStr)) {
			 T.showShort(context, res.getString(R.string.input_employ_date_num_prompt));
		 } else if (StringUtils.toInt(employDateNumStr,0)<=0 || StringUtils.toInt(employDateNumStr,0)>365) {
			 T.showShort(context, res.getString(R.string.input_employ_date_num_prompt_1));			
		 } else if (StringUtils.isEmpty(employPriceStr)) {
			 T.showShort(context, res.getString(R.string.input_employ_price_prompt));
		 } else if (StringUtils.toFloat(employPriceStr)<=0.0f || StringUtils.toFloat(employPriceStr)>1000.0f ) {
			 T.showShort(context, res.getString(R.string.input_employ_price_prompt_1));			
		 } else if (StringUtils.isEmpty(employAddressStr)) {
			 T.showShort(context, res.getString(R.string.input_employ_address_prompt));
		 } else if (StringUtils.isEmpty(endTimeStr)) {
			 T.showShort(context, res.getString(R.string.input_end_time_prompt));
		 }  else if (!StringUtils.toDate2(endTimeStr).after(new Date())) {
			 T.showShort(context,res.getString(R.string.input_end_time_prompt_1));						
		 } else {
			 flag = true;
		 }

	     return flag;
	 }	
	
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {

		case S_MSELECTAREA:
			if (resultCode == RESULT_OK) {
				mSelAreas[0] = data.getStringExtra("pro");
				mSelAreas[1] = data.getStringExtra("city");
				mSelAreas[2] = data.getStringExtra("country");
				mSelAreas[3] = data.getStringExtra("town");
				mSelAreas[4] = data.getStringExtra("village");

				mSelAreacodes[0] = data.getStringExtra("proCode");
				mSelAreacodes[1] = data.getStringExtra("cityCode");
				mSelAreacodes[2] = data.getStringExtra("countryCode");
				mSelAreacodes[3] = data.getStringExtra("townCode");
				mSelAreacodes[4] = data.getStringExtra("villageCode");

				L.i("【城市代码】" + mSelAreacodes[0] + " " + mSelAreacodes[1] + " "
						+ mSelAreacodes[2] + " " + mSelAreacodes[3] + " "
						+ mSelAreacodes[4]);

				// The city name is dropped when shorter than two characters, and the other four
				// parts are joined with no separator.
				employAddress
						.setText(mSelAreas[0]
								+ ((mSelAreas[1].length() < 2) ? "" : mSelAreas[1])
								+ mSelAreas[2] + mSelAreas[3] + mSelAreas[4]);
			}
			break;

		case S_MSELECTDATE:
			if (resultCode == RESULT_OK) {
				// This local hides the field of the same name. Only the text view is set, and
				// validateInputMessage reads the field back from it.
				String endTimeStr = data.getStringExtra("date");
				endTime.setText(endTimeStr);
			}
			break;
		// Result from PostPositionMessageConfirmActivity: 1003 or 1004 closes this form too, and
		// any other result keeps it open with its input.
		case 100:
			if (resultCode == 1003 || resultCode == 1004) {
				finish();
			}
			break;

		default:
			break;
		}

		super.onActivityResult(requestCode, resultCode,
				data);
	}
	
	private void requestPublish() {
		// The 20-character limit is checked on the untrimmed text before validation, so leading
		// and trailing spaces count toward it.
		if (posttitle.getText().length() > 20) {
			T.showShort(this, "标题请控制在20字以内!");
		} else if (this.validateInputMessage()) {
			this.startProGressDialog("正在加载中");
			// Sends the validated strings plus the five area names; the area codes are not part of
			// the request.
			RequestMessageForRuralService.employInfoPublish(PublistHandle, this, titleStr, employNumStr, employDateNumStr, employPriceStr, endTimeStr, remarkStr, mSelAreas[0], mSelAreas[1], mSelAreas[2], mSelAreas[3], mSelAreas[4], this);
		}
	}

	@Override
	public void getJsonDataSuccess(long taskId, JSONObject message) {
		this.stopProgressDialog();
		L.e(message.toString());
		if (taskId == PublistHandle) {
			try {
				RecruitmentPublishBean bean = new RecruitmentPublishBean();
				bean = (RecruitmentPublishBean) JsonUtil.jsonToObject(message,
						bean.getClass());
				
				// On code 0 the confirm screen receives the new info_id and every submitted value.
				// Other codes and parse errors leave the form as it is, with no message shown.
				if (bean.getErrCode() == 0) {
					Intent intent=new Intent(context,PostPositionMessageConfirmActivity.class);
					intent.putExtra("usertype", String.valueOf(1));
					intent.putExtra("infoid", bean.getItem().getInfo_id());
					intent.putExtra("titleStr", titleStr);
					intent.putExtra("employNumStr", employNumStr);
					intent.putExtra("employDateNumStr", employDateNumStr);
					intent.putExtra("employPriceStr", employPriceStr);					
					intent.putExtra("endTimeStr", endTimeStr);
					intent.putExtra("remarkStr", remarkStr);
					intent.putExtra("employAddress", mSelAreas);
					startActivityForResult(intent, 100);					
				}
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void getJsonDataError(long taskId, String message) {
		// A failed request only ends the progress dialog, and the form keeps its input for another
		// try.
		this.stopProgressDialog();
	}
}
