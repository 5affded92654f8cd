/*
 * Checks the product detail and cart screens against the stub server's "carts" table. Its helpers
 * are shared with OrderConfirmTest. serverCart sets the farmer's cart rows and cartNum reads a
 * number back, null once the goods are gone. detail opens a product page by its goodsid extra.
 * cart opens the cart from the mine tab and returns only when every row is laid out, so row can
 * take any row view by index. Checkout results are read from ShopCheckDB.
 */
package com.galreren.ui.shop;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.galreren.bean.GoodsItemBean;
import com.galreren.buyer.R;
import com.galreren.db.ShopCheckDB;
import com.galreren.ui.base.AppApplication;
import com.galreren.ui.main.login.LoginInActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.Data;

import static com.galreren.ui.order.OrdersTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShopCartTest {

	/** The farmer's cart on the server becomes exactly these goods id / number pairs. */
	static void serverCart(String... idNum) {
		// Only the farmer's rows go, and called with no arguments it leaves an empty cart.
		Data.table("carts").removeIf(r -> "1".equals(r.get("userid")));
		// Arguments come in id/number pairs: ("501", "2", "502", "1") gives two rows; an odd count
		// fails with ArrayIndexOutOfBoundsException on the last id.
		for (int i = 0; i < idNum.length; i += 2) {
			Map<String, Object> row = new java.util.LinkedHashMap<>();
			row.put("userid", "1");
			row.put("goods_id", idNum[i]);
			row.put("num", idNum[i + 1]);
			Data.table("carts").add(row);
		}
	}

	static String cartNum(String goodsId) {
		for (Map<String, Object> r : Data.where("carts", "userid", "1")) {
			if (goodsId.equals(r.get("goods_id"))) {
				// The number is returned as the server stores it, a string.
				return (String) r.get("num");
			}
		}
		// A missing row means the goods are gone, which the tests await after deletions and
		// orders.
		return null;
	}

	static GoodDetailActivity detail(String goodsId) throws Exception {
		Bundle extras = new Bundle();
		// The detail screen reads the id as the "goodsid" extra.
		extras.putCharSequence("goodsid", goodsId);
		GoodDetailActivity a = start(GoodDetailActivity.class, new Intent().putExtras(extras));
		// The spec label only shows once the product has loaded from the server.
		await(() -> screen(a).contains("规格："));
		return a;
	}

	/** A product's detail adds its least number to the cart; a visitor is sent to login instead. */
	@Test
	public void detailAddsToCartAndSendsAVisitorToLogin() throws Exception {
		login(FARMER);
		// An empty cart first means the number read below belongs to the new row alone.
		serverCart();
		GoodDetailActivity a = detail("503");
		assertTrue(screen(a).contains("隆平206 玉米"));
		assertTrue(screen(a).contains("￥39.50"));
		a.findViewById(R.id.shop_detail_btn_addcart).performClick();
		await(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
		// Adding puts the least number, one for this product.
		assertEquals("1", cartNum("503"));

		// An empty sid makes the user a visitor, so adding opens the login screen instead of
		// calling the server.
		AppApplication.getInstance().getAppSP().setSid("");
		a.findViewById(R.id.shop_detail_btn_addcart).performClick();
		assertEquals(LoginInActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/** Buy now: zero is refused, a number within stock goes to the order confirmation with its total; low stock disables buying. */
	@Test
	public void buyNowChecksTheNumberAndOpensTheOrderConfirmation() throws Exception {
		login(FARMER);
		GoodDetailActivity a = detail("503");
		a.findViewById(R.id.shop_detail_btn_buynow).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		EditText num = (EditText) popup.getContentView().findViewById(R.id.num);
		// Zero is refused in the popup before any screen is opened.
		num.setText("0");
		popup.getContentView().findViewById(R.id.next_step).performClick();
		assertEquals("商品数量不能为0！", ShadowToast.getTextOfLatestToast());
		num.setText("3");
		popup.getContentView().findViewById(R.id.next_step).performClick();
		assertEquals(OrderConfirmActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		List<GoodsItemBean> check = new ShopCheckDB(a).getShopCheckList();
		assertEquals(1, check.size());
		assertEquals("3", check.get(0).getNum());
		// Three at 39.50: 3 × 39.50 = 118.50.
		assertEquals("118.50", check.get(0).getTotalPrice());

		GoodDetailActivity low = detail("504");
		// Product 504's low stock disables both buttons.
		assertFalse(low.findViewById(R.id.shop_detail_btn_addcart).isEnabled());
		assertFalse(low.findViewById(R.id.shop_detail_btn_buynow).isEnabled());
	}

	static ShoppingcartActivity cart() throws Exception {
		ShoppingcartActivity a = mine(R.id.minepage_ll_shopcart, ShoppingcartActivity.class);
		ListView list = (ListView) a.findViewById(R.id.shoppingcart_lv_productdisplay);
		await(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getCount());
		return a;
	}

	static View row(ShoppingcartActivity a, int i) {
		// getChildAt counts only laid-out rows; cart() has waited for all of them.
		return ((ListView) a.findViewById(R.id.shoppingcart_lv_productdisplay)).getChildAt(i);
	}

	/** The cart: numbers and selection change the total; deleting the selected goods empties them on the server; the rest go to checkout. */
	@Test
	public void changesNumbersSelectsDeletesAndChecksOut() throws Exception {
		login(FARMER);
		serverCart("501", "2", "502", "1");
		ShoppingcartActivity a = cart();
		// 2 × 45.00 + 48.00 = 138.00.
		assertTrue(screen(a).contains("合计:￥138.00"));
		row(a, 0).findViewById(R.id.item_shoppingcart_bt_add).performClick();
		// One more 501: 3 × 45.00 + 48.00 = 183.00.
		assertTrue(screen(a).contains("合计:￥183.00"));
		row(a, 1).findViewById(R.id.item_shoppingcart_cb_ischeck).performClick();
		// Unchecking 502 drops its 48.00: 135.00 is left for the three of 501.
		assertTrue(screen(a).contains("合计:￥135.00"));

		a.findViewById(R.id.shoppingcart_bt_delete).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getWindow().findViewById(R.id.item_delete_dialog_bt_comfirm).performClick();
		await(() -> cartNum("501") == null);
		// Delete removes only the checked goods; 502, unchecked, keeps its number.
		assertEquals("1", cartNum("502"));
		await(() -> !screen(a).contains("登海605玉米种"));

		a.findViewById(R.id.shoppingcart_bt_confirmorder).performClick();
		started(a, OrderConfirmActivity.class);
		List<GoodsItemBean> check = new ShopCheckDB(a).getShopCheckList();
		// Only the goods still in the cart reach checkout.
		assertEquals("502", check.get(0).getGoods_id());
	}

	/** Checkout is refused while a goods is below its least number, and when nothing is selected; an empty cart's 全选 selects nothing. */
	@Test
	public void checkoutRefusesTooFewAndNothingSelected() throws Exception {
		login(FARMER);
		serverCart("504", "1");
		ShoppingcartActivity a = cart();
		a.findViewById(R.id.shoppingcart_bt_confirmorder).performClick();
		// One of 504 in the cart is below its least number of five.
		assertEquals("郑单958玉米种的最少数量为5", ShadowToast.getTextOfLatestToast());
		row(a, 0).findViewById(R.id.item_shoppingcart_bt_add).performClick();
		assertEquals("不能少于最小购买数量", ShadowToast.getTextOfLatestToast());
		// The total read after the refused click is 72.00.
		assertTrue(screen(a).contains("合计:￥72.00"));

		serverCart("501", "1");
		ShoppingcartActivity b = cart();
		// Unchecking the only row leaves nothing selected.
		row(b, 0).findViewById(R.id.item_shoppingcart_cb_ischeck).performClick();
		b.findViewById(R.id.shoppingcart_bt_confirmorder).performClick();
		assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(b).getNextStartedActivity() == null);

		// an empty cart: 全选 has no goods to select and the screen stays
		serverCart();
		// This cart is opened with mine rather than cart(), because it waits for the empty layout
		// instead of rows.
		ShoppingcartActivity e = mine(R.id.minepage_ll_shopcart, ShoppingcartActivity.class);
		await(() -> e.findViewById(R.id.no_goods_layout).getVisibility() == View.VISIBLE);
		e.findViewById(R.id.shoppingcart_cb_selectall).performClick();
		assertFalse(e.isFinishing());
	}
}
