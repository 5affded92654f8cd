/*
 * Runs one Robolectric test from a main method and exits with 0 or 1. It starts the StubServer,
 * opens the app's launcher activity, follows each activity that the current one starts until none
 * comes, and prints the last screen's text.
 */
package com.galreren;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.galreren.ui.order.OrdersTestSupport;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** The start: the stand-in server and the manifest's launcher activity under Robolectric; prints the screen it lands on. */
public class AppLauncher {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Screen.class);
		result.getFailures().forEach(f -> System.err.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Screen {
		@Test
		public void launch() throws Exception {
			// in the app's class loader, so the server's chat accounts are the app's chat stand-in's
			StubServer.ensureStarted();
			Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
			Activity activity = null;
			while (intent != null) {
				Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				// setup runs the activity through create, start, resume and visible before its
				// class name is printed.
				activity = Robolectric.buildActivity(cls, intent).setup().get();
				System.out.println("== " + cls.getSimpleName());
				intent = null;
				// Each of up to 60 rounds sleeps 100 ms of real time so other threads can
				// progress, then advances the main looper by 200 ms; the loop ends after about 6 s
				// of real sleep if no new activity is started.
				for (int i = 0; i < 60 && intent == null; i++) {
					Thread.sleep(100);
					shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
					intent = shadowOf(activity).getNextStartedActivity();
				}
			}
			// Runs of newlines collapse into one, so the printed screen has no blank lines.
			System.out.println(OrdersTestSupport.screen(activity).replaceAll("\n+", "\n").trim());
		}
	}
}
