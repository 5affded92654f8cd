package com.galreren.ui.demonstrate;

import android.app.Activity;
import android.content.Intent;

import com.galreren.ui.order.OrdersTestSupport;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.Data;
import stubserver.StubServer;

/** Demonstration tests: fields added to the server's data, list rows as text, the region picker's answer. */
public final class DemonstrateTestSupport {

	private DemonstrateTestSupport() {
	}

	private static final java.util.List<org.robolectric.android.controller.ActivityController<?>> SCREENS = new java.util.ArrayList<>();

	/** The screen the activity just started, now created (closed by closeScreens after the test). */
	public static Activity openNext(Activity from, Class<? extends Activity> cls) throws InterruptedException {
		return open(cls, com.galreren.ui.order.OrdersTestSupport.started(from, cls));
	}

	public static <T extends Activity> T open(Class<T> cls, Intent i) {
		org.robolectric.android.controller.ActivityController<T> c = org.robolectric.Robolectric.buildActivity(cls, i).setup();
		SCREENS.add(c);
		return c.get();
	}

	/** Destroys the screens a test opened, as the system does when they close (their maps and threads stop). */
	public static void closeScreens() throws InterruptedException {
		// answers still on their way are delivered first, to the screens that asked
		for (int i = 0; i < 10; i++) {
			org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			Thread.sleep(50);
		}
		for (int i = SCREENS.size() - 1; i >= 0; i--) {
			SCREENS.get(i).pause().stop().destroy();
		}
		SCREENS.clear();
	}

	/** A new field (listed first) of the user in 上街镇厚美村, unlocated (bcheck "0") or at the given point; returns its id. */
	public static String addField(String userid, String farmer, String crop, String lng, String lat) {
		StubServer.ensureStarted();
		Map<String, Object> d = new LinkedHashMap<>(Data.find("demons", "id", "1"));
		String id = Data.nextId("demons", "id");
		d.put("id", id);
		d.put("userid", userid);
		d.put("farmer_name", farmer);
		d.put("crop", crop);
		d.put("cat_id", Data.str(Data.find("crops", "name", crop), "id"));
		d.put("x_point", lng);
		d.put("y_point", lat);
		d.put("bcheck", lng.isEmpty() ? "0" : "1");
		Data.table("demons").add(0, d);
		return id;
	}

	/** The list's rows as text, each row's shown texts (every row, not only those on screen). */
	public static String rows(PullToRefreshListView ptr) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; OrdersTestSupport.adapter(ptr) != null && i < OrdersTestSupport.adapter(ptr).getCount(); i++) {
			sb.append(OrdersTestSupport.text(OrdersTestSupport.row(ptr, i))).append('\n');
		}
		return sb.toString();
	}

	/** What SelectAreaUi returns for 福建省福州市闽侯县甘蔗镇昙石村. */
	public static Intent pickedArea() {
		return new Intent().putExtra("pro", "福建省").putExtra("city", "福州市").putExtra("country", "闽侯县")
				.putExtra("town", "甘蔗镇").putExtra("village", "昙石村").putExtra("proCode", "350000")
				.putExtra("cityCode", "350100").putExtra("countryCode", "350121").putExtra("townCode", "350121101")
				.putExtra("villageCode", "350121101202");
	}
}
