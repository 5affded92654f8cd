/*
 * Walks the user down a five-level area hierarchy in one list: provinces, then cities, counties,
 * towns and villages. InitViews requests only the provinces. Each successful response replaces the
 * adapter and installs a click listener, which records the chosen name in Address and requests the
 * next level using the chosen row's id. The task id that comes back with each response tells
 * getJsonDataSuccess which level answered, so each level is fetched only after a row one level up
 * is clicked. A village click stores the last name and requests nothing further.
 */
package com.galreren.ui.selelctseed.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.SimpleAdapter;

import com.galreren.bean.SelectPCCBean;
import com.galreren.network.NetworkInterfaceCallBack;
import com.galreren.network.RequestMessage;
import com.galreren.toolbox.BaseListFragment;
import com.galreren.ui.selelctseed.NormalTaskActivity;
import com.galreren.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectAreaFragment extends BaseListFragment implements
		NetworkInterfaceCallBack {
	/**
	 * Chosen names by level: 0 province, 1 city, 2 county, 3 town, 4 village. Each slot is
	 * overwritten whenever its level is picked, and deeper slots keep earlier names until their
	 * own level is picked again.
	 */
	String[] Address = new String[5];
	/**
	 * Per-level task ids; getJsonDataSuccess picks its branch by comparing taskId against them, so
	 * the five values must stay distinct.
	 */
	private long GETPROVINCE = 10001;
	private long GETCITY = 10002;
	private long GETCOUNTRY = 10003;
	private long GETTOWN = 10004;
	private long GETVILLAGE = 10005;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);

	}

	@Override
	protected void InitViews(View view) {
		super.InitViews(view);
		// Only the province request starts here; every deeper request comes from a row click.
		RequestMessage.getProvince(GETPROVINCE, getActivity(), this);

	}

	@Override
	public void getJsonDataSuccess(long taskId, JSONObject message) {
		// For example, a click on the third province row calls getCity with that row's id, and the
		// reply arrives here with taskId GETCITY, taking the next branch.
		if (GETPROVINCE == taskId) {
			try {
				SelectPCCBean bean = JsonUtil.jsonToObject(
						message, SelectPCCBean.class);
				// A null mapping or a non-zero error code leaves the current list and its listener
				// in place, so the user can tap again.
				if (bean != null && 0 == bean.getErrCode()) {
					setListViewAdapt(getAdapter(bean.getData()));
					// The listener captures this response's bean, so click positions index into
					// the list just shown; it replaces the previous level's listener.
					mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							RequestMessage.getCity(GETCITY, getActivity(),
									bean.getData().get(position).getId(),
									SelectAreaFragment.this);
							Address[0] = bean.getData().get(position).getName();
						}
					});
				}
			} catch (JSONException e) {
				// Only JSONException is caught; the failure is logged and the current list stays
				// as it was.
				e.printStackTrace();
			}
		} else if (GETCITY == taskId) {
			try {
				SelectPCCBean bean = JsonUtil.jsonToObject(
						message, SelectPCCBean.class);
				if (bean != null && 0 == bean.getErrCode()) {
					setListViewAdapt(getAdapter(bean.getData()));
					mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							RequestMessage.getCounty(GETCOUNTRY,
									getActivity(),
									bean.getData().get(position).getId(),
									SelectAreaFragment.this);
							Address[1] = bean.getData().get(position).getName();
						}
					});
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (GETCOUNTRY == taskId) {
			try {
				SelectPCCBean bean = JsonUtil.jsonToObject(
						message, SelectPCCBean.class);
				if (bean != null && 0 == bean.getErrCode()) {
					setListViewAdapt(getAdapter(bean.getData()));
					mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							RequestMessage.getTown(GETTOWN, getActivity(),
									bean.getData().get(position).getId(),
									SelectAreaFragment.this);
							Address[2] = bean.getData().get(position).getName();
						}
					});
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (GETTOWN == taskId) {
			try {
				SelectPCCBean bean = JsonUtil.jsonToObject(
						message, SelectPCCBean.class);
				if (bean != null && 0 == bean.getErrCode()) {
					setListViewAdapt(getAdapter(bean.getData()));
					mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							RequestMessage.getVillage(GETVILLAGE,
									getActivity(), bean.getData()
											.get(position).getId(),
									SelectAreaFragment.this);
							Address[3] = bean.getData().get(position).getName();
						}
					});
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (GETVILLAGE == taskId) {
			try {
				SelectPCCBean bean = JsonUtil.jsonToObject(
						message, SelectPCCBean.class);
				if (bean != null && 0 == bean.getErrCode()) {
					setListViewAdapt(getAdapter(bean.getData()));
					mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// The village level is the last one: the chosen name is stored and no
							// further request is sent.
							Address[4] = bean.getData().get(position).getName();
							if (getActivity() instanceof NormalTaskActivity) {
							}
						}
					});
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void getJsonDataError(long taskId, String message) {
		// An error at any level only closes the progress dialog; the list keeps showing the
		// previous level.
		stopProgressDialog();
	}

	@SuppressLint("InlinedApi")
	private BaseAdapter getAdapter(ArrayList<SelectPCCBean.AreaItemBean> item) {
		List<HashMap<String, String>> hashMaplist = new ArrayList<HashMap<String, String>>();
		for (int j = 0; j < item.size(); j++) {
			HashMap<String, String> tempHashMap = new HashMap<String, String>();
			tempHashMap.put("name", item.get(j).getName());
			tempHashMap.put("citycode", item.get(j).getId());
			hashMaplist.add(tempHashMap);
		}

		BaseAdapter simpleAdapter = new SimpleAdapter(getActivity(),
				hashMaplist, android.R.layout.simple_list_item_activated_1,
				new String[] { "name" }, new int[] { android.R.id.text1 });

		return simpleAdapter;
	}
}
