package com.galreren.ui.main.login;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.Data;
import stubserver.StubServer;

import static com.galreren.ui.order.OrdersTestSupport.await;
import static org.robolectric.Shadows.shadowOf;

/** Shared by the account and wallet tests: fresh users in the server's data, its login answer, toasts, started screens. */
public final class AccountTestSupport {

	private static int next = 0;

	private AccountTestSupport() {
	}

	/** A new farmer in the server's users table ({mobile, password, userid}), so tests that change it stay apart. */
	public static String[] newUser(String balance) {
		StubServer.ensureStarted();
		String mobile = String.format("1399000%04d", ++next);
		Map<String, Object> u = new LinkedHashMap<>();
		u.put("userid", Data.nextId("users", "userid"));
		u.put("mobile", mobile);
		u.put("password", "pass123");
		u.put("type", "0");
		u.put("isbehalfer", "0");
		for (String f : new String[] {"nickname", "nick_name", "user_cname", "idcard", "province", "city", "district", "town",
				"village", "provincecode", "citycode", "districtcode", "towncode", "villagecode", "avatar", "manager_fid"}) {
			u.put(f, "");
		}
		u.put("balance", balance);
		Data.table("users").add(u);
		return new String[] {mobile, "pass123", (String) u.get("userid")};
	}

	public static Map<String, Object> user(String[] user) {
		return Data.find("users", "mobile", user[0]);
	}

	/** The errCode the server's login action answers for this mobile and password. */
	public static int serverLogin(String mobile, String password) throws Exception {
		try (InputStream in = new URL("http://api.vendor.example/app2.php?action=login&username=" + mobile + "&password=" + password)
				.openStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getInt("errCode");
		}
	}

	/** The code the server "sent by SMS" to this mobile. */
	public static String smsCode(String mobile, String type) throws InterruptedException {
		await(() -> code(mobile, type) != null);
		return code(mobile, type);
	}

	private static String code(String mobile, String type) {
		for (Map<String, Object> c : Data.table("smscodes")) {
			if (mobile.equals(c.get("mobile")) && type.equals(c.get("type"))) {
				return (String) c.get("code");
			}
		}
		return null;
	}

	public static void awaitToast(String text) throws InterruptedException {
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The screen the activity started last, once it is of the given class (a server's answer may start it). */
	public static Intent started(Activity a, Class<?> cls) throws InterruptedException {
		await(() -> {
			Intent last = shadowOf(a).peekNextStartedActivity();
			return last != null && cls.getName().equals(last.getComponent().getClassName());
		});
		return shadowOf(a).getNextStartedActivity();
	}
}
