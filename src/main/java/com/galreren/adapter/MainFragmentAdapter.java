/*
 * Serves fragments to a ViewPager from two public lists that the caller fills before attaching the
 * adapter.
 */
package com.galreren.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 页卡适配器：调用方先填 usrFragment（各页）与 titleInfo（各页标题），再交给 ViewPager
 */
public class MainFragmentAdapter extends FragmentPagerAdapter {

	/**
	 * Indexed by the same position as usrFragment, so it needs at least as many entries, or
	 * getPageTitle throws for the later pages.
	 */
	public ArrayList<String> titleInfo = new ArrayList<String>();
	/**
	 * Its size alone sets the page count.
	 */
	public ArrayList<Fragment> usrFragment = new ArrayList<Fragment>();

	public MainFragmentAdapter(FragmentManager fm, Context context) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		return usrFragment.get(position);
	}

	@Override
	public int getCount() {
		return usrFragment.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titleInfo.get(position);
	}
}
