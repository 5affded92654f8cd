/*
 * Walks the user down a province, city and district hierarchy one list at a time and returns the
 * picks to the calling activity. requirAreaData fetches each level, getJsonDataSuccess hands the
 * reply to doReturnData to show it, and a tap stores the pick and requests the next level. The
 * shared counter mCurSel chooses both which request is sent and which slot a tap writes. It is
 * advanced before each request and stepped back by getJsonDataError. After the district tap the
 * activity finishes with RESULT_OK, the three names and the three codes.
 */
package com.galreren.ui.selelctseed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.galreren.bean.SelectPCCBean;
import com.galreren.buyer.R;
import com.galreren.network.NetworkInterfaceCallBack;
import com.galreren.network.Task;
import com.galreren.network.TaskManager;
import com.galreren.ui.base.AppApplication;
import com.galreren.ui.base.BaseTaskActivity;
import com.galreren.util.JsonUtil;
import com.galreren.util.L;
import com.galreren.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class SelectSeedArea extends BaseTaskActivity implements NetworkInterfaceCallBack, View.OnClickListener{
	
	/**
	 * Level counter: 0 before the first request, then 1 to 3 while a list is shown; the callbacks
	 * ignore taskId and rely on this value instead.
	 */
	private int mCurSel = -1;
	
	/**
	 * Picks are indexed by mCurSel at tap time, so province, city and district land at 1, 2 and 3,
	 * and index 0 is never written.
	 */
	private String[] mSelAreas = new String[6];
	private String[] mSelAreacodes = new String[6];
	private String[] mMarks = {"选择省", "选择市", "选择区"};
	
	private ListView mListView;
	
	  private long mGetProvinceHandle = 2301;	
	  private long mGetCityHandle = 2302;
	  private long mGetDistrictHandle = 2303;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.select_area_layout);
		initTitleBar();
		mListView = (ListView) findViewById(R.id.listview_select_area);
		// Start at the province level; requirAreaData reads this value to choose the request.
		mCurSel = 0;
		requirAreaData(AppApplication.getInstance().getAppSP().getSid());
	}
	
	public void initTitleBar() {
	    LinearLayout leftLayout = (LinearLayout)findViewById(R.id.left_layout);
	    TextView titleTV = (TextView) findViewById(R.id.title);
	    titleTV.setText("地址选择");
	    leftLayout.setOnClickListener(this);
	}
	
	/**
	 * Builds the request for the level in mCurSel and advances the counter before sending, so the
	 * reply and the next tap refer to the next slot. Example: after a province tap mCurSel is 1,
	 * so the cities of mSelAreacodes[1] are requested and the counter becomes 2.
	 */
	private void requirAreaData(String sid) {
		startProGressDialog("正在加载......");
		Task task = null;
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("sid", sid);
		switch(mCurSel) {
		case 0:
			task = new Task(hashMap, "getprovince", mGetProvinceHandle);
			break;
		case 1:
			hashMap.put("provincecode", mSelAreacodes[mCurSel]);
			task = new Task(hashMap, "getcity", mGetCityHandle);
			break;
		case 2:
			hashMap.put("citycode", mSelAreacodes[mCurSel]);
			task = new Task(hashMap, "getdistrict", mGetDistrictHandle);
			break;
			
		// All three picks are made: return them without a request and leave mCurSel at 3.
		case 3:
			stopProgressDialog();
			Intent returnIntent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("pro", mSelAreas[1]);
			bundle.putString("city", mSelAreas[2]);
			bundle.putString("country", mSelAreas[3]);
			bundle.putString("provincecode", mSelAreacodes[1]);
			bundle.putString("citycode", mSelAreacodes[2]);
			bundle.putString("districtcode", mSelAreacodes[3]);
			
			returnIntent.putExtras(bundle);
			setResult(RESULT_OK, returnIntent);  
			finish();
			break;
		case 4:
			hashMap.put("towncode", mSelAreacodes[mCurSel]);
			task = new Task(hashMap, "getvillage", mGetDistrictHandle);
			break;
		}
		
		// Skipped at 3, where the activity is finishing and task is still null.
		if(mCurSel != 3){
			mCurSel++;
			TaskManager.doGetTask(this, task, this);
		}
	}

	
	/**
	 * Rows are built in areaList order, so a list position indexes areaList directly; only the
	 * name is bound to the row view.
	 */
	private BaseAdapter getAdapter(ArrayList<SelectPCCBean.AreaItemBean> areaList) {
		List<HashMap<String, String>> hashMaplist = new ArrayList<HashMap<String, String>>();
		for (int j = 0; j < areaList.size(); j++) {
			HashMap<String, String> tempHashMap = new HashMap<String, String>();
			tempHashMap.put("name", areaList.get(j).getName());
			tempHashMap.put("citycode", areaList.get(j).getId());
			hashMaplist.add(tempHashMap);
		}
		SimpleAdapter simpleAdapter = new SimpleAdapter(this, hashMaplist,
				R.layout.item_addr_select, new String[] { "name", }, new int[] { R.id.addr_pcc_name, });

		return simpleAdapter;
	}


	private String preSelected = "";
	@Override
	public void getJsonDataSuccess(long taskId, JSONObject resJson) {
		stopProgressDialog();
		try {
			SelectPCCBean pccBean = JsonUtil.jsonToObject(resJson, SelectPCCBean.class);

			// A null bean or a non-zero error code ends the flow with the names picked so far and
			// no codes; levels not yet picked are still null.
			if (pccBean != null && pccBean.getErrCode() == 0) {
				final ArrayList<SelectPCCBean.AreaItemBean> areaList = pccBean.getData();
				doReturnData(areaList);
			}else{
				Intent returnIntent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("pro", mSelAreas[1]);
				bundle.putString("city", mSelAreas[2]);
				bundle.putString("country", mSelAreas[3]);
				bundle.putString("town", "");
				bundle.putString("village", "");
				if(mCurSel == 5)
					bundle.putString("town", mSelAreas[4]);
				
				returnIntent.putExtras(bundle);
				setResult(RESULT_OK, returnIntent);  
				finish();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}


	private void doReturnData(final ArrayList<SelectPCCBean.AreaItemBean> areaList) {
		// A new list starts with no previous pick, so the first tap on it always loads the next
		// level.
		preSelected = "";
		mListView.setAdapter(getAdapter(areaList));
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
	        	String selAreaString = areaList.get(position).getName();
	        	String selAreacode = areaList.get(position).getId();
	        	// mCurSel was already advanced by requirAreaData, so it names the level that
	        	// produced this list.
	        	mSelAreas[mCurSel] = selAreaString;
	        	mSelAreacodes[mCurSel] = selAreacode;
	        	L.i("selAreaString = " + selAreaString + "\n preSelected=" + preSelected);
	        	// The pick is compared with the previous pick on the list now shown. So tapping the
	        	// same name twice does not load the next level again.
	        	if(!StringUtils.isEmpty(preSelected)){
	        		if(!selAreaString.equals(preSelected)){
	        			preSelected = selAreaString;
	        			requirAreaData(AppApplication.getInstance().getAppSP().getSid());
	        		}
	        	}else{
    				preSelected = selAreaString;
	        		requirAreaData(AppApplication.getInstance().getAppSP().getSid());
	        	}
	        }
	    });
		
	}

	@Override
	public void getJsonDataError(long taskId, String message) {
		stopProgressDialog();
		// Undo the advance made before the failed request and forget the pick, so tapping any row
		// of the list still shown, even the same one, requests that level again.
		mCurSel--;
		preSelected = "";
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// The title-bar back area closes without setResult, so the caller receives
		// RESULT_CANCELED.
		case R.id.left_layout:
			finish();
			break;
		}
	}




}
