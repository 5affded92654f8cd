/*
 * Robolectric tests of the main window: bottom bar tab switching, which home tab each saved user
 * type gets, sending an expired session to login, and uploading a saved crash report after a
 * logged-in start. The stub server is started before each test. shownTab asks the pager for its
 * current tab, then asserts that the tab is resumed and visible before returning it.
 */
package com.galreren.ui.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.galreren.buyer.R;
import com.galreren.toolbox.NoScrollViewPager;
import com.galreren.ui.base.AppApplication;
import com.galreren.ui.main.fragment.AgenceHomePageFragment;
import com.galreren.ui.main.fragment.FarmerCircleFragment;
import com.galreren.ui.main.fragment.HomePageFragment;
import com.galreren.ui.main.fragment.MinePageFragment;
import com.galreren.ui.main.fragment.ServiceHomePageFragment;
import com.galreren.ui.main.fragment.SiteHomePageFragment;
import com.galreren.ui.main.login.LoginInActivity;
import com.galreren.util.Constant;
import com.galreren.util.CrashHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import stubserver.Data;
import stubserver.StubServer;

import static com.galreren.ui.order.OrdersTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void server() {
		StubServer.ensureStarted();
	}

	/** The tab the pager shows, once it is laid out and resumed. */
	private static Fragment shownTab(MainActivity main) {
		NoScrollViewPager pager = (NoScrollViewPager) main.findViewById(R.id.navi_view_pager);
		// Looks up the fragment at the pager's current position.
		Fragment tab = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
		// A tab that is selected but not resumed or visible fails here, so switching also proves
		// the tab is displayed.
		assertTrue(tab.isResumed() && tab.getView() != null && tab.getView().isShown());
		return tab;
	}

	@Test
	public void bottomBarSwitchesTabs() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(View.VISIBLE, main.findViewById(R.id.radioGroup).getVisibility());
		// With no saved user type the first tab is the buyer home page.
		assertTrue(shownTab(main) instanceof HomePageFragment);

		main.findViewById(R.id.view_bottom_bar_tv_servicepage).performClick();
		assertTrue(shownTab(main) instanceof ServiceHomePageFragment);
		main.findViewById(R.id.view_bottom_bar_tv_minepage).performClick();
		assertTrue(shownTab(main) instanceof MinePageFragment);
		main.findViewById(R.id.view_bottom_bar_tv_homepage).performClick();
		assertTrue(shownTab(main) instanceof HomePageFragment);

		// Logged out, the farmer circle asks for a login first and the tab stays.
		main.findViewById(R.id.view_bottom_bar_tv_farmer_circle).performClick();
		// Logged out, the farmer circle starts the login screen.
		started(main, LoginInActivity.class);
		assertTrue(shownTab(main) instanceof HomePageFragment);

		// Logged in, it shows the farmer circle.
		AppApplication.getInstance().getAppSP().setSid("sid-of-a-user");
		main.findViewById(R.id.view_bottom_bar_tv_farmer_circle).performClick();
		assertTrue(shownTab(main) instanceof FarmerCircleFragment);
	}

	@Test
	public void homeTabFollowsSavedUserType() {
		AppApplication.getInstance().getAppSP().setUserType("1");
		// User type "1" shows the site home tab.
		assertTrue(shownTab(Robolectric.buildActivity(MainActivity.class).setup().get()) instanceof SiteHomePageFragment);
		AppApplication.getInstance().getAppSP().setUserType("2");
		// User type "2" shows the agency home tab.
		assertTrue(shownTab(Robolectric.buildActivity(MainActivity.class).setup().get()) instanceof AgenceHomePageFragment);
	}

	/** An expired session sends the user to the login screen and forgets the sid. */
	@Test
	public void expiredSidLeadsToLogin() throws Exception {
		Constant.isForeground = false; // a static that an earlier test's LoginInActivity left set
		// The stub server does not know this sid, so the main window's session check fails.
		AppApplication.getInstance().getAppSP().setSid("expired-sid");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		started(main, LoginInActivity.class);
		// The rejected sid is forgotten along with starting the login screen.
		assertEquals("", AppApplication.getInstance().getAppSP().getSid());
	}

	/** A crash writes its report; the next logged-in start uploads it with the account and clears the flag. */
	@Test
	public void loggedInStartUploadsTheCrashReport() throws Exception {
		// Calling the handler directly on the test thread writes the crash report and sets the
		// upload flag.
		CrashHandler.getInstance().uncaughtException(Thread.currentThread(), new IllegalStateException("崩溃测试"));
		assertTrue(AppApplication.getInstance().getAppSP().getIsUploadCrashFile());
		login(FARMER);
		Robolectric.buildActivity(MainActivity.class).setup();
		// The upload completes later; the flag is cleared once it has succeeded.
		await(() -> !AppApplication.getInstance().getAppSP().getIsUploadCrashFile());
		// The server stores the report under the logged-in account, and its content holds the
		// exception's class and message.
		Map<String, Object> report = Data.find("crash_reports", "account", FARMER[0]);
		assertTrue(String.valueOf(report), Data.str(report, "content").contains("IllegalStateException: 崩溃测试"));
	}
}
