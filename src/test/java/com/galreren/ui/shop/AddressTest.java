/*
 * Drives the address screens of the farmer's account against the stub server's "addresses" table,
 * checking both what the screens show and the rows the server keeps. setUp gives each test a known
 * start: one login, one default address and a stored profile region. manager opens the address
 * list from my info, and fill types the form's three text fields. Screens opened for a result get
 * it back by hand through receiveResult. Server effects are checked by reading Data directly
 * rather than through the screens.
 */
package com.galreren.ui.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.galreren.buyer.R;
import com.galreren.ui.base.AppApplication;
import com.galreren.ui.base.AppSharePreference;
import com.galreren.ui.main.personal.MyInfoUi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.Data;

import static com.galreren.ui.order.OrdersTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddressTest {

	/** The farmer's addresses on the server become one default address, id 1; the stored region is another town than the profile's. */
	static void setUp() throws Exception {
		login(FARMER);
		// Only the farmer's rows (userid "1") are removed, so other users' addresses stay and each
		// call leaves exactly one row for this user.
		Data.table("addresses").removeIf(a -> "1".equals(a.get("userid")));
		Map<String, Object> a = new LinkedHashMap<>();
		a.put("address_id", "1");
		a.put("userid", "1");
		a.put("consignee", "张大田");
		a.put("mobile", "13800000001");
		a.put("province", "福建省");
		a.put("city", "福州市");
		a.put("district", "闽侯县");
		a.put("town", "上街镇");
		a.put("village", "厚美村");
		a.put("address", "厚美路8号");
		// The test treats status as the default flag: the new default is expected at "1" and this
		// row drops to "0".
		a.put("status", "1");
		a.put("type", "0");
		// Same code as the district code stored in the preferences below, so the stored row and
		// the profile name one district.
		a.put("disid", "350121");
		a.put("idcard", "");
		Data.table("addresses").add(a);
		AppSharePreference sp = AppApplication.getInstance().getAppSP();
		sp.setUserProvince("福建省");
		sp.setUserCity("福州市");
		sp.setUserDistrict("闽侯县");
		sp.setUserTown("甘蔗镇");
		sp.setUserVillage("昙石村");
		sp.setUserDistrictCode("350121");
	}

	/**
	 * Counting these rows is how the tests see the server add or delete an address.
	 */
	static List<Map<String, Object>> own() {
		return Data.where("addresses", "userid", "1");
	}

	static AddressManagerActivity manager() throws Exception {
		MyInfoUi info = mine(R.id.minepage_tv_username, MyInfoUi.class);
		info.findViewById(R.id.address_manage_layout).performClick();
		AddressManagerActivity m = next(info, AddressManagerActivity.class);
		ListView list = (ListView) m.findViewById(R.id.address_manage_alv_myaddress);
		// Waiting until the child count equals the adapter count means every row view is laid out,
		// so later getChildAt calls find each address.
		await(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getCount());
		return m;
	}

	static void fill(Activity a, String name, String phone, String detail) {
		((EditText) a.findViewById(R.id.address_modify_et_name)).setText(name);
		((EditText) a.findViewById(R.id.address_modify_et_phone)).setText(phone);
		((EditText) a.findViewById(R.id.address_modify_et_detail)).setText(detail);
	}

	/** From my info's address row: a new default address, then editing it, then deleting the old one; the server holds each change and the list follows. */
	@Test
	public void addsEditsSetsDefaultAndDeletes() throws Exception {
		setUp();
		AddressManagerActivity m = manager();
		assertTrue(screen(m).contains("厚美路8号"));

		m.findViewById(R.id.address_manage_bt_newaddress).performClick();
		Intent add = shadowOf(m).getNextStartedActivity();
		// The add screen is built from the very intent the manager sent, so it receives the
		// manager's extras.
		AddAddressActivity a = start(AddAddressActivity.class, add);
		// The form fills the region from what is stored, without a picker.
		assertTrue(screen(a).contains("福建省福州市闽侯县"));
		fill(a, "李四", "13900000009", "昙石路9号");
		((android.widget.CheckBox) a.findViewById(R.id.address_modify_cb_isdefault)).setChecked(true);
		a.findViewById(R.id.address_modify_bt_save).performClick();
		// Saving goes through the server first, so the screen finishes only after the reply.
		await(a::isFinishing);
		assertEquals(2, own().size());
		Map<String, Object> added = Data.find("addresses", "consignee", "李四");
		assertEquals("上街镇", added.get("town")); // the profile's, which the main window stored
		assertEquals("1", added.get("status"));
		// Making the new address the default turns the old one off, so one default remains.
		assertEquals("0", Data.find("addresses", "address_id", "1").get("status"));
		// Only the result code is handed back; the manager reloads its list from the server.
		shadowOf(m).receiveResult(add, shadowOf(a).getResultCode(), null);
		await(() -> screen(m).contains("昙石路9号"));

		ListView list = (ListView) m.findViewById(R.id.address_manage_alv_myaddress);
		await(() -> list.getChildCount() == 2);
		// The order of the two rows is not assumed: the row holding 李四 is found by its text.
		int row = text(list.getChildAt(0)).contains("李四") ? 0 : 1;
		list.getChildAt(row).findViewById(R.id.item_address_manage_all_ll_modify).performClick();
		Intent edit = shadowOf(m).getNextStartedActivity();
		// "modifymine" tells the form it edits an existing address rather than adding one.
		assertEquals("modifymine", edit.getStringExtra("type"));
		AddAddressActivity e = start(AddAddressActivity.class, edit);
		assertEquals("昙石路9号", ((EditText) e.findViewById(R.id.address_modify_et_detail)).getText().toString());
		((EditText) e.findViewById(R.id.address_modify_et_detail)).setText("昙石路10号");
		e.findViewById(R.id.address_modify_bt_save).performClick();
		await(e::isFinishing);
		// This reads the map found earlier, so it passes only if the server edits that same row
		// object in place.
		assertEquals("昙石路10号", added.get("address"));
		assertEquals(2, own().size());

		// 1 - row is the other row, the old address 厚美路8号.
		list.getChildAt(1 - row).findViewById(R.id.item_address_manage_all_ll_delete).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The confirm button lives in the dialog's own layout, so it is found through the dialog's
		// window.
		dialog.getWindow().findViewById(R.id.item_delete_dialog_bt_comfirm).performClick();
		await(() -> own().size() == 1);
		assertEquals("李四", own().get(0).get("consignee"));
		await(() -> !screen(m).contains("厚美路8号"));
	}

	/** A short phone number is refused on the screen; the server refuses a sixth address. */
	@Test
	public void refusesAShortPhoneAndASixthAddress() throws Exception {
		setUp();
		AddAddressActivity a = start(AddAddressActivity.class, new Intent().putExtra("type", "addmine"));
		// Seven digits: the screen refuses this before any request, which is why it does not
		// finish.
		fill(a, "王五", "1390000", "路1号");
		a.findViewById(R.id.address_modify_bt_save).performClick();
		assertEquals("请填写正确电话", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());

		// i runs 2 to 5, adding four non-default copies with ids 92 to 95; with the default that
		// makes five addresses.
		for (int i = 2; i <= 5; i++) {
			Map<String, Object> extra = new LinkedHashMap<>(own().get(0));
			extra.put("address_id", "9" + i);
			extra.put("status", "0");
			Data.table("addresses").add(extra);
		}
		fill(a, "王五", "13900000005", "路1号");
		a.findViewById(R.id.address_modify_bt_save).performClick();
		// The screen finishes even on this refusal; the server's message arrives as the toast.
		await(a::isFinishing);
		assertEquals("最多只能添加5条地址", ShadowToast.getTextOfLatestToast());
		assertEquals(5, own().size());
	}
}
