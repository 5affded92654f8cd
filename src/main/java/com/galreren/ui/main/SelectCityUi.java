/*
 * Second step of a chained address picker. It takes the province name and code from the starting
 * intent, shows the province, and lists that province's cities. Tapping a city opens
 * SelectDistrictUi with the province and city. An OK result from that screen is passed straight
 * back to this screen's caller, and this screen then closes. The confirm button and a non-zero
 * errCode instead return only the province.
 */
package com.galreren.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 选择地址-->市 
 */
public class SelectCityUi extends BaseTaskActivity implements NetworkInterfaceCallBack,
	View.OnClickListener
{
	private ListView mListView;
	private LinearLayout demonstrateScanLastAddressLl,leftLayout,rightLayout;
	private TextView title,rightTv;
    private EditText demonstrateScanSearchEt;
    private ImageView rightImg;
	/**
	 * Both values come from the starting intent and are used for the request, the label and every
	 * result this screen returns.
	 */
	private String strPro, strProCode;
	private long GET_CITY_HANDLE = 2302;
	/**
	 * Request code for the district screen; onActivityResult does not check it.
	 */
	private static final int START_MODI_AREA_DISTRICT = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.select_area_layout);

		Intent proIntent = getIntent();
		strPro = proIntent.getStringExtra("pro");
		strProCode = proIntent.getStringExtra("proCode");
		demonstrateScanLastAddressLl = (LinearLayout) findViewById(R.id.demonstrate_scan_last_address_ll);
		demonstrateScanSearchEt = (EditText) findViewById(R.id.demonstrate_scan_search_et);
		// The shared select_area_layout row is made visible here to show the already chosen
		// province.
		demonstrateScanLastAddressLl.setVisibility(View.VISIBLE);
		demonstrateScanSearchEt.setText("所选区域：" + strPro);
		initTitleBar();
		mListView = (ListView) findViewById(R.id.listview_select_area);
		requirAreaData(AppApplication.getInstance().getAppSP().getSid());
	}

	/**
	 * 初始化标题栏
	 */
	public void initTitleBar()
	{
		leftLayout = (LinearLayout) this.findViewById(R.id.left_layout);
		rightLayout = (LinearLayout) this.findViewById(R.id.right_layout);
		rightImg = (ImageView) this.findViewById(R.id.right_img);
		rightTv= (TextView) this.findViewById(R.id.right_text);
		title = (TextView) this.findViewById(R.id.title);
		title.setText("地址选择");
        rightTv.setText("确定");
        rightTv.setVisibility(View.VISIBLE);
        rightImg.setVisibility(View.GONE);
		leftLayout.setOnClickListener(this);
		rightLayout.setOnClickListener(this);
	}

	private void requirAreaData(String sid)
	{
		startProGressDialog("正在加载......");
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("sid", sid);
		// The only request this screen sends; the province code comes from the intent, so there is
		// no level counter as in SelectAreaUi.
		hashMap.put("provincecode", strProCode);
		Task task = new Task(hashMap, "getcity", GET_CITY_HANDLE);
		TaskManager.doGetTask(this, task, this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.left_layout:
			finish();
			break;
		// Confirming without a city tap returns just the province name and code.
		case R.id.right_layout:
            Intent cityIntent = new Intent();
            cityIntent.putExtra("pro", strPro);
            cityIntent.putExtra("proCode", strProCode);
            this.setResult(RESULT_OK, cityIntent);
            finish();
            break;
		default:
			break;
		}
	}

	@Override
	public void getJsonDataSuccess(long taskId, JSONObject message) {
		L.e("市",message.toString());
		stopProgressDialog();
		try {
			SelectPCCBean pccBean = JsonUtil.jsonToObject(message,SelectPCCBean.class);
			// A null bean or a non-zero errCode returns the same province-only result as the
			// confirm button.
			if (pccBean != null && pccBean.getErrCode()==0)
			{
				final ArrayList<SelectPCCBean.AreaItemBean> areaList = pccBean.getData();
				doReturnData(areaList);
			}else{
				Intent cityIntent = new Intent();
	            cityIntent.putExtra("pro", strPro);
	            cityIntent.putExtra("proCode", strProCode);
	            this.setResult(RESULT_OK, cityIntent);
	            finish();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	@Override
	public void getJsonDataError(long taskId, String message) {
		// The list stays empty, and the user can still go back or confirm the province.
		stopProgressDialog();
	}
	
	private BaseAdapter
    getAdapter(ArrayList<SelectPCCBean.AreaItemBean> areaList)
	{
		List<HashMap<String, String>> hashMaplist = new ArrayList<HashMap<String, String>>();
		for(int j=0;j<areaList.size();j++)
		{
			HashMap<String, String> tempHashMap = new HashMap<String, String>();
			tempHashMap.put("name", areaList.get(j).getName());
			// Stored under "citycode" but not bound to the row; only "name" is displayed.
			tempHashMap.put("citycode", areaList.get(j).getId());
			hashMaplist.add(tempHashMap);
		}
		SimpleAdapter simpleAdapter = new SimpleAdapter(this, hashMaplist, R.layout.item_addr_select,
		    new String[]
		    { "name" }, new int[]
		    { R.id.addr_pcc_name });

		return simpleAdapter;
	}
	private void doReturnData(final ArrayList<SelectPCCBean.AreaItemBean> areaList)
	{
		mListView.setAdapter(getAdapter(areaList));
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// position indexes the areaList captured from this response, so the name and code
				// match the tapped row.
				String selCity = areaList.get(position).getName();
				String selCityCode = areaList.get(position).getId();				
		        Intent cityIntent = new Intent(SelectCityUi.this,
		            SelectDistrictUi.class);
		        cityIntent.putExtra("pro", strPro);
		        cityIntent.putExtra("proCode", strProCode);
		        cityIntent.putExtra("city", selCity);
		        cityIntent.putExtra("cityCode", selCityCode);
		        startActivityForResult(cityIntent,
		            START_MODI_AREA_DISTRICT);
			}
		});
	}
	  @Override
      protected void onActivityResult(int requestCode, int resultCode, Intent data)
      {
          // Any OK result is forwarded unchanged whatever its request code. A cancelled district
          // screen leaves this list open so another city can be chosen.
          if (resultCode == RESULT_OK)
          {
              this.setResult(RESULT_OK, data);
              finish();
          }
      }

}
