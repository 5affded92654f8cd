/*
 * Robolectric tests for the agricultural site list and its report form, for uploading a field's
 * missing position, and for the service tab's demonstration entries. Each test reads and changes
 * the stub server's tables through Data. Screens are opened with open or openNext, which record
 * their controllers, so the After method can destroy them all. The assertions look at the screen
 * (list rows and toasts) and at the stored records. Every check that waits on a server answer goes
 * through await instead of asserting at once.
 */
package com.galreren.ui.demonstration;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.galreren.buyer.R;
import com.galreren.ui.demonstrate.DemonstrateManageMainActivity;
import com.galreren.ui.demonstrate.DemonstrateScanActivity;
import com.galreren.ui.demonstrate.DemonstrateWatchActivity;
import com.galreren.ui.main.MainActivity;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Agricultural sites (list and report), uploading a field's position, and the service tab's demonstration entries. */
@RunWith(RobolectricTestRunner.class)
public class DemonstrationSitesTest {

	/**
	 * Runs after each test. closeScreens first lets pending answers reach the screens that asked
	 * for them, then destroys those screens newest first, so one test's maps and threads do not
	 * outlive it.
	 */
	@org.junit.After
	public void close() throws Exception {
		closeScreens();
	}

	@Test
	public void listAndReportASite() throws Exception {
		// The site list is reached from the home page's exemplary base entry, which the test uses
		// once logged in as the agency account.
		login(AGENCY);
		MainActivity home = open(MainActivity.class, new Intent());
		home.findViewById(R.id.exemplary_base_layout).performClick();
		Activity list = openNext(home, AgricultureSiteListActivity.class);
		PullToRefreshListView ptr = (PullToRefreshListView) list.findViewById(R.id.item_pulltorefresh);
		// rows reads every adapter row, not only those laid out, so a seeded site lower in the
		// list still matches.
		await(() -> rows(ptr).contains("厚美示范点"));
		assertTrue(rows(ptr).contains("30亩"));

		list.findViewById(R.id.right_layout).performClick();
		Activity report = openNext(list, ReportAgricultureSiteActivity.class);
		Spinner irrigate = (Spinner) report.findViewById(R.id.irrigate);
		Spinner soil = (Spinner) report.findViewById(R.id.soil_property);
		// Both spinners are filled later than the screen is created, so the validation steps below
		// wait until each holds four choices.
		await(() -> irrigate.getAdapter().getCount() == 4 && soil.getAdapter().getCount() == 4);
		// The checks run one at a time in a fixed order, and each press shows only the first
		// problem: name first.
		report.findViewById(R.id.report).performClick();
		assertEquals("请填写示范点名称", ShadowToast.getTextOfLatestToast());
		((EditText) report.findViewById(R.id.name)).setText("甘蔗示范点");
		((EditText) report.findViewById(R.id.addr_detail)).setText("昙石村口");
		((EditText) report.findViewById(R.id.tel)).setText("13800000009");
		((EditText) report.findViewById(R.id.area)).setText("12.5");
		// Name, detail address, phone and area are now filled, so the missing region is the next
		// complaint.
		report.findViewById(R.id.report).performClick();
		assertEquals("请填写示范点地址", ShadowToast.getTextOfLatestToast());

		// The address row starts SelectAreaUi; its result is fed back by hand, as if the user had
		// picked 昙石村.
		report.findViewById(R.id.addr).performClick();
		Intent area = shadowOf(report).getNextStartedActivity();
		assertEquals(SelectAreaUi.class.getName(), area.getComponent().getClassName());
		shadowOf(report).receiveResult(area, Activity.RESULT_OK, pickedArea());
		report.findViewById(R.id.report).performClick();
		// With the region set, the unset irrigation spinner is the next check.
		assertEquals("请选择灌溉方式", ShadowToast.getTextOfLatestToast());
		// chosen as a user does, with the row shown (Robolectric otherwise reports the pick without its view)
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		// The stored record later holds 滴灌 and 壤土, the values the form sends for these positions.
		irrigate.setSelection(3);
		soil.setSelection(2);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Cleared right after the idle so later spinners in this run go back to Robolectric's
		// default behaviour.
		System.clearProperty("robolectric.useRealSpinnerSelection");
		((EditText) report.findViewById(R.id.addr_detail)).setText("");
		// Emptying the detail address shows that it is checked after the spinners, even though it
		// passed the earlier presses.
		report.findViewById(R.id.report).performClick();
		assertEquals("请填写详细地址", ShadowToast.getTextOfLatestToast());
		((EditText) report.findViewById(R.id.addr_detail)).setText("昙石村口");
		report.findViewById(R.id.report).performClick();
		// The upload completes later; the form finishes itself only after it succeeds, so its
		// finishing marks the record as stored.
		await(report::isFinishing);
		Map<String, Object> site = Data.find("agri_sites", "name", "甘蔗示范点");
		assertEquals("滴灌", site.get("irrigationtype"));
		assertEquals("壤土", site.get("soilproperty"));
		assertEquals("昙石村", site.get("village"));
		// The typed 12.5 is stored with two decimals.
		assertEquals("12.50", site.get("area"));

		// Robolectric does not pass a finished screen's result to the one that started it, so the
		// report's result is handed to the list by hand, which makes the list reload.
		shadowOf(list).receiveResult(report.getIntent(), Activity.RESULT_OK, shadowOf(report).getResultIntent());
		// The new site is listed first after the reload.
		await(() -> rows(ptr).startsWith("甘蔗示范点"));
	}

	/** A field without a position: the located phone uploads it once the field's address is confirmed. */
	@Test
	public void uploadAFieldsPosition() throws Exception {
		// The farmer owns the field added next, and this screen lists fields that still lack a
		// position.
		login(FARMER);
		// Empty coordinates store bcheck "0", so the field counts as unlocated and is listed
		// first.
		String id = addField("1", "韩待定", "茶叶", "", "");
		DemonstrationUploadPosition a = open(DemonstrationUploadPosition.class, new Intent());
		// Places the phone at latitude 26.0512, longitude 119.1777, with an address that stops at
		// the town and has no village.
		fix(26.0512, 119.1777, "福建省福州市闽侯县甘蔗镇");
		PullToRefreshListView ptr = (PullToRefreshListView) a.findViewById(R.id.item_pulltorefresh);
		await(() -> rows(ptr).startsWith("韩待定"));
		// Pressing the row's position button opens a dialog with the address found for the phone.
		row(ptr, 0).findViewById(R.id.demonstration_bt_setposition).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getWindow().findViewById(R.id.dialog_ok).performClick();
		// Confirming before any address is chosen is refused.
		assertEquals("请修改地址！", ShadowToast.getTextOfLatestToast());

		dialog.getWindow().findViewById(R.id.address).performClick();
		// The dialog's address picker is started by its host screen, so the picked region is
		// delivered to that screen.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, pickedArea());
		dialog.getWindow().findViewById(R.id.dialog_ok).performClick();
		// The row shows a latitude only after the upload has succeeded and the list has redrawn.
		await(() -> text(row(ptr, 0)).contains("纬度："));
		assertEquals("1", Data.find("demons", "id", id).get("bcheck"));
		assertEquals("甘蔗镇", Data.find("demons", "id", id).get("town"));
		// longitude as x_point, latitude as y_point, as every other screen sends them
		assertEquals("119.1777", Data.find("demons", "id", id).get("x_point"));
		assertEquals("26.0512", Data.find("demons", "id", id).get("y_point"));
		// The row rounds to two decimals: 119.1777 shows as 119.18 and 26.0512 as 26.05.
		assertTrue(text(row(ptr, 0)).contains("经度：119.18\n纬度：26.05"));
	}

	/** The service tab opens each demonstration screen (the managing ones once logged in). */
	@Test
	public void serviceTabEntries() throws Exception {
		login(FARMER);
		// curIndex 1 opens the main window on the service tab.
		MainActivity main = open(MainActivity.class, new Intent().putExtra("curIndex", 1));
		int[] entries = {R.id.service_demonstrate_layout, R.id.service_demonstrate_watch_layout, R.id.service_demonstrate_manage_layout,
				R.id.service_demonstrate_position_layout, R.id.service_demonstration_layout};
		Class<?>[] opened = {DemonstrateScanActivity.class, DemonstrateWatchActivity.class, DemonstrateManageMainActivity.class,
				DemonstrationUploadPosition.class, DemonstrationActivity.class};
		// getNextStartedActivity removes the intent it returns, so each click is checked against
		// the intent it started and nothing else.
		for (int i = 0; i < entries.length; i++) {
			main.findViewById(entries[i]).performClick();
			assertEquals(opened[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		// The last entry is clicked again and its screen actually created, to check that its title
		// reads 看示范.
		main.findViewById(R.id.service_demonstration_layout).performClick();
		Activity sites = openNext(main, DemonstrationActivity.class);
		assertEquals("看示范", ((TextView) sites.findViewById(R.id.title)).getText().toString());
	}
}
