/*
 * Shows a paged list of followed people and opens a person's card when one is tapped. onCreate
 * builds the views and requests page 1. Each successful reply goes through getJsonDataSuccess into
 * setDataToViews, which appends the page to attenList, advances pageNow and turns pull-up loading
 * off after the last page. A pull-up waits one second in GetDataTask and then requests pageNow,
 * which is the next page. Before a card opens, this activity registers itself with
 * PersoanlCardActivity, and setAttentionStatus reloads the list from page one.
 */
package com.galreren.ui.askexpert;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galreren.adapter.AttentionPeopleAdapter;
import com.galreren.bean.ExpertAttentionPeopleBean;
import com.galreren.buyer.R;
import com.galreren.network.NetworkInterfaceCallBack;
import com.galreren.network.RequestMessage;
import com.galreren.ui.base.BaseTaskActivity;
import com.galreren.util.ImageFetcher;
import com.galreren.util.InterfaceCallBack;
import com.galreren.util.JsonUtil;
import com.galreren.util.L;
import com.galreren.util.T;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 我的关注
 */
public class AttentionPeopleActivity extends BaseTaskActivity implements
		NetworkInterfaceCallBack, View.OnClickListener,
		InterfaceCallBack.AttentionPeopleInterface {

	private PullToRefreshListView mSelectListView;
	private AttentionPeopleAdapter mAdapter;

	private FrameLayout noInfoLayout;
	private FrameLayout listLayout;

	/**
	 * Task id sent with every follow-list request and matched against taskId in getJsonDataSuccess
	 * to route the reply.
	 */
	private final int GET_ATTENPEOPLELIST_HANDLE = 10001;

	/**
	 * Rows shown by the adapter, which is built over this same list, so it is cleared or appended
	 * in place and then followed by notifyDataSetChanged rather than replaced.
	 */
	private ArrayList<ExpertAttentionPeopleBean.ExpertAttentionPeopleListData> attenList = new ArrayList<ExpertAttentionPeopleBean.ExpertAttentionPeopleListData>();

	/**
	 * Next page to request: it is set from the server's current page and then incremented after
	 * each non-empty load, so it stays one past the page last shown.
	 */
	private int pageNow = 1;
	private int pageCount = 1;

	private ImageFetcher mAvatarImageFetcher;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_askexpert_atttention_people);
		initTitleBar("我的关注");
		initViews();
	}

	/**
	 * 初始化标题
	 *
	 */
	public void initTitleBar(String stitle) {
		LinearLayout leftLayout = (LinearLayout) this
				.findViewById(R.id.left_layout);
		TextView title = (TextView) this.findViewById(R.id.title);
		title.setText(stitle);

		leftLayout.setOnClickListener(this);
	}

	private void initViews() {
		mAvatarImageFetcher = new ImageFetcher(this, 150);
		mAvatarImageFetcher.setLoadingImage(R.drawable.avatar);

		listLayout = (FrameLayout) findViewById(R.id.list_layout);
		mSelectListView = (PullToRefreshListView) findViewById(R.id.select_attention_peopel_lv);
		noInfoLayout = (FrameLayout) findViewById(R.id.no_data_layout);

		// Only pull-up (load more) is enabled, so the empty pull-down handler below is never
		// triggered.
		mSelectListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

		// The dialog is closed in both getJsonDataSuccess and getJsonDataError.
		startProGressDialog("数据加载中...");
		getAttentionPeopleListRequest(pageNow);

		initData();

	}

	private void initData() {

		// 点击事件
		mSelectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				// Registers before starting the card so that the card already has this activity as
				// its listener when it opens.
				setCallBack();

				Intent mIntent = new Intent();
				mIntent.setClass(AttentionPeopleActivity.this,
						PersoanlCardActivity.class);
				// The clicked position is one higher than the list index because the
				// pull-to-refresh list counts its header row before the data rows, so position - 1
				// selects the tapped person.
				mIntent.putExtra("uid", attenList.get(position - 1).getUser_id());
				startActivity(mIntent);

			}
		});

		// 上拉 下拉
		mSelectListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 下拉

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 上拉
						new GetDataTask().execute();
					}
				});

	}

	/**
	 * 获取关注列表
	 *
	 * @param page
	 *            当前页
	 */
	private void getAttentionPeopleListRequest(int page) {

		// The reply arrives through this activity's getJsonDataSuccess or getJsonDataError, tagged
		// with GET_ATTENPEOPLELIST_HANDLE.
		RequestMessage.getFollowList(GET_ATTENPEOPLELIST_HANDLE, context, page,
				this);
	}

	private void setCallBack() {
		PersoanlCardActivity.attentionQuestionListener(this);
	}

	/**
	 * 点击事件响应
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_layout:
				finish();

				break;

			default:
				break;
		}

	}

	@Override
	public void getJsonDataSuccess(long taskId, JSONObject message) {
		L.d("获取关注列表", message.toString());
		// The refresh indicator and dialog are stopped before the reply is parsed, so they end
		// even when the state is not success or parsing throws.
		mSelectListView.onRefreshComplete();
		stopProgressDialog();
		switch ((int) taskId) {
			case GET_ATTENPEOPLELIST_HANDLE:
				try {
					if ("success".equals(message.getString("state"))) {
						ExpertAttentionPeopleBean bean = JsonUtil.jsonToObject(message,ExpertAttentionPeopleBean.class);
						setDataToViews(bean);
					}else{
						String mes =  message.getString("message");

						// Shows the server message with its first two and last two characters
						// removed; a message shorter than four characters makes substring throw,
						// and the catch below absorbs it.
						T.showShort(this,mes.substring(2,mes.length()-2));
					}
				} catch (Exception e) {
					// The catch also covers a missing state key, a failed JSON-to-bean conversion
					// and non-numeric page fields in setDataToViews; each only prints the trace
					// and leaves the views unchanged.
					e.printStackTrace();

				}
				break;

			default:
				break;
		}

	}

	@Override
	public void getJsonDataError(long taskId, String message) {
		// No message is shown on error and pageNow keeps its value, so the next pull-up requests
		// the same page again.
		mSelectListView.onRefreshComplete();
		stopProgressDialog();
	}

	/**
	 * Delays the load-more request by one second off the UI thread; onPostExecute runs on the UI
	 * thread and sends the request for pageNow.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {

			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			getAttentionPeopleListRequest(pageNow);
			super.onPostExecute(result);
		}
	}

	/**
	 * 当关注按钮有状态变化时
	 */
	@Override
	public void setAttentionStatus() {
		// Skips the reload once the activity is finishing; otherwise it clears the rows and
		// notifies first, so the old list disappears before page one arrives.
		if (!isFinishing()) {
			pageNow = 1;
			attenList.clear();
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
			startProGressDialog("数据加载中...");
			getAttentionPeopleListRequest(pageNow);
		}

	}

	private void setDataToViews(ExpertAttentionPeopleBean mBean) {
		ExpertAttentionPeopleBean.ExpertAttentionPeopleData data = mBean.getData();
		// Example: currentPage "2" and pageCount "3" give pageNow 3 after the increment, so
		// pull-up stays on; loading page 3 then makes pageNow 4, which is greater than 3, and
		// pull-up is disabled.
		pageCount = Integer.valueOf(data.getPageCount());
		pageNow = Integer.valueOf(data.getCurrentPage());

		if (pageCount > 0) {

			// The page is appended without clearing, so setAttentionStatus is the path that
			// empties attenList before a reload from page one.
			attenList.addAll(data.getFollow_list());
			if (attenList.size() > 0) {
				// 显示列表
				haveInfoShow();

				pageNow++;

				if (pageNow > pageCount) {

					mSelectListView.setMode(PullToRefreshBase.Mode.DISABLED);

				} else {
					mSelectListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

				}

				// The first non-empty page creates the adapter; later pages only notify it, since
				// it shares attenList.
				if (mAdapter == null) {
					mAdapter = new AttentionPeopleAdapter(context, attenList, mAvatarImageFetcher);
					mSelectListView.setAdapter(mAdapter);
				} else {
					mAdapter.notifyDataSetChanged();
				}

			} else {
				// 显示提示页面
				noHaveInfoShow();
			}

		} else {
			// 显示提示页面
			noHaveInfoShow();
		}
	}

	/**
	 * 有内容的情况
	 */
	private void haveInfoShow() {
		listLayout.setVisibility(View.VISIBLE);
		noInfoLayout.setVisibility(View.GONE);

	}

	/**
	 * 无内容的情况
	 */
	private void noHaveInfoShow() {
		listLayout.setVisibility(View.GONE);
		noInfoLayout.setVisibility(View.VISIBLE);
	}

}
