/*
 * Robolectric tests of the agency user's screens. Starting from MainActivity, they open the branch
 * list, the output records of the day and the monthly sales statistics, check the text each one
 * shows, and follow the intents each one starts. The expected counts and money are worked out from
 * the same Data tables the screens read, so they follow the seeded data instead of fixed numbers.
 */
package com.galreren.ui.agency;

import android.content.Intent;
import android.widget.ListView;

import com.galreren.buyer.R;
import com.galreren.toolbox.MonthPickerDialog;
import com.galreren.toolbox.calendarWidget.DateUtils;
import com.galreren.ui.order.MyOrderDetail;
import com.galreren.ui.main.MainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.Data;

import static com.galreren.ui.order.OrdersTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AgencyTest {

	/**
	 * Tests need the ListView inside the pull-to-refresh wrapper, because that is where the item
	 * listeners are set.
	 */
	private static ListView list(android.app.Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.item_pulltorefresh)).getRefreshableView();
	}

	/** The agency's branches; a long press on one opens its done orders, whose detail opens by order_sn. */
	@Test
	public void branchesAndTheirOrders() throws Exception {
		login(AGENCY);
		MainActivity main = start(MainActivity.class, new Intent());
		// the agency home's web view shows the recommendation page
		String ads = shadowOf((android.webkit.WebView) main.findViewById(R.id.viewpager_pic)).getLastLoadedUrl();
		assertTrue(page(ads).contains("春耕备货"));
		main.findViewById(R.id.site_manage_layout).performClick();
		BranchManageActivity branches = next(main, BranchManageActivity.class);
		await(() -> screen(branches).contains("南屿农资店"));
		assertTrue(screen(branches).contains("负责人：王零售"));
		ListView rows = list(branches);
		// Position 1 with id 1 is passed straight to the long-click listener without a real row
		// view; that position is expected to carry branch id "3".
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, 1, 1);
		Intent next = shadowOf(branches).getNextStartedActivity();
		assertEquals("3", next.getStringExtra("branchId"));

		BranchOrdertListActivity orders = start(BranchOrdertListActivity.class, next);
		await(() -> screen(orders).contains("订单号：2026030400004"));
		assertFalse(screen(orders).contains("2026030100001"));
		PullToRefreshListView ptr = (PullToRefreshListView) orders.findViewById(R.id.item_pulltorefresh);
		// In this list, the first row's pay-now button opens the order detail, whose order_sn must
		// match the adapter's item 0.
		row(ptr, 0).findViewById(R.id.item_myorder_bt_paynow).performClick();
		Intent detail = shadowOf(orders).getNextStartedActivity();
		assertEquals(MyOrderDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals(((com.galreren.bean.OrderItemBean) adapter(ptr).getItem(0)).getOrder_sn(), detail.getStringExtra("order_sn"));
	}

	/** Today's shipments with their count; the next day cannot be picked. */
	@Test
	public void outputRecordsOfTheDay() throws Exception {
		login(AGENCY);
		Map<String, Object> rec = new LinkedHashMap<>();
		rec.put("seedNo", "102053251068957");
		rec.put("userid", "4");
		rec.put("type", "out");
		rec.put("receiver", "南屿农资店");
		// The record is timed at 08:00 today, so the page, which opens on today, must list it.
		rec.put("time", DateUtils.getCurrentDate("yyyy-MM-dd") + " 08:00:00");
		Data.table("stock_records").add(rec);
		// This counts every shipment by user 4 dated today, including the one just added, so the
		// expected shipment count follows whatever the data holds.
		long today = Data.where("stock_records", "userid", "4").stream()
				.filter(r -> "out".equals(r.get("type")) && String.valueOf(r.get("time")).startsWith(DateUtils.getCurrentDate("yyyy-MM-dd"))).count();

		MainActivity main = start(MainActivity.class, new Intent());
		main.findViewById(R.id.output_record_layout).performClick();
		OutputRecordActivity a = next(main, OutputRecordActivity.class);
		await(() -> screen(a).contains("102053251068957"));
		assertTrue(screen(a).contains("硫酸钾复合肥"));
		assertTrue(screen(a).contains("福建省福州市闽侯县南屿镇南井村6号"));
		await(() -> screen(a).contains("出库数量：" + today));
		// Going forward to tomorrow is refused with a toast, and going back a day is expected to
		// show the empty-records message.
		a.findViewById(R.id.next_date).performClick();
		assertEquals("没有数据", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.pre_date).performClick();
		await(() -> screen(a).contains("抱歉，暂无出库记录！"));
	}

	/** This month's sales per goods, summed from the done orders; a line opens its detail per branch and buyer. */
	@Test
	public void salesStatisticsAndDetail() throws Exception {
		login(AGENCY);
		String now = DateUtils.getCurrentDate("yyyy-MM-dd HH:mm:ss");
		// Two orders are added with the current time, so this month has completed orders beyond
		// the seeded ones.
		addOrder("1", "2", now);
		addOrder("1", "2", now);
		int num = 0;
		for (Map<String, Object> o : Data.table("orders")) {
			// An order counts when its finish_time starts with the first seven characters of now,
			// that is the current year and month.
			if (String.valueOf(o.get("finish_time")).startsWith(now.substring(0, 7))) {
				for (Object i : (java.util.List<?>) o.get("items")) {
					Map<?, ?> item = (Map<?, ?>) i;
					// Only goods 102 is summed; num is read through String.valueOf so it can be
					// stored as a number or as text.
					num += "102".equals(item.get("goods_id")) ? Integer.parseInt(String.valueOf(item.get("num"))) : 0;
				}
			}
		}
		// The expected money is the count times 38.0 with two decimals: for example, 5 bags give
		// 190.00.
		String total = String.format("%.2f", num * 38.0);

		MainActivity main = start(MainActivity.class, new Intent());
		main.findViewById(R.id.sales_statistics_layout).performClick();
		SalesStatisticsActivity a = next(main, SalesStatisticsActivity.class);
		await(() -> screen(a).contains("中浙优8号"));
		assertTrue(screen(a).contains(String.valueOf(num)));
		assertTrue(screen(a).contains("￥" + total));
		a.findViewById(R.id.agency_bt_next_month).performClick();
		// A month after the current one is refused with a toast.
		assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.agency_bt_month_show).performClick();
		// The month button must open a MonthPickerDialog; the test leaves the dialog open and goes
		// on to click the list.
		await(() -> ShadowDialog.getLatestDialog() instanceof MonthPickerDialog);
		ListView lv = list(a);
		// As in the branch list, position and id 1 go straight to the click listener, and that row
		// is expected to be goods 102.
		lv.getOnItemClickListener().onItemClick(lv, null, 1, 1);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals("102", next.getStringExtra("goodsSn"));

		SalesStatisticsDetailActivity d = start(SalesStatisticsDetailActivity.class, next);
		// The detail is expected to list the branch, the buyer and the bag count for goods 102.
		await(() -> screen(d).contains("丰收农资店"));
		assertTrue(screen(d).contains("张大田"));
		assertTrue(screen(d).contains("2袋"));
	}
}
