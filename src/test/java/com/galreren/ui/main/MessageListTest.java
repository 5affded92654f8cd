/*
 * Robolectric tests of the stored push messages. push feeds an article notification through
 * BaiduPushMessageReceiver, which stores it as unread. The test then checks the empty state,
 * newest first ordering, opening a message (which marks it read) and deleting it through the
 * context menu. InfoLoadDBController reads the same store, so counts are checked on the store as
 * well as on screen.
 */
package com.galreren.ui.main;

import android.content.Context;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galreren.baidupush.BaiduPushMessageReceiver;
import com.galreren.baidupush.InfoLoadDBController;
import com.galreren.buyer.R;
import com.galreren.ui.info.SystemMsgDetailWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import static com.galreren.ui.order.OrdersTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The stored push messages: listed newest first, opened (the unread count drops) and deleted. */
@RunWith(RobolectricTestRunner.class)
public class MessageListTest {

	/**
	 * Builds an article notification whose title and address carry the given values; both calls
	 * use the same create time.
	 */
	static void push(String title, int id) {
		Context app = RuntimeEnvironment.getApplication();
		// Sends the payload through the receiver's arrival handler, which stores it the way a real
		// push would.
		new BaiduPushMessageReceiver().onNotificationArrived(app, title, "", "{\"msgType\":\"article\",\"articleTitle\":\"" + title
				+ "\",\"articleAbstract\":\"摘要\",\"articleUrlNew\":\"http://mall.shop.example/m/a?id=" + id
				+ "\",\"createTime\":\"2024-04-01 10:00:00\"}");
	}

	@Test
	public void listOpenAndDelete() throws Exception {
		login(FARMER);
		InfoLoadDBController db = new InfoLoadDBController(RuntimeEnvironment.getApplication());
		// Clears earlier messages so the list starts in its empty state.
		db.delInfoList();
		MessageListActivity empty = start(MessageListActivity.class, new Intent());
		// With nothing stored, the no-message layout is shown.
		assertEquals(View.VISIBLE, empty.findViewById(R.id.no_message_rlayout).getVisibility());

		push("春耕指南", 41);
		push("病虫害预警", 42);
		// Each stored push counts as unread: two pushes, count 2.
		assertEquals(2, db.getInfoUnreadCount());
		MainActivity main = start(MainActivity.class, new Intent());
		main.findViewById(R.id.message_layout).performClick();
		MessageListActivity a = next(main, MessageListActivity.class);
		ListView list = (ListView) a.findViewById(R.id.infopage_lv_infolist);
		// Lays out the rows so getChildAt and the screen text can see them.
		shadowOf(list).populateItems();
		// The message pushed second is listed first.
		assertTrue(screen(a).indexOf("病虫害预警") < screen(a).indexOf("春耕指南"));

		View row = list.getChildAt(0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.item_infopage_iv_isnew).getVisibility());
		// Clicking the first row opens the detail window with that article's address.
		list.performItemClick(row, 0, 0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(SystemMsgDetailWindow.class.getName(), detail.getComponent().getClassName());
		assertEquals("http://mall.shop.example/m/a?id=42", detail.getStringExtra("net_address"));
		assertEquals(View.GONE, row.findViewById(R.id.item_infopage_iv_isnew).getVisibility());
		// Opening it marks the message read: the new badge hides and the unread count drops from 2
		// to 1.
		assertEquals(1, db.getInfoUnreadCount());

		// long press, delete: the row goes from the store and the list
		final AdapterView.AdapterContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(row, 0, 0);
		a.onContextItemSelected(new RoboMenuItem(R.id.systeminfo_delete_record) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return info;
			}
		});
		// The message is removed from the store at once, leaving 1 of 2.
		assertEquals(1, db.getInfoList().size());
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// After the posted list refresh runs, the rows are laid out again so only the remaining
		// message is on screen.
		shadowOf(list).populateItems();
		assertTrue(!screen(a).contains("病虫害预警") && screen(a).contains("春耕指南"));
	}
}
