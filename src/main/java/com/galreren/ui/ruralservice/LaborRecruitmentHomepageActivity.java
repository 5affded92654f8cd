/*
 * Shows labor-recruitment postings in two tabs, recent postings for the chosen area and followed
 * postings, each backed by its own list that grows page by page. Every network call goes through
 * RequestMessageForRuralService with a task handle and this activity as callback.
 * getJsonDataSuccess dispatches on that handle and passes list pages to dealReturnData; on a first
 * load it also requests the other tab's list, so both lists fill. The flags isFirstLoadData and
 * isRefreshListView are shared across these callbacks: the first decides whether to request the
 * other tab, the second whether an arriving page updates the visible list. Grabbing a posting
 * stores its position, id and status and queries the deposit, and confirming the dialog sends the
 * status change whose result removes that row.
 */
package com.galreren.ui.ruralservice;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galreren.adapter.RecruitListAdapter;
import com.galreren.bean.DepositBean;
import com.galreren.bean.RecruitItemBean;
import com.galreren.bean.RecruitListBean;
import com.galreren.buyer.R;
import com.galreren.network.NetworkInterfaceCallBack;
import com.galreren.network.RequestMessageForRuralService;
import com.galreren.ui.base.AppApplication;
import com.galreren.ui.base.BaseTaskActivity;
import com.galreren.ui.selelctseed.SelectSeedArea;
import com.galreren.util.JsonUtil;
import com.galreren.util.L;
import com.galreren.util.StringUtils;
import com.galreren.util.T;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("NewApi") 
public class LaborRecruitmentHomepageActivity extends BaseTaskActivity implements
		NetworkInterfaceCallBack,View.OnClickListener {
	
	/**
	 * Current tab, RECENTDATA or ATTENTIONDATA; it decides which list item clicks, paging, reloads
	 * and grab results act on.
	 */
	private int mMethod = RECENTDATA;
	private RadioGroup radioGroup;
	private LinearLayout leftLayout;
	private LinearLayout rightLayout;
	private TextView title;
	private TextView righttext;
	
	//无信息
	private RelativeLayout warningInfo;
	private TextView warningTextInfo;
	//有信息
	private RelativeLayout learnfarmingHaveData;
	private PullToRefreshListView mListView;
	
	private RecruitListAdapter recruitListAdapter;
	/**
	 * Passed unchanged to the adapter, the detail screen and the deposit query.
	 */
	private int userType = 2;
	/**
	 * Index in the current tab's list of the posting being grabbed, set by grabSingleConfirm and
	 * used to remove that row once the confirm request returns errCode 0.
	 */
	private int postion = 0;
	/**
	 * Held between grabSingleConfirm and the dialog's confirm button, which sends them with
	 * setrecruitmentstatus.
	 */
	private String infoid;
	private String status;
	private boolean isMyOrder = false;

	private LinearLayout getOrders;
	private LinearLayout contactCustomerService;
	
	//选择地址
	private String employAddress;
	/**
	 * Area filter slots sent as the five area arguments of getJobInfoList; slots 0 to 2 start from
	 * the saved province, city and district, and slots 3 and 4 become empty strings after an area
	 * is picked.
	 */
	private String []mSelAreas = new String[6];
	private static final int S_MSELECTAREA = 1001; // 选择地区

	/**
	 * While true, the next list response also requests the other tab, so that both lists load
	 * after a reset; the first response clears it.
	 */
	private boolean isFirstLoadData = true;//是否为第一次刷新
	/**
	 * When true, the next page handled by dealReturnData also creates or notifies the adapter and
	 * switches between the list and the empty prompt; it is cleared after each list response, so
	 * the second, chained load only fills its list.
	 */
	private boolean isRefreshListView = true;
	
	/**
	 * Page length; later pages pass the list size and the size plus this, for example 10 and 20
	 * after one full page.
	 */
	private static final int PAGE_SIZE = 10;
	/**
	 * These double as tab ids and as request codes when opening the detail screen, so
	 * onActivityResult knows which list to reload first.
	 */
	private static final int RECENTDATA = 1002;
	private static final int ATTENTIONDATA = 1003;
	private List<RecruitItemBean> dataRecentList = new ArrayList<RecruitItemBean>();
	private List<RecruitItemBean> dataAttentionList = new ArrayList<RecruitItemBean>();
	
	
	/**
	 * Task handles tag each request; getJsonDataSuccess tests for the deposit handle first because
	 * that body parses as a DepositBean, not a RecruitListBean.
	 */
	private static final int mTaskAttentionHandle = 1;
	public static final int mTaskConfirmOrderHandle = 2;
	private static final int mTaskRecentHandle = 0;
	private static final int mTaskGetDepositHandle = 3;  //查询押金
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);   
		setContentView(R.layout.activity_labor_recruitment_homepage);
		// initTitleBar runs first because initView writes the address into righttext.
		initTitleBar();
		initView();
		// Starts with the recent list; while isFirstLoadData is still true, its response then
		// requests the followed list.
		requestMessage();
	}
	
	
	private void initView(){
		mSelAreas[0] = AppApplication.getApp(this).getAppSP().getUserProvince();
		mSelAreas[1] = AppApplication.getApp(this).getAppSP().getUserCity();
		mSelAreas[2] = AppApplication.getApp(this).getAppSP().getUserDistrict();
		employAddress = mSelAreas[2];
		
		getOrders = (LinearLayout)findViewById(R.id.get_orders);
		contactCustomerService = (LinearLayout)findViewById(R.id.contact_customer_service);
		
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		
		warningInfo = (RelativeLayout) findViewById(R.id.fragment_warninginfo_rl);
		warningTextInfo = (TextView) findViewById(R.id.fragment_warninginfo_textinfo);
		warningTextInfo.setText(res.getString(R.string.prompt_no_content));
		learnfarmingHaveData = (RelativeLayout) findViewById(R.id.learnfarming_have_data);
		mListView = (PullToRefreshListView) findViewById(R.id.item_pulltorefresh);
		// Pulling up marks the page as a refresh and loads the next page after a short delay
		// through GetDataTask.
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefreshListView = true;
				new GetDataTask().execute();
			}

		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(getApplicationContext(),RecruitmentDetailActivity.class);
				switch (mMethod) {
				case RECENTDATA:
					// Subtracts one because the pull-to-refresh list counts its header row in the
					// click position.
					intent.putExtra("infoid", dataRecentList.get(position - 1).getInfo_id());
					intent.putExtra("usertype", userType);
					startActivityForResult(intent,RECENTDATA);
					break;
				case ATTENTIONDATA:
					intent.putExtra("infoid", dataAttentionList.get(position - 1).getInfo_id());
					intent.putExtra("usertype", userType);
					startActivityForResult(intent,ATTENTIONDATA);
					break;
				}
			}
		});
		
		//监听事件
		radioGroup.setOnCheckedChangeListener(mCheckedChgLitener);
		getOrders.setOnClickListener(this);
		contactCustomerService.setOnClickListener(this);
		
		// The label shows the district; if that is empty it re-reads the saved district, and
		// failing that shows a placeholder.
		if(!StringUtils.isEmpty(employAddress)){
			righttext.setText(employAddress);
		}else{
			employAddress = AppApplication.getApp(this).getAppSP().getUserDistrict();
			if(!StringUtils.isEmpty(employAddress)){
				righttext.setText(employAddress);
			}else{
				righttext.setText("地址");
			}
		}
	}
	
	//初始化标题栏
	public void initTitleBar(){
		this.leftLayout = (LinearLayout)findViewById(R.id.left_layout);
		this.rightLayout = (LinearLayout)findViewById(R.id.right_layout);
		ImageView rightimg = (ImageView)findViewById(R.id.right_img);
		this.title = (TextView)findViewById(R.id.title);
		this.righttext = (TextView)findViewById(R.id.right_text);
		this.righttext.setVisibility(View.VISIBLE);
		this.title.setText("劳务招工");
		this.righttext.setVisibility(View.VISIBLE);
		this.righttext.setText("");
		rightimg.setVisibility(View.GONE);
		this.leftLayout.setOnClickListener(this);
		this.rightLayout.setOnClickListener(this);
	}
	
	/**
	 * 网络请求
	 */
	public void requestMessage(){
		
		startProGressDialog(res.getString(R.string.loading));
		// First page of recent postings for the area in mSelAreas: offset 0 and PAGE_SIZE, under
		// mTaskRecentHandle.
		RequestMessageForRuralService.getJobInfoList(
				mTaskRecentHandle, this,
				mSelAreas[0],
				mSelAreas[1],
				mSelAreas[2], 
				mSelAreas[3], 
				mSelAreas[4], 
				0,
				PAGE_SIZE,
				this);
		
	}
	
    /**
     * Shows the list and hides the empty-content prompt; setNoOrderInfoView does the reverse.
     */
    private void setOrderListView(){
    	learnfarmingHaveData.setVisibility(View.VISIBLE);
    	warningInfo.setVisibility(View.GONE);
    }
    
    private void setNoOrderInfoView(){
    	learnfarmingHaveData.setVisibility(View.GONE);
    	warningInfo.setVisibility(View.VISIBLE);
    }
	
	/**
	 * 监听事件，按钮点击事件
	 */
	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		case R.id.left_layout:
			finish();
			break;
		case R.id.right_layout:
			Intent intent = new Intent(this,SelectSeedArea.class);
			startActivityForResult(intent, S_MSELECTAREA);
			break;
		case R.id.get_orders:
			intent = new Intent(this,MyEmployListActivity.class);
			startActivity(intent);
			break;
		case R.id.contact_customer_service:
			// Tries a direct call; if the call permission is missing, the SecurityException falls
			// back to opening the dialer with the same number.
			intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + getResources().getString(R.string.galreren_phone)));  
			try {
				startActivity(intent);
			} catch (SecurityException e) {
				startActivity(new Intent(Intent.ACTION_DIAL, intent.getData()));
			}
			break;
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
	}
	  
	@Override  
	protected void onNewIntent(Intent intent) {  
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest intent; reloading happens only when
		// the sender sets isRefreshHomepage.
		setIntent(intent);
		
		boolean flg = intent.getBooleanExtra("isRefreshHomepage", false);
		if(flg == true){
			processExtraData();
		}
	}  
	
	/**
	 * Clears both lists and reloads from offset 0, starting with the current tab; with
	 * isFirstLoadData set, that response requests the other tab, so both lists are refilled.
	 */
	public void processExtraData(){
		switch(mMethod) {
		case RECENTDATA:
			isRefreshListView = true;
			isFirstLoadData = true;
			dataRecentList.clear();
			dataAttentionList.clear();
			startProGressDialog(res.getString(R.string.loading));
			RequestMessageForRuralService.getJobInfoList(
					mTaskRecentHandle, this,
					mSelAreas[0],
					mSelAreas[1],
					mSelAreas[2], 
					mSelAreas[3], 
					mSelAreas[4], 
					dataRecentList.size(),
					dataRecentList.size() + PAGE_SIZE,
					this);
			break;
		case ATTENTIONDATA:
			isRefreshListView = true;
			isFirstLoadData = true;
			dataRecentList.clear();
			dataAttentionList.clear();
			startProGressDialog(res.getString(R.string.loading));
			RequestMessageForRuralService.getAttentionList(
					mTaskAttentionHandle, this, 
					dataAttentionList.size(),
					dataAttentionList.size() + PAGE_SIZE,
					this);
			break;
		}
		
		
	}
	
	//返回的数据
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results are handled; a cancelled area picker or detail screen leaves the
		// lists as they are.
		if(resultCode == RESULT_OK){
			switch(requestCode){
			case S_MSELECTAREA: //选择地址
				mSelAreas[0] = data.getStringExtra("pro");
				mSelAreas[1] = data.getStringExtra("city");
				mSelAreas[2] = data.getStringExtra("country");
				mSelAreas[3] = "";
				mSelAreas[4] = "";
				// Reloads only when the district differs from the one shown, so picking the same
				// area again sends no request.
				if(employAddress == null || !employAddress.equals(mSelAreas[2])){
					employAddress = mSelAreas[2];
					dataRecentList.clear();
					righttext.setText(mSelAreas[2]);
					
					isRefreshListView = true;
					requestMessage();
				}
				break;
				
			// Returning from a detail screen with RESULT_OK clears both lists, notifies the
			// adapter so the emptied list is drawn, and reloads from offset 0 beginning with this
			// tab.
			case RECENTDATA:
				isFirstLoadData = true;
				isRefreshListView = true;
				dataRecentList.clear();
				dataAttentionList.clear();
				recruitListAdapter.notifyDataSetChanged();
				startProGressDialog(res.getString(R.string.loading));
				RequestMessageForRuralService.getJobInfoList(
						mTaskRecentHandle, this,
						mSelAreas[0],
						mSelAreas[1],
						mSelAreas[2], 
						mSelAreas[3], 
						mSelAreas[4], 
						dataRecentList.size(),
						dataRecentList.size() + PAGE_SIZE,
						this);
				break;
				
			case ATTENTIONDATA:
				isFirstLoadData = true;
				isRefreshListView = true;
				dataRecentList.clear();
				dataAttentionList.clear();
				recruitListAdapter.notifyDataSetChanged();
				startProGressDialog(res.getString(R.string.loading));
				RequestMessageForRuralService.getAttentionList(
						mTaskAttentionHandle, this, 
						dataAttentionList.size(),
						dataAttentionList.size() + PAGE_SIZE,
						this);
				break;
		
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	//返回数据
	@Override
	public void getJsonDataSuccess(long taskId, JSONObject resJson) {
		L.i("【返回数据=】" + resJson.toString());
		// Each response ends the pull animation and the progress dialog first, whatever its task.
		mListView.onRefreshComplete();
		stopProgressDialog();
		
		try {
			if(taskId != mTaskGetDepositHandle){   
				RecruitListBean list = JsonUtil.jsonToObject(resJson, RecruitListBean.class);
				
				switch ((int)taskId) {
				case mTaskAttentionHandle:
					// This page came first in the chain, so on a first load the recent list is
					// requested next from its current size.
					dealReturnData(list, dataAttentionList, isRefreshListView);
					isRefreshListView = false;
					if(isFirstLoadData){
						isFirstLoadData = false;
						RequestMessageForRuralService.getJobInfoList(
								mTaskRecentHandle, this,
								mSelAreas[0],
								mSelAreas[1],
								mSelAreas[2], 
								mSelAreas[3], 
								mSelAreas[4], 
								dataRecentList.size(),
								dataRecentList.size() + PAGE_SIZE,
								this);
					}
					break;
				case mTaskRecentHandle:
					// On a first load the followed list is requested next, from offset 0 with one
					// page.
					dealReturnData(list, dataRecentList, isRefreshListView);
					isRefreshListView = false;
					
					if(isFirstLoadData){
						isFirstLoadData = false;
						RequestMessageForRuralService.getAttentionList(
								mTaskAttentionHandle, this, 
								0,
								PAGE_SIZE,
								this);
					}
					break;
					
				case mTaskConfirmOrderHandle:  //抢单
					
					// errCode 0 removes the grabbed row at postion from the current tab's list; -1
					// means the posting was already taken; any other code shows the server
					// message.
					if(list != null && list.getErrCode() == 0 ){
						switch (mMethod) {
						case RECENTDATA:
							dataRecentList.remove(postion);
							recruitListAdapter.notifyDataSetChanged();
							break;
						case ATTENTIONDATA:
							dataAttentionList.remove(postion);
							recruitListAdapter.notifyDataSetChanged();
							break;
						}
						T.showShort(context, "抢单成功!");
					}else if(list != null && list.getErrCode() == -1){
						T.showShort(context, "招工单已被抢");
					}else{
						if(list != null){
							T.showShort(context, list.getErrMsg());
						}
					}
					break;
				}
			}else{  //查询押金是否收取
				// Reply to the deposit query started by grabSingleConfirm; errCode -1 shows the
				// server message.
				DepositBean list = JsonUtil.jsonToObject(resJson, DepositBean.class);
				if(list != null && list.getErrCode() == 0 ){
					if(list.getItem().getDeposit().equals("0")){  //如果未缴纳押金
					}
				}else if(list != null && list.getErrCode() == -1){
					T.showShort(context, list.getErrMsg());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 处理返回后的数据
	 */
	@SuppressWarnings("unchecked")
	public void dealReturnData(RecruitListBean recruitListBean, List<RecruitItemBean> list, boolean isRefresh){
		// Appends the page to the given list; views change only when isRefresh is true, creating
		// the adapter if none exists. For example, a first page of 10 items creates the adapter
		// and shows the list, while an empty page with no earlier items shows the empty prompt.
		if(recruitListBean != null && recruitListBean.getErrCode() == 0){
			List<RecruitItemBean> bankCardBeans = recruitListBean.getItem();
			list.addAll(bankCardBeans);
			if(isRefresh){
				if(list.size() > 0){
					if(recruitListAdapter == null){
						recruitListAdapter = new RecruitListAdapter(this, userType, isMyOrder, list);
						mListView.setAdapter(recruitListAdapter);
					}else{
						recruitListAdapter.notifyDataSetChanged();
					}
					setOrderListView();
				}else{
					setNoOrderInfoView();
				}
			}
		
		}else if(recruitListBean != null && recruitListBean.getErrCode() == 92){
			if(list.size() <= 0 && isRefresh){
				setNoOrderInfoView();
				T.showShort(getApplicationContext(), recruitListBean.getErrMsg());
			}else if(isRefresh){
				T.showLong(getApplicationContext(),res.getString(R.string.no_more_data));
			}
		}else if(recruitListBean != null){
			setNoOrderInfoView();
			T.showShort(context, recruitListBean.getErrMsg());
		}
	}
	
	
	/**
	 * Records which posting is being grabbed, then queries its deposit state; the reply arrives in
	 * getJsonDataSuccess under mTaskGetDepositHandle.
	 */
	public void grabSingleConfirm(int position,String infoid,String status){
		this.postion = position;
		this.infoid = infoid;
		this.status = status;
		RequestMessageForRuralService.getDeposit(mTaskGetDepositHandle,this, String.valueOf(userType), infoid, this);
		
	}
	
	/**
	 * On the positive button, sends the stored infoid and status under mTaskConfirmOrderHandle;
	 * the negative button only closes the dialog.
	 */
	public void showDialog(){
		AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
		builder.setTitle(res.getString(R.string.prompt));
		builder.setMessage(res.getString(R.string.prompt_cash_deposit));
		builder.setPositiveButton(res.getString(R.string.confirm),new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				startProGressDialog(res.getString(R.string.confirming));
				RequestMessageForRuralService.setrecruitmentstatus(mTaskConfirmOrderHandle, LaborRecruitmentHomepageActivity.this, infoid, status, LaborRecruitmentHomepageActivity.this);
			}
		});
		builder.setNegativeButton(res.getString(R.string.cancel), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		
		builder.show();
	}
	
	@Override
	public void getJsonDataError(long taskId, String message) {
		mListView.onRefreshComplete();
		stopProgressDialog();
		T.showShort(context, message);
	}
	
	/**
	 * Waits one second off the main thread, then in onPostExecute, which runs on the main thread,
	 * requests the current tab's next page starting from that list's size.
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
			
			switch(mMethod){
			case RECENTDATA:
				RequestMessageForRuralService.getJobInfoList(
						mTaskRecentHandle, LaborRecruitmentHomepageActivity.this,
						mSelAreas[0],
						mSelAreas[1],
						mSelAreas[2], 
						mSelAreas[3], 
						mSelAreas[4], 
						dataRecentList.size(),
						dataRecentList.size() + PAGE_SIZE,
						LaborRecruitmentHomepageActivity.this);
				break;
			case ATTENTIONDATA:
				RequestMessageForRuralService.getAttentionList(
						mTaskAttentionHandle, LaborRecruitmentHomepageActivity.this, 
						dataAttentionList.size(),
						dataAttentionList.size() + PAGE_SIZE,
						LaborRecruitmentHomepageActivity.this);
				break;
			}
		
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Switching tabs binds a new adapter over that tab's list, or sets the adapter to null and
	 * shows the empty prompt when the list is empty, so the next refreshed page creates a fresh
	 * adapter.
	 */
	private RadioGroup.OnCheckedChangeListener mCheckedChgLitener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch(checkedId){
			case R.id.recent_order:
				mMethod = RECENTDATA;
				if(dataRecentList.size() > 0){
					recruitListAdapter = new RecruitListAdapter(LaborRecruitmentHomepageActivity.this, userType, isMyOrder, dataRecentList);
					mListView.setAdapter(recruitListAdapter);
					setOrderListView();
				}else{
					recruitListAdapter = null;
					setNoOrderInfoView();
				}
				break;
			case R.id.attention:
				mMethod = ATTENTIONDATA;
				if(dataAttentionList.size() > 0){
					recruitListAdapter = new RecruitListAdapter(LaborRecruitmentHomepageActivity.this, userType, isMyOrder, dataAttentionList);
					mListView.setAdapter(recruitListAdapter);
					setOrderListView();
				}else{
					recruitListAdapter = null;
					setNoOrderInfoView();
				}
				break;
			}
		}
	};
}
