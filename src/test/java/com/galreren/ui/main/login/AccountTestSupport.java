package com.galreren.ui.main.login;

import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.Data;
import stubserver.StubServer;

import static com.galreren.ui.order.OrdersTestSupport.await;

/** Shared by the account and wallet tests: fresh users in the server's data, SMS codes, toasts. */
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
}
