/*
 * Shows a calendar picker whose range starts six months before today, and preselects either today
 * or the date given in the "timeText" extra as yyyy-MM-dd. onCreate has to set timeText and
 * calendarPickerView before it calls initCalendarPickerWedgit, because that method reads both.
 */
package com.galreren.toolbox.calendarWidget;

import android.os.Bundle;

import com.galreren.buyer.R;
import com.galreren.ui.base.BaseTaskActivity;

import java.util.Calendar;
import java.util.Date;

public class CalendarPickerActivity extends BaseTaskActivity {
	private CalendarPickerActivity context;
	private CalendarPickerView calendarPickerView;
	private String timeText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar("日历选择", true);
		context = this;
		timeText = getIntent().getStringExtra("timeText");
		// A missing extra becomes "" so that the equals("") test in initCalendarPickerWedgit
		// cannot throw on null.
		timeText = timeText == null ? "" : getIntent().getStringExtra("timeText");
		setContentView(R.layout.dialog);
		calendarPickerView = (CalendarPickerView) findViewById(R.id.calendar_view);
		initCalendarPickerWedgit(6, 1);
	}

	/**
	 * 初始化日历控件，可选范围从当前日期向前 minMonthNum 个月开始。
	 * @param minMonthNum 向前可选的月数
	 * @param maxMonthNum 向后可选的月数
	 */
	public void initCalendarPickerWedgit(int minMonthNum, int maxMonthNum) {
		// A positive count is negated so that Calendar.add moves backward, so 6 becomes -6. Zero
		// or negative values are used as given.
		if (minMonthNum > 0) {
			minMonthNum = -minMonthNum;
		}
		
		Calendar maxMonth = Calendar.getInstance();
		maxMonth.add(Calendar.MONTH, maxMonthNum);
		
		Calendar minMonth = Calendar.getInstance();
		minMonth.add(Calendar.MONTH, minMonthNum);
		
		if (timeText.toString().equals("")) {
			calendarPickerView.init(minMonth.getTime(), maxMonth.getTime(), context).withSelectedDate(new Date());
		} else {
			// The extra is parsed with the same yyyy-MM-dd pattern that the caller is expected to
			// supply.
			Date date = DateUtils.getDate(timeText.toString(), "yyyy-MM-dd");
			calendarPickerView.init(minMonth.getTime(), DateUtils.addDate(new Date(), 1), context).withSelectedDate(date);
		}
		
	}
}
