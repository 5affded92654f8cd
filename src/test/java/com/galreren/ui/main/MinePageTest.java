/*
 * Robolectric tests of the main window's "mine" tab against the stub server. Logged in as the
 * seeded farmer, the tab shows the user's name, the user type and the balance read from the
 * server, reads the balance again after a pause and resume, and opens the card screen from the QR
 * code. Logged out, it shows a zero balance, and tapping the username starts the login screen. The
 * first test edits the seeded user's balance and puts it back in a finally block, so the shared
 * users row ends the test as it started.
 */
package com.galreren.ui.main;

import android.widget.TextView;

import com.galreren.buyer.R;
import com.galreren.ui.main.login.LoginInActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.Data;
import stubserver.StubServer;

import static com.galreren.ui.order.OrdersTestSupport.*;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MinePageTest {

	/**
	 * Reads a view's current text by id; the cast fails if the id belongs to something other than
	 * a TextView.
	 */
	private static String text(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	@Test
	public void showsUserAndBalanceAndOpensCard() throws Exception {
		login(FARMER);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		main.findViewById(R.id.view_bottom_bar_tv_minepage).performClick();
		// The balance arrives from the server after the tab is shown, so the test polls with await
		// instead of asserting at once.
		await(() -> "128.50".equals(text(main, R.id.minepage_tv_balance)));
		assertEquals("老张", text(main, R.id.minepage_tv_username));
		assertEquals("农户", text(main, R.id.minepage_tv_usertype));

		// Coming back to the tab reads the balance again.
		Data.find("users", "mobile", "13800000001").put("balance", "100.00");
		// Pausing and resuming the activity reruns the tab's load, which must pick up the balance
		// just written to the server's data.
		try {
			controller.pause().resume();
			await(() -> "100.00".equals(text(main, R.id.minepage_tv_balance)));
		} finally {
			// Restores the seeded balance even if the await above times out, because other tests
			// read the same user row.
			Data.find("users", "mobile", "13800000001").put("balance", "128.50");
		}

		main.findViewById(R.id.qr_code).performClick();
		MaxCardActivity card = next(main, MaxCardActivity.class);
		assertEquals("老张", ((TextView) card.findViewById(R.id.maxcard_name_tv)).getText().toString());
		assertEquals("账号：13800000001", ((TextView) card.findViewById(R.id.maxcard_account_tv)).getText().toString());
	}

	@Test
	public void loggedOutAsksForLogin() throws Exception {
		// No login here: only the server is started, so the tab runs without a session.
		StubServer.ensureStarted();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.view_bottom_bar_tv_minepage).performClick();
		// Asserted at once with no await, since the logged-out tab shows the zero balance without
		// waiting on the server.
		assertEquals("0.00", text(main, R.id.minepage_tv_balance));
		main.findViewById(R.id.minepage_tv_username).performClick();
		started(main, LoginInActivity.class);
	}
}
