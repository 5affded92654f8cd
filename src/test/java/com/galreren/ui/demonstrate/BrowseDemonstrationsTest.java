package com.galreren.ui.demonstrate;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.galreren.buyer.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.Data;

import static com.galreren.ui.demonstrate.DemonstrateTestSupport.*;
import static com.galreren.ui.main.PositionAndMapTest.fix;
import static com.galreren.ui.order.OrdersTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Browsing demonstration fields near the user: list, map, a field's page and collecting it; watching fields nearby. */
@RunWith(RobolectricTestRunner.class)
public class BrowseDemonstrationsTest {

	@org.junit.After
	public void close() throws Exception {
		closeScreens();
	}

	static WebView web(Activity a) {
		return (WebView) ((LinearLayout) a.findViewById(R.id.demonstrate_detail_ll_layout)).getChildAt(0);
	}

	@Test
	public void listMapOpenAndCollect() throws Exception {
		login(FARMER);
		String id = addField("4", "郑远山", "玉米", "119.3001", "26.1001");
		DemonstrateScanActivity scan = open(DemonstrateScanActivity.class, new Intent());
		fix(26.1001, 119.3001, "福建省福州市闽侯县上街镇");
		await(() -> scan.findViewById(R.id.item_pulltorefresh) != null
				&& adapter((PullToRefreshListView) scan.findViewById(R.id.item_pulltorefresh)) != null);
		PullToRefreshListView list = (PullToRefreshListView) scan.findViewById(R.id.item_pulltorefresh);
		assertTrue(text(row(list, 0)).startsWith("郑远山"));
		assertTrue(text(row(list, 0)).contains("0.000"));
		// the map page: the nearest field in its panel and a marker for it beside the user's own
		TextView mapName = (TextView) scan.findViewById(R.id.demonstrate_scan_map_site).findViewById(R.id.demonstrate_name_tv);
		await(() -> "郑远山".equals(mapName.getText().toString()));
		List<Marker> markers = ((MapView) scan.findViewById(R.id.map_display_view)).getMap().getMapScreenMarkers();
		assertTrue(markers.size() >= 2);

		row(list, 0).findViewById(R.id.demonstrate_info_rl).performClick();
		Activity detail = openNext(scan, DemonstrateDetailActivity.class);
		assertEquals("http://api.demo-shop.example/m/a/demo-field-2/df-detail.html?fieldId=" + id, shadowOf(web(detail)).getLastLoadedUrl());
		assertTrue(page(shadowOf(web(detail)).getLastLoadedUrl()).contains("郑远山的玉米示范田"));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		detail.findViewById(R.id.right_layout).performClick();
		await(() -> "示范田内容为空，不能分享!".equals(ShadowToast.getTextOfLatestToast()));

		detail.findViewById(R.id.collection_layout).performClick();
		await(() -> "已收藏".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", Data.where("demon_favorites", "demon_id", id).get(0).get("userid"));
		detail.findViewById(R.id.left_layout).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		// back on the list, it reloads into the rows it shows (and lists a field added meanwhile)
		addField("4", "卫新田", "水稻", "119.3001", "26.1001");
		shadowOf(scan).receiveResult(detail.getIntent(), Activity.RESULT_OK, null);
		android.widget.ListView shown = list.getRefreshableView();
		await(() -> java.util.stream.IntStream.range(0, shown.getChildCount()).anyMatch(i -> text(shown.getChildAt(i)).contains("卫新田")));

		// the collection, opened from the scan screen's right button, lists it with its distance
		scan.findViewById(R.id.right_layout).performClick();
		Activity favorites = openNext(scan, DemonstrateSiteCollectionActivity.class);
		PullToRefreshListView fav = (PullToRefreshListView) favorites.findViewById(R.id.item_pulltorefresh);
		await(() -> rows(fav).contains("郑远山"));
		assertTrue(rows(fav).contains("0.000"));
	}

	/** 看示范 (the service tab's entry) lists the fields; a tapped link opens the field's page with its crop records, left by the title bar's back. */
	@Test
	public void watchPageLinksToFieldPages() throws Exception {
		DemonstrateWatchActivity watch = service(R.id.service_demonstrate_watch_layout, DemonstrateWatchActivity.class);
		String link = "http://api.demo-field.example/m/a/demo-field/df-detail.html?fieldId=1";
		assertTrue(page(shadowOf(web(watch)).getLastLoadedUrl()).contains("<a href=\"" + link + "\">张大田的水稻示范田</a>"));
		shadowOf(web(watch)).getWebViewClient().shouldOverrideUrlLoading(web(watch), link);
		Activity detail = openNext(watch, DemonstrateDetailActivity.class);
		assertEquals(link, shadowOf(web(detail)).getLastLoadedUrl());
		assertTrue(page(link).contains("播种期：秧苗长势良好"));
		detail.findViewById(R.id.left_layout).performClick();
		assertTrue(detail.isFinishing());
	}

	/** The watch page loads the demonstration site; its nearby map marks the fields around and opens the nearest field's page, left by the back key. */
	@Test
	public void watchNearby() throws Exception {
		login(FARMER);
		String id = addField("4", "冯近邻", "水稻", "119.4001", "26.2001");
		Activity watch = open(DemonstrateWatchActivity.class, new Intent());
		assertEquals("http://api.demo-field.example/m/a/demo-field/index.html", shadowOf(web(watch)).getLastLoadedUrl());
		watch.findViewById(R.id.right_layout).performClick();
		Activity nearby = openNext(watch, DemonstrateSiteWatchActivity.class);
		fix(26.2001, 119.4001, "福建省福州市闽侯县");
		MapView map = (MapView) nearby.findViewById(R.id.map_display_view);
		await(() -> map.getMap().getMapScreenMarkers().size() >= 3);
		Marker own = map.getMap().getMapScreenMarkers().get(map.getMap().getMapScreenMarkers().size() - 1);
		assertTrue(own.getSnippet().contains("冯近邻"));
		((DemonstrateSiteWatchActivity) nearby).onInfoWindowClick(own);
		Activity field = openNext(nearby, DemonstrateDetailActivity.class);
		assertEquals("http://api.demo-shop.example/m/a/demo-field-2/df-detail.html?fieldId=" + id, shadowOf(web(field)).getLastLoadedUrl());
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(field.isFinishing());
	}
}
