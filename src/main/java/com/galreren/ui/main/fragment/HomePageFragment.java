/*
 * Home tab. InitViews wires the four entry areas and the category list, requests first-level
 * categories for the stored province, city and district, and shows the unread badge. The network
 * callback fills the menu, which the category entry toggles and hideMenu closes. Search registers
 * this fragment as the search callback, so the keywords come back to searchProduct.
 */
package com.galreren.ui.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galreren.adapter.CategoryMenuAdapter;
import com.galreren.baidupush.InfoLoadDBController;
import com.galreren.bean.CategoryMenuBean;
import com.galreren.bean.CategroysGoodsBean;
import com.galreren.buyer.R;
import com.galreren.network.NetworkInterfaceCallBack;
import com.galreren.network.RequestMessage;
import com.galreren.ui.base.AppApplication;
import com.galreren.ui.base.BaseTaskFragment;
import com.galreren.ui.main.MessageListActivity;
import com.galreren.ui.main.login.LoginInActivity;
import com.galreren.ui.shop.CategoryProductsListActivity;
import com.galreren.ui.shop.SearchGoodsActivity;
import com.galreren.ui.shop.ShoppingcartActivity;
import com.galreren.util.InterfaceCallBack;
import com.galreren.util.JsonUtil;
import com.galreren.util.L;

import java.util.List;

import org.json.JSONObject;

/**
 * 首页（农户）：消息与商城入口；商品分类入口展开分类菜单（点分类打开其商品列表），切换页卡时收起；
 * 搜索的关键字打开搜索结果列表
 */
public class HomePageFragment extends BaseTaskFragment implements View.OnClickListener, NetworkInterfaceCallBack,
		InterfaceCallBack.GotoSearchPageCallback {

	/**
	 * Static, so it is shared by all instances. It is set in InitViews and cleared in
	 * onDestroyView, so it tells whether this fragment's view exists, not whether the user can see
	 * it.
	 */
	public static boolean isFragmentVisible = false;

	private TextView unreadCountTv;
	private ListView menuLv;

	public static final HomePageFragment newInstance(String key) {
		HomePageFragment fragment = new HomePageFragment();
		Bundle bundle = new Bundle();
		bundle.putString("key", key);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_homepage, container, false);
	}

	@Override
	protected void InitViews(View view) {
		unreadCountTv = (TextView) view.findViewById(R.id.unread_count_tv);
		menuLv = (ListView) view.findViewById(R.id.home_menu_lv);
		view.findViewById(R.id.message_layout).setOnClickListener(this);
		view.findViewById(R.id.home_category_layout).setOnClickListener(this);
		view.findViewById(R.id.home_search_layout).setOnClickListener(this);
		view.findViewById(R.id.home_cart_layout).setOnClickListener(this);
		// Items are CategoryMenuBean objects from the adapter set in getJsonDataSuccess. Both the
		// category name and its id go to the products list.
		menuLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				CategoryMenuBean menu = (CategoryMenuBean) parent.getItemAtPosition(position);
				Intent intent = new Intent(getActivity(), CategoryProductsListActivity.class);
				intent.putExtra("category", menu.getCat_name());
				intent.putExtra("categoryId", menu.getCat_id());
				startActivity(intent);
			}
		});
		// The reply arrives at this fragment's getJsonDataSuccess or getJsonDataError.
		RequestMessage.getHomeCatGoodsList(0, getActivity(), AppApplication.getInstance().getAppSP().getProvince(),
				AppApplication.getInstance().getAppSP().getCity(), AppApplication.getInstance().getAppSP().getDistrict(), this);
		isFragmentVisible = true;
		changeInfoCount();
		super.InitViews(view);
	}

	@Override
	public void onClick(View v) {
		// A sid longer than 2 characters counts as logged in, the same rule MorePageFragment uses.
		// When not logged in, the message and cart entries open login instead.
		boolean logined = AppApplication.getApp(getActivity()).getAppSP().getSid().length() > 2;
		switch (v.getId()) {
		case R.id.message_layout:// 消息
			overlay(logined ? MessageListActivity.class : LoginInActivity.class);
			break;
		case R.id.home_category_layout:// 商品分类
			// Only toggles visibility. Nothing is reloaded, so the list shows whatever the last
			// successful reply set.
			menuLv.setVisibility(menuLv.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			break;
		case R.id.home_search_layout:// 搜索商品
			// Registered just before search opens, so the keyword comes back to this fragment's
			// searchProduct.
			SearchGoodsActivity.setSearchProductListener(this);
			overlay(SearchGoodsActivity.class);
			break;
		case R.id.home_cart_layout:// 购物车
			overlay(logined ? ShoppingcartActivity.class : LoginInActivity.class);
			break;
		default:
			break;
		}
	}

	@Override
	public void searchProduct(String keywords) {
		// Opens the same products list as a category tap, but with "keywords" instead of a
		// category name and id.
		Intent intent = new Intent(getActivity(), CategoryProductsListActivity.class);
		intent.putExtra("keywords", keywords);
		startActivity(intent);
	}

	/** 首页商品分类：一级分类菜单 */
	@Override
	public void getJsonDataSuccess(long taskId, JSONObject json) {
		try {
			CategroysGoodsBean bean = JsonUtil.jsonToObject(json, CategroysGoodsBean.class);
			List<CategoryMenuBean> menus = bean.getMenu_data();
			// getActivity is checked because the reply can arrive after the fragment is detached.
			// A non-zero errCode or missing menu data leaves the current list unchanged.
			if (bean.getErrCode() == 0 && menus != null && getActivity() != null) {
				menuLv.setAdapter(new CategoryMenuAdapter(getActivity(), menus, CategoryMenuAdapter.oneLevel));
			}
		} catch (Exception e) {
			// Parse or adapter failures are only printed, and the menu stays as it was.
			e.printStackTrace();
		}
	}

	@Override
	public void getJsonDataError(long taskId, String msg) {
	}

	/**
	 * 收起商品分类菜单
	 */
	public void hideMenu() {
		// Can be called before InitViews has bound the list, hence the null check.
		if (menuLv != null) {
			menuLv.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Recounts unread messages on every resume, for example after returning from the message
		// list.
		changeInfoCount();
	}

	@Override
	public void onDestroyView() {
		isFragmentVisible = false;
		L.e("HomePageFragment(首页)", "被移除");
		super.onDestroyView();
	}

	/**
	 * 更新未读消息数
	 */
	public void changeInfoCount() {
		showUnreadCount(getActivity(), unreadCountTv);
	}

	/**
	 * 未读消息数的角标（首页与服务网点首页共用）
	 */
	static void showUnreadCount(Context context, TextView unreadCountTv) {
		// Callers may reach this before their views exist or after detaching, so it returns
		// quietly then.
		if (unreadCountTv == null || context == null) {
			return;
		}
		int infoCount = new InfoLoadDBController(context).getInfoUnreadCount();
		// Three cases: 0 hides the badge; 100 or more shows 99+ on the oval background; any other
		// count shows the number itself. For example, 150 shows 99+ and 7 shows 7.
		if (infoCount == 0) {
			unreadCountTv.setVisibility(View.GONE);
		} else if (infoCount >= 100) {
			unreadCountTv.setVisibility(View.VISIBLE);
			unreadCountTv.setText("99+");
			unreadCountTv.setBackgroundResource(R.drawable.shape_red_oval_corner);
		} else {
			unreadCountTv.setVisibility(View.VISIBLE);
			unreadCountTv.setBackgroundResource(R.drawable.shape_red_corner);
			unreadCountTv.setText(String.valueOf(infoCount));
		}
	}
}
