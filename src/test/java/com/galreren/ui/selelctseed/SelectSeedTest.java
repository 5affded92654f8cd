package com.galreren.ui.selelctseed;

import android.app.Activity;
import android.content.Intent;
import android.widget.Adapter;
import android.widget.ListView;

import com.galreren.buyer.R;
import com.galreren.ui.base.AgSimpleFactory;
import com.galreren.ui.shop.GoodDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import stubserver.StubServer;

import static com.galreren.ui.order.OrdersTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelectSeedTest {

	@Before
	public void server() {
		StubServer.ensureStarted();
	}

	/** The row of a list whose SimpleAdapter map (or text) holds the name, clicked once the list shows it. */
	static void pick(Activity a, ListView list, String name) throws Exception {
		await(() -> row(list, name) >= 0);
		int i = row(list, name);
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
	}

	static int row(ListView list, String name) {
		Adapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (String.valueOf(((Map<?, ?>) adapter.getItem(i)).get("name")).equals(name)) {
				return i;
			}
		}
		return -1;
	}

	/** A list screen the seed screen opens for a result: the pick is handed back as its result. */
	static void choose(SelectSeedActivity a, int row, Class<? extends Activity> screen, int listId, String... names) throws Exception {
		a.findViewById(row).performClick();
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(screen.getName(), open.getComponent().getClassName());
		Activity list = start(screen, open);
		for (String name : names) {
			pick(list, (ListView) list.findViewById(listId), name);
		}
		assertTrue(list.isFinishing());
		shadowOf(a).receiveResult(open, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
	}

	/** From the service tab's seed entry: no search before an area is picked; the area down to the county, then the crop and the soil from the server's lists. */
	@Test
	public void choosesAreaAndFields() throws Exception {
		SelectSeedActivity a = service(R.id.service_selectseed_layout, SelectSeedActivity.class);
		assertTrue(screen(a).contains("请选择地域"));
		a.findViewById(R.id.selectseed_btn_select).performClick();
		assertEquals("请选择地域", ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(a).getNextStartedActivity() == null);
		choose(a, R.id.selectseed_ll_selectaddress, SelectSeedArea.class, R.id.listview_select_area, "福建省", "福州市", "闽侯县");
		choose(a, R.id.selectseed_ll_selectplant, GetFieldList.class, R.id.fragment_baselistview, "玉米");
		choose(a, R.id.selectseed_ll_selectland, GetFieldList.class, R.id.fragment_baselistview, "沙土");
		String s = screen(a);
		assertTrue(s, s.contains("福建省福州市闽侯县") && s.contains("玉米") && s.contains("沙土"));
	}

	/** The seed entry's area link: NormalTaskActivity shows the area fragment its type names and steps down to the villages. */
	@Test
	public void normalTaskAreaFragmentStepsDownToVillages() throws Exception {
		NormalTaskActivity a = service(R.id.service_selectseed_area, NormalTaskActivity.class);
		assertEquals(AgSimpleFactory.FragmentNodeCode.SELECTAREAFRAGMENT.ordinal(), a.getIntent().getIntExtra("type", -1));
		ListView list = (ListView) a.findViewById(R.id.fragment_baselistview);
		for (String name : new String[] {"福建省", "福州市", "闽侯县", "甘蔗镇"}) {
			pick(a, list, name);
		}
		await(() -> row(list, "昙石村") >= 0);
		assertEquals(1, list.getAdapter().getCount());
	}

	/** The seeds that suit the conditions, best increase first; one without goods opens its detail, one with goods the shop. */
	@Test
	public void listsSuitingSeedsAndShowsADetail() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectSeedResult.class).putExtra("pro", "福建省")
				.putExtra("city", "福州市").putExtra("country", "闽侯县").putExtra("plant", "玉米").putExtra("land", "沙土")
				.putExtra("water", "").putExtra("reason", "").putExtra("qiancha", "");
		SelectSeedResult a = start(SelectSeedResult.class, intent);
		ListView list = (ListView) a.findViewById(R.id.selectseedResult);
		await(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		String first = text(list.getAdapter().getView(0, null, list));
		assertTrue(first, first.contains("登海605") && first.contains("亩产700公斤") && first.contains("增产7.7%"));

		list.getAdapter().getView(0, null, list).performClick();
		Intent shop = shadowOf(a).getNextStartedActivity();
		assertEquals(GoodDetailActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("501", shop.getStringExtra("goodsid"));

		list.getAdapter().getView(1, null, list).performClick();
		Intent open = shadowOf(a).getNextStartedActivity();
		SelectSeedDetail d = start(SelectSeedDetail.class, open);
		await(() -> screen(d).contains("闽审玉2014002"));
		String s = screen(d);
		assertTrue(s, s.contains("福甜玉18号") && s.contains("郑单958") && s.contains("增产4.6%") && s.contains("乳熟期采收"));
	}

	/** Where no variety suits the region, the result screen says so. */
	@Test
	public void noSuitingSeedShowsTheWarning() throws Exception {
		SelectSeedResult a = start(SelectSeedResult.class, new Intent().putExtra("pro", "请选择地域").putExtra("city", "")
				.putExtra("country", "").putExtra("plant", "").putExtra("land", "").putExtra("water", "")
				.putExtra("reason", "").putExtra("qiancha", ""));
		await(() -> screen(a).contains("该地域暂无符合您的要求的种子信息"));
	}
}
