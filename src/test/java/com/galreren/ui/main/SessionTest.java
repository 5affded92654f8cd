package com.galreren.ui.main;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.galreren.buyer.R;
import com.galreren.ui.base.AppApplication;
import com.galreren.ui.base.AppSharePreference;
import com.galreren.ui.main.login.LoginInActivity;
import com.galreren.util.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.Data;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The session against the stand-in server: auto-login, a refused login, an expired sid. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

	private AppSharePreference sp;

	@Before
	public void setUp() {
		StubServer.ensureStarted();
		sp = AppApplication.getInstance().getAppSP();
		Constant.isForeground = false; // a static that an earlier test's LoginInActivity left set
	}

	@Test
	public void splashLogsInWithSavedAccount() throws Exception {
		sp.setUserAccount("13800000003"); // the seed's retailer
		sp.setUserPwd("retail123");
		AppStartActivity splash = Robolectric.buildActivity(AppStartActivity.class).setup().get();

		Intent next = nextStarted(splash);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		Map<String, Object> user = Data.userBySid(sp.getSid());
		assertEquals("3", user.get("userid"));
		assertEquals("1", sp.getUserType());
		assertTrue(sp.getLoginStatus());
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		LoginInActivity login = Robolectric.buildActivity(LoginInActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_et_username)).setText("13800000001");
		((EditText) login.findViewById(R.id.login_et_password)).setText("wrong");
		login.findViewById(R.id.login_bt_confirm).performClick();

		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("用户名或者密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals("", sp.getSid());
		assertFalse(login.isFinishing());
	}

	@Test
	public void expiredSidLeadsToLogin() throws Exception {
		sp.setSid("expired-sid");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

		waitUntil(() -> {
			Intent i = shadowOf(main).peekNextStartedActivity();
			return i != null && LoginInActivity.class.getName().equals(i.getComponent().getClassName());
		});
		assertEquals("", sp.getSid());
	}

	private static Intent nextStarted(android.app.Activity from) throws InterruptedException {
		waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		return shadowOf(from).getNextStartedActivity();
	}

	/** Runs the main looper (Volley answers there) until done holds, at most 10 s. */
	private static void waitUntil(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
		assertTrue("timed out", done.getAsBoolean());
	}
}
