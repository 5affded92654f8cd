/*
 * Shows the recruitment orders this user has published as a paged pull-to-refresh list, and links
 * to publishing a new order, to a longer list and to each order's detail page. Every load goes
 * through RequestMessageForRuralService with this activity as the callback, asking for the next
 * PAGE_SIZE rows from offset mListData.size(). getJsonDataSuccess appends each page to mListData,
 * which the adapter shares, and on error code 92 it shows either the empty panel or a no-more
 * toast. Returning from a detail page with RESULT_OK, or receiving a new intent, clears mListData
 * and reloads from offset zero.
 */
package com.galreren.ui.ruralservice;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galreren.adapter.RecruitListAdapter;
import com.galreren.bean.RecruitItemBean;
import com.galreren.bean.RecruitListBean;
import com.galreren.buyer.R;
import com.galreren.network.NetworkInterfaceCallBack;
import com.galreren.network.RequestMessageForRuralService;
import com.galreren.ui.base.BaseTaskActivity;
import com.galreren.util.JsonUtil;
import com.galreren.util.L;
import com.galreren.util.T;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONObject;

public class RecruitmentPublishHomepageActivity extends BaseTaskActivity
		implements NetworkInterfaceCallBack, View.OnClickListener {

	/********************************************************* 常量定义 *********************************************************/
	private boolean isMyOrder=true;
	private static final int REFRESHLIST=1;
	/**
	 * Request code used when opening the publish screen.
	 */
	public static final int IntentRequestCode=100;
	//每页加载条数
	private int PAGE_SIZE=10;
	/** 最近发布的招工单列表 **/
	private long RECENT_RECRUITMENT_LIST_HANDLE=10001;
	//招工详情信息状态(0-5)
	public static final int RecruitmentInfoNoStatus=0;
	/**
	 * Codes 1 to 5 match the cases in getStatusText; the item click expects a result from the
	 * detail page only for codes 2 and 3.
	 */
	public static final int RecruitmentInfoPending=1;
	public static final int RecruitmentInfoToBeStarted=2;
	public static final int RecruitmentInfoIsStarted=3;
	public static final int RecruitmentInfoCompleted=4;
	public static final int RecruitmentInfoExpired=5;
	//退款状态
    public static final int RecruitmentRefundPending=0;
    public static final int RecruitmentRefundIsStarted=1;
    public static final int RecruitmentRefundCompleted=2;
	//用户类型
    public static final int RecruitmentUserTypePublish=1;
    /**
     * Together with the publisher value 1, compared with the usertype extra in the Alipay result
     * screen to choose which homepage to reopen; this screen sends 1 to the detail page.
     */
    public static final int RecruitmentUserTypeEmployee=2;

	
	/********************************************************* 控件定义 *********************************************************/
	private PullToRefreshListView mListView;
	/**
	 * Created by the first successful load and kept afterwards; it holds the same mListData list
	 * that new pages are appended to.
	 */
	private RecruitListAdapter mAdapter;

    private Button mPublishEmployInfoBtn;
    /**
     * Empty-state panel, shown only when a load returns code 92 or fails while mListData is empty.
     */
    private RelativeLayout mNoInfoRl;
    private TextView warningTextInfo;
	private LinearLayout mShowMoreCruitmentLl;
	/********************************************************* 成员变量定义 *********************************************************/
	private ArrayList<RecruitItemBean> mListData=new ArrayList<RecruitItemBean>();


	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_labor_recruitment);
		initViews();
	}
	
	/********************************************************* 初始化数据 *********************************************************/
	private void initViews(){
		initTitleBar(res.getString(R.string.labor_employ));

        mNoInfoRl=(RelativeLayout)findViewById(R.id.fragment_warninginfo_rl);
        warningTextInfo=(TextView)findViewById(R.id.fragment_warninginfo_textinfo);
        warningTextInfo.setText(res.getString(R.string.prompt_no_content));
		mListView=(PullToRefreshListView)findViewById(R.id.item_pulltorefresh);
	
		// Only pull-up loads anything; pull-down does nothing, so the list grows page by page.
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The task waits about a second off the main thread, then requests the page that
				// starts at the current item count.
				new GetDataTask().execute();		
			}
		});
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Intent intent = new Intent(RecruitmentPublishHomepageActivity.this,RecruitmentDetailActivity.class);

                intent.putExtra("usertype",1);
                // Clicked positions are one higher than the data index here: position 1 reads
                // mListData.get(0).
                intent.putExtra("infoid",mListData.get(arg2-1).getInfo_id());
                // Status arrives as a string and is parsed so it can be compared with the status
                // codes.
                int status= Integer.parseInt(mListData.get(arg2-1).getStatus());
                // Orders to be started (2) or already started (3) open with request code 1, so
                // onActivityResult reloads the list when the detail page returns RESULT_OK; all
                // other orders open without expecting a result.
                if(status==2||status==3){
                    RecruitmentPublishHomepageActivity.this.startActivityForResult(intent, 1);
                }else {
                    RecruitmentPublishHomepageActivity.this.startActivity(intent);

                }


            }
        });

        mPublishEmployInfoBtn=(Button)findViewById(R.id.send_message);
        mPublishEmployInfoBtn.setOnClickListener(this);
        	
		mShowMoreCruitmentLl=(LinearLayout)findViewById(R.id.recent_cruitment_list_ll_showmore);
		mShowMoreCruitmentLl.setOnClickListener(this);
        // The first load runs only after every view and listener exists, because the callbacks use
        // mListView and mNoInfoRl.
        RequestGetRecentRecruitmentList();
	}
	/** 初始化title **/
    public void initTitleBar(String stitle){
        LinearLayout leftLayout = (LinearLayout) findViewById(R.id.left_layout);
        TextView title=(TextView) findViewById(R.id.title);
        title.setText(stitle);
        leftLayout.setOnClickListener(this);

    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_layout:
			finish();
			break;
			case R.id.send_message:   //发布工作信息
				Intent intent=new Intent(this,PostPositionMessageActivity.class);
				startActivityForResult(intent, IntentRequestCode);
				break;
			case R.id.recent_cruitment_list_ll_showmore:
				overlay(MoreEmployListActivity.class);
				break;
		default:
			break;
		}
	}

	/**
	 * Sleeps about one second in the background and carries no data; the actual request is sent
	 * from onPostExecute on the main thread.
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
            // Same request as RequestGetRecentRecruitmentList but without the progress dialog;
            // with 10 items loaded it asks for rows 10 to 20.
            RequestMessageForRuralService
					.getRecentRecruitmentList(RECENT_RECRUITMENT_LIST_HANDLE,
							RecruitmentPublishHomepageActivity.this,
							String.valueOf(0), mListData.size(), mListData.size() + PAGE_SIZE,
							RecruitmentPublishHomepageActivity.this);
			super.onPostExecute(result);
		}


	}
	/********************************************************* 数据请求 *********************************************************/
	/** 获取最近招工单列表 **/
    private void RequestGetRecentRecruitmentList() {
        // Both callbacks close this dialog with stopProgressDialog.
        startProGressDialog(res.getString(R.string.loading));
        // The range runs from the current item count to that count plus PAGE_SIZE, so an empty
        // list asks for 0 to 10; callers clear mListData first when they want to reload from the
        // start.
        RequestMessageForRuralService.getRecentRecruitmentList(
                RECENT_RECRUITMENT_LIST_HANDLE, this,
                String.valueOf(0), mListData.size(), mListData.size() + PAGE_SIZE,

                this);
    }
	@Override
	public void getJsonDataSuccess(long taskId, JSONObject message) {
		L.i( "【返回数据】" + message);
		stopProgressDialog();
		// A response with any other task id only closes the dialog.
		if (taskId == RECENT_RECRUITMENT_LIST_HANDLE) {
			// Ends the pull-up spinner whatever code the response carries.
			mListView.onRefreshComplete();
            RecruitListBean mBean = new RecruitListBean();
            try {
                mBean = JsonUtil.jsonToObject(message,
                        RecruitListBean.class);
                // Code 0 means a page arrived and also hides the empty panel; any code other than
                // 0 or 92 changes nothing on screen.
                if (mBean.getErrCode() == 0) {
                    mNoInfoRl.setVisibility(View.GONE);
                    // New items are appended and never replace earlier pages.
                    mListData.addAll(mBean.getItem());
                    if (mAdapter == null) {
                        // The adapter receives mListData itself, so later appends only need a
                        // notify.
                        mAdapter = new RecruitListAdapter(this, 1, isMyOrder, mListData);
                        mListView.setAdapter(mAdapter);
                    } else {
                        //刷新列表
                        mAdapter.resetDataSrc(mListData);
                        mAdapter.notifyDataSetChanged();
                    }
                } else if (mListData.size() != 0
                        && mBean.getErrCode() == 92) {// 已有数据时提示没有更多数据
                    T.showShort(this, "没有更多数据");
                } else if (mListData.size() == 0
                        && mBean.getErrCode() == 92) {// 没有任何数据时显示无数据提示
                    mNoInfoRl.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
            }
		}
	}

	@Override
	public void getJsonDataError(long taskId, String message) {
		stopProgressDialog();
        mListView.onRefreshComplete();
        // An error shows the empty panel only when no items are listed.
        if (mListData.size() == 0) {
            mNoInfoRl.setVisibility(View.VISIBLE);
        }
        // The error text from the network layer is shown unchanged.
        T.showShort(this, message);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
        // Clearing first makes the request start at offset 0, so the whole list is fetched again
        // instead of appended.
        mListData.clear();
        RequestGetRecentRecruitmentList();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 1:   //从招工详情页面返回，刷新列表
                if (resultCode == RESULT_OK) {
                    // After clearing, the list shows empty until the reload's response arrives.
                    mListData.clear();
                    mAdapter.notifyDataSetChanged();
                    RequestGetRecentRecruitmentList();
                }
				break;
			default:
				break;
		}
	}
	/** 根据招工单详情的状态码，获取对应的状态字符串 **/
	public static String getStatusText(int infoStatus){
         String statusText = "";
         // Any code outside 1 to 5, including RecruitmentInfoNoStatus (0), falls to the default
         // text.
         switch (infoStatus){
            case RecruitmentInfoPending:
                statusText="待抢单";
                break;
            case RecruitmentInfoToBeStarted:
                statusText="待开工";
                break;
			case RecruitmentInfoIsStarted:
				statusText="开工中";
				break;
			case RecruitmentInfoCompleted:
				statusText="已完成";
				break;
			case RecruitmentInfoExpired:
				statusText="已失效";
				break;
            default:
                statusText = "无招工单状态";
                break;
        }
        return statusText;
    }
}
