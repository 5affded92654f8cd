/*
 * Covers retail selling for the SITE account. It picks products to sell and places an order that
 * stays in the local database, checks the place-order rules, and uploads local orders when
 * collecting payment. It also covers a refused upload, where a stale session leads to the login
 * screen. Screens are reached from MainActivity and RetailSellHomepage with next() or started
 * directly. Local orders are read back with UploadOrderDBController and server rows with Data. An
 * upload moves orders from the device into the server's sale_orders table. Paying them together
 * adds a sale_payments row, whose number and total are passed to UnionPay.
 */
package com.galreren.ui.retail;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.galreren.adapter.GoodsSales;
import com.galreren.bean.UploadOrderItemBean;
import com.galreren.buyer.R;
import com.galreren.db.UploadOrderDBController;
import com.galreren.toolbox.calendarWidget.DateUtils;
import com.galreren.ui.main.MainActivity;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubserver.Data;

import static com.galreren.ui.order.OrdersTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RetailTest {

	/** Sets a product on sale (RetailSetSell, SetSellSelectedActivity), then places a retail order, kept locally. */
	@Test
	public void setsProductsOnSaleAndPlacesAnOrder() throws Exception {
		login(SITE);
		MainActivity main = start(MainActivity.class, new Intent());
		main.findViewById(R.id.distribution_management_layout).performClick();
		RetailSellHomepage home = next(main, RetailSellHomepage.class);
		home.findViewById(R.id.retail_sell_homepage_rl_setproductlayout).performClick();
		RetailSetSell set = next(home, RetailSetSell.class);
		// The product list loads asynchronously, so the test waits for a known product name before
		// touching row 0.
		await(() -> screen(set).contains("两优航2号"));
		// Ticks the first product's check area, marking it for sale.
		row((PullToRefreshListView) set.findViewById(R.id.item_pulltorefresh), 0).findViewById(R.id.item_setsell_ll_ischeck_layout).performClick();
		// The right-hand button starts the selected-products screen, which is opened here from the
		// captured intent to confirm the choice.
		set.findViewById(R.id.right_layout).performClick();
		SetSellSelectedActivity selected = start(SetSellSelectedActivity.class,
				shadowOf(set).getNextStartedActivity());
		assertTrue(screen(selected).contains("两优航2号"));
		// Saving on the set-sell screen reports "保存成功" at once, with no wait.
		set.findViewById(R.id.retail_setsell_bt_save).performClick();
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

		home.findViewById(R.id.retail_sell_homepage_rl_setorderlayout).performClick();
		RetailPlaceOrders place = next(home, RetailPlaceOrders.class);
		ListView items = (ListView) place.findViewById(R.id.detialbysale_itemlist);
		// The row view is built straight from the adapter, so its add button works without a
		// layout pass; two clicks make the quantity two.
		View row = items.getAdapter().getView(0, null, items);
		row.findViewById(R.id.item_shoppingcart_bt_add).performClick();
		row.findViewById(R.id.item_shoppingcart_bt_add).performClick();
		((EditText) place.findViewById(R.id.detialbysale_name)).setText("赵农户");
		((EditText) place.findViewById(R.id.detialbysale_tel)).setText("13900000001");
		place.findViewById(R.id.detialbysale_fix).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// 90.00 matches two units at the 45.00 price the upload test gives 两优航2号.
		assertTrue(text(dialog.getWindow().getDecorView()).contains("90.00"));
		// The dialog's OK stores the order locally and not on the server; the read-back expects
		// exactly one row with that total and phone.
		dialog.findViewById(R.id.retail_setorder_bottom_ok).performClick();

		ArrayList<UploadOrderItemBean> saved = new UploadOrderDBController(place).getOrderList();
		assertEquals(1, saved.size());
		assertEquals("90.00", saved.get(0).getTotle());
		assertEquals("13900000001", saved.get(0).getTel());
	}

	/** The place-order rules: an 11-digit phone, then at least one product with a quantity; nothing to save. */
	@Test
	public void placeOrderChecksPhoneAndQuantity() throws Exception {
		login(SITE);
		RetailPlaceOrders place = start(RetailPlaceOrders.class, new Intent());
		((EditText) place.findViewById(R.id.detialbysale_tel)).setText("1390000");
		place.findViewById(R.id.detialbysale_fix).performClick();
		assertEquals("请正确填写电话号码", ShadowToast.getTextOfLatestToast());
		((EditText) place.findViewById(R.id.detialbysale_tel)).setText("13900000001");
		place.findViewById(R.id.detialbysale_fix).performClick();
		assertEquals("没有需要购买的商品", ShadowToast.getTextOfLatestToast());

		RetailSetSell set = start(RetailSetSell.class, new Intent());
		await(() -> screen(set).contains("两优航2号"));
		// Saving with no product ticked is refused with "请选择商品".
		set.findViewById(R.id.retail_setsell_bt_save).performClick();
		assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
	}

	/** Collecting payment uploads the offline orders; the server computes the total and lists them to pay together. */
	@Test
	public void uploadsOfflineOrdersThenPaysThemTogether() throws Exception {
		login(SITE);
		UploadOrderItemBean order = new UploadOrderItemBean();
		order.setName("钱农户");
		order.setTel("13900000002");
		// One line of 3 units at 45.00 gives the 135.00 total stored with the order.
		order.setData(new Gson().toJson(Arrays.asList(new GoodsSales("101", "3", "45.00", "两优航2号"))));
		order.setTotle("135.00");
		order.setDate(DateUtils.getCurrentDate("yyyy-MM-dd"));
		// The owning account is the logged-in SITE account, so this order is the one collected.
		order.setUser_account(SITE[0]);
		new UploadOrderDBController(RuntimeEnvironment.getApplication()).addSaleOrder(order);

		MainActivity main = start(MainActivity.class, new Intent());
		main.findViewById(R.id.distribution_management_layout).performClick();
		RetailSellHomepage home = next(main, RetailSellHomepage.class);
		home.findViewById(R.id.retail_sell_homepage_rl_setpaylayout).performClick();
		// The upload runs before the next screen starts, so once a start is recorded the server
		// row exists and the local list is empty.
		await(() -> shadowOf(home).peekNextStartedActivity() != null);
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(GetOrderbBySaleActivity.class.getName(), next.getComponent().getClassName());
		Map<String, Object> stored = Data.find("sale_orders", "tel", "13900000002");
		// The server keeps the total under the key "totle", the same spelling the bean uses.
		assertEquals("135.00", stored.get("totle"));
		assertEquals(0, new UploadOrderDBController(home).getOrderList().size());

		GetOrderbBySaleActivity pay = start(GetOrderbBySaleActivity.class, next);
		await(() -> screen(pay).contains("收货人：钱农户"));
		pay.findViewById(R.id.item_myorder_bt_paynow).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.retail_setpay_bottom_ok).performClick();
		await(() -> shadowOf(pay).peekNextStartedActivity() != null);
		Intent union = shadowOf(pay).getNextStartedActivity();
		List<Map<String, Object>> payments = Data.table("sale_payments");
		// The newest sale_payments row is the one the paynow confirm just created.
		Map<String, Object> payment = payments.get(payments.size() - 1);
		assertEquals(payment.get("ordernum"), union.getStringExtra("order_sn"));
		assertEquals(payment.get("total"), union.getStringExtra("totalprice"));
		// The payment lists the number the server gave the uploaded order, tying the UnionPay
		// order to that upload.
		assertTrue(((List<?>) payment.get("orders")).contains(stored.get("ordernum")));
	}

	/** An upload the server refuses (an expired session: to the login screen) keeps the offline orders on the device. */
	@Test
	public void refusedUploadKeepsOfflineOrders() throws Exception {
		login(SITE);
		UploadOrderItemBean order = new UploadOrderItemBean();
		order.setName("孙农户");
		order.setTel("13900000004");
		order.setData(new Gson().toJson(Arrays.asList(new GoodsSales("102", "1", "38.00", "中浙优8号"))));
		order.setDate(DateUtils.getCurrentDate("yyyy-MM-dd"));
		order.setUser_account(SITE[0]);
		new UploadOrderDBController(RuntimeEnvironment.getApplication()).addSaleOrder(order);
		// The session id is replaced with one the server does not accept, and
		// Constant.isForeground is cleared before the screen starts.
		com.galreren.ui.base.AppApplication.getInstance().getAppSP().setSid("expired");
		com.galreren.util.Constant.isForeground = false;

		RetailSellHomepage home = start(RetailSellHomepage.class, new Intent());
		home.findViewById(R.id.retail_sell_homepage_rl_setpaylayout).performClick();
		await(() -> shadowOf(home).peekNextStartedActivity() != null);
		// The refused upload leads to the login screen instead of the pay list.
		assertEquals(com.galreren.ui.main.login.LoginInActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// The order stays on the device, and the server has no row for its phone.
		assertEquals(1, new UploadOrderDBController(home).getOrderList().size());
		assertEquals(null, Data.find("sale_orders", "tel", "13900000004"));
	}
}
