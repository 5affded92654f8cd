/*
 * Builds a selectable range from today up to 365 days ahead. It checks the caller's date against
 * that range before preselecting it, and sets its own listener to return the tapped day.
 */
package com.galreren.toolbox.calendar;

import android.content.Intent;
import android.os.Bundle;

import com.galreren.buyer.R;
import com.galreren.toolbox.calendarWidget.CalendarPickerView;
import com.galreren.toolbox.calendarWidget.DateUtils;
import com.galreren.ui.base.BaseTaskActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 选择日期：可选今天起一年内的一天；传入的 "date"（yyyy-MM-dd）在范围内时预先选中。点选一天后以
 * "yyyy-MM-dd" 放在 "date" 里作为 RESULT_OK 交回。
 */
public class CalendarActivity extends BaseTaskActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar("日历选择", true);
		setContentView(R.layout.dialog);
		CalendarPickerView calendarView = (CalendarPickerView) findViewById(R.id.calendar_view);
		// Formatting the current time and parsing it back removes the time of day. So today is
		// midnight, and today itself can be selected.
		Date today = DateUtils.getDate(DateUtils.getCurrentDate("yyyy-MM-dd"), "yyyy-MM-dd");
		// The end is exclusive, so the last day that can be picked is 364 days after today.
		Date end = DateUtils.addDate(today, 365);
		// String.valueOf turns a missing extra into the text "null". That text fails to parse, so
		// date becomes null instead of parse throwing on a null argument.
		Date date = DateUtils.getDate(String.valueOf(getIntent().getStringExtra("date")), "yyyy-MM-dd");
		CalendarPickerView.FluentInitializer init = calendarView.init(today, end);
		// Uses the same bounds as the picker: today is included and end is excluded. A date
		// outside them is simply not preselected.
		if (date != null && !date.before(today) && date.before(end)) {
			init.withSelectedDate(date);
		}
		calendarView.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
			@Override
			public void onDateSelected(Date date) {
				Intent data = new Intent();
				// Returns the day in the same yyyy-MM-dd pattern that the "date" extra is read
				// with, so the result can be passed back in next time.
				data.putExtra("date", new SimpleDateFormat("yyyy-MM-dd").format(date));
				setResult(RESULT_OK, data);
				finish();
			}

			@Override
			public void onDateUnselected(Date date) {
			}
		});
	}
}
