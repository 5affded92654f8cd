/*
 * Shows the towns of a district chosen on an earlier screen and lets the user either confirm the
 * district as it is or pick a town and go on to the village step. onCreate reads the province,
 * city and district names and codes from the launching intent, shows them in a header, and sends a
 * "gettown" request keyed by the session id and district code. The reply arrives in
 * getJsonDataSuccess. That method either fills the list through doReturnData and getAdapter or,
 * when parsing fails or the error code is non-zero, returns the district selection at once.
 * Picking a town launches SelectVillageUi for a result, and onActivityResult passes a confirmed
 * result straight back to this screen's caller.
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
 * 选择详细乡镇地址
 * 
 */
public class SelectTownUi extends BaseTaskActivity implements NetworkInterfaceCallBack, View.OnClickListener {

    /**
     * Task handle given to the town request; the callbacks below do not compare their taskHandle
     * against it.
     */
    private long GET_TOWN_HANDLE = 2304L;

    /**
     * Request code for the village screen; onActivityResult does not check it, only the result
     * code.
     */
    private static final int START_MODI_AREA_VILLAGE = 2;

    /**
     * Names and codes of the chosen province, city and district, copied from the launching intent
     * and echoed into every result this screen builds, so the keys must match the extras the
     * caller reads.
     */
    private String strPro;
    private String strProCode;
    private String strCity;
    private String strCityCode;
    private String strDistrict;
    private String strDistrictCode;

    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.select_area_layout);

        // getStringExtra returns null for a missing key, so an absent level shows as the text
        // "null" in the header and comes back as null in results.
        Intent i = getIntent();
        strPro = i.getStringExtra("pro");
        strProCode = i.getStringExtra("proCode");
        strCity = i.getStringExtra("city");
        strCityCode = i.getStringExtra("cityCode");
        strDistrict = i.getStringExtra("district");
        strDistrictCode = i.getStringExtra("districtCode");

        demonstrateScanLastAddressLl = (LinearLayout) findViewById(R.id.demonstrate_scan_last_address_ll);
        demonstrateScanSearchEt = (EditText) findViewById(R.id.demonstrate_scan_search_et);

        // The header row holds the summary of the chosen area, so it is made visible here.
        demonstrateScanLastAddressLl.setVisibility(View.VISIBLE);

        demonstrateScanSearchEt.setText("所选区域：" + strPro + "-" + strCity + "-" + strDistrict);

        initTitleBar();

        mListView = (ListView) findViewById(R.id.listview_select_area);
        // Session id from the app's stored preferences, sent along with the district code.
        String sid = AppApplication.getInstance().getAppSP().getSid();

        // The request is sent after mListView is found, because the success callback writes into
        // the list.
        requirAreaData(sid, strDistrictCode);
    }

    private LinearLayout leftLayout, demonstrateScanLastAddressLl;
    private LinearLayout rightLayout;
    private ImageView rightImg;
    private TextView title, rightTv;
    private EditText demonstrateScanSearchEt;

    /**
     * Sets the title and the confirm text on the right, and hides the image slot so only the text
     * shows. Left closes without a result, and right returns the district selection.
     */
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
     * Opens a progress dialog that both callbacks close, then queues a GET for "gettown" with sid
     * and districtcode, with this activity as the receiver of the reply.
     */
    private void requirAreaData(String sid, String districtCode) {
        startProGressDialog("正在加载......");
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("sid", sid);
        hashMap.put("districtcode", districtCode);
        Task mTask = new Task(hashMap, "gettown", GET_TOWN_HANDLE);
        TaskManager.doGetTask(SelectTownUi.this, mTask, this);

    }

    @Override
    public void onClick(View v) {
        // Left finishes with no result set, so the caller sees a cancel. Right returns the six
        // province-to-district extras with RESULT_OK and no town.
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
            setResult(RESULT_OK, intent);
            finish();
            break;
        }
    }

    @Override
    public void getJsonDataSuccess(long taskHandle, JSONObject message1) {
        L.e("市", message1.toString());
        // The dialog closes before parsing, so it goes away even when parsing throws and the
        // exception is caught below.
        stopProgressDialog();
        try {
            SelectPCCBean allCitysBll = JsonUtil.jsonToObject(message1, SelectPCCBean.class);
            // Only a parsed bean with error code 0 fills the list.
            if (null != allCitysBll && allCitysBll.getErrCode() == 0) {
                ArrayList<SelectPCCBean.AreaItemBean> areaList = allCitysBll.getData();
                doReturnData(areaList);
            } else {
                // Otherwise the screen ends with the district-level selection, the same result the
                // confirm button gives, so the caller still receives an area.
                Intent intent = new Intent();
                intent.putExtra("pro", strPro);
                intent.putExtra("proCode", strProCode);
                intent.putExtra("city", strCity);
                intent.putExtra("cityCode", strCityCode);
                intent.putExtra("district", strDistrict);
                intent.putExtra("districtCode", strDistrictCode);
                setResult(RESULT_OK, intent);
                finish();
            }
        } catch (Exception e) {
            // A parse exception leaves the list without an adapter and the screen open.
            e.printStackTrace();
        }
    }

    @Override
    public void getJsonDataError(long taskHandle, String errorCode) {
        // On a network error only the dialog closes; the list stays empty and the user can still
        // confirm or go back.
        stopProgressDialog();
    }

    /**
     * Builds one map per area item with keys name and citycode, but binds only name to the row's
     * text view, in item order. Row position therefore equals the index into areaList: items [A,
     * B] give rows A and B, and a tap on row 1 reads areaList.get(1).
     */
    private BaseAdapter getAdapter(ArrayList<SelectPCCBean.AreaItemBean> areaList) {
        List<HashMap<String, String>> hashMaplist = new ArrayList<HashMap<String, String>>();
        for (int j = 0; j < areaList.size(); j++) {
            HashMap<String, String> tempHashMap = new HashMap<String, String>();
            tempHashMap.put("name", areaList.get(j).getName());
            tempHashMap.put("citycode", areaList.get(j).getId());
            hashMaplist.add(tempHashMap);
        }
        SimpleAdapter simpleAdapter = new SimpleAdapter(SelectTownUi.this, hashMaplist,
                R.layout.item_addr_select, new String[] { "name" }, new int[]{R.id.addr_pcc_name});
        return simpleAdapter;

    }

    /**
     * The click listener captures the same areaList the adapter was built from, so positions line
     * up.
     */
    private void doReturnData(final ArrayList<SelectPCCBean.AreaItemBean> areaList) {
        mListView.setAdapter(getAdapter(areaList));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String selTown = areaList.get(position).getName();
                String seltownCode = areaList.get(position).getId();
                // Forwards the six upper-level extras plus the picked town name and code to the
                // village screen.
                Intent intent = new Intent(SelectTownUi.this, SelectVillageUi.class);
                intent.putExtra("pro", strPro);
                intent.putExtra("proCode", strProCode);
                intent.putExtra("city", strCity);
                intent.putExtra("cityCode", strCityCode);
                intent.putExtra("district", strDistrict);
                intent.putExtra("districtCode", strDistrictCode);
                intent.putExtra("town", selTown);
                intent.putExtra("townCode", seltownCode);
                startActivityForResult(intent, START_MODI_AREA_VILLAGE);
            }
        });
    }

    /**
     * A RESULT_OK from the village screen is forwarded unchanged as this screen's result, and this
     * screen then closes too, so the whole chain unwinds to the first caller. Any other result
     * leaves this list open for another pick.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

}
