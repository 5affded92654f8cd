/*
 * Walks the user through province, city, district, town and village one list at a time, and
 * returns the names and codes they picked as the activity result. mCurSel is a level counter
 * shared by the request builder, the list-click handler and the error handler. requirAreaData
 * sends the request for the current level and then advances the counter. Each click stores the
 * pick in that slot and asks for the next level, until the slot after the village pick ends the
 * activity with a result.
 */
package com.galreren.ui.main;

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

/**
 * 选择地址省市县街道等
 */
public class SelectAreaUi extends BaseTaskActivity implements NetworkInterfaceCallBack, View.OnClickListener
{
	private ListView mListView;
	/**
	 * Index of the slot the next list click writes into; it is always one ahead of the level whose
	 * request was just sent.
	 */
	private int mCurSel = -1;// 当前选择那一级
	/**
	 * Indices 1 to 5 hold province, city, district, town and village, which is the order they are
	 * packed into the result bundle.
	 */
	private String[] mSelAreacodes = new String[6];
	private String[] mSelAreas = new String[6];
	
	private String[] mMarks = { "选择省","选择市", "选择区"};
	/**
	 * The town and village requests reuse the district handle; getJsonDataSuccess never checks
	 * taskId, so every level's reply is parsed the same way.
	 */
	private long mGetProvinceHandle = 2301;
	private long mGetCityHandle = 2302;
	private long mGetDistrictHandle = 2303;
	private String preSelected = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.select_area_layout);

		// Filling every slot with "" means levels never reached go into the result as empty
		// strings, not null.
		for (int i = 0; i < mSelAreas.length; i++)
		{
			mSelAreas[i] = "";
			mSelAreacodes[i] = "";
		}

		mListView = (ListView) findViewById(R.id.listview_select_area);
		mCurSel = 0;
		requirAreaData(AppApplication.getInstance().getAppSP().getSid());
		initTitleBar();
	}

	/**
	 * 初始化标题栏
	 */
	public void initTitleBar()
	{
		LinearLayout leftLayout = (LinearLayout) this
				.findViewById(R.id.left_layout);
		TextView title = (TextView) this.findViewById(R.id.title);
		title.setText("地址选择");
		leftLayout.setOnClickListener(this);

	}

	private void requirAreaData(String sid)
	{
		startProGressDialog("正在加载......");
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("sid", sid);
		Task task = null;
		// The parent code is read from mSelAreacodes[mCurSel] because the click handler has just
		// stored it there. For example, after a province tap with mCurSel 1, slot 1 holds the
		// province code and getcity is sent.
		switch (mCurSel)
		{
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
			case 3:
				hashMap.put("districtcode", mSelAreacodes[mCurSel]);
				task = new Task(hashMap, "gettown", mGetDistrictHandle);
				break;
			case 4:
				hashMap.put("towncode", mSelAreacodes[mCurSel]);
				task = new Task(hashMap, "getvillage", mGetDistrictHandle);
				break;
			// Reached only after a village tap (slot 5); it finishes with all five levels without
			// sending another request.
			case 5:
				stopProgressDialog();
				Intent returnIntent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("pro", mSelAreas[1]);
				bundle.putString("city", mSelAreas[2]);
				bundle.putString("country", mSelAreas[3]);
				bundle.putString("town", mSelAreas[4]);
				bundle.putString("village", mSelAreas[5]);
				bundle.putString("proCode", mSelAreacodes[1]);
				bundle.putString("cityCode", mSelAreacodes[2]);
				bundle.putString("countryCode", mSelAreacodes[3]);
				bundle.putString("townCode", mSelAreacodes[4]);
				bundle.putString("villageCode", mSelAreacodes[5]);
				returnIntent.putExtras(bundle);
				this.setResult(RESULT_OK, returnIntent);
				this.finish();
				break;
		}

		// Advancing before sending means the click on the list that comes back writes one slot
		// further: 0 → 1 after getprovince, so a province tap fills slot 1.
		if (mCurSel != 5)
		{
			mCurSel++;
			TaskManager.doGetTask(this, task, this);
		}
	}

	private BaseAdapter getAdapter(ArrayList<SelectPCCBean.AreaItemBean> areaList)
	{

		List<HashMap<String, String>> hashMaplist = new ArrayList<HashMap<String, String>>();
		for (int j = 0; j < areaList.size(); j++)
		{
			HashMap<String, String> tempHashMap = new HashMap<String, String>();
			tempHashMap.put("name", areaList.get(j).getName());
			// Only "name" is bound to the row view; the code is stored in the map but not shown.
			tempHashMap.put("citycode", areaList.get(j).getId());
			hashMaplist.add(tempHashMap);
		}
		SimpleAdapter simpleAdapter = new SimpleAdapter(this, hashMaplist,
				R.layout.item_addr_select, new String[] { "name" }, new int[] { R.id.addr_pcc_name });

		return simpleAdapter;
	}

	@Override
	public void getJsonDataSuccess(long taskId, JSONObject resJson)
	{
		stopProgressDialog();
		try
		{
			
			SelectPCCBean pccBean = JsonUtil.jsonToObject(resJson,SelectPCCBean.class);
			// A null bean or a non-zero errCode ends the selection with the levels picked so far,
			// and any later slots stay "".
			if (pccBean != null && pccBean.getErrCode()==0)
			{
				final ArrayList<SelectPCCBean.AreaItemBean> areaList = pccBean.getData();
				doReturnData(areaList);
			}else{
				Intent returnIntent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("pro", mSelAreas[1]);
				bundle.putString("city", mSelAreas[2]);
				bundle.putString("country", mSelAreas[3]);
				bundle.putString("town", mSelAreas[4]);
				bundle.putString("village", mSelAreas[5]);
				bundle.putString("proCode", mSelAreacodes[1]);
				bundle.putString("cityCode", mSelAreacodes[2]);
				bundle.putString("countryCode", mSelAreacodes[3]);
				bundle.putString("townCode", mSelAreacodes[4]);
				bundle.putString("villageCode", mSelAreacodes[5]);
				returnIntent.putExtras(bundle);
				this.setResult(RESULT_OK, returnIntent);
				this.finish();
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	private void doReturnData(final ArrayList<SelectPCCBean.AreaItemBean> areaList)
	{
		// Clearing preSelected lets the first tap on each new list always load the next level.
		preSelected = "";
		mListView.setAdapter(getAdapter(areaList));
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// areaList is the list captured for this response, so position indexes the rows
				// the user sees.
				String selAreaString =  areaList.get(position).getName();
				String selAreacode =  areaList.get(position).getId();
				
				mSelAreas[mCurSel] = selAreaString;
				mSelAreacodes[mCurSel] = selAreacode;
				
				L.i("selAreaString = " + selAreaString + "\n preSelected=" + preSelected);
				// A pick with the same name as the previous one at this level still overwrites the
				// arrays but does not load the next level.
				if (!StringUtils.isEmpty(preSelected))
				{
					if (!selAreaString.equals(preSelected))
					{
						preSelected = selAreaString;
						requirAreaData(AppApplication.getInstance().getAppSP().getSid());
					}
				}
				else
				{
					preSelected = selAreaString;
					requirAreaData(AppApplication.getInstance().getAppSP().getSid());
				}
			}
		});
	}

	@Override
	public void getJsonDataError(long taskId, String message)
	{
		stopProgressDialog();
		// Undoing the advance lets the next tap on the list still on screen write the same slot
		// and request the same level again. Clearing preSelected allows the same item to be picked
		// again.
		mCurSel--;
		preSelected = "";
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.left_layout:
				finish();
				break;

			default:
				break;
		}
	}
}
