/*
 * Covers the category product list and home search against the stub server's goods. list unwraps
 * the pull-to-refresh widget into its inner ListView. pullUp reaches the library's private
 * listener by reflection and calls its pull-up method in place of the gesture. findText walks a
 * view tree to find a hot-word button by its text. Every goods count subtracts 2 because the
 * refresh widget adds a header and a footer row to the adapter.
 */
package com.galreren.ui.shop;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galreren.bean.CategoryMenuBean;
import com.galreren.buyer.R;
import com.galreren.ui.base.AppApplication;
import com.galreren.ui.main.HomePageActivity;
import com.galreren.ui.main.MainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.galreren.ui.order.OrdersTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CategoryProductsTest {

	private static ListView list(CategoryProductsListActivity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.item_pulltorefresh)).getRefreshableView();
	}

	/** The user's pull-up at the list's end: what the list's release of the gesture calls. */
	@SuppressWarnings("unchecked")
	static void pullUp(PullToRefreshListView ptr) throws Exception {
		// The listener is a private field of the library's base class, so it is read from
		// PullToRefreshBase rather than from the list's own class.
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener2<ListView>) f.get(ptr)).onPullUpToRefresh(ptr);
	}

	/** The home tab's category menu opens a category: best sellers first, ten a page; pull-up brings the next page; price and brand re-sort and filter. An unknown category shows the empty view. */
	@Test
	public void listsCategoryPagesSortsAndFiltersByBrand() throws Exception {
		login(FARMER);
		MainActivity home = tab(R.id.view_bottom_bar_tv_homepage);
		ListView menu = (ListView) home.findViewById(R.id.home_menu_lv);
		// The menu's items arrive from the server; clicking before the adapter exists would find
		// no rows.
		await(() -> menu.getAdapter() != null);
		home.findViewById(R.id.home_category_layout).performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());
		// Item 1 is 化肥; item 0, clicked below, is the category whose title the list shows, 种子.
		assertEquals("化肥", ((CategoryMenuBean) menu.getAdapter().getItem(1)).getCat_name());
		shadowOf(menu).performItemClick(0);
		CategoryProductsListActivity a = next(home, CategoryProductsListActivity.class);
		// More than ten adapter rows means goods beyond the two wrapper rows have arrived.
		await(() -> list(a).getAdapter() != null && list(a).getAdapter().getCount() > 10);
		assertEquals("种子", ((TextView) a.findViewById(R.id.title)).getText().toString());
		assertEquals(10, list(a).getAdapter().getCount() - 2); // the list's refresh header and footer
		assertTrue(screen(a).contains("两优航2号") && screen(a).contains("郑单958玉米种"));
		assertFalse(screen(a).contains("硫酸钾复合肥"));

		pullUp((PullToRefreshListView) a.findViewById(R.id.item_pulltorefresh));
		// The second page adds three goods after the first ten, so this category holds 13.
		await(() -> list(a).getAdapter().getCount() - 2 == 13);

		a.findViewById(R.id.order_by_price).performClick();
		// Sorting by price reloads from the first page, so the count falls back to ten.
		await(() -> list(a).getAdapter().getCount() - 2 == 10);
		assertTrue(screen(a).indexOf("农大108玉米种") < screen(a).indexOf("浚单20玉米种"));

		a.findViewById(R.id.order_by_brand).performClick();
		ListView brands = (ListView) a.findViewById(R.id.brand_list);
		shadowOf(brands).performItemClick(1);
		// Choosing brand row 1 leaves six goods, each shown with 登海种业.
		await(() -> list(a).getAdapter().getCount() - 2 == 6);
		assertTrue(screen(a).contains("登海种业"));

		// Category id "99" has no goods, so the warning layout shows instead of rows.
		CategoryProductsListActivity none = start(CategoryProductsListActivity.class,
				new Intent().putExtra("category", "农药").putExtra("categoryId", "99"));
		await(() -> none.findViewById(R.id.fragment_warninginfo_rl).getVisibility() == View.VISIBLE);
	}

	/** Home search: a hot word from the search page lists its goods; typing suggests names; an empty keyword is refused. */
	@Test
	public void searchesFromHomeByHotWordAndRefusesAnEmptyKeyword() throws Exception {
		login(FARMER);
		// Clearing the history first lets the check below expect exactly one stored word.
		AppApplication.getInstance().getAppSP().cleanGoodsSearchHistory();
		HomePageActivity home = start(HomePageActivity.class, new Intent());
		home.findViewById(R.id.home_search_layout).performClick();
		SearchGoodsActivity search = start(SearchGoodsActivity.class, shadowOf(home).getNextStartedActivity());
		// The hot words come from the server, so the test waits for one of them to show.
		await(() -> screen(search).contains("复合肥"));

		search.findViewById(R.id.search_bt_layout).performClick();
		assertEquals("所搜关键字不能为空！", ShadowToast.getTextOfLatestToast());
		assertFalse(search.isFinishing());

		((EditText) search.findViewById(R.id.search_et)).setText("登海");
		ListView suggestions = (ListView) search.findViewById(R.id.searching_list);
		// Typing 登海 brings two name suggestions.
		await(() -> suggestions.getAdapter() != null && suggestions.getAdapter().getCount() == 2);
		((EditText) search.findViewById(R.id.search_et)).setText("");

		// The hot word is searched for by its exact text across the whole window.
		TextView hot = findText(search.getWindow().getDecorView(), "水稻");
		hot.performClick();
		// Choosing a hot word closes the search page at once and records the word in the history.
		assertTrue(search.isFinishing());
		assertEquals("水稻", AppApplication.getInstance().getAppSP().getGoodsSearchHistory());
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals("水稻", open.getStringExtra("keywords"));
		CategoryProductsListActivity a = start(CategoryProductsListActivity.class, open);
		await(() -> list(a).getAdapter() != null);
		// Two goods match 水稻 once the header and footer rows are subtracted.
		assertEquals(2, list(a).getAdapter().getCount() - 2);
		assertTrue(screen(a).contains("中浙优8号"));
	}

	/**
	 * Depth-first in child order, returning the first TextView whose text equals the given text
	 * exactly, or null when none matches.
	 */
	static TextView findText(View v, String text) {
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			return (TextView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView t = findText(((ViewGroup) v).getChildAt(i), text);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}
}
