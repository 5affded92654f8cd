/*
 * Robolectric tests of the splash screen against the stub server, with no saved account, with
 * valid saved credentials and with a wrong saved password. The splash opens the main window in all
 * three cases. The saved preferences decide whether it logs in first, and a login result either
 * fills in the session and push tags or clears the stored sid and password.
 */
package com.galreren.ui.main;

import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.galreren.ui.base.AppApplication;
import com.galreren.ui.base.AppSharePreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;

import stubserver.Data;
import stubserver.StubServer;

import static com.galreren.ui.order.OrdersTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStartActivityTest {

	@Test
	public void splashOpensMainWindowWithoutSavedAccount() throws Exception {
		StubServer.ensureStarted();
		AppStartActivity splash = Robolectric.buildActivity(AppStartActivity.class).setup().get();
		ViewGroup content = (ViewGroup) splash.findViewById(android.R.id.content);
		ViewGroup root = (ViewGroup) content.getChildAt(0);
		// The second child of the layout's root holds the app's name.
		assertEquals("农人商城", ((TextView) root.getChildAt(1)).getText().toString());

		// With no saved account the splash goes straight to the main window.
		started(splash, MainActivity.class);
	}

	@Test
	public void savedAccountLogsInAndSetsPushTags() throws Exception {
		StubServer.ensureStarted();
		AppSharePreference sp = AppApplication.getInstance().getAppSP();
		sp.setUserAccount("13800000001");
		// Saved credentials make the splash log in before it opens the main window.
		sp.setUserPwd("farmer123");
		AppStartActivity splash = Robolectric.buildActivity(AppStartActivity.class).setup().get();
		started(splash, MainActivity.class);
		// The sid saved by the login belongs to user 1 on the stub server.
		assertEquals("1", Data.userBySid(sp.getSid()).get("userid"));
		// The login result also saves the account's user type, "0" for this farmer.
		assertEquals("0", sp.getUserType());
		assertTrue(sp.getLoginStatus());
		// The push tags are the login city and the user type.
		assertEquals(new HashSet<String>(Arrays.asList("350100", "0")), PushManager.tags(splash));
	}

	@Test
	public void refusedSavedLoginStillOpensMainWindowLoggedOut() throws Exception {
		StubServer.ensureStarted();
		AppSharePreference sp = AppApplication.getInstance().getAppSP();
		sp.setUserAccount("13800000001");
		sp.setUserPwd("wrong-password");
		AppStartActivity splash = Robolectric.buildActivity(AppStartActivity.class).setup().get();
		started(splash, MainActivity.class);
		// A refused login shows the server's message and still opens the main window.
		assertEquals("用户名或者密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals("", sp.getSid());
		// Both the sid and the saved password are cleared, so the next start does not try again.
		assertEquals("", sp.getUserPwd());
	}
}
