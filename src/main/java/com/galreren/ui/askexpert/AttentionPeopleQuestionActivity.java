/*
 * Shows a paged list of questions from followed people and opens a question's detail when one is
 * tapped. onCreate builds the views and requests page 1. getJsonDataSuccess hands a successful
 * reply to setDataToViews, which clears peopleList when the server reports page 1, appends the
 * page, advances pageNow and switches the list between BOTH and PULL_FROM_START. Pull-down
 * requests page 1 directly, while pull-up waits one second in GetDataTask and then requests
 * pageNow. Before a question opens, this activity registers itself with QuestionInfoActivity, and
 * setAttentionStatus reloads the list from page one.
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

import com.galreren.adapter.AttentionQuestionAdapter;
import com.galreren.bean.QuestionListInfoBean;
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
 * 关注好友的提问 界面
 * 
 */
public class AttentionPeopleQuestionActivity extends BaseTaskActivity implements
		NetworkInterfaceCallBack, View.OnClickListener,InterfaceCallBack.AttentionPeopleInterface {

	private PullToRefreshListView mQuestionListView;
	private AttentionQuestionAdapter mAdapter;

	private FrameLayout noInfoLayout,listLayout;

	private final int GET_CROPQUESTIONLIST_HANDLE = 10001;

	/**
	 * Backing list shared with the adapter, so it is only cleared and appended in place and then
	 * followed by notifyDataSetChanged.
	 */
	private ArrayList<QuestionListInfoBean.QuestionListInfoItem> peopleList = new ArrayList<QuestionListInfoBean.QuestionListInfoItem>();

	/**
	 * While images load, mImageFetcher shows the gallery placeholder and mAvatarImageFetcher shows
	 * the avatar placeholder; both are passed to the adapter.
	 */
	private ImageFetcher mImageFetcher,mAvatarImageFetcher;

	/**
	 * One past the page last shown once a load succeeds; pull-up requests this page.
	 */
	private int pageNow = 1;
	private int pageCount = 1;

	private TextView noDataTv;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_askexpert_attention_question);
		initTitleBar("关注好友的提问");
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
		mImageFetcher = new ImageFetcher(this, 150);
		mAvatarImageFetcher = new ImageFetcher(this, 150);
		mImageFetcher.setLoadingImage(R.drawable.signin_local_gallry);
		mAvatarImageFetcher.setLoadingImage(R.drawable.avatar);

		listLayout = (FrameLayout) findViewById(R.id.attention_list_layout);
		mQuestionListView = (PullToRefreshListView) findViewById(R.id.attention_list_lv);

		noInfoLayout = (FrameLayout) findViewById(R.id.no_data_layout);
		noDataTv = (TextView) findViewById(R.id.no_data_prompt);
		noDataTv.setText("您暂无关注好友的问题");

		// Both pull directions start enabled; setDataToViews narrows this to pull-down only after
		// the last page.
		mQuestionListView.setMode(PullToRefreshBase.Mode.BOTH);

		startProGressDialog("数据加载中...");
		getAttentionPeopleQuestionListRequest(pageNow);

		initData();
	}

	private void initData() {
		// 点击事件
		mQuestionListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Registers as listener before starting QuestionInfoActivity so the detail
						// screen can have this list refreshed.
						setInfoCallBack();
						Intent intent = new Intent(
								AttentionPeopleQuestionActivity.this,
								QuestionInfoActivity.class);
						// position - 1 maps the clicked row to peopleList because the
						// pull-to-refresh list counts its header first; the tid string is parsed
						// into an int extra, so a non-numeric tid throws here.
						intent.putExtra("tid", Integer.valueOf(peopleList
								.get(position - 1).getTid().toString()));
						intent.putExtra("askerName", peopleList.get(position - 1).getCreated_username().toString());
						
						startActivity(intent);
					}
				});

		// 上拉 下拉
		mQuestionListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// 下拉
				pageNow = 1;
				// Requests page 1. The old rows stay visible until the reply arrives, and
				// setDataToViews then clears them because the server reports page 1.
				getAttentionPeopleQuestionListRequest(pageNow);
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
	 * 设置回调，在提问的详情界面完成之后刷新列表
	 */
	public void setInfoCallBack() {
		QuestionInfoActivity.setAttenPeopleListerner(this);

	}
	
	public void setCallBack() {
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
	
	/**
	 * 获取关注人提问列表
	 * 
	 * @param page
	 *            当前页
	 */
	private void getAttentionPeopleQuestionListRequest(int page) {
		// The reply comes back to getJsonDataSuccess or getJsonDataError, tagged with
		// GET_CROPQUESTIONLIST_HANDLE.
		RequestMessage.getPeopleQuestionList(GET_CROPQUESTIONLIST_HANDLE,
				context, page, this);
	}

	@Override
	public void getJsonDataSuccess(long taskId, JSONObject message) {
		L.d("获取关注品种问题列表", message.toString());
		// These are stopped before parsing, so the refresh spinner and the dialog end on every
		// reply, including a non-success state or a parse failure.
		mQuestionListView.onRefreshComplete();
		stopProgressDialog();
		switch ((int) taskId) {
		case GET_CROPQUESTIONLIST_HANDLE:
			try {
				if ("success".equals(message.getString("state"))) {
					QuestionListInfoBean bean = (QuestionListInfoBean) JsonUtil
							.jsonToObject(message,QuestionListInfoBean.class);
					setDataToViews(bean);
				}else{
					String mes =  message.getString("message");

					// Strips two characters from each end of the server message; with fewer than
					// four characters substring throws, and the catch below only prints the trace.
					T.showShort(this,mes.substring(2,mes.length()-2));
				}
			} catch (Exception e) {
				e.printStackTrace();

			}
			break;

		default:
			break;
		}

	}

	@Override
	public void getJsonDataError(long taskId, String message) {
		// Nothing is shown on error and pageNow is unchanged, so the next pull repeats the same
		// request.
		mQuestionListView.onRefreshComplete();
		stopProgressDialog();
	}
	/**
	 * Sleeps one second in the background; onPostExecute then runs on the UI thread and requests
	 * pageNow.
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
			getAttentionPeopleQuestionListRequest(pageNow);
			super.onPostExecute(result);
		}
	}
	
	private void setDataToViews(QuestionListInfoBean bean) {
		QuestionListInfoBean.QuestionListInfoData data = bean.getData();
		pageCount = Integer.valueOf(data.getPageCount());
		pageNow = Integer.valueOf(data.getCurrentPage());

		if (pageCount > 0) {
			// Clearing depends on the page the server reports, not the one requested, so a
			// pull-down gets a fresh list when page 1 comes back.
			if (pageNow == 1) {
				peopleList.clear();
			}

			peopleList.addAll(data.getThreads_list());

			// If the list is still empty after appending, the no-data prompt set in initViews is
			// shown, even though pageCount is positive.
			if (peopleList.size() > 0) {
				// 显示列表
				haveInfoShow();

				pageNow++;

				// Example: pageCount "3" and currentPage "3" give pageNow 4 after the increment,
				// so only pull-down stays enabled; with currentPage "2", pageNow becomes 3 and
				// both directions stay enabled.
				if (pageNow > pageCount) {
					mQuestionListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				} else {
					mQuestionListView.setMode(PullToRefreshBase.Mode.BOTH);
				}

				// The first non-empty page creates the adapter with both fetchers; later pages
				// only notify it, since it shares peopleList.
				if (mAdapter == null) {
					mAdapter = new AttentionQuestionAdapter(context,
							peopleList, mImageFetcher, mAvatarImageFetcher);
					mQuestionListView.setAdapter(mAdapter);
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
	
	/**
	 * 当关注按钮有状态变化时
	 */
	@Override
	public void setAttentionStatus(){
		// Skips the reload when the activity is finishing; otherwise it empties the list at once
		// and requests page one with the dialog shown.
		if(!isFinishing()){
			pageNow = 1;
			peopleList.clear();
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
			startProGressDialog("数据加载中...");
			getAttentionPeopleQuestionListRequest(pageNow);
		}

	}
}
