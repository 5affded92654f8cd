/*
 * Builds the service-outlet home tab. It registers click handlers on seven entry views and shows
 * the unread message count in a badge text view, refreshed when the views are built and on every
 * resume. Most entries need a session id longer than two characters and otherwise open the login
 * screen; purchasing opens without that check. The static visibility flag is set while this
 * fragment's view exists and cleared when the view is destroyed, so other code can read it without
 * holding a reference to the fragment.
 */
package com.galreren.ui.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galreren.buyer.R;
import com.galreren.ui.base.AppApplication;
import com.galreren.ui.base.BaseTaskFragment;
import com.galreren.ui.main.HomePageActivity;
import com.galreren.ui.main.MessageListActivity;
import com.galreren.ui.main.login.LoginInActivity;
import com.galreren.ui.order.FarmerOrdersActivity;
import com.galreren.ui.outstorage.ShipmentActivity;
import com.galreren.ui.outstorage.TraceManualActivity;
import com.galreren.ui.retail.RetailSellHomepage;
import com.galreren.util.L;
import com.galreren.zbar.ZbarCaptureActivity;

/**
 * 首页（服务网点）：消息、零售管理、农户订单与采购入口
 */
public class SiteHomePageFragment extends BaseTaskFragment implements View.OnClickListener {

	/**
	 * Shared by all instances: true from InitViews until onDestroyView.
	 */
	public static boolean isFragmentVisible = false;

	private TextView unreadCountTv;

	public static final SiteHomePageFragment newInstance(String key) {
		SiteHomePageFragment fragment = new SiteHomePageFragment();
		Bundle bundle = new Bundle();
		bundle.putString("key", key);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_site_homepage, container, false);
	}

	@Override
	protected void InitViews(View view) {
		// Must be assigned before the changeInfoCount call below, because that call writes into
		// this view.
		unreadCountTv = (TextView) view.findViewById(R.id.unread_count_tv);
		view.findViewById(R.id.message_layout).setOnClickListener(this);
		view.findViewById(R.id.distribution_management_layout).setOnClickListener(this);
		view.findViewById(R.id.farmers_manage_layout).setOnClickListener(this);
		view.findViewById(R.id.shopping_layout).setOnClickListener(this);
		view.findViewById(R.id.stock_in_layout).setOnClickListener(this);
		view.findViewById(R.id.shipment_layout).setOnClickListener(this);
		view.findViewById(R.id.trace_layout).setOnClickListener(this);
		isFragmentVisible = true;
		changeInfoCount();
		super.InitViews(view);
	}

	@Override
	public void onClick(View v) {
		// Login state is read once per click from the stored session id.
		boolean logined = AppApplication.getApp(getActivity()).getAppSP().getSid().length() > 2;
		switch (v.getId()) {
		case R.id.message_layout:// 消息
			overlay(logined ? MessageListActivity.class : LoginInActivity.class);
			break;
		case R.id.distribution_management_layout:// 零售管理
			overlay(logined ? RetailSellHomepage.class : LoginInActivity.class);
			break;
		case R.id.farmers_manage_layout:// 农户管理
			if (logined) {
				// Farmer management reuses the order list screen, selected by the type extra
				// "farmer".
				Intent intent = new Intent(getActivity(), FarmerOrdersActivity.class);
				intent.putExtra("type", "farmer");
				startActivity(intent);
			} else {
				overlay(LoginInActivity.class);
			}
			break;
		case R.id.shopping_layout:// 采购
			overlay(HomePageActivity.class);
			break;
		case R.id.stock_in_layout:// 扫码入库
		case R.id.shipment_layout:// 商品出库
		case R.id.trace_layout:// 溯源查询
			// The three scan and trace entries share one path. The target screen is picked by view
			// id, and a numeric type goes with it: 100002 for stock-in, 100003 for shipment,
			// otherwise 100001.
			Class<?> screen = v.getId() == R.id.stock_in_layout ? ZbarCaptureActivity.class
					: v.getId() == R.id.shipment_layout ? ShipmentActivity.class : TraceManualActivity.class;
			// When the user is logged out, the intent goes to the login screen but still carries
			// the type extra.
			Intent intent = new Intent(getActivity(), logined ? screen : LoginInActivity.class);
			intent.putExtra("type", v.getId() == R.id.stock_in_layout ? 100002 : v.getId() == R.id.shipment_layout ? 100003 : 100001);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the badge each time the fragment returns to the foreground, for example after
		// the user reads messages.
		changeInfoCount();
	}

	@Override
	public void onDestroyView() {
		// Cleared here so the shared flag reads false once this view is gone.
		isFragmentVisible = false;
		L.e("SiteHomePageFragment(服务网点首页)", "被移除");
		super.onDestroyView();
	}

	/**
	 * 更新未读消息数
	 */
	public void changeInfoCount() {
		// Delegates to HomePageFragment's static helper, passing the current activity and this
		// fragment's badge view.
		HomePageFragment.showUnreadCount(getActivity(), unreadCountTv);
	}
}
