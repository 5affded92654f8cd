/*
 * A Robolectric test of the farmer circle chat tab. It first prepares a chat contact on the chat
 * backend. Then it opens the tab, which logs the app user into chat and lists their contacts, and
 * leaves with the back button, which logs out of chat. IGNORED is a callback that discards every
 * result, for backend calls whose outcome the test does not read.
 */
package com.galreren.ui.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.galreren.buyer.R;
import com.galreren.ui.base.AppApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import static com.galreren.ui.order.OrdersTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FarmerCircleTest {

	/**
	 * Every callback method is empty: the result of the chat login below is not checked.
	 */
	private static final EMCallBack IGNORED = new EMCallBack() {
		public void onSuccess() {
		}

		public void onError(int code, String message) {
		}

		public void onProgress(int progress, String status) {
		}
	};

	@Test
	public void listsContactsAfterLoginAndLogsOutWithTheApp() throws Exception {
		// The seed users' chat accounts are the backend's (the app's chat password is the account); the site adds the farmer.
		login(FARMER);
		// A second account logs in to chat, adds the farmer as a contact, then logs out, leaving
		// the farmer with one contact before the app logs in.
		EMChatManager.getInstance().login("13800000003", "13800000003", IGNORED);
		EMContactManager.getInstance().addContact("13800000001", "");
		EMChatManager.getInstance().logout();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.view_bottom_bar_tv_farmer_circle).performClick();
		// Opening the tab starts the chat login, which completes later, so the list is read only
		// after it.
		await(() -> DemoHXSDKHelper.getInstance().isLogined());
		ListAdapter contacts = ((ListView) main.findViewById(R.id.farmer_circle_lv)).getAdapter();
		List<Object> shown = new ArrayList<Object>();
		// The adapter's items are collected and put in the failure message, so a failing run shows
		// what was listed.
		for (int i = 0; i < contacts.getCount(); i++) {
			shown.add(contacts.getItem(i));
		}
		// The contact added above and the group chat entry must both be listed.
		assertTrue(shown.toString(), shown.contains("13800000003") && shown.contains("群聊"));

		// Back asks for confirmation before leaving; the positive button confirms.
		main.onBackPressed();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the logout work posted by the confirmation before the state is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(DemoHXSDKHelper.getInstance().isLogined());
		// Logging out also clears the saved chat account.
		assertEquals("", AppApplication.getInstance().getAppShare().getUserChatAccount());
		assertTrue(main.isFinishing());
	}
}
