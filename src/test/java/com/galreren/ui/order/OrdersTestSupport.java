package com.galreren.ui.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galreren.ui.base.AppApplication;
import com.galreren.ui.base.AppSharePreference;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.Data;
import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared by the orders, retail, out-storage and agency tests: the stand-in server, a login, waits and screen text. */
public final class OrdersTestSupport {

	/** Seed users: 1 farmer, 3 site (branch of agency 4), 4 agency. */
	public static final String[] FARMER = {"13800000001", "farmer123"};
	public static final String[] SITE = {"13800000003", "retail123"};
	public static final String[] AGENCY = {"13800000004", "agency123"};

	private OrdersTestSupport() {
	}

	/** Logs in through the server's login action and keeps the session as the app's login does. */
	public static void login(String[] user) throws Exception {
		StubServer.ensureStarted();
		URL url = new URL("http://api.vendor.example/app2.php?action=login&username=" + user[0] + "&password="
				+ URLEncoder.encode(user[1], "UTF-8"));
		HttpURLConnection c = (HttpURLConnection) url.openConnection();
		String body;
		try (InputStream in = c.getInputStream()) {
			body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		JSONObject json = new JSONObject(body);
		AppSharePreference sp = AppApplication.getInstance().getAppSP();
		sp.setSid(json.getString("sid"));
		sp.setUserId(json.getString("userid"));
		sp.setUserType(json.getString("type"));
		sp.setUserAccount(user[0]);
		sp.setUserName(user[0]);
	}

	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Idles the main looper (where Volley answers) until the condition holds, for at most 10 s. */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(50);
		}
		assertTrue("timed out waiting for the server's answer", condition.getAsBoolean());
	}

	/** Every shown text of the view tree, joined by newlines. */
	public static String text(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}

	public static String screen(Activity activity) {
		return text(activity.getWindow().getDecorView());
	}

	/** A new order of the farmer at branch 3, in the server's data: pay 1 paid, ship "", "1" shipped, "2" received. */
	public static String addOrder(String pay, String ship, String finishTime) {
		StubServer.ensureStarted();
		String id = Data.nextId("orders", "order_id");
		Map<String, Object> o = new LinkedHashMap<>();
		o.put("order_id", id);
		o.put("order_sn", "T" + id);
		o.put("user_id", "1");
		o.put("branch_id", "3");
		o.put("consignee", "张大田");
		o.put("mobile", "13800000001");
		o.put("address", "福建省福州市闽侯县上街镇厚美村18号");
		o.put("peisong", "8");
		o.put("shipping_point", "");
		o.put("pay_status", pay);
		o.put("shipping_status", ship);
		o.put("add_time", String.format("2099-01-01 00:%02d:%02d", Integer.parseInt(id) / 60, Integer.parseInt(id) % 60));
		o.put("finish_time", finishTime);
		List<Object> items = new ArrayList<>();
		Map<String, Object> i = new LinkedHashMap<>();
		i.put("goods_id", "102");
		i.put("product_name", "中浙优8号");
		i.put("product_image", "images/102.png");
		i.put("spec", "1kg/袋");
		i.put("price", "38.00");
		i.put("num", "2");
		items.add(i);
		o.put("items", items);
		Data.table("orders").add(o);
		return "T" + id;
	}
}
