/*
 * Shows a recruitment list split into five status tabs, each backed by its own list of
 * RecruitItemBean that fills from paged network requests. onCreate requests the first grab-single
 * page, and its response is routed by task id through getJsonDataSuccess into dealReturnData. That
 * first response then requests the other four statuses. The radio group switches mMethod and
 * rebinds the list view to the chosen tab's cached list, and pulling up fetches that tab's next
 * page after a one-second delay. An OK return from the detail page for a to-start or
 * in-construction item clears and reloads the affected lists and sets isChangeStatus, which makes
 * leaving this screen open the publish homepage.
 */
package com.galreren.ui.ruralservice;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class MoreEmployListActivity extends BaseTaskActivity implements NetworkInterfaceCallBack, OnClickListener{
	
	private PullToRefreshListView mListView;
	private RecruitListAdapter recruitListAdapter;
	private TextView warningTextInfo;
	private RelativeLayout warningInfo;
	private RadioGroup radioGroup;
	private RelativeLayout learnfarmingHaveData;
	private Button mBack;
	//用户身份
	private int userType 		= 1;
	//是否我的订单
	private boolean isMyOrder 	= true;
	/**
	 * Task ids are sent with each request and handed back to getJsonDataSuccess, which uses them
	 * to pick the list a response belongs to; ids 0 to 4 map to the five statuses.
	 */
	public static final int mTaskConfirmOrderHandle = 5;
	private static final int mTaskToGrabSingleHandle = 0;
	private static final int mTaskToStartHandle 	 = 1;
	private static final int mTaskConstructingHandle = 2;
	private static final int mTaskDealCompletedHandle = 3;
	private static final int mTaskExpiredHandle 		= 4;
	/**
	 * Page length for pull-up loads: a request asks for the range from the current list size to
	 * that size plus this value, so 20 loaded items give 20 to 30.
	 */
	private static final int PAGE_SIZE = 10;
	
	/**
	 * Selected status, one of the 1-to-5 data constants below. It picks the list used by item
	 * clicks and pull-up loads, and it starts on grab-single to match the first request.
	 */
	private int mMethod  = 1;
	/**
	 * True only until the first response of a load round is handled; that response then requests
	 * the dependent status lists once and clears it.
	 */
	private boolean isFirstLoadData = true;

	/**
	 * When true, the next handled response also updates the list view or the empty view. Every
	 * response clears it, so when several requests run in parallel only the first to arrive
	 * touches the views and the rest only fill their lists.
	 */
	private boolean isRefreshListView = true;
	
	//是否改变招工列表状态标志
	private boolean isChangeStatus = false;

	/**
	 * Status codes double as mMethod values, as the status string sent with requests and as
	 * request codes for the detail page.
	 */
	private static final int TOGRABSINGLEDATA = 1;	//抢单数据
	private static final int TOSTARTDATA = 2;		//待开工数据
	private static final int CONSTRUCTINGDATA = 3;	//施工中数据
	private static final int DEALCOMPLETEDDATA = 4;	//成交数据
	private static final int EXPIREDDATA = 5;		//过期数据
	
	/**
	 * One cache per status, appended page by page; switching tabs shows these without a new
	 * request.
	 */
	private List<RecruitItemBean> dataToGrabSingleList = new ArrayList<RecruitItemBean>();
	private List<RecruitItemBean> dataToStartList = new ArrayList<RecruitItemBean>();
	private List<RecruitItemBean> dataConstructingList = new ArrayList<RecruitItemBean>();
	private List<RecruitItemBean> dataDealCompletedList = new ArrayList<RecruitItemBean>();
	private List<RecruitItemBean> dataExpiredList = new ArrayList<RecruitItemBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The layout must be set before the title bar and views look up their ids, and initView
		// must run before requestMessage because the response handler uses mListView.
		setContentView(R.layout.activity_more_emplyee_info);
		initTitleBar();
		initView();
		requestMessage();
	}

	//初始化各个控件
	private void initView() {
		radioGroup  = (RadioGroup)findViewById(R.id.radioGroup);
		warningInfo = (RelativeLayout)findViewById(R.id.fragment_warninginfo_rl);
		warningTextInfo = (TextView)findViewById(R.id.fragment_warninginfo_textinfo);
		warningTextInfo.setText(res.getString(R.string.prompt_no_content));
		learnfarmingHaveData = (RelativeLayout)findViewById(R.id.learnfarming_have_data);
		
		mListView = (PullToRefreshListView) findViewById(R.id.item_pulltorefresh);
		// Only pull-up does work: it arms isRefreshListView so the next page's response updates
		// the view, then GetDataTask issues the request.
		mListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefreshListView = true;
				new GetDataTask().execute();
			}

		});
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
				// The code subtracts one from position, treating position 0 as the list's header
				// row, so position 1 reads index 0 of the selected tab's list.
				Intent intent = new Intent(getApplicationContext(),RecruitmentDetailActivity.class);
				switch(mMethod){
				case TOGRABSINGLEDATA:
					intent.putExtra("infoid", dataToGrabSingleList.get(position-1).getInfo_id());
					intent.putExtra("usertype", userType);
					startActivity(intent);
					break;
				// Only to-start and in-construction items are opened for a result, matching the
				// two request codes that onActivityResult reloads.
				case TOSTARTDATA:
					intent.putExtra("infoid", dataToStartList.get(position-1).getInfo_id());
					intent.putExtra("usertype", userType);
					startActivityForResult(intent,TOSTARTDATA);
					break;
				case CONSTRUCTINGDATA:
					intent.putExtra("infoid", dataConstructingList.get(position-1).getInfo_id());
					intent.putExtra("usertype", userType);
					startActivityForResult(intent,CONSTRUCTINGDATA);
					break;
				case DEALCOMPLETEDDATA:
					intent.putExtra("infoid", dataDealCompletedList.get(position-1).getInfo_id());
					intent.putExtra("usertype", userType);
					startActivity(intent);
					break;
				case EXPIREDDATA:
					intent.putExtra("infoid", dataExpiredList.get(position-1).getInfo_id());
					intent.putExtra("usertype", userType);
					startActivity(intent);
					break;
			}}
		});
		
		radioGroup.setOnCheckedChangeListener(mCheckedChgLitener);
		
	}
	
	//初始化标题
	public void initTitleBar() {
		LinearLayout leftLayout = (LinearLayout) findViewById(R.id.left_layout);
		TextView title      = (TextView) findViewById(R.id.title);
		title.setText("招工列表");
		leftLayout.setOnClickListener(this);
	}
	
	//发起网络请求
	public void requestMessage() {
		// Initial load: grab-single status, range 0 to 10, task id 0; the dialog is closed in
		// either network callback.
		startProGressDialog(res.getString(R.string.loading));
		RequestMessageForRuralService.getRecentRecruitmentList(mTaskToGrabSingleHandle, 
				this, String.valueOf(mMethod), 0, 10, this);
	}
	
	//控制抢单，发布中等View的显示
	private OnCheckedChangeListener mCheckedChgLitener = new OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Switching tabs only sets mMethod and rebinds from the cached list; no request is
			// made here.
			switch(checkedId){
			case R.id.to_start:
				mMethod = TOSTARTDATA;
				controlShowData(dataToStartList);
				break;
			case R.id.deal_completed:
				mMethod = DEALCOMPLETEDDATA;
				controlShowData(dataDealCompletedList);
				break;
			case R.id.to_grab_single:
				mMethod = TOGRABSINGLEDATA;
				controlShowData(dataToGrabSingleList);
				break;
			case R.id.in_the_construction:
				mMethod = CONSTRUCTINGDATA;
				controlShowData(dataConstructingList);
				break;
			case R.id.expired:
				mMethod = EXPIREDDATA;
				controlShowData(dataExpiredList);
				break;
			}
		}
		
	};
	
	//根据状态控制显示数据
	public void controlShowData(List<RecruitItemBean> list){
		// A fresh adapter is built over the given list each time, so the adapter field ends up
		// bound to the last shown tab; an empty list shows the no-content text instead.
		if(list.size() > 0){
			recruitListAdapter = new RecruitListAdapter(MoreEmployListActivity.this,
					userType, isMyOrder, list);
			mListView.setAdapter(recruitListAdapter);
			setOrderListView();
		}else{
			setNoOrderInfoView();
		}
	}
	
	//有数据时listview显示
	private void setOrderListView() {
		learnfarmingHaveData.setVisibility(View.VISIBLE);
		warningInfo.setVisibility(View.GONE);
	}
	
	//无数据时 显示“暂无信息”文字
	private void setNoOrderInfoView() {
		learnfarmingHaveData.setVisibility(View.GONE);
		warningInfo.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View vi) {
		switch(vi.getId()){	
		case R.id.left_layout:
			Intent intent = new Intent();
			// isChangeStatus is set only after a detail page returned OK and the reload's first
			// response arrived.
			if(isChangeStatus){//如果刚改变了招工列表数据状态
				intent.setClass(context, RecruitmentPublishHomepageActivity.class);		
				startActivity(intent);
			}
			finish();
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	//详情页改变状态后重新加载相关列表
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result reloads; any other result leaves the cached lists as they are.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case TOSTARTDATA:
				startProGressDialog(res.getString(R.string.loading));
				// Resetting both flags lets the to-start response update the view and then chain
				// reloads of the in-construction and completed lists.
				isFirstLoadData = true;
				isRefreshListView = true;
				// Items can move from to-start into the next two statuses, so all three are
				// cleared; after clearing, each size is 0 and the requested range is 0 to 10.
				dataToStartList.clear();
				dataConstructingList.clear();
				dataDealCompletedList.clear();
				recruitListAdapter.notifyDataSetChanged();
				RequestMessageForRuralService.getRecentRecruitmentList(mTaskToStartHandle, 
						this, String.valueOf(2), dataToStartList.size(), 
						dataToStartList.size()+10, this);
				break;
			case CONSTRUCTINGDATA:
				startProGressDialog(res.getString(R.string.loading));
				isFirstLoadData = true;
				isRefreshListView = true;
				// Here only in-construction and completed are cleared, and the in-construction
				// response chains just the completed list.
				dataConstructingList.clear();
				dataDealCompletedList.clear();
				recruitListAdapter.notifyDataSetChanged();
				RequestMessageForRuralService.getRecentRecruitmentList(mTaskConstructingHandle, 
						this, String.valueOf(3), dataConstructingList.size(), dataConstructingList.size()+10, this);
				break;
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void getJsonDataSuccess(long taskId, JSONObject resJson) {
		L.i("【返回数据=】"+resJson.toString());
		// The refresh indicator and dialog are closed before parsing, so they end even if parsing
		// throws.
		mListView.onRefreshComplete();
		stopProgressDialog();
		try{
		// A parse or handling exception is caught below and only printed, leaving the lists as
		// they were.
		RecruitListBean recBean = JsonUtil.jsonToObject(resJson, RecruitListBean.class);
		
		switch((int)taskId){
		case mTaskToGrabSingleHandle:
			dealReturnData(recBean, dataToGrabSingleList, isRefreshListView);
			isRefreshListView = false;
			// The first grab-single response requests page 0 to 10 of the four other statuses.
			// Those responses arrive with isRefreshListView already false, so they only fill their
			// lists until their tab is chosen.
			if(isFirstLoadData){
				isFirstLoadData = false;
				RequestMessageForRuralService.getRecentRecruitmentList(mTaskToStartHandle, 
						this, String.valueOf(2), 0, 10, this);
				RequestMessageForRuralService.getRecentRecruitmentList(mTaskConstructingHandle, 
						this, String.valueOf(3), 0, 10, this);
				RequestMessageForRuralService.getRecentRecruitmentList(mTaskDealCompletedHandle, 
						this, String.valueOf(4), 0, 10, this);
				RequestMessageForRuralService.getRecentRecruitmentList(mTaskExpiredHandle, 
						this, String.valueOf(5), 0, 10, this);
			}
			break;
		case mTaskToStartHandle:
			dealReturnData(recBean, dataToStartList, isRefreshListView);
			isRefreshListView = false;
			// This runs with isFirstLoadData true only after an OK return from a to-start detail
			// page. It flags the change and refills the two cleared lists starting from size 0.
			if(isFirstLoadData){
				isFirstLoadData = false;
				isChangeStatus = true;
				RequestMessageForRuralService.getRecentRecruitmentList(mTaskConstructingHandle, 
						this, String.valueOf(3), dataConstructingList.size(), dataConstructingList.size()+10, this);
				RequestMessageForRuralService.getRecentRecruitmentList(mTaskDealCompletedHandle, 
						this, String.valueOf(4), dataDealCompletedList.size(), dataDealCompletedList.size()+10, this);
			}
			break;
		case mTaskConstructingHandle:
			dealReturnData(recBean, dataConstructingList, isRefreshListView);
			isRefreshListView = false;
			if(isFirstLoadData){
				isChangeStatus = true;
				isFirstLoadData = false;
				RequestMessageForRuralService.getRecentRecruitmentList(mTaskDealCompletedHandle, 
						this, String.valueOf(4), dataDealCompletedList.size(), dataDealCompletedList.size()+10, this);
			}
			break;
		case mTaskDealCompletedHandle:
			dealReturnData(recBean, dataDealCompletedList, isRefreshListView);
			isRefreshListView = false;
			break;
		case mTaskExpiredHandle:
			dealReturnData(recBean, dataExpiredList, isRefreshListView);
			isRefreshListView = false;
		}}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	//处理返回数据
	public void dealReturnData(RecruitListBean recBean, List<RecruitItemBean> dataList, boolean isRefreshListView){
		// errCode 0 appends the page's items and updates views only when the passed flag is true.
		// Code 92 means no data: with an empty list it shows the no-content text, otherwise it
		// toasts that there is no more data. A null bean or any other code changes nothing.
		if(null != recBean &&  recBean.getErrCode() == 0){
			List<RecruitItemBean> bankCardBeans = recBean.getItem();
			dataList.addAll(bankCardBeans);
			if(isRefreshListView){
				if(dataList.size() > 0){
					// The adapter is created here only if none exists; otherwise it is notified,
					// which redraws whichever list it was last built over.
					if(recruitListAdapter == null){
						recruitListAdapter = new RecruitListAdapter(MoreEmployListActivity.this,
								userType, isMyOrder, dataList);
						mListView.setAdapter(recruitListAdapter);
					}else{
						recruitListAdapter.notifyDataSetChanged();
					}
					setOrderListView();
				}else{
					setNoOrderInfoView();
				}
			}
		}else if(null != recBean && recBean.getErrCode() == 92){
			// 返回没有数据
			if(dataList.size() <= 0 && isRefreshListView){
				// 初始化的时候返回空值
				setNoOrderInfoView();
			}else if(isRefreshListView){
				// 上拉加载更多的时候返回空值
				T.showLong(getApplicationContext(), res.getString(R.string.no_more_data));
			}
		}
	}

	@Override
	public void getJsonDataError(long taskId, String result) {
		// Only the indicator and dialog are ended; lists and flags stay as they were, so pulling
		// up asks for the same range again.
		mListView.onRefreshComplete();
		stopProgressDialog();
	}
	
	@Override
	public void onBackPressed() {
		// Does the same as the title bar's back button: it opens the publish homepage first if a
		// status changed, then finishes.
		Intent intent = new Intent();
		L.i("【isChangeStatus】 = "+isChangeStatus);
		if(isChangeStatus){//如果刚改变了招工列表数据状态
			intent.setClass(context, RecruitmentPublishHomepageActivity.class);
			startActivity(intent);
		}
		finish();
		super.onBackPressed();
	}
	
	// 上拉刷新 刷新数据操作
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
			// Requests the next page of the selected tab on the UI thread; for example, 10 loaded
			// grab-single items give range 10 to 20 with task id 0.
			switch(mMethod){
			case 1:
				RequestMessageForRuralService.getRecentRecruitmentList
				(mTaskToGrabSingleHandle, MoreEmployListActivity.this, String.valueOf(1), 
						dataToGrabSingleList.size(), dataToGrabSingleList.size() + PAGE_SIZE, MoreEmployListActivity.this);	
				break;
			case 2:
				RequestMessageForRuralService.getRecentRecruitmentList
				(mTaskToStartHandle, MoreEmployListActivity.this, String.valueOf(2), 
						dataToStartList.size(), dataToStartList.size() + PAGE_SIZE, MoreEmployListActivity.this);
				break;
			case 3:
				RequestMessageForRuralService.getRecentRecruitmentList
				(mTaskConstructingHandle, MoreEmployListActivity.this, String.valueOf(3), 
						dataConstructingList.size(), dataConstructingList.size() + PAGE_SIZE, MoreEmployListActivity.this);
				break;
			case 4:
				RequestMessageForRuralService.getRecentRecruitmentList
				(mTaskDealCompletedHandle, MoreEmployListActivity.this, String.valueOf(4), 
						dataDealCompletedList.size(), dataDealCompletedList.size() + PAGE_SIZE, MoreEmployListActivity.this);
				break;
			case 5:
				RequestMessageForRuralService.getRecentRecruitmentList
				(mTaskExpiredHandle, MoreEmployListActivity.this, String.valueOf(5), 
						dataExpiredList.size(), dataExpiredList.size() + PAGE_SIZE, MoreEmployListActivity.this);
				break;
			}

			super.onPostExecute(result);
		}
	}

}
