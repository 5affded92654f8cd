/*
 * Times-square calendar with an extra init overload. The overload first installs a listener that
 * returns the picked day to the given Activity and finishes it, then runs the normal two-argument
 * init.
 */
package com.galreren.toolbox.calendarWidget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日历控件（android-times-square 的 CalendarPickerView）：init 时传入所在的 Activity，点选一天后把
 * 该日以 "yyyy-MM-dd" 放在 "timeText" 里作为 RESULT_OK 交回并关闭它。
 */
public class CalendarPickerView extends com.squareup.timessquare.CalendarPickerView {

	public CalendarPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 可选范围为 [minDate, maxDate) */
	public FluentInitializer init(Date minDate, Date maxDate, final Activity activity) {
		// This replaces any listener set earlier. A later setOnDateSelectedListener call in turn
		// replaces this one.
		setOnDateSelectedListener(new OnDateSelectedListener() {
			@Override
			public void onDateSelected(Date date) {
				Intent data = new Intent();
				data.putExtra("timeText", new SimpleDateFormat("yyyy-MM-dd").format(date));
				activity.setResult(Activity.RESULT_OK, data);
				activity.finish();
			}

			@Override
			public void onDateUnselected(Date date) {
			}
		});
		return init(minDate, maxDate);
	}
}
