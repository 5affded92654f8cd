/*
 * Robolectric test of shipping goods out from the agency home: picking a dealer, entering codes
 * and sending them. The dealer list and the outbound screen are created from the intents the
 * shipment screen started, and the dealer's result is handed back with receiveResult. Duplicate
 * codes are refused, and after shipping the stock_records table must hold each code as an out
 * record for that dealer.
 */
package com.galreren.ui.outstorage;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.galreren.buyer.R;
import com.galreren.ui.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.Data;

import static com.galreren.ui.order.OrdersTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShipmentTest {

	/** The scan screens' beep: the media player plays it as any sound. */
	@Before
	public void playableBeep() {
		// The scan screens play a beep, and the shadow media player needs media info for any
		// source to play it.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
	}

	/** The agency home's scan-out entry: pick a dealer, enter codes, ship them; the server then holds them. */
	@Test
	public void picksDealerAndShipsCodes() throws Exception {
		login(AGENCY);
		MainActivity main = start(MainActivity.class, new Intent());
		main.findViewById(R.id.sweep_code_outbound_layout).performClick();
		ShipmentActivity ship = next(main, ShipmentActivity.class);
		// Querying codes before a consignee is chosen is refused with a toast.
		ship.findViewById(R.id.shipment_bt_quertycode).performClick();
		assertEquals("收货人不能为空", ShadowToast.getTextOfLatestToast());

		ship.findViewById(R.id.shipment_bt_consignee).performClick();
		Intent pick = shadowOf(ship).getNextStartedActivity();
		// The dealer list is actually run from the pick intent, so it loads the dealers from the
		// server.
		GetDealerListActivity dealers = start(GetDealerListActivity.class, pick);
		await(() -> screen(dealers).contains("丰收农资店"));
		ListView list = (ListView) dealers.findViewById(R.id.fragment_baselistview);
		// Clicking the first row's item sets RESULT_OK with the chosen dealer; that result is then
		// handed back to the shipment screen.
		list.getAdapter().getView(0, null, list).findViewById(R.id.getdealer_item_fl).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(dealers).getResultCode());
		shadowOf(ship).receiveResult(pick, Activity.RESULT_OK, shadowOf(dealers).getResultIntent());
		assertEquals("丰收农资店", ((Button) ship.findViewById(R.id.shipment_bt_consignee)).getText().toString());

		ship.findViewById(R.id.shipment_bt_quertycode).performClick();
		// With a consignee set, the same button now opens the outbound screen.
		OutboundGoodsActivity out = start(OutboundGoodsActivity.class, shadowOf(ship).getNextStartedActivity());
		out.findViewById(R.id.outbound_check_bt).performClick();
		assertEquals("请输入需要出库的商品", ShadowToast.getTextOfLatestToast());
		// The input bar must be opened before codes can be typed in.
		out.findViewById(R.id.input_bar_iv).performClick();
		// The second 954 code is a duplicate, so it is refused with a toast and only two codes are
		// counted.
		for (String code : new String[] {"102053251068953", "102053251068954", "102053251068954"}) {
			((EditText) out.findViewById(R.id.barcode_input_et)).setText(code);
			out.findViewById(R.id.add_barcode_btn).performClick();
		}
		assertEquals("已包含该商品", ShadowToast.getTextOfLatestToast());
		assertTrue(screen(out).contains("出库数量:2"));
		out.findViewById(R.id.outbound_check_bt).performClick();
		// After shipping the list is emptied, so the count drops to 0 once the server has
		// answered.
		await(() -> screen(out).contains("出库数量:0"));
		for (String code : new String[] {"102053251068953", "102053251068954"}) {
			Map<String, Object> r = Data.where("stock_records", "seedNo", code).get(0);
			assertEquals("out", r.get("type"));
			assertEquals("丰收农资店", r.get("receiver"));
		}
	}
}
