package com.galreren.ui.main;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.galreren.buyer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import stubserver.Data;
import stubserver.StubServer;

import static com.galreren.ui.demonstrate.DemonstrateTestSupport.closeScreens;
import static com.galreren.ui.demonstrate.DemonstrateTestSupport.open;
import static com.galreren.ui.demonstrate.DemonstrateTestSupport.openNext;
import static com.galreren.ui.order.OrdersTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Locating the service station, the outlets map, and the weather page. */
@RunWith(RobolectricTestRunner.class)
public class PositionAndMapTest {

	@org.junit.After
	public void close() throws Exception {
		closeScreens();
	}

	/** Gives the device a network fix with its address (read by the location stand-in from the fix's extras). */
	public static void fix(double lat, double lng, String address) {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		Bundle place = new Bundle();
		place.putString("province", "福建省");
		place.putString("city", "福州市");
		place.putString("district", "闽侯县");
		place.putString("street", "上街镇");
		place.putString("address", address);
		Location l = new Location(LocationManager.NETWORK_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setTime(System.currentTimeMillis());
		l.setExtras(place);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
	}

	/** The agency's station (not yet located), opened from the home tab, locates itself from a fix with this address. */
	private static PositionActivity locate(String address) throws Exception {
		login(AGENCY);
		Data.table("branch_positions").removeIf(p -> "4".equals(p.get("userid")));
		MainActivity main = open(MainActivity.class, new Intent());
		main.findViewById(R.id.location_agence_layout).performClick();
		PositionActivity a = (PositionActivity) openNext(main, PositionActivity.class);
		await(() -> screen(a).contains("尚未定位"));
		a.findViewById(R.id.location_button).performClick();
		fix(26.0655, 119.2233, address);
		return a;
	}

	/** The station locates itself; the server keeps the fix and the page shows it. */
	@Test
	public void stationSavesItsPosition() throws Exception {
		PositionActivity a = locate("福建省福州市闽侯县上街镇学府路1号");
		await(() -> screen(a).contains("学府路1号"));
		Map<String, Object> p = Data.find("branch_positions", "userid", "4");
		assertEquals("119.2233", p.get("lng"));
		assertTrue(screen(a).contains("经度:119.2233"));
		assertEquals(android.view.View.GONE, a.findViewById(R.id.location_button).getVisibility());
	}

	/** A fix the location service knows no address for still saves the station's position. */
	@Test
	public void stationSavedWithoutAnAddress() throws Exception {
		locate(null);
		await(() -> Data.find("branch_positions", "userid", "4") != null);
		assertEquals("119.2233", Data.find("branch_positions", "userid", "4").get("lng"));
	}

	/** The outlets map: standing at the seeded outlet, its marker shows beside the user's, which tells the nearest outlet. */
	@Test
	public void outletsOnTheMap() throws Exception {
		StubServer.ensureStarted();
		MapDispley a = open(MapDispley.class, new Intent());
		fix(26.0518, 119.1932, "福建省福州市闽侯县甘蔗镇");
		MapView map = (MapView) a.findViewById(R.id.map_display_view);
		// on screen: the outlet, and the own marker, placed at the fix and replaced once the nearest outlet is known
		await(() -> map.getMap().getMapScreenMarkers().size() == 2
				&& map.getMap().getMapScreenMarkers().get(1).getTitle().startsWith("最近的阿哥汇"));
		List<Marker> markers = map.getMap().getMapScreenMarkers();
		assertEquals("阿哥汇服务网点：", markers.get(0).getTitle());
		assertTrue(markers.get(0).getSnippet().contains("甘蔗镇昙石村88号"));
		assertEquals("最近的阿哥汇：距您有0.000km", markers.get(1).getTitle());
	}

	/** The service tab's entries open the weather page (which loads the weather site and closes by back) and the outlets map. */
	@Test
	public void serviceTabOpensWeatherAndMap() throws Exception {
		StubServer.ensureStarted();
		MainActivity main = open(MainActivity.class, new Intent().putExtra("curIndex", 1));
		main.findViewById(R.id.service_weather_layout).performClick();
		Intent weather = shadowOf(main).getNextStartedActivity();
		assertEquals(WeatherActivitry.class.getName(), weather.getComponent().getClassName());
		main.findViewById(R.id.service_outlets_map_layout).performClick();
		assertEquals(MapDispley.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		WeatherActivitry w = open(WeatherActivitry.class, weather);
		WebView web = (WebView) w.findViewById(R.id.regisatten_webview);
		assertEquals("http://m.weather.com.cn/mweather/101230101.shtml", shadowOf(web).getLastLoadedUrl());
		assertTrue(page(shadowOf(web).getLastLoadedUrl()).contains("福州天气</h3><p>多云转晴，18℃～26℃，东南风3级"));
		// the volume key is the system's; only back closes the page
		w.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertFalse(w.isFinishing());
		w.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(w.isFinishing());
	}
}
