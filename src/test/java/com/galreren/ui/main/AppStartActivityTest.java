package com.galreren.ui.main;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AppStartActivityTest {

	@Test
	public void splashOpensMainWindowWithoutSavedAccount() throws Exception {
		StubServer.ensureStarted();
		AppStartActivity splash = Robolectric.buildActivity(AppStartActivity.class).setup().get();
		ViewGroup content = (ViewGroup) splash.findViewById(android.R.id.content);
		ViewGroup root = (ViewGroup) content.getChildAt(0);
		assertEquals("农人商城", ((TextView) root.getChildAt(1)).getText().toString());

		Intent next = CoreTestSupport.nextStarted(splash);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}
}
