package com.galreren.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.util.function.BooleanSupplier;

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

	/** Waits for the next activity the given one starts. */
	static Intent nextStarted(Activity from) throws InterruptedException {
		final Intent[] next = new Intent[1];
		waitUntil(() -> next[0] != null || (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}
}
