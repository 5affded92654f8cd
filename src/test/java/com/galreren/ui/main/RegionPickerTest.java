package com.galreren.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.galreren.buyer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;

import static com.galreren.ui.order.OrdersTestSupport.await;
import static com.galreren.ui.order.OrdersTestSupport.start;
import static com.galreren.ui.order.OrdersTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The region pickers: each list is the server's children of the region picked before, and the pick returns to the caller. */
@RunWith(RobolectricTestRunner.class)
public class RegionPickerTest {

	/** Waits for the activity's list to show exactly these names, then clicks the named row. */
	static void pick(Activity a, String shown, String name) throws Exception {
		ListView list = (ListView) a.findViewById(R.id.listview_select_area);
		await(() -> shown.equals(names(list)));
		int row = java.util.Arrays.asList(shown.split(" ")).indexOf(name);
		list.performItemClick(null, row, row);
	}

	static String names(ListView list) {
		StringBuilder names = new StringBuilder();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			names.append(((java.util.Map<?, ?>) list.getAdapter().getItem(i)).get("name")).append(' ');
		}
		return names.toString().trim();
	}

	/** The screen the activity started (kept in started, to hand its result back), now created. */
	static Activity next(Activity a, Class<? extends Activity> cls, java.util.Map<Activity, Intent> started) throws Exception {
		Intent intent = started(a, cls);
		started.put(a, intent);
		return start(cls, intent);
	}

	/** Province, city, district, town and village screens in turn; the village comes back through every screen. */
	@Test
	public void pickStepByStep() throws Exception {
		StubServer.ensureStarted();
		java.util.Map<Activity, Intent> started = new java.util.HashMap<>();
		Activity pro = Robolectric.buildActivity(SelectProvinceUi.class).setup().get();
		pick(pro, "福建省", "福建省");
		Activity city = next(pro, SelectCityUi.class, started);
		pick(city, "福州市 厦门市", "福州市");
		Activity district = next(city, SelectDistrictUi.class, started);
		pick(district, "闽侯县", "闽侯县");
		Activity town = next(district, SelectTownUi.class, started);
		pick(town, "上街镇 甘蔗镇", "甘蔗镇");
		Activity village = next(town, SelectVillageUi.class, started);
		pick(village, "昙石村", "昙石村");

		ShadowActivity v = shadowOf(village);
		assertTrue(village.isFinishing());
		Intent result = v.getResultIntent();
		assertEquals("350121101202", result.getStringExtra("villageCode"));
		assertEquals("福州市", result.getStringExtra("city"));
		// each screen hands the village's result on to its caller and closes
		Activity[] chain = {town, district, city, pro};
		for (Activity a : chain) {
			shadowOf(a).receiveResult(started.get(a), Activity.RESULT_OK, result);
			assertTrue(a.isFinishing());
			assertEquals("昙石村", shadowOf(a).getResultIntent().getStringExtra("village"));
		}
	}

	/** A district with no towns on the server: the town screen returns the choice down to the district. */
	@Test
	public void levelWithoutChildrenReturnsTheChoiceSoFar() throws Exception {
		StubServer.ensureStarted();
		Intent i = new Intent().putExtra("pro", "福建省").putExtra("proCode", "350000").putExtra("city", "厦门市")
				.putExtra("cityCode", "350200").putExtra("district", "集美区").putExtra("districtCode", "350211");
		Activity town = Robolectric.buildActivity(SelectTownUi.class, i).setup().get();
		await(town::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(town).getResultCode());
		assertEquals("350211", shadowOf(town).getResultIntent().getStringExtra("districtCode"));
		assertEquals(null, shadowOf(town).getResultIntent().getStringExtra("town"));
	}

	/** The one-screen picker walks all five levels and returns names and codes (district as "country"). */
	@Test
	public void oneScreenPicker() throws Exception {
		StubServer.ensureStarted();
		Activity a = Robolectric.buildActivity(SelectAreaUi.class).setup().get();
		pick(a, "福建省", "福建省");
		pick(a, "福州市 厦门市", "福州市");
		pick(a, "闽侯县", "闽侯县");
		pick(a, "上街镇 甘蔗镇", "上街镇");
		pick(a, "厚美村", "厚美村");
		assertTrue(a.isFinishing());
		Intent r = shadowOf(a).getResultIntent();
		assertEquals("闽侯县", r.getStringExtra("country"));
		assertEquals("350121100201", r.getStringExtra("villageCode"));
	}

	/** Town and village pickers under a given code: SelectSubArea (both), SelectCountySingle, SelectVillageSingle. */
	@Test
	public void townAndVillagePickers() throws Exception {
		StubServer.ensureStarted();
		Activity sub = Robolectric.buildActivity(SelectSubArea.class, new Intent().putExtra("code", "350121")).setup().get();
		pick(sub, "上街镇 甘蔗镇", "上街镇");
		pick(sub, "厚美村", "厚美村");
		assertEquals("厚美村", shadowOf(sub).getResultIntent().getStringExtra("viliager"));

		Activity county = Robolectric.buildActivity(SelectCountySingle.class, new Intent().putExtra("code", "350121")).setup().get();
		pick(county, "上街镇 甘蔗镇", "甘蔗镇");
		assertEquals("350121101", shadowOf(county).getResultIntent().getStringExtra("towncode"));

		Activity village = Robolectric.buildActivity(SelectVillageSingle.class, new Intent().putExtra("code", "350121101")).setup().get();
		pick(village, "昙石村", "昙石村");
		assertEquals("350121101202", shadowOf(village).getResultIntent().getStringExtra("villageCode"));
	}
}
