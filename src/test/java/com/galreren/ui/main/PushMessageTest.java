/*
 * Checks the push-message path on the main window. A notification with no custom content leaves
 * the home tab's unread badge hidden. An article notification is stored and counted on the badge.
 * Clicking it opens the system-message detail screen with the article's link and brings the unread
 * count back to zero.
 */
package com.galreren.ui.main;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.galreren.baidupush.InfoLoadDBController;
import com.galreren.buyer.R;
import com.galreren.ui.info.SystemMsgDetailWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.galreren.ui.order.OrdersTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

	/**
	 * JSON custom content of the pushed notification: msgType selects the article handling, and
	 * articleUrlNew is the address the detail page is expected to load.
	 */
	private static final String ARTICLE = "{\"msgType\":\"article\",\"articleTitle\":\"春耕备肥指南\","
			+ "\"articleUrlNew\":\"http://api.vendor.example/m/article.html?id=42\",\"createTime\":\"2026-03-01 08:00:00\"}";

	@Test
	public void pushedArticleCountsOnHomeTabAndOpens() throws Exception {
		login(FARMER);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Application app = RuntimeEnvironment.getApplication();
		TextView unread = (TextView) main.findViewById(R.id.unread_count_tv);

		// A notification with no content stores nothing.
		PushManager.deliverNotification(app, "空消息", "", "");
		// The empty-content notification is dropped, so the badge stays hidden.
		assertEquals(View.GONE, unread.getVisibility());

		PushManager.deliverNotification(app, "春耕备肥指南", "备肥", ARTICLE);
		assertEquals(View.VISIBLE, unread.getVisibility());
		// One stored article gives a badge count of exactly 1.
		assertEquals("1", unread.getText().toString());

		PushManager.clickNotification(app, "春耕备肥指南", "备肥", ARTICLE);
		// The click starts its screen from the application context, so the intent is read from the
		// application's shadow, not the activity's.
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(SystemMsgDetailWindow.class.getName(), open.getComponent().getClassName());
		// Opening the message marks it read, so the stored unread count is back to 0.
		assertEquals(0, new InfoLoadDBController(main).getInfoUnreadCount());

		// Building the detail screen from the captured intent gives it the article's extras.
		SystemMsgDetailWindow detail = Robolectric.buildActivity(SystemMsgDetailWindow.class, open).setup().get();
		assertEquals("系统消息", ((TextView) detail.findViewById(R.id.title)).getText().toString());
		assertEquals("http://api.vendor.example/m/article.html?id=42",
				shadowOf((WebView) detail.findViewById(R.id.view_detail_webview)).getLastLoadedUrl());
	}
}
