/*
 * A Robolectric test that the site user's shopping entry opens HomePageActivity with only the
 * buyer home page fragment and no main window title bar. The saved user type "1" picks the site
 * home tab, which has the shopping entry.
 */
package com.galreren.ui.main;

import android.view.View;
import android.view.ViewGroup;

import com.galreren.buyer.R;
import com.galreren.ui.base.AppApplication;
import com.galreren.ui.main.fragment.HomePageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import static com.galreren.ui.order.OrdersTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomePageActivityTest {

	/** A site's home tab opens the mall for its purchases: the buyer's home page alone, without the main window's bars. */
	@Test
	public void showsHomePageFragmentAlone() throws Exception {
		StubServer.ensureStarted();
		// User type "1" gives the site home tab, which holds the shopping entry clicked below.
		AppApplication.getInstance().getAppSP().setUserType("1");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.shopping_layout).performClick();
		HomePageActivity activity = next(main, HomePageActivity.class);
		assertEquals(View.GONE, activity.findViewById(R.id.title_bar).getVisibility());
		// The fragment container holds exactly one child, the home page fragment's view.
		assertEquals(1, ((ViewGroup) activity.findViewById(R.id.normaltask_fragment)).getChildCount());
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.normaltask_fragment) instanceof HomePageFragment);
		// The page's category row is visible, so the fragment is laid out and not just added.
		assertTrue(activity.findViewById(R.id.home_category_layout).isShown());
	}
}
