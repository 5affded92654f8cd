/*
 * Lists questions about the crop varieties the user follows in a paged pull-to-refresh list,
 * parsed from JSON into QuestionListInfoBean. initViews shows a progress dialog, requests page one
 * and then wires the listeners. Each response goes through getJsonDataSuccess into setDataToViews,
 * which adopts the server's current page and page count, appends the threads to cropList and
 * advances pageNow to the page to fetch next. Pulling down reloads page one, while pulling up runs
 * GetDataTask, which waits about a second off the main thread and then requests pageNow.
 * setAttentionStatus, which setCallBack registers with PersoanlCardActivity, clears the list and
 * reloads page one unless the activity is finishing.
 */
package com.galreren.ui.askexpert;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galreren.adapter.AttentionQuestionAdapter;
import com.galreren.bean.QuestionListInfoBean;
import com.galreren.bean.QuestionListInfoBean.QuestionListInfoData;
import com.galreren.bean.QuestionListInfoBean.QuestionListInfoItem;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 关注品种问题列表页面
 * 
 */
public class AttentionCropQuestionActivity extends BaseTaskActivity implements NetworkInterfaceCallBack, OnClickListener,InterfaceCallBack.AttentionPeopleInterface{
	private AttentionQuestionAdapter mAdapter;
	private PullToRefreshListView mQuestionListView;		// 关注品种问题列表
	private FrameLayout listLayout,noInfoLayout;
	private ImageFetcher mImageFetcher,mAvatarImageFetcher;								// 问题图片
	/**
	 * Request id passed to getCropQuestionList and matched in the switch in getJsonDataSuccess.
	 */
	private final int GET_CROPQUESTIONLIST_HANDLE = 10001;
	private TextView noDataTv;

	private ArrayList<QuestionListInfoItem> cropList = new ArrayList<QuestionListInfoBean.QuestionListInfoItem>();

	/**
	 * Next page to request: setDataToViews overwrites it with the server's current page and then
	 * adds one once rows are present.
	 */
	private int pageNow = 1;
	private int pageCount = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_askexpert_attention_question);

		initTitleBar("关注品种的提问");
		initViews();

	}
	
	/**
	 * 方法：初始化标题栏
	 */
	public void initTitleBar(String titleText) {
		LinearLayout leftLayout = (LinearLayout) findViewById(R.id.left_layout);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(titleText);
		leftLayout.setOnClickListener(this);
	}

	/**
	 * 方法：初始化视图
	 */
	private void initViews() {
		mImageFetcher = new ImageFetcher (this,
				150);
		mAvatarImageFetcher = new ImageFetcher(this, 150);
		mImageFetcher.setLoadingImage(R.drawable.signin_local_gallry);
		mAvatarImageFetcher.setLoadingImage(R.drawable.avatar);
		listLayout = (FrameLayout) findViewById(R.id.attention_list_layout);
		mQuestionListView = (PullToRefreshListView) findViewById(R.id.attention_list_lv);
		noInfoLayout = (FrameLayout) findViewById(R.id.no_data_layout);
		noDataTv = (TextView) findViewById(R.id.no_data_prompt);
		// Set once here because every empty case below shows this same prompt.
		noDataTv.setText("您暂无关注品种的问题");
		
		mQuestionListView.setMode(Mode.BOTH);
		startProGressDialog("数据加载中...");
		// The request goes out before the listeners are attached; its result arrives later through
		// getJsonDataSuccess.
		getAttentionCropQuestionListRequest(pageNow);
		initData();
	}
	
	/**
	 * 方法：设置列表的点击和刷新监听
	 */
	private void initData() {
		mQuestionListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(AttentionCropQuestionActivity.this, QuestionInfoActivity.class);
				// List positions are one ahead of cropList indexes, so position 1 opens index 0.
				intent.putExtra("tid", Integer.valueOf(cropList.get(position-1).getTid().toString()));
				intent.putExtra("askerName",cropList.get(position-1).getCreated_username().toString());
				startActivity(intent);
			}
		});
		
		mQuestionListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Page one's response clears cropList in setDataToViews, so a pull-down replaces
                // the list instead of appending to it.
                pageNow = 1;
                getAttentionCropQuestionListRequest(pageNow);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // No page arithmetic is needed here because setDataToViews has already moved
                // pageNow past the last page loaded.
                new GetDataTask().execute();
            }
		});
	}
	//方法：设置关注接口回调
	public void setCallBack() {
				PersoanlCardActivity.attentionQuestionListener(this);
	}

	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

        @Override
        protected String[] doInBackground(Void... params) {
            try {
                // An interrupted sleep is ignored and the request is still sent; the null result
                // is not used by onPostExecute.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            // 延时后请求下一页
            getAttentionCropQuestionListRequest(pageNow);
            super.onPostExecute(result);
        }

    }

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
	 * 方法：获取关注品种问题列表数据请求
	 */
	private void getAttentionCropQuestionListRequest(int page) {
		RequestMessage.getCropQuestionList(GET_CROPQUESTIONLIST_HANDLE, context, page, this);
	}
	
	@Override
	public void getJsonDataSuccess(long id, JSONObject message) {

		L.d("获取关注品种问题列表", message.toString());
		mQuestionListView.onRefreshComplete();
		stopProgressDialog();
		// The long id is narrowed to int so it can be switched on; the handle value fits in an
		// int.
		switch ((int) id) {
		case GET_CROPQUESTIONLIST_HANDLE:
			try {
				if ("success".equals(message.getString("state"))) {
					QuestionListInfoBean bean = JsonUtil.jsonToObject(message, QuestionListInfoBean.class);
					setDataToViews(bean);
				} else {
					String mes=message.getString("message");
					// Two characters are cut from each end of the server message; a message
					// shorter than four characters throws and is caught below.
					T.showShort(this, mes.substring(2, mes.length()-2));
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
	public void getJsonDataError(long id, String message) {
		// On error the list and pageNow stay as they were, so a further pull retries the same
		// page.
		mQuestionListView.onRefreshComplete();
		stopProgressDialog();
	}
	
	/**
	 * 方法：将问题列表数据设置到视图
	 * @param bean
	 */
	private void setDataToViews(QuestionListInfoBean bean) {
		QuestionListInfoData data = bean.getData();
		// Page fields are parsed with Integer.valueOf; a non-numeric value throws, and the catch
		// in getJsonDataSuccess swallows it.
		pageCount = Integer.valueOf(data.getPageCount());
		pageNow = Integer.valueOf(data.getCurrentPage());
		// A page count of 0 means the server has no questions, so the empty-state panel is shown.
		if (pageCount > 0) { // 数据不为空
			// Only page one clears earlier rows; later pages append to them.
			if (pageNow == 1) {
				cropList.clear();
			}
			
			cropList.addAll(data.getThreads_list());
			if (cropList.size() > 0) { // 有问题数据
				haveInfoShow();
				pageNow += 1;
				// Example: with pageCount 3, current page 3 makes pageNow 4, which is past the
				// last page, so pull-up is turned off; current page 2 makes it 3 and keeps BOTH.
				if(pageNow>pageCount)
				{
					mQuestionListView.setMode(Mode.PULL_FROM_START);
				}
				else
				{
					mQuestionListView.setMode(Mode.BOTH);
				}
				// The adapter is built once around cropList; later pages only mutate that list and
				// notify.
				if(mAdapter==null)
				{
					mAdapter = new AttentionQuestionAdapter(context, cropList, mImageFetcher, mAvatarImageFetcher);
					mQuestionListView.setAdapter(mAdapter);
				}
				else {
					
					mAdapter.notifyDataSetChanged();
				}
			} else {  // 没有问题数据
				noHaveInfoShow();
			}
		} else { // 没有页数据
			noHaveInfoShow();
		}
	}

	/**
	 * 方法：有数据的界面显示
	 */
	private void haveInfoShow() {
		listLayout.setVisibility(View.VISIBLE);
		noInfoLayout.setVisibility(View.GONE);
	}
	
	/**
	 * 方法：没有数据的界面显示
	 */
	private void noHaveInfoShow() {
		listLayout.setVisibility(View.GONE);
		noInfoLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void setAttentionStatus() {
		// Skips the reload when the activity is finishing, so no dialog is shown and no request is
		// sent for a screen that is closing.
		if(!isFinishing())
		{
			pageNow=1;
			// Clearing and notifying empties the visible rows at once, before the page-one
			// response refills them.
			cropList.clear();
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
			startProGressDialog("数据加载中");
			getAttentionCropQuestionListRequest(pageNow);
		}
			
	}

}
