/*
 * Checks the screen that lists offline sale orders from the local database one day at a time. save
 * writes rows through UploadOrderDBController with a given name, date and owning account. The test
 * moves the shown day with the previous-day button and with the calendar picker. The picker's
 * result is delivered to the list by hand with receiveResult. findCell walks the calendar's view
 * tree to find the cell of a given day.
 */
package com.galreren.ui.retail;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.galreren.bean.UploadOrderItemBean;
import com.galreren.buyer.R;
import com.galreren.db.UploadOrderDBController;
import com.galreren.toolbox.calendarWidget.CalendarPickerActivity;
import com.galreren.toolbox.calendarWidget.DateUtils;
import com.squareup.timessquare.CalendarCellView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

import static com.galreren.ui.order.OrdersTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OffLineOrderBySaleTest {

	/**
	 * Only the name, the day (yyyy-MM-dd) and the owning account vary, which are what the list
	 * filters on; phone, empty item list "[]" and total "10.00" are fixed.
	 */
	private static void save(String name, String date, String account) {
		UploadOrderItemBean o = new UploadOrderItemBean();
		o.setName(name);
		o.setTel("13900000003");
		o.setData("[]");
		o.setTotle("10.00");
		o.setDate(date);
		o.setUser_account(account);
		new UploadOrderDBController(RuntimeEnvironment.getApplication()).addSaleOrder(o);
	}

	/** The stored offline orders by day: the previous-day button, then a day picked on the calendar. */
	@Test
	public void listsLocalOrdersOfThePickedDay() throws Exception {
		login(SITE);
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		// Both days use the same yyyy-MM-dd pattern as the stored rows; yesterday is today shifted
		// back one day by addDate.
		String today = DateUtils.getCurrentDate("yyyy-MM-dd");
		String yesterday = f.format(DateUtils.addDate(new Date(), -1));
		save("今天的农户", today, SITE[0]);
		save("昨天的农户", yesterday, SITE[0]);
		// Same day but stored under FARMER's account while SITE is logged in.
		save("别家的农户", today, FARMER[0]);
		OffLineOrderBySale a = start(OffLineOrderBySale.class, new Intent());
		await(() -> screen(a).contains("收货人：今天的农户"));
		assertFalse(screen(a).contains("昨天的农户"));
		// an order another account stored on this device is not shown
		assertFalse(screen(a).contains("别家的农户"));

		// The previous-day button moves the list back one day, from today to yesterday.
		a.findViewById(R.id.pre_date).performClick();
		await(() -> screen(a).contains("收货人：昨天的农户"));

		a.findViewById(R.id.date_show).performClick();
		Intent pick = shadowOf(a).getNextStartedActivity();
		// The picker receives the list's current day, which is yesterday after the previous-day
		// click.
		assertEquals(yesterday, pick.getStringExtra("timeText"));
		CalendarPickerActivity calendar = start(CalendarPickerActivity.class, pick);
		View cell = findCell(calendar.findViewById(R.id.calendar_view), today);
		cell.performClick();
		assertTrue(calendar.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(calendar).getResultCode());
		Intent result = shadowOf(calendar).getResultIntent();
		assertEquals(today, result.getStringExtra("timeText"));

		// The picker was started by hand, so its result is delivered to the list here; it then
		// reloads today's orders.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, result);
		await(() -> screen(a).contains("收货人：今天的农户"));
	}

	/** The calendar cell of a day (its tag is the cell's descriptor, with getDate()). */
	private static View findCell(View view, String day) throws Exception {
		if (view instanceof CalendarCellView && view.getTag() != null) {
			// The tag's getDate is called by reflection and made accessible, so the descriptor's
			// type never has to be named.
			Method getDate = view.getTag().getClass().getMethod("getDate");
			getDate.setAccessible(true);
			if (day.equals(new SimpleDateFormat("yyyy-MM-dd").format((Date) getDate.invoke(view.getTag())))) {
				return view;
			}
		}
		// Depth-first search that returns the first matching cell; it returns null when no cell
		// holds the day, and the caller's click would then throw.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findCell(((ViewGroup) view).getChildAt(i), day);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
