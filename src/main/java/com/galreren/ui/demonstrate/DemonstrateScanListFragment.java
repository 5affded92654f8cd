/*
 * Shows the pilot-site list page. On setup it reads the coordinates from DemonstrateScanActivity
 * and requests the first page of sites, and each pull-up requests the next page after a one-second
 * delay. Responses are appended to one growing list and shown through a single adapter, or an
 * empty view is shown when there is nothing. Choosing an area in SelectProvinceUi fills region
 * codes that filter later requests; that result travels through the activity, which forwards it to
 * onActivityResult here. Every response, success or error, reports to the activity's two-call
 * progress counter.
 */
package com.galreren.ui.demonstrate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galreren.adapter.DemonstrateScanListAdapter;
import com.galreren.bean.DemonstrateScanListBean;
import com.galreren.buyer.R;
import com.galreren.network.NetworkInterfaceCallBack;
import com.galreren.network.RequestMessage;
import com.galreren.ui.base.AppApplication;
import com.galreren.ui.base.BaseTaskFragment;
import com.galreren.ui.main.SelectProvinceUi;
import com.galreren.util.JsonUtil;
import com.galreren.util.L;
import com.galreren.util.T;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 智慧农业 ---> 试点扫描 ---> 列表
 **/
public class DemonstrateScanListFragment extends BaseTaskFragment implements
		NetworkInterfaceCallBack, View.OnClickListener {

	/**
	 * Passed to the activity's dialog methods, which ignore it.
	 */
	private final String fragmentName = "NewDemonstrateListFragment";

	private DemonstrateScanListAdapter adapter;

	/**
	 * All pages loaded so far; its size is the offset of the next page request, and clearing it
	 * restarts from the first item.
	 */
	private ArrayList<DemonstrateScanListBean.NewDemonstrateListItem> arrayList = new ArrayList<>();
	private PullToRefreshListView mListView;

	/** 上下文 */
	private Context mContext;
	/** 经纬度 */
	private Double geoLat, geoLng;

	/** 搜索结果省份城市------------用于显示 */
	private String cProvince, cCity, cDistrict, cTown, cVillage;
	/** 搜索结果省份城市对应的编号------------用于列表接口 */
	private String cProvinceCode, cCityCode, cDistrictCode, cTownCode,
			cVillageCode;
	/** 请求列表用的地区编号 */
	private String city = "", province = "", district = "", town = "", village = "";

	/** 回传task的标记 */
	private long GET_DEMONSTRATION_LIST_BY_GPS = 1001;

	/** 地址显示 ---> 搜索文本框 */
	private TextView demonstrateScanSearchEt;
	/** 有数据时显示的布局 */
	private LinearLayout demonstrateScanLl;
	/** 无数据的时候出现 */
	private RelativeLayout demonstrateScanRl;
	/** 搜索行LinearLayout */
	private LinearLayout demonstrateScanAddressLl;

	/**
	 * Items requested per page. Example: with 10 items loaded, the next request passes 10 and 15
	 * as its range.
	 */
	private int PAGE_SIZE = 5;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_demonstrate_scan_list,
				container, false);
	}

	@Override
	protected void InitViews(View view) {
		super.InitViews(view);
		mContext = getActivity();
		// Coordinates are read once here; later requests reuse these values even if the activity's
		// fields change.
		geoLat = getGeoLat();
		geoLng = getGeoLng();

		// 请求试点列表数据
		requestGetdemonstrationListByGPS();

		demonstrateScanLl = (LinearLayout) view
				.findViewById(R.id.demonstrate_scan_ll_orderinfo);

		demonstrateScanAddressLl = (LinearLayout) view
				.findViewById(R.id.demonstrate_scan_address_ll);

		demonstrateScanRl = (RelativeLayout) view
				.findViewById(R.id.demonstrate_scan_rl_noorderinfo);

		demonstrateScanSearchEt = (TextView) view
				.findViewById(R.id.demonstrate_scan_search_et);
		demonstrateScanAddressLl.setOnClickListener(this);

		mListView = (PullToRefreshListView) view
				.findViewById(R.id.item_pulltorefresh);
		mListView.setBackgroundColor(0xffe2e2e2);
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					// 下拉刷新（无操作）
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {

					}

					// 上拉加载更多
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-up loads the next page: GetDataTask waits about a second, then
						// requests from the current list size.
						new GetDataTask().execute();

					}
				});
	}

	/**
	 * Returns null under any other activity; the request then sends the text "null" for this
	 * coordinate.
	 */
	private Double getGeoLat() {
		if (getActivity() instanceof DemonstrateScanActivity) {
			return ((DemonstrateScanActivity) getActivity()).geoLat;
		} else {
			return null;
		}
	}

	private Double getGeoLng() {
		if (getActivity() instanceof DemonstrateScanActivity) {
			return ((DemonstrateScanActivity) getActivity()).geoLng;
		} else {
			return null;
		}
	}

	@Override
	public void getJsonDataSuccess(long taskId, JSONObject message) {
		// Each response counts toward the activity's dialog counter, and the fragment also hides
		// the dialog it shows itself after an area search.
		if (mContext instanceof DemonstrateScanActivity)
			((DemonstrateScanActivity) mContext)
					.isStopProgressDialog(fragmentName);
		/** 隐藏进度条 */
		stopProgressDialog();
		if (taskId == GET_DEMONSTRATION_LIST_BY_GPS) {
			// Ends the pull-up indicator.
			mListView.onRefreshComplete();
			try {
				// Any exception in parsing or in the branches below, such as a null bean or item
				// list, lands in the catch, which shows the toast if items are already loaded and
				// the empty view if not.
				DemonstrateScanListBean bean = (DemonstrateScanListBean) JsonUtil
						.jsonToObject(message,
								DemonstrateScanListBean.class);

				// Error code 0 appends the page. Example: 5 loaded items and an empty page keeps
				// the list and shows the no-more toast, while 0 loaded and an empty page shows the
				// empty view. Any error code other than 0 or -102 leaves the list and views
				// unchanged.
				if (bean.getErrCode() == 0) {
					HaveInfoDisplay();
					// 将获得的试点数据追加到列表中
					arrayList.addAll(bean.getItems());
					if (arrayList.size() == 0) {
						NoInfoDisplay();
					} else if (arrayList.size() != 0
							&& bean.getItems().size() == 0) {
						T.showShort(getActivity(), "无更多数据!");
					} else {
						// The adapter is created on the first non-empty page; later pages reuse it
						// by handing it the same list again and notifying.
						if (adapter == null) {
							adapter = new DemonstrateScanListAdapter(
									getActivity(), arrayList);
							mListView.setAdapter(adapter);
						} else {
							adapter.resetDataSrc(arrayList);
							adapter.notifyDataSetChanged();
						}
					}
				} else if (arrayList.size() != 0 && bean.getErrCode() == -102) {
					// result=-102 说明加载完了
					T.showShort(getActivity(), "无更多数据!");
				} else if (arrayList.size() == 0 && bean.getErrCode() == -102) {
					// 无试点数据
					NoInfoDisplay();
				}
			} catch (Exception e) {
				if (arrayList.size() != 0) {
					T.showShort(getActivity(), "无更多数据!");
				} else {
					NoInfoDisplay();
				}
				e.printStackTrace();
			}

		}
	}


	@Override
	public void getJsonDataError(long taskId, String message) {
		// Errors count toward the activity's dialog, hide this fragment's own dialog and end the
		// pull indicator. The list is left untouched.
		if (mContext instanceof DemonstrateScanActivity)
			((DemonstrateScanActivity) mContext)
					.isStopProgressDialog(fragmentName);
		stopProgressDialog();
		// The null check covers a response that arrives before InitViews has found the list view.
		if (taskId == GET_DEMONSTRATION_LIST_BY_GPS && mListView != null) {
			mListView.onRefreshComplete();
		}
	}

	/**
	 * 发送想后台请求试点列表
	 **/
	private void requestGetdemonstrationListByGPS() {
		// Sends the region codes (empty for levels not chosen), the coordinates as text, and a
		// range running from the current list size to that size plus PAGE_SIZE.
		RequestMessage.getDemostrateListByGPS(
				GET_DEMONSTRATION_LIST_BY_GPS,
				getActivity(),
				AppApplication.getInstance().getAppSP().getSid(),
				province,
				city,
				district,
				town,
				village,
				geoLng + "",
				geoLat + "",
				"0", arrayList.size(), arrayList.size() + PAGE_SIZE, this);
	}

	/**
	 * 刷新数据
	 */
	public void refreshListData() {
		// Clearing first makes the request start at offset 0, so the response replaces the list
		// rather than extending it; the view keeps the old rows until that response arrives.
		arrayList.clear();
		requestGetdemonstrationListByGPS();
	}

	@Override
	public void onActivityResult(final int requestCode, int resultCode,
			final Intent data) {
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case DemonstrateScanActivity.START_MODI_AREA_PRO:
			// A null intent leaves the filters, the list and the dialog unchanged.
			if (data != null) {
				// 返回搜索结果的地址(名称)
				cProvince = data.getStringExtra("pro");
				cCity = data.getStringExtra("city");
				cDistrict = data.getStringExtra("district");
				cTown = data.getStringExtra("town");
				cVillage = data.getStringExtra("village");

				L.e("消息", cProvince + "," + cCity + ","
						+ cDistrict + "," + cTown + "," + cVillage);

				// 返回地址的编码
				cProvinceCode = data.getStringExtra("proCode");
				cCityCode = data.getStringExtra("cityCode");
				cDistrictCode = data.getStringExtra("districtCode");
				cTownCode = data.getStringExtra("townCode");
				cVillageCode = data.getStringExtra("villageCode");

				L.e("消息", cProvinceCode + ","
						+ cCityCode + "," + cDistrictCode + ","
						+ cTownCode + "," + cVillageCode);

				// The most specific level with a non-empty code wins and every deeper level is
				// cleared. Example: an empty village code with a town code set gives village ""
				// plus town, district, city and province from the result. If every code is empty,
				// the previous filters stay, but the list is still reloaded. The equals check runs
				// safely before the null check because "".equals(null) is false.
				if (!"".equals(cVillageCode) && cVillageCode != null) {
					village = cVillageCode;
					town = cTownCode;
					district = cDistrictCode;
					city = cCityCode;
					province = cProvinceCode;
					// The village-level label shows district, town and village only, without
					// province and city.
					demonstrateScanSearchEt.setText("所选区域：" + cDistrict + "-"
							+ cTown + "-" + cVillage);

				} else if (!"".equals(cTownCode) && cTownCode != null) {
					village = "";
					town = cTownCode;
					district = cDistrictCode;
					city = cCityCode;
					province = cProvinceCode;
					demonstrateScanSearchEt.setText("所选区域：" + cProvince + "-"
							+ cCity + "-" + cDistrict + "-" + cTown);
				} else if (!"".equals(cDistrictCode) && cDistrictCode != null) {
					village = "";
					town = "";
					district = cDistrictCode;
					city = cCityCode;
					province = cProvinceCode;
					demonstrateScanSearchEt.setText("所选区域：" + cProvince + "-"
							+ cCity + "-" + cDistrict);
				} else if (!"".equals(cCityCode) && cCityCode != null) {
					village = "";
					town = "";
					district = "";
					city = cCityCode;
					province = cProvinceCode;
					demonstrateScanSearchEt.setText("所选区域：" + cProvince + "-"
							+ cCity);
				} else if (!"".equals(cProvinceCode) && cProvinceCode != null) {
					village = "";
					town = "";
					district = "";
					city = "";
					province = cProvinceCode;
					demonstrateScanSearchEt.setText("所选区域：" + cProvince);
				}
				// Hidden by the stopProgressDialog call in the response handlers.
				startProGressDialog("数据加载中...");
				arrayList.clear();
				// 搜索结果加载试点列表
				requestGetdemonstrationListByGPS();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		Intent areaIntent;
		switch (v.getId()) {
		case R.id.demonstrate_scan_address_ll:
			areaIntent = new Intent(getActivity(),
					SelectProvinceUi.class);
			// Started from the activity rather than the fragment, so the activity receives the
			// result under START_MODI_AREA_PRO and forwards it here.
			getActivity().startActivityForResult(areaIntent,
					DemonstrateScanActivity.START_MODI_AREA_PRO);

			break;
		}
	}

	/**
	 * Delays a page request by about a second off the main thread; onPostExecute then sends the
	 * request on the main thread, using the list size at that moment.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			try {
				// An interrupt only shortens the wait; the request still runs.
				Thread.sleep(1000);
			} catch (InterruptedException e) {

			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			requestGetdemonstrationListByGPS();
			super.onPostExecute(result);
		}
	}

	/**
	 * 当请求有结果的时候
	 **/
	private void HaveInfoDisplay() {
		// The two layouts are toggled so that exactly one of the list area and the empty view is
		// visible.
		demonstrateScanLl.setVisibility(View.VISIBLE);
		demonstrateScanRl.setVisibility(View.GONE);
	}

	/**
	 * 当请求没结果的时候
	 **/
	private void NoInfoDisplay() {
		demonstrateScanLl.setVisibility(View.GONE);
		demonstrateScanRl.setVisibility(View.VISIBLE);
	}

}
