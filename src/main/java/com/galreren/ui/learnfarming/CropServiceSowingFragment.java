/*
 * Loads posts for one tag into a pull-to-refresh list in pages of ten, using the host activity's
 * category and the user's province, city and district codes, and opens a tapped post in
 * WebviewActivity. InitViews issues the first request. Each pull-up runs GetDataTask, which waits
 * one second and requests the page after the ones already held. Replies go to getJsonDataSuccess
 * or getJsonDataError, which stop the refresh indicator and the host's progress dialog. Successful
 * pages are appended to mListData, whose size sets every offset and which backs the adapter.
 */
package com.galreren.ui.learnfarming;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.galreren.adapter.PlantServiceAdapter;
import com.galreren.bean.GetCategoryPostsBean;
import com.galreren.bean.GetCategoryPostsBean.GetCategoryItem;
import com.galreren.bean.GetTagPostsBean;
import com.galreren.buyer.R;
import com.galreren.network.NetworkInterfaceCallBack;
import com.galreren.network.RequestMessage;
import com.galreren.toolbox.WebviewActivity;
import com.galreren.ui.base.AppApplication;
import com.galreren.ui.base.BaseTaskFragment;
import com.galreren.util.JsonUtil;
import com.galreren.util.L;
import com.galreren.util.T;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONObject;

public class CropServiceSowingFragment extends BaseTaskFragment implements
		NetworkInterfaceCallBack {
	/**
	 * Comes from getActivity() in InitViews; null until then.
	 */
	private Context mContext;
	/**
	 * Identifies this fragment when the host's progress dialog is told to stop.
	 */
	private String fragmentName = "CropServiceSowingFragment";
	private Handler handler;
	private PullToRefreshListView mListView;
	private PlantServiceAdapter mAdapter;
	/**
	 * Accumulated posts in arrival order; the adapter shows this list and its size is the next
	 * start offset.
	 */
	private ArrayList<GetCategoryItem> mListData = new ArrayList<GetCategoryPostsBean.GetCategoryItem>();
	/**
	 * The end offset is the start plus this, e.g. 30 loaded gives a request for 30 to 40.
	 */
	private int PAGE_SIZE = 10;
	private int PAGE_OFFSET = 0;
	private long mGetTagPostsHandle = 0;
	/**
	 * getCategory overwrites this in InitViews before anything is sent.
	 */
	private String mCategory = "0";
	private String mTag = "2";
	private RelativeLayout mNoMessage;
	private RelativeLayout mHaveMessage;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_plantservice, container,
 false);
		return view;
	}

	/**
	 * Sets up the context, category and listeners, then sends the first request for 0 to 10 while
	 * mListData is still empty.
	 */
	@Override
	protected void InitViews(View view) {
		super.InitViews(view);
		mContext = getActivity();
		L.e("第一个", "第一个开始了");
		// Needs to happen before the request below, which sends mCategory.
		mCategory = getCategory();
		mListView = (PullToRefreshListView) view
				.findViewById(R.id.item_pulltorefresh);
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the pull-to-refresh header occupies position 0
				GetCategoryItem item = (GetCategoryItem) mListData
						.get(position - 1);
				String _id = item.getId();
				// The post id is appended to a fixed article-page address, which is opened in
				// WebviewActivity via the "url" extra.
				String url = "http://articles.example/api/get_article_page.php?id="
						+ _id;
				// Logs the address built for the tapped post before it is opened.
				L.e("地址", url);
				Intent mWebIntent = new Intent(mContext, WebviewActivity.class);
				mWebIntent.putExtra("url", url);
				startActivity(mWebIntent);
			}
		});

		mListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					// No action on pull-down; only pull-up fetches data.
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Created anew on each pull-up, since one AsyncTask instance cannot be
						// executed twice.
						new GetDataTask().execute();

					}

				});

		// Start and end come from the current list size, so this first call covers 0 to 10.
		RequestMessage.GetTagPosts(mGetTagPostsHandle, mContext, mTag,
				mCategory, mListData.size(), mListData.size() + PAGE_SIZE, "1",
				getTypev(), this);

		// if message is no exist
		mNoMessage = (RelativeLayout) view
				.findViewById(R.id.learnfarming_no_message_rlayout);
		mHaveMessage = (RelativeLayout) view
				.findViewById(R.id.learnfarming_have_data);

	}

	/**
	 * Province, city and district codes from stored settings joined with colons, e.g. "11:01:02";
	 * a null code is written as "null".
	 */
	private String getTypev() {
		String provinceid = AppApplication.getInstance().getAppSP()
				.getUserProvinceCode();
		String cityid = AppApplication.getInstance().getAppSP()
				.getUserCityCode();
		String disid = AppApplication.getInstance().getAppSP()
				.getUserDistrictCode();
		String typev = provinceid + ":" + cityid + ":" + disid;
		return typev;
	}

	@Override
	public void getJsonDataSuccess(long taskId, JSONObject message) {
		// Only a CropTechnologyActivity host is told to stop its progress dialog.
		if (mContext instanceof CropTechnologyActivity) {
			((CropTechnologyActivity) mContext)
					.isStopProgressDialog(fragmentName);
		}
		L.e("第一个", "第一个结束了");
		// Logs the raw response before it is parsed.
		L.e("学农技", message.toString());
		// Stopped before parsing, so the indicator ends even when parsing throws.
		mListView.onRefreshComplete();
		GetTagPostsBean bean = new GetTagPostsBean();
		try {
			bean = JsonUtil.jsonToObject(message, GetTagPostsBean.class);
			// A null status throws here and is handled by the catch below.
			if (bean.getStatus().equals("OK")) {
				HaveMessage();
				// Appends to the existing pages; earlier posts are kept.
				mListData.addAll(bean.getPosts());
				// The first OK response creates the adapter over mListData; later ones pass the
				// same list again and notify the change.
				if (mAdapter == null) {
					mAdapter = new PlantServiceAdapter(mContext, mListData);
					mListView.setAdapter(mAdapter);
				} else {
					mAdapter.resetDataSrc(mListData);
					mAdapter.notifyDataSetChanged();
				}
			} else if (mListData.size() == 0
					&& bean.getStatus().equals("NULL")) {
				// No posts were ever loaded and the server has none, so the empty layout is shown.
				NoMessage();
			} else if (mListData.size() == 0
					&& bean.getStatus().equals("ERROR")) {
				NoMessage();
			} else {
				// Once data exists, NULL shows a short toast and ERROR is ignored, so the list
				// stays visible.
				if (mListData.size() != 0
						&& bean.getStatus().equals("NULL")) {
					T.showShort(mContext, "加载完成");
				}

			}
		} catch (Exception e) {
			L.e("学农技", e.toString());
			// After a parse failure the empty layout appears only if nothing was loaded before.
			if (mListData.size() == 0) {
				NoMessage();
			}

		}

	}

	/**
	 * Data and layouts stay unchanged, so a later pull-up asks for the same range again.
	 */
	@Override
	public void getJsonDataError(long taskId, String message) {
		if (mContext instanceof CropTechnologyActivity) {
			((CropTechnologyActivity) mContext)
					.isStopProgressDialog(fragmentName);
		}
		mListView.onRefreshComplete();
	}

	/**
	 * Sleeps one second on a worker thread, then onPostExecute sends the next request from the UI
	 * thread.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			// Simulates a background job.
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			String provinceid = AppApplication.getInstance().getAppSP()
					.getUserProvinceCode();
			String cityid = AppApplication.getInstance().getAppSP()
					.getUserCityCode();
			String disid = AppApplication.getInstance().getAppSP()
					.getUserDistrictCode();
			String typev = provinceid + ":" + cityid + ":" + disid;
			// Builds the same location string as getTypev; the offsets reflect the list size when
			// the pause ends, e.g. 10 gives 10 to 20.
			RequestMessage.GetTagPosts(mGetTagPostsHandle, mContext, mTag,
					mCategory, mListData.size(), mListData.size() + PAGE_SIZE,
					"1", typev, CropServiceSowingFragment.this);
			super.onPostExecute(result);
		}
	}

	/**
	 * Shows the empty layout and hides the list; HaveMessage swaps them back.
	 */
	private void NoMessage() {
		mHaveMessage.setVisibility(View.GONE);
		mNoMessage.setVisibility(View.VISIBLE);
	}

	private void HaveMessage() {
		mHaveMessage.setVisibility(View.VISIBLE);
		mNoMessage.setVisibility(View.GONE);
	}
	/**
	 * Creates the fragment and attaches the given bundle as its arguments.
	 */
	public static CropServiceSowingFragment newInstance(Bundle bundle) {
		CropServiceSowingFragment fragment = new CropServiceSowingFragment();
		fragment.setArguments(bundle);
		return fragment;
	}
	/**
	 * Returns the host's mCategory as a string for a CropTechnologyActivity host, otherwise "".
	 */
	private String getCategory() {
		return getActivity() instanceof CropTechnologyActivity ? String
				.valueOf(((CropTechnologyActivity) getActivity()).mCategory)
				: "";
	}
}
