/*
 * Year-and-month picker built on DatePickerDialog. The constructor fixes the day at 1, hides the
 * calendar view and the day column, and sets the title. onDateChanged keeps the title in step as
 * the wheels move.
 */
package com.galreren.toolbox;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;

/**
 * 只选年月的日期对话框：隐藏日的选择，标题只显示年月
 */
public class MonthPickerDialog extends DatePickerDialog {

	public MonthPickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear) {
		super(context, android.R.style.Theme_Holo_Light_Dialog, callBack, year, monthOfYear, 1);
		getDatePicker().setCalendarViewShown(false);
		hideDay(getDatePicker());
		// monthOfYear is 0-based, so January (0) shows as month 1.
		setTitle(year + "年" + (monthOfYear + 1) + "月");
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int month, int day) {
		super.onDateChanged(view, year, month, day);
		setTitle(year + "年" + (month + 1) + "月");
	}

	/** 隐藏 DatePicker 里日的那一列 */
	private static void hideDay(DatePicker picker) {
		// Looks up the platform's own "day" view id. If the id is 0 or no such view exists,
		// nothing is hidden and the day column stays on screen.
		int id = picker.getResources().getIdentifier("day", "id", "android");
		View day = id == 0 ? null : picker.findViewById(id);
		if (day != null) {
			day.setVisibility(View.GONE);
		}
	}
}
