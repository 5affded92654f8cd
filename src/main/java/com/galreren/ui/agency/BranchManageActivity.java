/*
 * Lists service branches one page at a time. requestMessage asks RequestMessage.getBranchManager
 * for the range from dataList.size() to dataList.size()+PAGE_SIZE. The reply arrives in
 * getJsonDataSuccess, which appends it to dataList and then creates or refreshes the adapter.
 * Pulling up starts GetDataTask, which waits a second and then sends the same next-page request. A
 * tap opens SalesStatisticsActivity and a long press opens BranchOrdertListActivity, and both pass
 * the branch id as "branchId". SetOrderListView and SetNoOrderInfoView swap the list and the
 * warning panel depending on whether any branch has loaded.
 */
package com.galreren.ui.agency;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galreren.adapter.BranchManageListAdapter;
import com.galreren.bean.BranchManageBean;
import com.galreren.bean.BranchManageListBean;
import com.galreren.buyer.R;
import com.galreren.network.NetworkInterfaceCallBack;
import com.galreren.network.RequestMessage;
import com.galreren.ui.base.BaseTaskActivity;
import com.galreren.util.JsonUtil;
import com.galreren.util.L;
import com.galreren.util.T;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 
 * 网点管理
 * 
 * */

public class BranchManageActivity extends BaseTaskActivity implements NetworkInterfaceCallBack,View.OnClickListener {
	
	/*列表加载项*/
	private PullToRefreshListView mListView;
	
	/*任务句柄*/
	private long mTaskHandle = 0;
	
	/*适配器*/
	private BranchManageListAdapter branchListAdapter;
	
	/*数据数组*/
	private List<BranchManageBean> dataList = new ArrayList<BranchManageBean>();
	
	/**
	 * Sets the width of each requested range. With 20 branches held, the next request asks for 20
	 * to 30.
	 */
	private static final int PAGE_SIZE = 10; //每页加载数量
	
	private RelativeLayout warningInfo;
	private RelativeLayout learnfarmingHaveData;
	private TextView warningTextInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_branch_manage);
		initTitleBar(res.getString(R.string.branch_manage));
		// initView must run before requestMessage, because the response callbacks use mListView
		// and the panels it looks up.
		initView();
		requestMessage();
	}

	/**	 * 请求网点列表	 * */
	public void requestMessage() {
		startProGressDialog(res.getString(R.string.loading));
		// The offsets come from the current list size, so each call asks for the page after what
		// is loaded. A second call made before the first reply arrives asks for the same range
		// again.
		RequestMessage.getBranchManager(mTaskHandle, this, dataList.size(),dataList.size()+PAGE_SIZE,this);		
	}
	
	/** 初始化**/ 
	private void initView() {		
		warningInfo = (RelativeLayout) findViewById(R.id.fragment_warninginfo_rl);
		warningTextInfo = (TextView) findViewById(R.id.fragment_warninginfo_textinfo);
		warningTextInfo.setText("抱歉，未设置服务网点！");
		learnfarmingHaveData = (RelativeLayout) findViewById(R.id.learnfarming_have_data);		
		mListView = (PullToRefreshListView) findViewById(R.id.item_pulltorefresh);		
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long l) {
				
				// The minus one assumes a single row sits ahead of the data. Item position 1
				// therefore maps to dataList index 0.
				BranchManageBean branchManageBean = dataList.get(position - 1);				
				Intent intent = new Intent();
				intent.putExtra("branchId", branchManageBean.getBranch_id());
				intent.setClass(getApplicationContext(),SalesStatisticsActivity.class);
				startActivity(intent);
			}
		});
		
		// A long press opens the branch's successful orders.
		mListView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
				Intent intent = new Intent(getApplicationContext(), BranchOrdertListActivity.class);
				intent.putExtra("branchId", dataList.get(position - 1).getBranch_id());
				startActivity(intent);
				return true;
			}
		});

		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {			
			@Override
			public void onPullUpToRefresh( PullToRefreshBase<ListView> refreshView) {	
				new GetDataTask().execute();//(异步加载数据)
			}	
			
			// Pull-down is empty, so the list is never reloaded from the first page.
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {}
			
		});
		
		// The list container is shown from the start and is only swapped for the warning once a
		// reply shows there is nothing.
		SetOrderListView();
	}
	
	
	/**	 * 标题	 * */
	public void initTitleBar(String stitle) {
		LinearLayout leftLayout = (LinearLayout) findViewById(R.id.left_layout);
		TextView title = (TextView) findViewById(R.id.title);
		// Concatenating with "" means a null title is shown as the text "null".
		title.setText(""+stitle);
		leftLayout.setOnClickListener(this);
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
	
	private void SetOrderListView() {
		learnfarmingHaveData.setVisibility(View.VISIBLE);
		warningInfo.setVisibility(View.GONE);
	}

	private void SetNoOrderInfoView() {
		learnfarmingHaveData.setVisibility(View.GONE);
		warningInfo.setVisibility(View.VISIBLE);
	}

	@Override
	public void getJsonDataSuccess(long taskId, JSONObject resJson) {	
		L.i("【返回数据=】" + resJson.toString());
		// The animation and dialog are stopped before parsing, so they end even when parsing
		// throws.
		mListView.onRefreshComplete();//停止刷新动画
		stopProgressDialog();
		try {			
			BranchManageListBean list = JsonUtil.jsonToObject(resJson, BranchManageListBean.class);				
			if (list != null && list.getErrCode() == 0 ) {//判断加载状态，是否完毕				
				List<BranchManageBean> branchManageList = JsonUtil.jsonToList(resJson.getJSONArray("items"), BranchManageBean.class);			
				// The adapter holds this same dataList, so after addAll a notifyDataSetChanged
				// call is enough to show the new rows.
				dataList.addAll(branchManageList);	//每次向链表添加新加载的Item
				if (dataList.size() > 0) {	//更新列表
					if(branchListAdapter == null) {
						branchListAdapter = new BranchManageListAdapter(this, dataList);
						mListView.setAdapter(branchListAdapter);
					} else {
						branchListAdapter.notifyDataSetChanged();
					}					
				} else {
					SetNoOrderInfoView();
				}
			} else if (list != null && list.getErrCode() == 92
					&& dataList.size() != 0) {//判断加载状态，是否完毕
				T.showLong(getApplicationContext(),
						res.getString(R.string.no_more_data));
			} else if (dataList.size() == 0) {
				SetNoOrderInfoView();
			}

		} catch (Exception ex) {
			// Parse errors are only printed, and the screen keeps its current state.
			ex.printStackTrace();
		}
	}

	@Override
	public void getJsonDataError(long taskId, String message){
		// dataList is left unchanged, so the next pull-up asks for the same range again.
		mListView.onRefreshComplete();//停止刷新动画
		stopProgressDialog();
	}

	/**
	 * Replaces dataList with a new list of PAGE_SIZE sample branches whose names, times, phones
	 * and addresses are numbered by i.
	 */
	public void getData(){
		dataList = new ArrayList<BranchManageBean>();		
		for (int i = 0; i < PAGE_SIZE; i++) {			
			BranchManageBean data = new BranchManageBean();		
			data.setName("示例网点"+ i);
			data.setLatest_time("2015-03-21 :18:25:1"+ i);
			data.setPrincipal("张三");
			data.setSerial("100701");
			data.setTel("1380000000" + i);
			data.setAddr("示例镇示例路"+ i + "院");		
			dataList.add(data);
		}
	}
	
	
	/**
	 * doInBackground sleeps for one second on a worker thread and ignores interruption.
	 * onPostExecute then runs on the UI thread and sends the next-page request, based on
	 * dataList.size() at that moment.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {	
		  // Simulates a background job.  
			@Override  
		    protected String[] doInBackground(Void... params) {  
		        try {  
		            Thread.sleep(1000);  
		        } catch (InterruptedException e) {}  
		        return null;  
		    }  		
		    @Override  
		    protected void onPostExecute(String[] result) {  		        
		    	RequestMessage.getBranchManager(mTaskHandle, BranchManageActivity.this, dataList.size(),dataList.size()+PAGE_SIZE,BranchManageActivity.this);		 
		    	
		       super.onPostExecute(result);  
		   }  
		}
}
