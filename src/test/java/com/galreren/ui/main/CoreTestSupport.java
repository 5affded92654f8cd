package com.galreren.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.galreren.bean.LoginBean;
import com.galreren.ui.base.AppApplication;
import com.galreren.util.JsonUtil;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared by the core tests: waiting on the main looper and on the activity a screen opens. */
final class CoreTestSupport {

	/** Runs the main looper (Volley and timers answer there) until done holds, at most 10 s. */
	static void waitUntil(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	/** Logs in on the stand-in server and keeps the session as the app's login does. */
	static LoginBean login(String mobile, String password) throws Exception {
		StubServer.ensureStarted();
		InputStream in = new URL("http://api.vendor.example/app2.php?action=login&username=" + mobile + "&password=" + password).openStream();
		LoginBean bean = JsonUtil.jsonToObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next(), LoginBean.class);
		in.close();
		bean.setAccount(mobile);
		bean.setPwd(password);
		AppApplication.getInstance().updateLoginInfo(bean);
		return bean;
	}

	/** Waits for the next activity the given one starts. */
	static Intent nextStarted(Activity from) throws InterruptedException {
		final Intent[] next = new Intent[1];
		waitUntil(() -> next[0] != null || (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}
}
