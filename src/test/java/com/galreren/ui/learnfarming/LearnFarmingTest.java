/*
 * Robolectric tests of the learn farming screens: sections, crop stage articles, rice pests, soil
 * records, and search with its history. A farmer is logged in before each test. Screens are walked
 * one at a time: next returns the screen the previous one started, screen gives the visible text,
 * and await polls until content that loads later shows up. The section list's rows are clicked by
 * position, and 0 to 3 are mapped to the screens they open.
 */
package com.galreren.ui.learnfarming;

import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.galreren.buyer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.galreren.ui.order.OrdersTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Learn farming, opened from the service tab: crops, pests and diseases, soil and fertiliser, search. */
@RunWith(RobolectricTestRunner.class)
public class LearnFarmingTest {

	@Before
	public void logIn() throws Exception {
		// Every test runs with the same farmer logged in.
		login("13800000001", "farmer123");
	}

	@Test
	public void cropTechnologyByStage() throws Exception {
		// Opened from the service tab entry; the other tests build this screen directly.
		MainLearnFarmingActivity home = service(R.id.service_learnfarming_layout, MainLearnFarmingActivity.class);
		ListView sections = (ListView) home.findViewById(R.id.learnfarming_technology_lv);
		// The four section rows in order; the tests below click rows 0, 1, 2 and 3 by these
		// positions.
		assertTrue(screen(home).contains("种植技术\n病虫害防治\n土肥技术\n气象服务"));
		// No row view is passed; position and id 0 choose the planting section.
		sections.performItemClick(null, 0, 0);
		PlantActivity plant = next(home, PlantActivity.class);
		plant.findViewById(R.id.learnfarming_plan_bt_corn).performClick();
		CropTechnologyActivity crop = next(plant, CropTechnologyActivity.class);
		// The articles arrive later, so the test waits for one article from each growing stage.
		await(() -> screen(crop).contains("玉米播种技术要点") && screen(crop).contains("玉米大喇叭口期追肥")
				&& screen(crop).contains("玉米适时晚收增产"));
		// The three stage headings shown above the articles.
		assertTrue(screen(crop).contains("播种\n日常管理\n采收"));
	}

	/** Learn farming's fourth row opens the agricultural screen, which shows its title. */
	@Test
	public void agriculturalScreenShowsItsTitle() throws Exception {
		MainLearnFarmingActivity home = Robolectric.buildActivity(MainLearnFarmingActivity.class).setup().get();
		((ListView) home.findViewById(R.id.learnfarming_technology_lv)).performItemClick(null, 3, 3);
		assertTrue(screen(next(home, com.galreren.ui.outstorage.AgriculturalActivity.class)).contains("农业"));
	}

	@Test
	public void pestsAndDiseases() throws Exception {
		MainLearnFarmingActivity home = Robolectric.buildActivity(MainLearnFarmingActivity.class).setup().get();
		((ListView) home.findViewById(R.id.learnfarming_technology_lv)).performItemClick(null, 1, 1);
		PlantActivity plant = next(home, PlantActivity.class);
		plant.findViewById(R.id.learnfarming_plan_bt_rice).performClick();
		PestTechnologyActivity pests = next(plant, PestTechnologyActivity.class);
		// Runs the posted work that makes the WebView load its page, so the last loaded URL is set
		// before it is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		WebView insect = (WebView) pests.findViewById(R.id.item_webview);
		// The rice button opens the pest page with the category it passes in its query.
		assertEquals("http://kb.example/api/get_pests.php?category=4", shadowOf(insect).getLastLoadedUrl());
		// the page that URL serves: the rice pests, not its diseases
		String page = new java.util.Scanner(new java.net.URL(shadowOf(insect).getLastLoadedUrl()).openStream(), "UTF-8").useDelimiter("\\A").next();
		assertTrue(page.contains("稻飞虱") && !page.contains("稻瘟病"));
		assertTrue(screen(pests).contains("虫害查询\n病害查询"));
	}

	@Test
	public void soilAndFertiliserOfMyDistrict() throws Exception {
		MainLearnFarmingActivity home = Robolectric.buildActivity(MainLearnFarmingActivity.class).setup().get();
		((ListView) home.findViewById(R.id.learnfarming_technology_lv)).performItemClick(null, 2, 2);
		SoilandfertilizerActivity soil = next(home, SoilandfertilizerActivity.class);
		// Waits for a soil and fertiliser record from the user's district, shown as place, farmer
		// and crop lines.
		await(() -> screen(soil).contains("上街镇厚美村东片\n张大田\n水稻"));
		// A record from another county must not appear.
		assertTrue(!screen(soil).contains("连江县琯头镇"));
	}

	@Test
	public void searchShowsResultsAndHistory() throws Exception {
		MainLearnFarmingActivity home = Robolectric.buildActivity(MainLearnFarmingActivity.class).setup().get();
		home.findViewById(R.id.actionbar_search_bt).performClick();
		SearchMainActivity search = next(home, SearchMainActivity.class);
		// Hot searches load later, so the test waits for the first one.
		await(() -> screen(search).contains("热门搜索\n玉米"));
		((EditText) search.findViewById(R.id.actionbar_search_et)).setText("追肥");
		search.findViewById(R.id.actionbar_search_bt).performClick();
		// Pressing search with a keyword opens the results screen.
		SearchResultsActivity results = next(search, SearchResultsActivity.class);
		await(() -> screen(results).contains("玉米大喇叭口期追肥\n大喇叭口期每亩追施尿素15公斤，防止后期脱肥。\n标签：玉米,追肥"));
		// A fresh search screen lists the keyword under history, so the search was saved and
		// outlives the screen that ran it.
		SearchMainActivity again = Robolectric.buildActivity(SearchMainActivity.class).setup().get();
		await(() -> screen(again).contains("搜索历史\n追肥"));
	}

	@Test
	public void emptyKeywordIsRefused() throws Exception {
		SearchMainActivity search = Robolectric.buildActivity(SearchMainActivity.class).setup().get();
		search.findViewById(R.id.actionbar_search_bt).performClick();
		// An empty keyword only shows this toast.
		assertEquals("请输入需要搜索的商品名称", ShadowToast.getTextOfLatestToast());
		// No screen is started for an empty keyword.
		assertEquals(null, shadowOf(search).getNextStartedActivity());
	}
}
