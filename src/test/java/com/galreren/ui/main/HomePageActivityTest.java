package com.galreren.ui.main;

import android.view.View;
import android.view.ViewGroup;

import com.galreren.buyer.R;
import com.galreren.ui.main.fragment.HomePageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomePageActivityTest {

	@Test
	public void showsHomePageFragmentAlone() {
		HomePageActivity activity = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		assertEquals(View.GONE, activity.findViewById(R.id.title_bar).getVisibility());
		assertEquals(1, ((ViewGroup) activity.findViewById(R.id.normaltask_fragment)).getChildCount());
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.normaltask_fragment) instanceof HomePageFragment);
		assertTrue(activity.findViewById(R.id.home_category_layout).isShown());
	}
}
