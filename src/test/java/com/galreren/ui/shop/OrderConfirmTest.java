/*
 * Tests the order confirmation screen: the totals it shows, the choices it offers, and the order
 * row it leaves on the server. checkout writes goods straight into ShopCheckDB, the list the
 * confirmation screen reads, and skips the cart. confirm instead fills the server cart through
 * ShopCartTest and goes through the cart screen. After paying, the server's order row and cart
 * rows are read back from Data.
 */
package com.galreren.ui.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.galreren.bean.GoodsItemBean;
import com.galreren.buyer.R;
import com.galreren.db.ShopCheckDB;
import com.galreren.ui.pay.unionpay.UnionPayController;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.Data;

import static com.galreren.ui.order.OrdersTestSupport.*;
import static com.galreren.ui.shop.ShopCartTest.cartNum;
import static com.galreren.ui.shop.ShopCartTest.serverCart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderConfirmTest {

	/** The goods the cart hands to the order confirmation (ShopCheckDB), each "id:num:price". */
	static void checkout(String... items) {
		ShopCheckDB db = new ShopCheckDB(RuntimeEnvironment.getApplication());
		// Clearing first leaves exactly the given goods in the list.
		db.delShopCheckList();
		ArrayList<GoodsItemBean> list = new ArrayList<>();
		for (String item : items) {
			// Each item must split into three fields: id, number, price.
			String[] f = item.split(":");
			GoodsItemBean g = new GoodsItemBean();
			g.setGoods_id(f[0]);
			g.setNum(f[1]);
			g.setPrice(f[2]);
			// The name is built from the id, as 商品201.
			g.setProduct_name("商品" + f[0]);
			list.add(g);
		}
		db.addShopCheckList(list);
	}

	/** Opened from the cart holding the goods (id, number, ...); returns once the loading chain has shown the shipping fee. */
	static OrderConfirmActivity confirm(String... cart) throws Exception {
		serverCart(cart);
		ShoppingcartActivity c = ShopCartTest.cart();
		c.findViewById(R.id.shoppingcart_bt_confirmorder).performClick();
		OrderConfirmActivity a = next(c, OrderConfirmActivity.class);
		await(() -> screen(a).contains("运费："));
		return a;
	}

	/** Default address and outlet, pick-up by default; delivery adds the shipping fee, the offer takes its discount; the server then holds the order at that amount. */
	@Test
	public void confirmsWithAddressOutletShippingOfferAndPayment() throws Exception {
		login(FARMER);
		// Two of 501 at 45.00 and one of 502 at 48.00 make the 138.00 total; pick-up adds no fee.
		OrderConfirmActivity a = confirm("501", "2", "502", "1");
		assertTrue(screen(a).contains("张大田"));
		assertTrue(screen(a).contains("上街农资服务站"));
		assertTrue(screen(a).contains("合计：￥138.00"));
		await(() -> screen(a).contains("您有1个优惠可选择"));

		a.findViewById(R.id.send).performClick();
		// Delivery adds the 6.00 fee: 138.00 + 6.00 = 144.00.
		assertTrue(screen(a).contains("运费：￥6.00"));
		assertTrue(screen(a).contains("合计：￥144.00"));
		a.findViewById(R.id.coupon_layout).performClick();
		AlertDialog offers = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(offers.getListView()).performItemClick(1);
		// The offer at row 1 takes 10.00 off: 144.00 - 10.00 = 134.00.
		assertTrue(screen(a).contains("合计：￥134.00"));

		a.findViewById(R.id.pay).performClick();
		await(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent pay = shadowOf(a).getNextStartedActivity();
		assertEquals(UnionPayController.class.getName(), pay.getComponent().getClassName());
		Map<String, Object> order = Data.find("orders", "order_sn", pay.getStringExtra("order_sn"));
		// The server stores the amount as shown on screen, offer and fee included.
		assertEquals("134.00", order.get("order_amount"));
		assertEquals("8", order.get("peisong"));
		assertEquals("1", order.get("user_id"));
		// Ordering removes both goods from the server cart.
		await(() -> cartNum("501") == null && cartNum("502") == null);
		shadowOf(a).receiveResult(pay, 1001, new Intent().putExtra("pay_result", "支付成功！"));
		// A payment result handed back closes the confirmation screen.
		assertTrue(a.isFinishing());
	}

	/** The outlet list of the address's district; the chosen outlet is the order's pick-up point. */
	@Test
	public void choosesAnotherOutlet() throws Exception {
		login(FARMER);
		OrderConfirmActivity a = confirm("501", "1");
		a.findViewById(R.id.site_layout).performClick();
		Intent choose = shadowOf(a).getNextStartedActivity();
		ChooseOutletsActivity c = start(ChooseOutletsActivity.class, choose);
		ListView list = ((PullToRefreshListView) c.findViewById(R.id.item_pulltorefresh)).getRefreshableView();
		// The district's four outlets are listed, with the default one above 甘蔗农资服务站.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
		assertTrue(screen(c).indexOf("上街农资服务站") < screen(c).indexOf("甘蔗农资服务站"));
		shadowOf(list).performItemClick(2);
		assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
		shadowOf(a).receiveResult(choose, Activity.RESULT_OK, shadowOf(c).getResultIntent());
		assertTrue(screen(a).contains("甘蔗农资服务站"));

		a.findViewById(R.id.pay).performClick();
		await(() -> shadowOf(a).peekNextStartedActivity() != null);
		Map<String, Object> order = Data.find("orders", "order_sn", shadowOf(a).getNextStartedActivity().getStringExtra("order_sn"));
		assertEquals("2", order.get("shipping_point"));
		// One 501 with pick-up and no offer: 45.00.
		assertEquals("45.00", order.get("order_amount"));
	}

	/** Goods not sold at the address block the order; a user without an address is asked for one. */
	@Test
	public void refusesUnsellableGoodsAndAMissingAddress() throws Exception {
		login(FARMER);
		checkout("201:1:160.00");
		OrderConfirmActivity a = start(OrderConfirmActivity.class, new Intent());
		await(() -> screen(a).contains("该地区不销售此商品"));
		// Goods the server will not sell in the address's region leave pay unclickable.
		assertFalse(a.findViewById(R.id.pay).isClickable());

		login(new String[] {"13800000002", "behalf123"});
		checkout("501:1:45.00");
		OrderConfirmActivity b = start(OrderConfirmActivity.class, new Intent());
		await(() -> !b.findViewById(R.id.pay).isClickable());
		// performClick runs the click listener even on an unclickable view, so the missing address
		// is still reported.
		b.findViewById(R.id.pay).performClick();
		assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());
		// Nothing is started without an address.
		assertTrue(shadowOf(b).getNextStartedActivity() == null);
	}
}
