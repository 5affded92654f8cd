/*
 * Supplies a view pager with two payment pages built once in the constructor: position 0 is the
 * Alipay page and position 1 the credit card page. Both pages share the bank id, account,
 * operation and activity.
 */
package com.galreren.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.galreren.ui.shop.fragment.AlipayFragment;
import com.galreren.ui.shop.fragment.CreditCardFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 切换页卡适配器
 * 
 */
public class NaviSwitchAdapter extends FragmentPagerAdapter {
	/**
	 * Filled eagerly, so getCount returns 2 and getItem hands back these same instances on every
	 * call.
	 */
	private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();

	/**
	 * 该构造器是信用卡支付界面、支付宝支付界面的列表适配器
     */
	public NaviSwitchAdapter(FragmentManager fm, String bankId, int payId, String accountStr,
			List<Map<String, String>> banksMap, int operate, Activity activity) {
		super(fm);
		// 支付宝支付Fragment
		mFragments.add(new AlipayFragment(bankId, accountStr, operate, activity));
		// 信用卡支付Fragment
		mFragments.add(new CreditCardFragment(bankId, payId, accountStr, banksMap, operate, activity));
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}
}
