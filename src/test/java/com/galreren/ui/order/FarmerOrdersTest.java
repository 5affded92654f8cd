/*
 * Robolectric test of a site user shipping a paid order from the farmer orders screen. An order is
 * added to the server's orders table, the screen is opened from the main window, and the ship
 * button on the order's row is clicked. The test then checks the order's shipping status in the
 * table and that the order moves to the wait-receive tab.
 */
package com.galreren.ui.order;

import android.content.Intent;

import com.galreren.buyer.R;
import com.galreren.ui.main.MainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Data;

import static com.galreren.ui.order.OrdersTestSupport.*;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FarmerOrdersTest {

	/** A site user ships a paid order from the wait-send tab; it then shows under wait-receive. */
	@Test
	public void siteShipsAPaidOrder() throws Exception {
		login(SITE);
		// Pay status "1" and empty shipping status make a paid, unshipped order, which shows on
		// the wait-send tab.
		String sn = addOrder("1", "", "");
		MainActivity main = start(MainActivity.class, new Intent());
		main.findViewById(R.id.farmers_manage_layout).performClick();
		FarmerOrdersActivity a = next(main, FarmerOrdersActivity.class);
		await(() -> screen(a).contains("订单号：" + sn));
		assertTrue(screen(a).contains("确认发货"));

		// The row view is built from the list's adapter, and its button with the pay-now id does
		// the shipping on this screen.
		row((PullToRefreshListView) a.findViewById(R.id.item_pulltorefresh), 0).findViewById(R.id.item_myorder_bt_paynow).performClick();
		// Shipping status "1" on the server means the order is now shipped.
		await(() -> "1".equals(Data.find("orders", "order_sn", sn).get("shipping_status")));

		a.findViewById(R.id.myorder_bt_waitreceive).performClick();
		await(() -> screen(a).contains("订单号：" + sn));
		assertTrue(screen(a).contains("已发货"));
	}
}
