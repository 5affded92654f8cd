/*
 * Lists the successful orders of one branch, whose id arrives as the "branchId" extra.
 * requestMessage and GetDataTask both call RequestMessage.getSuccessedOrder with offsets from
 * dataList.size() to dataList.size()+PAGE_SIZE. getJsonDataSuccess appends the reply's "data"
 * array and creates or refreshes the adapter. If nothing has loaded, the warning panel replaces
 * the list and a no-data toast appears.
 */
package com.galreren.ui.agency;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galreren.adapter.BranchOrderListAdapter;
import com.galreren.bean.OrderItemBean;
import com.galreren.bean.OrderListBean;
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

public class BranchOrdertListActivity extends BaseTaskActivity implements NetworkInterfaceCallBack,View.OnClickListener {

	/*列表加载项*/
	private PullToRefreshListView mListView;
	
	/*任务句柄*/
	private long mTaskHandle = 0;
	
	/*适配器*/
	private BranchOrderListAdapter adapter;
	
	/*数据数组*/
	private List<OrderItemBean> dataList = new ArrayList<OrderItemBean>();
	
	/**
	 * The first request asks for 0 to 10, and after ten orders have loaded the next asks for 10 to
	 * 20.
	 */
	private static final int PAGE_SIZE = 10; //每页加载数量
	
	private RelativeLayout warningInfo;
	private RelativeLayout learnfarmingHaveData;
	private TextView warningTextInfo;
	
	private Handler handler;
	
	private String branchId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_branch_orders);
		// The id is passed unchanged to every request, including when the extra is missing and the
		// id is null.
		branchId = getIntent().getStringExtra("branchId");
		handler = new Handler();
		initView();
		// initView runs first so that mListView and the panels exist when the reply arrives.
		requestMessage();
	}

	/**	 * 请求订单列表	 * */
	public void requestMessage() {
		startProGressDialog(res.getString(R.string.loading));
		RequestMessage.getSuccessedOrder(mTaskHandle, this,branchId,dataList.size(),dataList.size()+PAGE_SIZE,true,this);		
	}
	
	/** 初始化**/ 
	private void initView() {		
		warningInfo = (RelativeLayout) findViewById(R.id.fragment_warninginfo_rl);
		warningTextInfo = (TextView) findViewById(R.id.fragment_warninginfo_textinfo);
		warningTextInfo.setText("抱歉，该网点暂无销售成功订单！");
		learnfarmingHaveData = (RelativeLayout) findViewById(R.id.learnfarming_have_data);		
		mListView = (PullToRefreshListView) findViewById(R.id.item_pulltorefresh);		
		
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {			
			@Override
			public void onPullUpToRefresh( PullToRefreshBase<ListView> refreshView) {	
				new GetDataTask().execute();//(异步加载数据)
			}	
			
			// Pull-down does nothing, so loaded orders are never refetched from the start.
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {}
			
		});
		
		SetOrderListView();
	}
	
	@Override
	public void onClick(View v) {
		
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
		// The animation and dialog stop before parsing, so a parse exception cannot leave them
		// running.
		mListView.onRefreshComplete();//停止刷新动画
		stopProgressDialog();
		try {			
			OrderListBean list = JsonUtil.jsonToObject(resJson, OrderListBean.class);				
			if (list != null && list.getErrCode() == 0 ) {//判断加载状态，是否完毕				
				// Orders are read from the "data" array, whereas the branch list reads "items".
				List<OrderItemBean> orderList = JsonUtil.jsonToList(resJson.getJSONArray("data"), OrderItemBean.class);			
				dataList.addAll(orderList);	//每次向链表添加新加载的Item
				if (dataList.size() > 0) {	//更新列表
					if(adapter == null) {
						adapter = new BranchOrderListAdapter(this, dataList);
						// The adapter keeps this dataList, so later pages only need
						// notifyDataSetChanged.
						mListView.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}					
				} else {
					SetNoOrderInfoView();
				}
			} else if (list != null && list.getErrCode() == 92
					&& dataList.size() > 0) {//判断加载状态，是否完毕
				T.showLong(getApplicationContext(),
						res.getString(R.string.no_more_data));
			} else if(dataList.size() == 0){
				SetNoOrderInfoView();
				T.showLong(getApplicationContext(),
						res.getString(R.string.no_data));
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void getJsonDataError(long taskId, String message){
		// dataList stays unchanged on error, so the next pull-up retries the same range.
		mListView.onRefreshComplete();//停止刷新动画
		stopProgressDialog();
	}
	
	/**	 * 异步加载数据	 * */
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
		    	RequestMessage.getSuccessedOrder(mTaskHandle, BranchOrdertListActivity.this,branchId,dataList.size(),dataList.size()+PAGE_SIZE,true,BranchOrdertListActivity.this);  
		    	
		       super.onPostExecute(result);  
		   }  
		}
}
