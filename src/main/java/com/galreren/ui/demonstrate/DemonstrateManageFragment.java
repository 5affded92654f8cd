/*
 * Shows a paged, pull-to-load-more list of demonstration fields, filtered by an administrative
 * address (province, city, district, town, village) that the user picks through several selection
 * screens. Each request runs through requestGetDemonstrationList, and its reply arrives in
 * getJsonDataSuccess or getJsonDataError, which append rows to mListData and update the adapter
 * and the empty or non-empty layout. Address changes and returns from the detail and position
 * screens arrive in onActivityResult, which clears mListData before requesting, so the list
 * reloads from offset zero. The name and code fields for each address level are shared state, read
 * by every request and by the address text builders.
 */
package com.galreren.ui.demonstrate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galreren.adapter.DemonstrateManageAdapter;
import com.galreren.bean.DemonstrateManageBean;
import com.galreren.bean.DemonstrateMangeItem;
import com.galreren.buyer.R;
import com.galreren.network.NetworkInterfaceCallBack;
import com.galreren.network.RequestMessage;
import com.galreren.ui.base.AppApplication;
import com.galreren.ui.base.BaseTaskFragment;
import com.galreren.ui.main.SelectCountySingle;
import com.galreren.ui.main.SelectProvinceUi;
import com.galreren.ui.main.SelectVillageSingle;
import com.galreren.ui.selelctseed.SelectSeedArea;
import com.galreren.util.JsonUtil;
import com.galreren.util.L;
import com.galreren.util.T;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONObject;

public class DemonstrateManageFragment extends BaseTaskFragment implements NetworkInterfaceCallBack{
	private PullToRefreshListView mListView;
	/**
	 * Rows loaded so far. Its size is also the paging offset, so clearing it before a request
	 * restarts paging from the first page.
	 */
	private ArrayList<DemonstrateMangeItem> mListData = new ArrayList<DemonstrateMangeItem>();
	private DemonstrateManageAdapter mAdapter;
	/**
	 * Request codes for the detail screen and the position screen. On RESULT_OK both reload the
	 * list.
	 */
	private static final int DEMONSTRATE_IS_FROM_MANAGER = 10;
	private static final int START_MODI_COMMIT_POSITION = 5;
	private RelativeLayout mNoInfoLayout,mHaveInfoLayout;
	private Context mContext;
	private RelativeLayout mAddressSelectLayout;
	private LinearLayout mAddressChangeLayout;
	private LinearLayout mChangeCountySingle,mChangeCountyAll;
	/**
	 * Static, so the value from the last reply is visible to other classes. "0" hides the address
	 * filter controls. Any other value shows them.
	 */
	public static String adminId;
	private TextView mAddressDisplayTv;
	/**
	 * 地址选择入口控件
	 */
	private TextView mChangeArea,mChangeCounty,mChangeVillage;
	private String province,city,district,town,village;
	/**
	 * Codes sent with each list request. An empty code means that level is not being filtered.
	 */
	private String provinceCode,cityCode,districtCode,townCode,villageCode;
	/** 选择区域 */
	private int mSelectArea = 10001;
	/** 选择县 */
	private int mSelectCounty = 10002;
	/** 选择村 */
	private int mSelectVillage = 10003;
	/** 选择完整地址 */
	private int mSelectAllAddress = 10004;
	private LinearLayout mAddressParentLayout;
	/**
	 * Number of rows asked for per request. With 5 rows loaded, the next request covers positions
	 * 5 to 10.
	 */
	private int PAGE_SIZE=5;
	/**
	 * Task id passed with the request and checked in both callbacks, so replies to other tasks are
	 * ignored.
	 */
	private long GET_DEMONSTRTION_LIST_HANDLE=100001;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_demonstrate_manage, container,false);
	}
	@Override
	protected void InitViews(View mView) {
		super.InitViews(mView);
		mContext = getActivity();

		mAddressSelectLayout = (RelativeLayout) mView.findViewById(R.id.address_display_rl_addressdisplay);		
		mAddressChangeLayout = (LinearLayout) mView.findViewById(R.id.address_display_ll_address_change);
		mNoInfoLayout = (RelativeLayout)mView.findViewById(R.id.demonstrate_manage_fl_noorderinfo);
		mHaveInfoLayout = (RelativeLayout)mView.findViewById(R.id.learnfarming_have_data);	
		mNoInfoLayout = (RelativeLayout)mView.findViewById(R.id.demonstrate_manage_fl_noorderinfo);		
		mAddressDisplayTv =(TextView) mView.findViewById(R.id.address_display_tv_address);
		mListView = (PullToRefreshListView) mView.findViewById(R.id.item_pulltorefresh);
		//选择区域控件初始化
		mChangeArea = (TextView) mView.findViewById(R.id.address_display_et_area);
		mChangeCounty = (TextView) mView.findViewById(R.id.address_display_et_county_single);
		mChangeVillage = (TextView) mView.findViewById(R.id.address_display_et_village_single);
		mAddressParentLayout = (LinearLayout) mView.findViewById(R.id.address_display_ll_parent);
		// The filter controls stay hidden until a reply reports that the user is an admin.
		mAddressParentLayout.setVisibility(View.GONE);

		// Pull-down does nothing. Only pull-up loads more, appending the next page.
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				new GetDataTask().execute();
			}
		});
		// Must run after the address widgets above are found, because it attaches their listeners
		// and starts the first request. The two county layouts found below are only used by
		// addressDisplayChange.
		setAddressDisplayData();
		mChangeCountySingle = (LinearLayout) mView.findViewById(R.id.address_display_ll_countyandtown);
		mChangeCountyAll = (LinearLayout) mView.findViewById(R.id.address_display_ll_county);
	}
	// 获取示范田列表
	private void requestGetDemonstrationList() {
		// The start is the current row count and the end is the count plus PAGE_SIZE. Starting
		// from an empty list, the requests ask for 0 to 5, then 5 to 10.
		RequestMessage.getDemonstrationList(GET_DEMONSTRTION_LIST_HANDLE,
				mContext, provinceCode, cityCode, districtCode, townCode,
				villageCode,province,city,district, mListData.size(), mListData.size() + PAGE_SIZE,this);
	}
	/**
	 * 示范田管理事件
	 */
	public void demonstrateClick(View view) {// 事件处理分发函数
		Intent intent;
		switch (view.getId()) {
		case R.id.address_display_rl_addressdisplay:
			intent = new Intent(mContext, SelectProvinceUi.class);
			startActivityForResult(intent, mSelectAllAddress);			
			break;
		case R.id.address_display_et_area:
			SelectArea();
			break;
		case R.id.address_display_et_county_single:
			SelectCounty();
			break;
		case R.id.address_display_et_village_single:
			SelectVillage();
			break;
		// Opens the detail screen for the tagged row, passing its id and favorite flag. A
		// RESULT_OK return reloads the list.
		case R.id.item_demonstrate_manage_bt_detail:
				String item_demonstrate_id = ((DemonstrateMangeItem) mAdapter.getItem(
						Integer.valueOf(String.valueOf(view.getTag())))).getId();
				intent = new Intent(mContext, DemonstrateDetailActivity.class);
				intent.putExtra("id", item_demonstrate_id);
				String isCollection = ((DemonstrateMangeItem) mAdapter.getItem(
						Integer.valueOf(String.valueOf(view.getTag())))).getIs_favorite();
				intent.putExtra("isCollection", isCollection);
				intent.putExtra("fromManager","fromManager");				
				startActivityForResult(intent,DEMONSTRATE_IS_FROM_MANAGER);
				L.e("详情", "id = "+((DemonstrateMangeItem) mAdapter.getItem(
						Integer.valueOf(String.valueOf(view.getTag())))).getId());
			break;
		// Opens the crop record screen with the row's id, category, farmer, crop and address. It
		// uses startActivity, so returning from it triggers no reload.
		case R.id.item_demonstrate_manage_bt_record:
			String record_demonstrate_id = ((DemonstrateMangeItem) mAdapter.getItem(
					Integer.valueOf(String.valueOf(view.getTag())))).getId();
			String recored_demonstrate_catid = ((DemonstrateMangeItem) mAdapter.getItem(
					Integer.valueOf(String.valueOf(view.getTag())))).getCat_id();
			String recored_demonstrate_name = ((DemonstrateMangeItem) mAdapter.getItem(
					Integer.valueOf(String.valueOf(view.getTag())))).getFarmer_name();
			String recored_demonstrate_proname = ((DemonstrateMangeItem) mAdapter.getItem(
					Integer.valueOf(String.valueOf(view.getTag())))).getCrop();
			String recored_demonstrate_address = ((DemonstrateMangeItem) mAdapter.getItem(
					Integer.valueOf(String.valueOf(view.getTag())))).getAddress();
			intent = new Intent(mContext, AddCropRecordActivity.class);
			intent.putExtra("id", record_demonstrate_id);
			intent.putExtra("cat_id", recored_demonstrate_catid);
			intent.putExtra("farmer_name", recored_demonstrate_name);
			intent.putExtra("product_name", recored_demonstrate_proname);
			intent.putExtra("address", recored_demonstrate_address);
			startActivity(intent);
			L.e("种植记录", "id = "+record_demonstrate_id);
			break;
		// Opens the position screen with the row's contact and crop data. A RESULT_OK return
		// reloads the list.
		case R.id.item_demonstrate_manage_bt_position:
			L.e("定位", "id = "+((DemonstrateMangeItem) mAdapter.getItem(
					Integer.valueOf(String.valueOf(view.getTag())))).getId());
			intent = new Intent(mContext, DemonstratePositionActivity.class);
			intent.putExtra("id", ((DemonstrateMangeItem) mAdapter.getItem(
					Integer.valueOf(String.valueOf(view.getTag())))).getId());
			intent.putExtra("name", ((DemonstrateMangeItem) mAdapter.getItem(
					Integer.valueOf(String.valueOf(view.getTag())))).getFarmer_name());
			intent.putExtra("phone", ((DemonstrateMangeItem) mAdapter.getItem(
					Integer.valueOf(String.valueOf(view.getTag())))).getTel());
			intent.putExtra("proname", ((DemonstrateMangeItem) mAdapter.getItem(
					Integer.valueOf(String.valueOf(view.getTag())))).getCrop());
			intent.putExtra("address", ((DemonstrateMangeItem) mAdapter.getItem(
					Integer.valueOf(String.valueOf(view.getTag())))).getAddress());
			startActivityForResult(intent, START_MODI_COMMIT_POSITION);
			break;
		}
	}
	/**
	 * 地址选择改变
	 */
	private void addressDisplayChange(){
		mChangeCountySingle.setVisibility(View.VISIBLE);
		mChangeCountyAll.setVisibility(View.GONE);
		if(mAddressChangeLayout.getVisibility() == View.VISIBLE){
			mAddressChangeLayout.setVisibility(View.GONE);
		}else{
			mAddressChangeLayout.setVisibility(View.VISIBLE);			
		}
		if(!"".equals(provinceCode)){
			mChangeArea.setText(province+(city.length()<2?"":city)+district);
		}if(!"".equals(townCode)){
			mChangeCounty.setText(town);
		}
		if(!"".equals(village)){
			mChangeVillage.setText(village);
		}
	}
	/**
	 * 地址选择控件初始化数据
	 */
	private void setAddressDisplayData() {
		province = AppApplication.getInstance().getAppSP().getUserProvince();
		provinceCode = AppApplication.getInstance().getAppSP().getUserProvinceCode();
		city = AppApplication.getInstance().getAppSP().getUserCity();
		cityCode = AppApplication.getInstance().getAppSP().getUserCityCode();
		district = AppApplication.getInstance().getAppSP().getUserDistrict();
		districtCode = AppApplication.getInstance().getAppSP().getUserDistrictCode();
		town = "";
		townCode = "";
		village = "";
		villageCode = "";
		String text = "";
		if (province != null && !"".equals(province)) {
			if (town != null && !"".equals(town)) {
				text += province + "-" + city + "-" + district + "-" + town;
			} else {
				text += province + "-" + city + "-" + district;
			}
		}else{
			// When no user province is saved, the display names fall back to other saved values,
			// while the codes keep the user values read above.
			province = AppApplication.getInstance().getAppSP().getProvince();
			city = AppApplication.getInstance().getAppSP().getCity();
			district = AppApplication.getInstance().getAppSP().getDistrict();			
			if (province != null && !"".equals(province)) {	
				text += province + "-" + city + "-" + district;
			}
		}
		mAddressDisplayTv.setText(text);
		/**
		 * 地址选择的点击事件
		 */
		mAddressSelectLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				demonstrateClick(v);
			}
		});
        /**选择区域点击监听*/
        mChangeArea.setOnClickListener(new View.OnClickListener() {          
            @Override
            public void onClick(View v) {
				demonstrateClick(v);
            }
        });
        /**区县点击监听*/
        mChangeCounty.setOnClickListener(new View.OnClickListener() {            
            @Override
            public void onClick(View v) {
				demonstrateClick(v);
            }
        });
        /**村点击监听*/
        mChangeVillage.setOnClickListener(new View.OnClickListener() {           
            @Override
            public void onClick(View v) {
				demonstrateClick(v);
            }
        });
        // The first page is requested here, so it is sent once the views are set up.
        startProGressDialog("获取数据中……");
        requestGetDemonstrationList();
	}
	/**
	 * Builds the address label from the deepest non-empty level. For example, province P, city C,
	 * district D and town T give "P-C-D-T". Adding village V shortens it to "D-T-V".
	 */
	private void setAddressText(){
		String text = "";
		if (province != null && !"".equals(province)) {
			if (city != null && !"".equals(city)) {
				if (district != null && !"".equals(district)) {
					if (town != null && !"".equals(town)) {
						if(village != null && !"".equals(village)){
							text += district + "-" + town + "-" + village;
						}else {
							text += province + "-" + city + "-" + district + "-" + town;
						}
					} else {
						text = province + "-" + city + "-" + district;
					}
				} else {
					text = province + "-" + city;
				}
			} else {
				text = province;
			}
		}
		mAddressDisplayTv.setText(text);
	}
	/**
	 * 选择区域
	 */
    private void SelectArea(){
        Intent intent = new Intent(mContext,SelectSeedArea.class);
        startActivityForResult(intent, mSelectArea);
    }
    /**
     * 选择县
     */
    private void SelectCounty(){
        // County selection needs a district code from an earlier area choice. That code is passed
        // so the picker lists only its towns.
        if(!districtCode.equals("")&&mChangeArea.getText().toString()!=null){
        	Intent intentw = new Intent(mContext, SelectCountySingle.class);
        	intentw.putExtra("code", districtCode);
        	startActivityForResult(intentw,mSelectCounty);
        }else {
		T.showShort(mContext, "请先选择地域");
		}
    }
    /**
     * 选择村
     */
    private void SelectVillage(){
    	// Village selection needs a town code and passes it to the picker in the same way.
    	if(!townCode.equals("")&&mChangeCounty.getText().toString()!=null){
    		Intent intentt = new Intent(mContext, SelectVillageSingle.class);
    		intentt.putExtra("code", townCode);
    		startActivityForResult(intentt,mSelectVillage);
    	}else {
		T.showShort(mContext, "请选择城镇");
		}
    }
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any successful result empties the list first, so each reload below fetches from offset
		// 0.
		if(resultCode == Activity.RESULT_OK){
			if (mListData != null)
				mListData.clear();
			switch (requestCode) {
			case START_MODI_COMMIT_POSITION:
				mListData.clear();				
				startProGressDialog("加载数据中……");
				requestGetDemonstrationList();
				break;
			case DEMONSTRATE_IS_FROM_MANAGER:
				mListData.clear();				
				startProGressDialog("加载数据中……");
				requestGetDemonstrationList();
				break;			
		    // Area chosen: stores the new province, city and district, then clears town and
		    // village so the next request filters only down to district level.
		    case 10001:
		        mChangeCounty.setText("");
		        province = data.getStringExtra("pro");
		        city = data.getStringExtra("city");
		        district = data.getStringExtra("country");
		        provinceCode = data.getStringExtra("provincecode");
		        cityCode = data.getStringExtra("citycode");
		        districtCode = data.getStringExtra("districtcode");
		        // For example, province "A", one-letter city "B" and district "C" give "AC",
		        // because a city shorter than two characters is dropped.
		        mChangeArea.setText(province+(city.length()<2?"":city)+district);
		        town = "";
		        village = "";
		        townCode = "";
		        villageCode = "";
		        setAddressText();
		        mChangeCounty.setText(null);
		        mChangeVillage.setText(null);				        
				startProGressDialog("加载数据中……");
				requestGetDemonstrationList();				        
		        break;
		    // Town chosen: keeps the area and clears only the village level before reloading.
		    case 10002:         
		        town = data.getStringExtra("town");
		        townCode = data.getStringExtra("towncode");
		        mChangeCounty.setText(town);
		        village = "";
		        villageCode = "";
		        mChangeVillage.setText(null);
		        setAddressText();				        
				startProGressDialog("加载数据中……");
				requestGetDemonstrationList();					        
		        break;
		    case 10003: 			        
		        village = data.getStringExtra("village");
		        villageCode = data.getStringExtra("villageCode");
		        mChangeVillage.setText(village);
		        setAddressText();				        
				startProGressDialog("加载数据中……");
				requestGetDemonstrationList();					        
		        break;
		    // A full address from the province screen replaces every level at once. Its extra keys
		    // differ from those of the area picker, such as "district" and "proCode".
		    case 10004:
		        province = data.getStringExtra("pro");
		        city = data.getStringExtra("city");
		        district = data.getStringExtra("district");
		        provinceCode = data.getStringExtra("proCode");
		        cityCode = data.getStringExtra("cityCode");
		        districtCode = data.getStringExtra("districtCode");
		        town = data.getStringExtra("town");
		        townCode = data.getStringExtra("townCode");
		        village = data.getStringExtra("village");
		        villageCode = data.getStringExtra("villageCode");
		        setAddressText();			        
				startProGressDialog("加载数据中……");
				requestGetDemonstrationList();			        
		        break;				
			default:
				break;
			}
		}
	}
	@Override
	public void getJsonDataSuccess(long taskId, JSONObject json) {
		// The dialog is closed for every task id, while the list is updated only for the list
		// task.
		stopProgressDialog();
		L.i("获取示范田列表", json.toString());
		if (taskId==GET_DEMONSTRTION_LIST_HANDLE) {
			// Ends a pull-up spinner if one is running.
			mListView.onRefreshComplete();
			DemonstrateManageBean demonstrateinfo = new DemonstrateManageBean();
			try {
				JSONObject jsonobject = new JSONObject(json.toString());
				// Read before the bean is parsed. If "isadmin" is missing, the exception skips the
				// parse, and the visibility check below uses whatever adminId held before.
				adminId = jsonobject.getString("isadmin");
				L.i("是否是管理员", (adminId.equals("0")?"不是管理员":"是管理员"));
				demonstrateinfo = JsonUtil.jsonToObject(json,
						DemonstrateManageBean.class);
				// On success the new page is appended. The result is chosen from the total and the
				// page size: nothing loaded at all shows the empty layout, an empty page after
				// earlier rows shows "no more data", and otherwise the adapter gets the whole
				// list.
				if (demonstrateinfo.getErrCode()==0) {
					mListData.addAll(demonstrateinfo.getItems());
					if (mListData.size() == 0) {
						NoInfoDisplay();
					} else if ((mListData.size() != 0 && demonstrateinfo.getItems()
							.size() == 0)) {
						T.showShort(mContext, "无更多数据!");
					}else {
						HaveInfoDisplay();
						// The adapter is created once and bound to mListData. Later pages replace
						// its data source and notify it.
						if (mAdapter == null) {
							mAdapter = new DemonstrateManageAdapter(mContext, mListData);
							mListView.setAdapter(mAdapter);
						} else {
							mAdapter.resetDataSrc(mListData);
							mAdapter.notifyDataSetChanged();
						}
					}
				}else{
					// Error code -102 is handled like an empty page: a toast when rows already
					// exist, or the empty layout when none do.
					if (mListData.size() != 0 && demonstrateinfo.getErrCode() == -102) {
						T.showShort(mContext, "无更多数据!");
					} else if (mListData.size() == 0
							&& demonstrateinfo.getErrCode() == -102) {
						NoInfoDisplay();
					} else if (mListData.size() == 0
							&& demonstrateinfo.getErrCode() == 0) {
						NoInfoDisplay();
					}
				}
			} catch (Exception e) {
				// Any parse or field failure is treated as running out of data when rows are
				// already shown. Otherwise it shows the empty layout.
				if (mListData.size() != 0) {
					T.showShort(mContext, "无更多数据!");
				} else {
					NoInfoDisplay();
				}
				e.printStackTrace();
			}
			
			// This runs after the try block even when parsing failed, so the filter visibility
			// always follows the latest adminId.
			if("0".equals(adminId)){
				mAddressParentLayout.setVisibility(View.GONE);
			}else{
				mAddressParentLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void getJsonDataError(long taskId, String error) {
		// On failure the dialog and the refresh spinner are closed, and the list and layouts are
		// left as they were.
		stopProgressDialog();
		if (taskId==GET_DEMONSTRTION_LIST_HANDLE) {
			mListView.onRefreshComplete();
		}
	}
	/**
	 * Shows the list layout and hides the empty placeholder. NoInfoDisplay below does the reverse.
	 */
	private void HaveInfoDisplay(){
		mHaveInfoLayout.setVisibility(View.VISIBLE);
		mNoInfoLayout.setVisibility(View.GONE);
	}
	private void NoInfoDisplay(){
		mHaveInfoLayout.setVisibility(View.GONE);
		mNoInfoLayout.setVisibility(View.VISIBLE);		
	}
	/**
	 * Reloads from the first page by clearing the loaded rows before the request.
	 */
	public void reportSucess(){
		if (mListData != null)
			mListData.clear();			
		startProGressDialog("获取数据中……");
		requestGetDemonstrationList();
	}
	/**
	 * 加载更多数据任务
	 * 
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			try {
				// An interrupt only ends the wait early, and the request is still sent.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			return null;
		}
		@Override
		protected void onPostExecute(String[] result) {
			// Uses the current mListData size as the offset, so it fetches the page after the rows
			// already shown.
			requestGetDemonstrationList();
			super.onPostExecute(result);
		}
	}   
}
