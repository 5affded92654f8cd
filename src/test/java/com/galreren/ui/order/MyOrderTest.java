package com.galreren.ui.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.galreren.buyer.R;
import com.galreren.ui.main.MainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.Data;

import static com.galreren.ui.order.OrdersTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyOrderTest {

	/** The mine tab opens MyOrder with the tab in "mOrderCategory"; a long press deletes an unpaid order. */
	@Test
	public void listsOrdersByStateAndDeletesAnUnpaidOne() throws Exception {
		login(FARMER);
		String unpaid = addOrder("0", "", "");
		MainActivity main = start(MainActivity.class, new Intent());
		main.findViewById(R.id.view_bottom_bar_tv_minepage).performClick();
		main.findViewById(R.id.wait_pay).performClick();
		MyOrder a = next(main, MyOrder.class);
		await(() -> screen(a).contains("订单号：" + unpaid));
		assertTrue(screen(a).contains("待付款"));
		assertFalse(screen(a).contains("2026030200002"));

		ListView list = ((PullToRefreshListView) a.findViewById(R.id.item_pulltorefresh)).getRefreshableView();
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> Data.find("orders", "order_sn", unpaid) == null);
		await(() -> !screen(a).contains(unpaid));
	}

	/** 我的订单 opens on the all tab; an unpaid order deleted there also leaves the wait-pay tab the user saw before. */
	@Test
	public void orderDeletedOnTheAllTabLeavesTheWaitPayTab() throws Exception {
		login(FARMER);
		String unpaid = addOrder("0", "", "");
		MyOrder a = mine(R.id.minepage_tv_myorder, MyOrder.class);
		await(() -> screen(a).contains("订单号：" + unpaid));
		a.findViewById(R.id.myorder_bt_waitpay).performClick();
		await(() -> screen(a).contains("订单号：" + unpaid));
		a.findViewById(R.id.myorder_bt_all).performClick();

		ListView list = ((PullToRefreshListView) a.findViewById(R.id.item_pulltorefresh)).getRefreshableView();
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> Data.find("orders", "order_sn", unpaid) == null);
		await(() -> !screen(a).contains(unpaid));
		a.findViewById(R.id.myorder_bt_waitpay).performClick();
		await(() -> !screen(a).contains(unpaid));
	}

	/** A tab tapped while another tab is still loading shows only its own orders, not the other tab's late answer. */
	@Test
	public void tabTappedWhileAnotherLoadsShowsOnlyItsOwnOrders() throws Exception {
		login(FARMER);
		String unpaid = addOrder("0", "", "");
		String paid = addOrder("1", "", "");
		MyOrder a = start(MyOrder.class, new Intent(RuntimeEnvironment.getApplication(), MyOrder.class));
		await(() -> screen(a).contains("订单号：" + paid));
		a.findViewById(R.id.myorder_bt_waitsend).performClick();
		a.findViewById(R.id.myorder_bt_waitpay).performClick();
		// both answers arrive before the screen handles either
		Thread.sleep(1500);
		await(() -> screen(a).contains("订单号：" + unpaid));
		assertFalse(screen(a).contains(paid));
	}

	/** On the all tab only an unpaid order can be deleted: a long press on a paid one opens no dialog. */
	@Test
	public void paidOrderCannotBeDeleted() throws Exception {
		login(FARMER);
		String paid = addOrder("1", "", "");
		MyOrder a = start(MyOrder.class, new Intent(RuntimeEnvironment.getApplication(), MyOrder.class));
		await(() -> screen(a).contains("订单号：" + paid));
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.item_pulltorefresh)).getRefreshableView();
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(screen(a).contains("待发货"));
	}

	/** The detail of a shipped order; confirming receipt makes it done on the server and returns RESULT_OK. */
	@Test
	public void detailConfirmsReceipt() throws Exception {
		login(FARMER);
		String sn = addOrder("1", "1", "");
		MyOrderDetail a = start(MyOrderDetail.class, new Intent().putExtra("order_sn", sn).putExtra("status", "3"));
		await(() -> screen(a).contains("订单号：" + sn));
		assertTrue(screen(a).contains("收货人：张大田"));
		assertTrue(screen(a).contains("订单金额：76.00元(含运费)"));

		a.findViewById(R.id.myorder_detail_bt_confirm).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(a::isFinishing);
		assertEquals("2", Data.find("orders", "order_sn", sn).get("shipping_status"));
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
	}
}
