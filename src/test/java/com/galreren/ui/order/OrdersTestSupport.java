package com.galreren.ui.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galreren.bean.LoginBean;
import com.galreren.buyer.R;
import com.galreren.ui.base.AppApplication;
import com.galreren.ui.base.AppSharePreference;
import com.galreren.ui.main.MainActivity;
import com.galreren.util.JsonUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.io.InputStream;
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

/** Shared by the tests: the stand-in server, a login, waits, started screens and screen text. */
public final class OrdersTestSupport {

	/** Seed users: 1 farmer, 3 site (branch of agency 4), 4 agency. */
	public static final String[] FARMER = {"13800000001", "farmer123"};
	public static final String[] SITE = {"13800000003", "retail123"};
	public static final String[] AGENCY = {"13800000004", "agency123"};

	private OrdersTestSupport() {
	}

	/** The server's login answer for this mobile and password. */
	public static JSONObject serverLogin(String mobile, String password) throws Exception {
		StubServer.ensureStarted();
		URL url = new URL("http://api.vendor.example/app2.php?action=login&username=" + mobile + "&password="
				+ URLEncoder.encode(password, "UTF-8"));
		try (InputStream in = url.openStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/** The server's answer to a URL (the page a WebView loads) as text; an unserved URL fails. */
	public static String page(String url) throws Exception {
		StubServer.ensureStarted();
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Logs in ({mobile, password}) through the server's login action and keeps what the app's login keeps. */
	public static void login(String... user) throws Exception {
		LoginBean bean = JsonUtil.jsonToObject(serverLogin(user[0], user[1]), LoginBean.class);
		bean.setAccount(user[0]);
		bean.setPwd(user[1]);
		AppApplication.getInstance().updateLoginInfo(bean);
		AppSharePreference sp = AppApplication.getInstance().getAppSP();
		sp.setUserProvince(bean.getProvince());
		sp.setUserProvinceCode(bean.getProvincecode());
		sp.setUserCityCode(bean.getCitycode());
		sp.setUserDistrictCode(bean.getDistrictcode());
		sp.setManager_fid(bean.getAskexpert_userinfo() == null ? "" : bean.getAskexpert_userinfo().getManager_fid());
	}

	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The screen the activity started last, once it is of the given class (a server's answer may start it). */
	public static Intent started(Activity a, Class<?> cls) throws InterruptedException {
		await(() -> {
			Intent last = shadowOf(a).peekNextStartedActivity();
			return last != null && cls.getName().equals(last.getComponent().getClassName());
		});
		return shadowOf(a).getNextStartedActivity();
	}

	/** That screen, created and shown. */
	public static <T extends Activity> T next(Activity from, Class<T> cls) throws InterruptedException {
		return start(cls, started(from, cls));
	}

	/** The main window showing a tab (its bottom bar's button), where that tab's entries are. */
	public static MainActivity tab(int button) {
		MainActivity main = start(MainActivity.class, new Intent());
		((RadioButton) main.findViewById(button)).setChecked(true);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(main).clearNextStartedActivities();
		return main;
	}

	/** The screen one of the service tab's entries opens. */
	public static <T extends Activity> T service(int entry, Class<T> cls) throws InterruptedException {
		return open(R.id.view_bottom_bar_tv_servicepage, entry, cls);
	}

	/** The screen one of the mine tab's rows opens. */
	public static <T extends Activity> T mine(int row, Class<T> cls) throws InterruptedException {
		return open(R.id.view_bottom_bar_tv_minepage, row, cls);
	}

	private static <T extends Activity> T open(int button, int entry, Class<T> cls) throws InterruptedException {
		MainActivity main = tab(button);
		main.findViewById(entry).performClick();
		return next(main, cls);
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

	/** Every shown text of the view tree (every row of a list), joined by newlines. */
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
		if (view instanceof AdapterView) {
			Adapter adapter = ((AdapterView<?>) view).getAdapter();
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				collect(adapter.getView(i, null, (ViewGroup) view), sb);
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}

	public static String screen(Activity activity) {
		return text(activity.getWindow().getDecorView());
	}

	/** The row view of a pull-to-refresh list at a position, as its adapter makes it. */
	public static View row(PullToRefreshListView ptr, int position) {
		ListView list = ptr.getRefreshableView();
		return adapter(ptr).getView(position, null, list);
	}

	public static ListAdapter adapter(PullToRefreshListView ptr) {
		ListAdapter a = ptr.getRefreshableView().getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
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
