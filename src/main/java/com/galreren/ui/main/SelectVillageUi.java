/*
 * Final step of the chained address picker: shows the villages of the town chosen on the previous
 * screen and returns the full address chain. onCreate reads the province, city, district and town
 * names and codes from the intent, shows them in a header and requests "getvillage" for the town
 * code. getJsonDataSuccess passes the list to doReturnData or, when parsing fails or the error
 * code is non-zero, finishes at once with the town-level selection. Tapping a village or pressing
 * confirm ends the screen with RESULT_OK, which SelectTownUi forwards to its own caller.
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
 * 选择详细村庄地址
 * 
 */
public class SelectVillageUi extends BaseTaskActivity implements NetworkInterfaceCallBack, View.OnClickListener {

    /**
     * Task handle for this request; taskHandle is not compared against it in the callbacks.
     */
    private long GET_VILLAGE_HANDLE = 2305L;

    /**
     * Upper levels of the address taken from the intent. Every result copies all eight, so the
     * caller receives one complete chain.
     */
    private String strPro;
    private String strProCode;
    private String strCity;
    private String strCityCode;
    private String strDistrict;
    private String strDistrictCode;
    private String strTown;
    private String strTownCode;

    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.select_area_layout);

        // Missing extras read as null and show as "null" in the header text.
        Intent i = getIntent();
        strPro = i.getStringExtra("pro");
        strProCode = i.getStringExtra("proCode");
        strCity = i.getStringExtra("city");
        strCityCode = i.getStringExtra("cityCode");
        strDistrict = i.getStringExtra("district");
        strDistrictCode = i.getStringExtra("districtCode");
        strTown = i.getStringExtra("town");
        strTownCode = i.getStringExtra("townCode");

        demonstrateScanLastAddressLl = (LinearLayout) findViewById(R.id.demonstrate_scan_last_address_ll);
        demonstrateScanSearchEt = (EditText) findViewById(R.id.demonstrate_scan_search_et);

        demonstrateScanLastAddressLl.setVisibility(View.VISIBLE);

        // The header joins the four names with "-": province P, city C, district D and town T show
        // as P-C-D-T.
        demonstrateScanSearchEt.setText("所选区域：" + strPro + "-" + strCity + "-" + strDistrict + "-" + strTown);
        initTitleBar();
        mListView = (ListView) findViewById(R.id.listview_select_area);
        // Session id sent along with the town code.
        String sid = AppApplication.getInstance().getAppSP().getSid();

        // The town code goes into a parameter named districtCode but is sent under the towncode
        // key.
        requirAreaData(sid, strTownCode);
    }

    private LinearLayout leftLayout, demonstrateScanLastAddressLl;
    private LinearLayout rightLayout;
    private ImageView rightImg;
    private TextView title, rightTv;
    private EditText demonstrateScanSearchEt;

    public void initTitleBar() {
        leftLayout = (LinearLayout) findViewById(R.id.left_layout);
        rightLayout = (LinearLayout) findViewById(R.id.right_layout);
        rightImg = (ImageView) findViewById(R.id.right_img);
        rightTv = (TextView) findViewById(R.id.right_text);
        title = (TextView) findViewById(R.id.title);
        title.setText("地址选择");
        rightTv.setText("确定");

        rightTv.setVisibility(View.VISIBLE);
        rightImg.setVisibility(View.GONE);

        leftLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
    }

    /**
     * Shows the progress dialog that both callbacks close, and queues a GET for "getvillage".
     */
    private void requirAreaData(String sid, String districtCode) {
        startProGressDialog("正在加载......");
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("sid", sid);
        hashMap.put("towncode", districtCode);
        Task mTask = new Task(hashMap, "getvillage", GET_VILLAGE_HANDLE);
        TaskManager.doGetTask(SelectVillageUi.this, mTask, this);

    }

    @Override
    public void onClick(View v) {
        // Left finishes with no result, so SelectTownUi stays open. Right returns the town-level
        // chain with RESULT_OK and no village, which SelectTownUi then forwards.
        Intent intent;
        switch (v.getId()) {
        case R.id.left_layout:
            finish();
            break;
        case R.id.right_layout:
            intent = new Intent();
            intent.putExtra("pro", strPro);
            intent.putExtra("proCode", strProCode);
            intent.putExtra("city", strCity);
            intent.putExtra("cityCode", strCityCode);
            intent.putExtra("district", strDistrict);
            intent.putExtra("districtCode", strDistrictCode);
            intent.putExtra("town", strTown);
            intent.putExtra("townCode", strTownCode);
            setResult(RESULT_OK, intent);
            finish();
            break;
        }
    }

    @Override
    public void getJsonDataSuccess(long taskHandle, JSONObject message1) {
        L.e("市", message1.toString());
        // The dialog closes before parsing, so a thrown exception does not leave it showing.
        stopProgressDialog();
        try {
            SelectPCCBean allCitysBll = JsonUtil.jsonToObject(message1, SelectPCCBean.class);
            // Only a parsed bean with error code 0 fills the list.
            if (null != allCitysBll && allCitysBll.getErrCode() == 0) {
                ArrayList<SelectPCCBean.AreaItemBean> areaList = allCitysBll.getData();
                doReturnData(areaList);
            } else {
                // Otherwise the screen ends with the town-level selection, the same data the
                // confirm button returns, so the caller still receives an address.
                Intent intent = new Intent();
                intent.putExtra("pro", strPro);
                intent.putExtra("proCode", strProCode);
                intent.putExtra("city", strCity);
                intent.putExtra("cityCode", strCityCode);
                intent.putExtra("district", strDistrict);
                intent.putExtra("districtCode", strDistrictCode);
                intent.putExtra("town", strTown);
                intent.putExtra("townCode", strTownCode);
                setResult(RESULT_OK, intent);
                finish();
            }
        } catch (Exception e) {
            // A parse exception leaves the list empty and the screen open.
            e.printStackTrace();
        }
    }

    @Override
    public void getJsonDataError(long taskHandle, String errorCode) {
        // On a network failure the list stays empty, and confirm still returns the town level.
        stopProgressDialog();
    }

    /**
     * Builds one map per item. Only name is shown; citycode is stored but not bound. Row order
     * matches areaList, so a tap on position n reads areaList.get(n).
     */
    private BaseAdapter getAdapter(ArrayList<SelectPCCBean.AreaItemBean> areaList) {
        List<HashMap<String, String>> hashMaplist = new ArrayList<HashMap<String, String>>();
        for (int j = 0; j < areaList.size(); j++) {
            HashMap<String, String> tempHashMap = new HashMap<String, String>();
            tempHashMap.put("name", areaList.get(j).getName());
            tempHashMap.put("citycode", areaList.get(j).getId());
            hashMaplist.add(tempHashMap);
        }
        SimpleAdapter simpleAdapter = new SimpleAdapter(SelectVillageUi.this, hashMaplist,
                R.layout.item_addr_select, new String[] { "name" }, new int[]{R.id.addr_pcc_name});
        return simpleAdapter;

    }

    /**
     * The listener captures the same areaList the adapter used, keeping positions aligned.
     */
    private void doReturnData(final ArrayList<SelectPCCBean.AreaItemBean> areaList) {
        mListView.setAdapter(getAdapter(areaList));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String selVillage = areaList.get(position).getName();
                String selVillageCode = areaList.get(position).getId();
                // The result adds village and villageCode to the eight upper extras. Ending with
                // RESULT_OK makes SelectTownUi pass it on and close as well.
                Intent intent = new Intent();
                intent.putExtra("pro", strPro);
                intent.putExtra("proCode", strProCode);
                intent.putExtra("city", strCity);
                intent.putExtra("cityCode", strCityCode);
                intent.putExtra("district", strDistrict);
                intent.putExtra("districtCode", strDistrictCode);
                intent.putExtra("town", strTown);
                intent.putExtra("townCode", strTownCode);
                intent.putExtra("village", selVillage);
                intent.putExtra("villageCode", selVillageCode);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

}
