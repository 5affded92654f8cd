/*
 * Shows a paged list of experts loaded through RequestMessage.getExpertsList, with pull-down to
 * reload and pull-up to load more. InitViews binds the views, disables pulling and asks for page
 * 1. Responses arrive in getJsonDataSuccess, which turns each returned entry into a HashMap in
 * expertsList and creates or notifies the adapter. pageNow counts the pages loaded and is compared
 * with the server's pageCount to decide whether pull-up stays enabled. An empty page or any error
 * swaps the list for a no-data view whose own pull-down reloads page 1.
 */
package com.galreren.ui.askexpert.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.galreren.adapter.ExpertsListAdapter;
import com.galreren.buyer.R;
import com.galreren.network.NetworkInterfaceCallBack;
import com.galreren.network.RequestMessage;
import com.galreren.ui.base.BaseTaskFragment;
import com.galreren.util.ImageFetcher;
import com.galreren.util.T;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专家列表
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ExpertsFragment extends BaseTaskFragment implements View.OnClickListener, NetworkInterfaceCallBack {
	
	/**
	 * Task id sent with every request and checked in getJsonDataSuccess so that responses for
	 * other tasks are ignored.
	 */
	private static final int mTaskHandle = 1;

	private final static int pageFirst = 1; // 第一页

	private PullToRefreshListView expertsListView;
	private ExpertsListAdapter questionListAdapter;

	/**
	 * pageCount comes from the last successful response, and pageNow is the number of pages loaded
	 * so far. pageNow is reset to 0 before a reload and raised only when a response succeeds.
	 */
	private int pageCount = 1;
	private int pageNow = 0;
	/**
	 * The adapter holds this same list by reference, so it is cleared or appended in place and
	 * notifyDataSetChanged is enough to refresh the view.
	 */
	private List<HashMap> expertsList = new ArrayList<HashMap>();


	// data
	private FrameLayout listLayout;
	private FrameLayout noDataLayout;
	private PullToRefreshScrollView noDataRefresh;

	private ImageFetcher mImageFetcher;
	private TextView noDataPrompt;
	
	public static final ExpertsFragment newInstance(String key) {
		ExpertsFragment f = new ExpertsFragment();
		Bundle bundle = new Bundle();
		bundle.putString("key", key);
		f.setArguments(bundle);
		return f;
	}

	/**
	 * 加载布局文件
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_experts, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState){
		super.onViewCreated(view, savedInstanceState);
	}
	
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
	
	/**
	 * 子类覆盖^_^
	 */
	@Override
	protected void InitViews(View view) {
		super.InitViews(view);

		// Created before any data arrives so that the adapter built in getJsonDataSuccess can be
		// handed the same fetcher.
		mImageFetcher = new ImageFetcher(getActivity(), 150);
		mImageFetcher.setLoadingImage(R.drawable.signin_local_gallry);
	
		expertsListView = (PullToRefreshListView) view.findViewById(R.id.expert_listview);

		noDataRefresh = (PullToRefreshScrollView) view.findViewById(R.id.no_data_refresh);
		noDataLayout = (FrameLayout) view.findViewById(R.id.no_data_layout);
		listLayout = (FrameLayout) view.findViewById(R.id.expert_list_layout);
		noDataPrompt = (TextView) view.findViewById(R.id.no_data_prompt);
		
		initTitleBar(view, "问专家");
		
		// Pulling stays off until the first response sets the mode, so no refresh or load-more can
		// start before any data exists.
		expertsListView.setMode(Mode.DISABLED);
		
		initListView();

		requestData(pageFirst);
	}
	
	public void initTitleBar(View v,String stitle) {
	    LinearLayout leftLayout = (LinearLayout)v.findViewById(R.id.left_layout);
	    TextView title = (TextView)v.findViewById(R.id.title);
	    title.setText(stitle);
	    leftLayout.setOnClickListener(this);
	}
	
	/*
	 * 加载ListView
	 */
	private void initListView() {
		listLayout.setVisibility(View.VISIBLE);
		noDataLayout.setVisibility(View.GONE);

		noDataRefresh.setMode(Mode.PULL_FROM_START);

		expertsListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				expertsListView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
				expertsListView.getLoadingLayoutProxy().setRefreshingLabel("刷新中");

				// Resetting to 0 means the success handler's increment brings pageNow to 1, which
				// is what triggers clearing the old entries.
				pageNow = 0;
				requestData(pageFirst);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				expertsListView.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
				expertsListView.getLoadingLayoutProxy().setRefreshingLabel("正在加载中");

				// pageNow is not advanced here but only on success, so a failed load-more asks for
				// the same page again next time.
				requestData(pageNow+1);
			}
		});
		
		noDataRefresh.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				pageNow = 0;
				requestData(1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			}
		});
		
		expertsListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});
	}
	


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_layout:
			getActivity().finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * The reply comes back through getJsonDataSuccess or getJsonDataError, tagged with
	 * mTaskHandle.
	 */
	private void requestData(int pagenow) {
		RequestMessage.getExpertsList(mTaskHandle, pagenow, getActivity(),
				this);
	}



	@Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }


	@Override
    public void onResume() {
		super.onResume();

    }
    
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {

	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
	}
	
	@Override
	public void getJsonDataSuccess(long taskId, JSONObject message) {
		// Both refresh indicators are stopped before the task id is checked, so any reply ends the
		// spinner.
		expertsListView.onRefreshComplete();
		noDataRefresh.onRefreshComplete();
		if ((int) taskId == mTaskHandle) {
			try {
				if ("success".equals(message.getString("state"))) {
					JSONObject data = message.getJSONObject("data");
					pageCount = data.getInt("pageCount");
					JSONArray forums = data.getJSONArray("forums");
							// Example: after a pull-down, pageNow goes from 0 to 1 and the list is
							// cleared; a pull-up then asks for page 2 and pageNow becomes 2. The
							// increment happens even when the page is empty.
							pageNow++;
							if (forums.length() > 0) {
								listLayout.setVisibility(View.VISIBLE);
								noDataLayout.setVisibility(View.GONE);
								if (pageNow==pageFirst) {
									expertsList.clear();
								}
								// With pageCount 3, pages 1 and 2 leave both directions enabled,
								// and after page 3 only pull-down remains, so load-more stops.
								if (pageNow >= pageCount) {
									expertsListView.setMode(Mode.PULL_FROM_START);
								} else {
									expertsListView.setMode(Mode.BOTH);
								}

								for (int i = 0; i < forums.length(); i++) {
									// Each entry is flattened into string values under the keys
									// used for the list. A missing field throws JSONException,
									// which skips the remaining entries and the adapter update.
									HashMap<String, String> map = new HashMap<String, String>();
									map.put("expertsavatar", forums.getJSONObject(i).getString("icon"));
									map.put("expertsname", forums.getJSONObject(i).getString("name"));
									map.put("expertstitle", forums.getJSONObject(i).getString("mainfield"));
									map.put("expertsexperience", forums.getJSONObject(i).getString("descrip"));
									map.put("fid", forums.getJSONObject(i).getString("fid"));
									map.put("uid", forums.getJSONObject(i).getString("uid"));
									map.put("manager_name", forums.getJSONObject(i).getString("manager_name"));
									map.put("threads", forums.getJSONObject(i).getString("threads"));
									map.put("logo", forums.getJSONObject(i).getString("logo"));
									map.put("posts",  forums.getJSONObject(i).getString("posts"));
									map.put("lastpost_time", forums.getJSONObject(i).getString("lastpost_time"));
									expertsList.add(map);
								}

								// The adapter is created on the first non-empty page; later pages
								// only notify it, because the list is shared.
								if (questionListAdapter == null) {
									questionListAdapter = new ExpertsListAdapter(getActivity(), expertsList, mImageFetcher);
									expertsListView.setAdapter(questionListAdapter);
								} else {
									questionListAdapter.notifyDataSetChanged();
								}
							} else {
								// An empty page hides the list and shows the prompt, and the
								// no-data view's pull-down then requests page 1.
								listLayout.setVisibility(View.GONE);
								noDataPrompt.setText("抱歉,暂无专家在线!");
								noDataLayout.setVisibility(View.VISIBLE);
							}
						
				} else {
					// A state other than "success" shows the server's own message as a short toast
					// and leaves the list unchanged.
					T.showShort(getActivity(), message.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void getJsonDataError(long taskId, String message) {
		expertsListView.onRefreshComplete();
		noDataRefresh.onRefreshComplete();
		stopProgressDialog();
		// The no-data view replaces the list for every error, whatever the task id or page, so a
		// failed load-more also hides entries that were already shown.
		listLayout.setVisibility(View.GONE);
		noDataPrompt.setText("网络错误，请稍后重试");
		noDataLayout.setVisibility(View.VISIBLE);
	}
}
