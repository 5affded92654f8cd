package com.galreren.ui.askexpert;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galreren.ui.base.AppApplication;
import com.galreren.ui.base.AppSharePreference;
import com.galreren.util.PathUtil;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared by the ask-expert and learn-farming tests: a logged-in user of the stand-in server, waiting for answers, what a screen shows. */
public final class ExpertTestSupport {

	/** Logs in through the server's login action and keeps what the app's login keeps. */
	public static void login(String mobile, String password) throws Exception {
		StubServer.ensureStarted();
		InputStream in = new URL("http://api.vendor.example/app2.php?action=login&username=" + mobile + "&password=" + password).openStream();
		JSONObject user = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		in.close();
		AppSharePreference sp = AppApplication.getInstance().getAppSP();
		sp.setSid(user.getString("sid"));
		sp.setUserId(user.getString("userid"));
		sp.setNickName(user.getString("nick_name"));
		sp.setUserProvince(user.getString("province"));
		sp.setUserProvinceCode(user.getString("provincecode"));
		sp.setUserCityCode(user.getString("citycode"));
		sp.setUserDistrictCode(user.getString("districtcode"));
		sp.setManager_fid(user.getJSONObject("askexpert_userinfo").getString("manager_fid"));
	}

	/** Runs the main looper until done holds (Volley answers there), at most 10 s. */
	public static void waitUntil(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	/** The activity that the given one started last, created and shown. */
	public static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue(intent + " opens " + cls.getSimpleName(), intent != null && intent.getComponent().getClassName().equals(cls.getName()));
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The texts a screen shows, list rows included. */
	public static String shown(Activity activity) {
		StringBuilder sb = new StringBuilder();
		collect(activity.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof AdapterView) {
			Adapter adapter = ((AdapterView<?>) v).getAdapter();
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				collect(adapter.getView(i, null, (ViewGroup) v), sb);
			}
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	/** A photo in the camera folder, where the picture picker looks. */
	public static void takePhoto(String name) throws Exception {
		File dir = new File(PathUtil.CAMERA);
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, name));
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/** In the picker the screen opened for a result: ticks the newest photo and answers. */
	public static void pickNewestPhoto(Activity from) {
		Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
		Activity picker = Robolectric.buildActivity(
				com.galreren.ui.demonstrate.multiplechoiceforimage.MultipleChoiceForImageAcitivity.class, request).setup().get();
		AdapterView<?> grid = (AdapterView<?>) picker.findViewById(com.galreren.buyer.R.id.id_gridview);
		grid.getAdapter().getView(0, null, grid).findViewById(com.galreren.buyer.R.id.id_item_image).performClick();
		picker.findViewById(com.galreren.buyer.R.id.id_ok).performClick();
		shadowOf(from).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}
}
