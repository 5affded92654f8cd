/*
 * Tests the version check the main window runs at start. With only the stub server's seeded
 * versions, no dialog appears. With a newer release row added, the upgrade dialog shows the
 * version step and the release notes. Confirming it binds UpdateService, downloads the whole
 * package, and then shows the failure and restart views because the package's signature does not
 * match the app's. Each test starts the server and reports external storage as mounted. The added
 * release row is removed in a finally block so the versions table returns to its seeded state.
 */
package com.galreren.ui.main;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.galreren.buyer.R;
import com.galreren.service.update.UpdateService;
import com.galreren.util.RoundProgressBarWidthNumber;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import stubserver.Data;
import stubserver.StubServer;

import static com.galreren.ui.order.OrdersTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

	@Before
	public void server() {
		StubServer.ensureStarted();
		// Reports external storage as mounted, so code that checks the storage state before
		// downloading finds it available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Starts the main window as the splash does (it registers for the update check first) and waits for the server's version. */
	private static MainActivity startMainAfterVersionCheck() throws Exception {
		// Registers a no-op listener first, in the same order the splash screen uses.
		MainActivity.checkUpdateListener(() -> { });
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// mCallback is a private static field, read reflectively (get(null)); the wait treats its
		// return to null as the version check having finished.
		Field callback = MainActivity.class.getDeclaredField("mCallback");
		callback.setAccessible(true);
		await(() -> {
			try {
				return callback.get(null) == null;
			} catch (IllegalAccessException e) {
				// The lambda cannot throw the checked IllegalAccessException, so it is wrapped in
				// an unchecked exception.
				throw new IllegalStateException(e);
			}
		});
		return main;
	}

	@Test
	public void sameVersionOffersNothing() throws Exception {
		startMainAfterVersionCheck();
		// Absence cannot be awaited, so a fixed pause gives any late dialog time to appear before
		// the null check.
		Thread.sleep(500);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void newerVersionIsOfferedAndDownloaded() throws Exception {
		Map<String, Object> release = new HashMap<String, Object>();
		// The title asserted below is built from version_name ("2.0" gives "V2.0"); isforce "0"
		// marks the update as optional.
		release.put("version_id", "2");
		release.put("version_name", "2.0");
		release.put("version_content", "新增农户圈");
		release.put("url", "/download/app.apk");
		release.put("isforce", "0");
		Data.table("versions").add(release);
		try {
			startMainAfterVersionCheck();
			await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			Window offer = ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getWindow();
			assertEquals("V1.0升级至V2.0,新增以下功能", ((TextView) offer.findViewById(R.id.update_title_tv)).getText().toString());
			assertEquals("新增农户圈", ((TextView) offer.findViewById(R.id.update_content_tv)).getText().toString());

			// The service is created directly and registered with the application's shadow before
			// the click, so the dialog's bindService call receives this service's binder.
			UpdateService service = Robolectric.buildService(UpdateService.class).create().get();
			Intent bind = new Intent(RuntimeEnvironment.getApplication(), UpdateService.class);
			shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
					new ComponentName(RuntimeEnvironment.getApplication(), UpdateService.class), service.onBind(bind));
			offer.findViewById(R.id.update_must_tv2).performClick();

			// The whole package arrives with its progress shown; its signature is not the app's, so it is refused.
			View failed = offer.findViewById(R.id.downloadfailed_rl);
			await(() -> failed.getVisibility() == View.VISIBLE);
			// Full progress shows the whole package arrived, so the failure comes from the
			// signature refusal and not from the transfer.
			assertEquals(100, ((RoundProgressBarWidthNumber) offer.findViewById(R.id.progress_rbwn)).getProgress());
			assertEquals(View.VISIBLE, offer.findViewById(R.id.update_restart_ll).getVisibility());
		} finally {
			Data.table("versions").remove(release);
		}
	}
}
