/*
 * Builds the service tab. It inflates a fixed layout, registers one shared click listener on
 * twelve entry views, and maps each clicked view id to the activity that the base class's overlay
 * opens. InitViews must run after the view is inflated, because it looks up every entry id in that
 * view. Two entries, demonstration-field management and position upload, first check for a stored
 * session id and open the login screen when there is none.
 */
package com.galreren.ui.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galreren.buyer.R;
import com.galreren.ui.askexpert.MainExpertActivity;
import com.galreren.ui.base.AgSimpleFactory;
import com.galreren.ui.base.AppApplication;
import com.galreren.ui.base.BaseTaskFragment;
import com.galreren.ui.demonstrate.DemonstrateManageMainActivity;
import com.galreren.ui.demonstrate.DemonstrateScanActivity;
import com.galreren.ui.demonstrate.DemonstrateWatchActivity;
import com.galreren.ui.demonstration.DemonstrationActivity;
import com.galreren.ui.demonstration.DemonstrationUploadPosition;
import com.galreren.ui.learnfarming.MainLearnFarmingActivity;
import com.galreren.ui.main.MapDispley;
import com.galreren.ui.main.WeatherActivitry;
import com.galreren.ui.main.login.LoginInActivity;
import com.galreren.ui.ruralservice.UseLaborActivity;
import com.galreren.ui.selelctseed.NormalTaskActivity;
import com.galreren.ui.selelctseed.SelectSeedActivity;

/**
 * 服务页卡：问专家、学种田、选种子、用工、天气、示范田等服务入口
 */
public class ServiceHomePageFragment extends BaseTaskFragment implements View.OnClickListener {

	/**
	 * Stores the given key in the arguments bundle, which the system keeps when it recreates the
	 * fragment.
	 */
	public static final ServiceHomePageFragment newInstance(String key) {
		ServiceHomePageFragment fragment = new ServiceHomePageFragment();
		Bundle bundle = new Bundle();
		bundle.putString("key", key);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_service_homepage, container, false);
	}

	@Override
	protected void InitViews(View view) {
		// Every id here must exist in fragment_service_homepage, because a null from findViewById
		// would make setOnClickListener throw. Each id also has a matching case in onClick.
		int[] entries = { R.id.service_expert_layout, R.id.service_learnfarming_layout, R.id.service_selectseed_layout,
				R.id.service_selectseed_area, R.id.service_labor_layout, R.id.service_weather_layout, R.id.service_outlets_map_layout, R.id.service_demonstrate_layout,
				R.id.service_demonstrate_watch_layout, R.id.service_demonstrate_manage_layout, R.id.service_demonstrate_position_layout,
				R.id.service_demonstration_layout };
		for (int id : entries) {
			view.findViewById(id).setOnClickListener(this);
		}
		// Listeners are attached before the view is handed to the base class's own setup.
		super.InitViews(view);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.service_expert_layout:// 问专家
			overlay(MainExpertActivity.class);
			break;
		case R.id.service_learnfarming_layout:// 学种田
			overlay(MainLearnFarmingActivity.class);
			break;
		case R.id.service_selectseed_layout:// 选种子
			overlay(SelectSeedActivity.class);
			break;
		case R.id.service_selectseed_area:// 选种子：选地域（省市县镇村）
			// Opens the generic task screen and passes the ordinal of the select-area node as its
			// argument. Reordering that enum changes the value that is sent.
			overlay(NormalTaskActivity.class, AgSimpleFactory.FragmentNodeCode.SELECTAREAFRAGMENT.ordinal());
			break;
		case R.id.service_weather_layout:// 天气
			overlay(WeatherActivitry.class);
			break;
		case R.id.service_outlets_map_layout:// 找网点
			overlay(MapDispley.class);
			break;
		case R.id.service_demonstrate_layout:// 示范田：列表与地图
			overlay(DemonstrateScanActivity.class);
			break;
		case R.id.service_demonstrate_watch_layout:// 看示范
			overlay(DemonstrateWatchActivity.class);
			break;
		case R.id.service_demonstrate_manage_layout:// 示范田管理
			// This entry is gated: without a session the login screen opens in place of the
			// target.
			overlay(logined() ? DemonstrateManageMainActivity.class : LoginInActivity.class);
			break;
		case R.id.service_demonstrate_position_layout:// 示范田定位
			overlay(logined() ? DemonstrationUploadPosition.class : LoginInActivity.class);
			break;
		case R.id.service_demonstration_layout:// 示范点
			overlay(DemonstrationActivity.class);
			break;
		case R.id.service_labor_layout:// 用工
			overlay(UseLaborActivity.class);
			break;
		default:
			break;
		}
	}

	/**
	 * The user counts as logged in when the stored session id has more than two characters. An
	 * empty or two-character id counts as logged out.
	 */
	private boolean logined() {
		return AppApplication.getApp(getActivity()).getAppSP().getSid().length() > 2;
	}
}
