/*
 * Robolectric tests of the demonstration-field management screens: the list as seen by a farmer
 * and by the admin account, narrowing the admin list by area, the report form with its checks and
 * pickers, and the position screen for confirmed, reported and unlocated fields. Fields are put
 * into the stub data with addField and read back with Data.find, so the assertions check both the
 * screens and what the server stored. A child screen is opened with openNext or built from the
 * started intent, and its result is fed back with receiveResult. fix supplies the location that
 * the map screens wait for.
 */
package com.galreren.ui.demonstrate;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.maps2d.MapView;
import com.galreren.buyer.R;
import com.galreren.ui.main.SelectAreaUi;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.Data;

import static com.galreren.ui.demonstrate.DemonstrateTestSupport.*;
import static com.galreren.ui.main.PositionAndMapTest.fix;
import static com.galreren.ui.order.OrdersTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My demonstration fields: the list, reporting a new one, and setting a field's position from a fix. */
@RunWith(RobolectricTestRunner.class)
public class DemonstrateManageTest {

	/**
	 * Runs after each test and closes the screens it opened.
	 */
	@org.junit.After
	public void close() throws Exception {
		closeScreens();
	}

	/** A farmer sees only the fields he reported and no region selector; the admin sees every field and the selector. */
	@Test
	public void listsTheUsersFields() throws Exception {
		login(FARMER);
		addField("4", "周稻香", "水稻", "", "");
		addField("1", "钱多粮", "水稻", "", "");
		DemonstrateManageMainActivity mine = open(DemonstrateManageMainActivity.class, new Intent());
		PullToRefreshListView myList = (PullToRefreshListView) mine.findViewById(R.id.item_pulltorefresh);
		// Of the two fields added with different first arguments, only one is listed for the
		// farmer, and the region selector stays hidden.
		await(() -> rows(myList).contains("钱多粮"));
		assertFalse(rows(myList).contains("周稻香"));
		assertEquals(View.GONE, mine.findViewById(R.id.address_display_ll_parent).getVisibility());

		login(AGENCY);
		addField("1", "孙满仓", "茶叶", "", "");
		DemonstrateManageMainActivity all = open(DemonstrateManageMainActivity.class, new Intent());
		PullToRefreshListView allList = (PullToRefreshListView) all.findViewById(R.id.item_pulltorefresh);
		// After the agency login, the newly added field is listed and the region selector is
		// visible.
		await(() -> rows(allList).contains("孙满仓"));
		assertEquals(View.VISIBLE, all.findViewById(R.id.address_display_ll_parent).getVisibility());

		// the admin narrows the list to a village picked step by step
		all.findViewById(R.id.address_display_rl_addressdisplay).performClick();
		// Clicking the address opens the province picker. Its result, a picked area with a
		// district set, narrows the list to that village's field from the stub data and drops the
		// others.
		Intent pick = shadowOf(all).getNextStartedActivity();
		assertEquals(com.galreren.ui.main.SelectProvinceUi.class.getName(), pick.getComponent().getClassName());
		Intent village = pickedArea().putExtra("district", "闽侯县").putExtra("districtCode", "350121");
		shadowOf(all).receiveResult(pick, Activity.RESULT_OK, village);
		await(() -> rows(allList).contains("李春生") && !rows(allList).contains("孙满仓"));
		// The address text joins district, town and village with dashes.
		assertEquals("闽侯县-甘蔗镇-昙石村", ((android.widget.TextView) all.findViewById(R.id.address_display_tv_address)).getText().toString());
	}

	/** The report form checks its fields, then reports with the picked region, crop and map position; the list shows it. */
	@Test
	public void reportAField() throws Exception {
		login(FARMER);
		DemonstrateManageMainActivity main = open(DemonstrateManageMainActivity.class, new Intent());
		main.findViewById(R.id.right_layout).performClick();
		Activity report = openNext(main, DemonstrateReportingActivity.class);
		View ok = report.findViewById(R.id.reporting_bt_comfirm);
		ok.performClick();
		// Each confirm click stops at the first failing check, in this order: name, then phone
		// format (a seven-digit number fails, eleven digits pass), then region.
		assertEquals("请填写种植户姓名！", ShadowToast.getTextOfLatestToast());
		((EditText) report.findViewById(R.id.reporting_et_demon_name)).setText("王秋收");
		((EditText) report.findViewById(R.id.reporting_et_tel)).setText("1380000");
		ok.performClick();
		assertEquals("请填写正确的手机号!", ShadowToast.getTextOfLatestToast());
		((EditText) report.findViewById(R.id.reporting_et_tel)).setText("13800000008");
		ok.performClick();
		assertEquals("请选择区域！", ShadowToast.getTextOfLatestToast());

		report.findViewById(R.id.reporting_et_address).performClick();
		Intent area = shadowOf(report).getNextStartedActivity();
		assertEquals(SelectAreaUi.class.getName(), area.getComponent().getClassName());
		// The area picker's result is fed straight back, which fills the region the last check
		// asked for.
		shadowOf(report).receiveResult(area, Activity.RESULT_OK, pickedArea());

		report.findViewById(R.id.reporting_et_crop).performClick();
		Activity crops = openNext(report, DemonstrateReportingGetCropActivity.class);
		ListView list = (ListView) crops.findViewById(R.id.listview_select_area);
		// The crop list must hold every crop in the stub table. Clicking position 1 picks the
		// second crop, and the result handed back fills the crop field.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == Data.table("crops").size());
		list.performItemClick(null, 1, 1);
		shadowOf(report).receiveResult(crops.getIntent(), Activity.RESULT_OK, shadowOf(crops).getResultIntent());
		assertEquals("玉米", ((EditText) report.findViewById(R.id.reporting_et_crop)).getText().toString());

		report.findViewById(R.id.reporting_et_location_address).performClick();
		Activity map = openNext(report, DemonstrateReportingGetPositionActivity.class);
		fix(26.0601, 119.1801, "福建省福州市闽侯县甘蔗镇昙石村");
		// The position screen waits until the fix has placed one marker. The returned address
		// leaves out the province and city prefix of the fix's address, as the assertion shows.
		await(() -> ((MapView) map.findViewById(R.id.map_display_view)).getMap().getMapScreenMarkers().size() == 1);
		map.findViewById(R.id.demonstrate_position_btn_commit_position).performClick();
		shadowOf(report).receiveResult(map.getIntent(), Activity.RESULT_OK, shadowOf(map).getResultIntent());
		assertEquals("闽侯县甘蔗镇昙石村", ((EditText) report.findViewById(R.id.reporting_et_location_address)).getText().toString());

		((EditText) report.findViewById(R.id.reporting_et_area_size)).setText("8");
		ok.performClick();
		// With every field filled, the report goes through. The stored field has the crop, the
		// village from the picked area, the fix's longitude as x_point, and bcheck 2.
		await(report::isFinishing);
		Map<String, Object> d = Data.find("demons", "farmer_name", "王秋收");
		assertEquals("玉米", d.get("crop"));
		assertEquals("昙石村", d.get("village"));
		assertEquals("119.1801", d.get("x_point"));
		assertEquals("2", d.get("bcheck"));
		// The list still open beneath the report screen must then show the new field.
		await(() -> rows((PullToRefreshListView) main.findViewById(R.id.item_pulltorefresh)).contains("王秋收"));
	}

	/** The position screen of a field, opened from the manage list's row (which tells it the user's admin flag). */
	static Activity positionScreen(String id) throws Exception {
		// Opens a new manage list, waits until its first row starts with the field's farmer, then
		// clicks that row's position button, so the field must be listed first.
		DemonstrateManageMainActivity main = open(DemonstrateManageMainActivity.class, new Intent());
		PullToRefreshListView ptr = (PullToRefreshListView) main.findViewById(R.id.item_pulltorefresh);
		String farmer = Data.find("demons", "id", id).get("farmer_name").toString();
		await(() -> rows(ptr).startsWith(farmer));
		row(ptr, 0).findViewById(R.id.item_demonstrate_manage_bt_position).performClick();
		return openNext(main, DemonstratePositionActivity.class);
	}

	/** A confirmed position is only shown; a reported one is located again and submitted at once. */
	@Test
	public void confirmedAndReportedPositions() throws Exception {
		login(FARMER);
		Activity confirmed = positionScreen(addField("1", "陶已定", "水稻", "119.2001", "26.0401"));
		// A field added with coordinates shows one marker, and its operate bar is hidden, so
		// nothing can be submitted.
		await(() -> ((MapView) confirmed.findViewById(R.id.map_display_view)).getMap().getMapScreenMarkers().size() == 1);
		assertEquals(View.GONE, confirmed.findViewById(R.id.demonstrate_position_ll_operate).getVisibility());

		String id = addField("1", "蒋待核", "玉米", "119.2101", "26.0501");
		// Setting bcheck to 2 makes this a reported field. After a new fix, the commit button
		// sends it at once without the address form: bcheck becomes 1, x_point becomes the new
		// longitude, and the result is OK.
		Data.find("demons", "id", id).put("bcheck", "2");
		Activity reported = positionScreen(id);
		fix(26.0555, 119.2155, "福建省福州市闽侯县上街镇");
		await(() -> ((MapView) reported.findViewById(R.id.map_display_view)).getMap().getMapScreenMarkers().size() == 1);
		reported.findViewById(R.id.demonstrate_position_btn_commit_position).performClick();
		await(reported::isFinishing);
		assertEquals("1", Data.find("demons", "id", id).get("bcheck"));
		assertEquals("119.2155", Data.find("demons", "id", id).get("x_point"));
		assertEquals(Activity.RESULT_OK, shadowOf(reported).getResultCode());
	}

	/** An unlocated field: locate, refuse to submit without its address, then submit with it; the server keeps the position. */
	@Test
	public void setAFieldsPosition() throws Exception {
		login(FARMER);
		// This field has no coordinates, so commit leads to the address form instead of
		// submitting.
		String id = addField("1", "赵新田", "水稻", "", "");
		Activity position = positionScreen(id);
		fix(26.0612, 119.2301, "福建省福州市闽侯县上街镇厚美村");
		await(() -> ((MapView) position.findViewById(R.id.map_display_view)).getMap().getMapScreenMarkers().size() == 1);
		position.findViewById(R.id.demonstrate_position_btn_commit_position).performClick();
		Activity commit = openNext(position, CommitDemonstratePositionActivity.class);

		commit.findViewById(R.id.commit_demonstrate_position_btn_commit_address).performClick();
		// Committing without an address shows the incomplete-address dialog. Confirming it leaves
		// bcheck at 0, so nothing was stored.
		android.app.AlertDialog incomplete = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(incomplete).getMessage().toString().contains("地址信息不完整"));
		incomplete.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("0", Data.find("demons", "id", id).get("bcheck"));

		commit.findViewById(R.id.commit_demonstrate_position_ll_address_information).performClick();
		// The area picked here fills the address. Commit then stores bcheck 1, the fix's longitude
		// and the town.
		shadowOf(commit).receiveResult(shadowOf(commit).getNextStartedActivity(), Activity.RESULT_OK, pickedArea());
		commit.findViewById(R.id.commit_demonstrate_position_btn_commit_address).performClick();
		await(commit::isFinishing);
		Map<String, Object> d = Data.find("demons", "id", id);
		assertEquals("1", d.get("bcheck"));
		assertEquals("119.2301", d.get("x_point"));
		assertEquals("甘蔗镇", d.get("town"));
		// Handing the commit screen's OK back to the position screen finishes the position screen
		// as well.
		shadowOf(position).receiveResult(commit.getIntent(), Activity.RESULT_OK, null);
		assertTrue(position.isFinishing());
	}
}
