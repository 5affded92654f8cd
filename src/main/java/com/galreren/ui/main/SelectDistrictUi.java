/*
 * Middle step of a province, city, district, town picker: lists the districts under a city chosen
 * earlier and either returns or goes one level deeper. onCreate reads the province and city names
 * and codes from extras, shows them in the search field as the current area, then requests
 * "getdistrict" for the city code. Tapping a district opens SelectTownUi for a result with all six
 * values; when that comes back RESULT_OK, its data is passed up unchanged and this screen
 * finishes. The "确定" button, and a reply with no usable district list, instead return only the
 * province and city, so the caller can end with a city-level address.
 */
package com.galreren.ui.main;

import android.app.Activity;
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
 * 地址信息选择  县区
 */
public class SelectDistrictUi extends BaseTaskActivity implements NetworkInterfaceCallBack,
        View.OnClickListener {

    private ListView mListView;
    private LinearLayout leftLayout;
    private LinearLayout rightLayout;
    private ImageView rightImg;
    private TextView rightTv;
    private TextView title;
    private LinearLayout demonstrateScanLastAddressLl;
    private EditText demonstrateScanSearchEt;
    private String strPro;
    private String strProCode;
    private String strCity;
    private String strCityCode;
    /**
     * Id given to the "getdistrict" task; the callbacks do not check it.
     */
    private long GET_DISTRICT_HANDLE=2303;
    /**
     * Request code for the town screen; onActivityResult does not compare it, so any OK result is
     * forwarded.
     */
    private static final int START_MODI_AREA_TOWN = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.select_area_layout);

        Intent cityIntent = getIntent();
        strPro = cityIntent.getStringExtra("pro");
        strProCode = cityIntent.getStringExtra("proCode");
        strCity = cityIntent.getStringExtra("city");
        strCityCode = cityIntent.getStringExtra("cityCode");

        //加载地址控件
        demonstrateScanLastAddressLl = (LinearLayout) findViewById(R.id.demonstrate_scan_last_address_ll);
        demonstrateScanSearchEt = (EditText) findViewById(R.id.demonstrate_scan_search_et);
        //显示所选区域
        demonstrateScanLastAddressLl.setVisibility(View.VISIBLE);
        // With province A and city B in the extras this reads "所选区域：A-B"; a missing extra prints
        // as "null".
        demonstrateScanSearchEt.setText("所选区域："+strPro+"-"+strCity);


        //初始化标题
        initTitleBar();
        mListView = (ListView) findViewById(R.id.listview_select_area);
        // Runs after mListView is found, since the success callback binds the list to it.
        requirAreaData(AppApplication.getInstance().getAppSP().getSid());
    }

    public void initTitleBar() {

        leftLayout = (LinearLayout) findViewById(R.id.left_layout);
        rightLayout = (LinearLayout) findViewById(R.id.right_layout);
        rightImg = (ImageView) findViewById(R.id.right_img);
        rightTv = (TextView) findViewById(R.id.right_text);
        title = (TextView) findViewById(R.id.title);
        title.setText("地址选择");
        // The right area acts as a confirm button: its text is shown and its icon hidden.
        rightTv.setText("确定");
        rightTv.setVisibility(View.VISIBLE);
        rightImg.setVisibility(View.GONE);
        leftLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
    }

    /***
     * 请求某个节点下的地区信息
     */
    private void requirAreaData(String sid) {
        startProGressDialog("正在加载......");
        Task task;
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("sid", sid);
        hashMap.put("citycode", strCityCode);
        task = new Task(hashMap, "getdistrict", GET_DISTRICT_HANDLE);
        TaskManager.doGetTask(this, task, this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout:
                finish();
                break;
            // Confirm returns the province and city extras without a district and ends the screen
            // with RESULT_OK.
            case R.id.right_layout:
                Intent districtIntent = new Intent();
                districtIntent.putExtra("pro",strPro);
                districtIntent.putExtra("proCode",strProCode);
                districtIntent.putExtra("city",strCity);
                districtIntent.putExtra("cityCode",strCityCode);
                setResult(Activity.RESULT_OK, districtIntent);
                finish();
                break;
        }
    }

    @Override
    public void getJsonDataSuccess(long taskId, JSONObject message) {
        L.e("市",message.toString());
        stopProgressDialog();

        try {
            SelectPCCBean pccBean;

            pccBean = new SelectPCCBean();

            pccBean = JsonUtil.jsonToObject(message,
                    SelectPCCBean.class);

            // A null bean or nonzero error code is handled like confirm: the caller gets the
            // province and city with RESULT_OK and this screen closes, so a city with no districts
            // still completes.
            if (pccBean != null && pccBean.getErrCode() == 0) {

                final ArrayList<SelectPCCBean.AreaItemBean> areaList = pccBean.getData();
                doReturnData(areaList);
            }else {
                Intent districtIntent = new Intent();
                districtIntent.putExtra("pro",strPro);
                districtIntent.putExtra("proCode",strProCode);
                districtIntent.putExtra("city",strCity);
                districtIntent.putExtra("cityCode",strCityCode);
                setResult(Activity.RESULT_OK, districtIntent);
                finish();
            }
        } catch (Exception ex) {
            // Exceptions are only logged; the dialog is already dismissed and the list stays as it
            // was.
            ex.printStackTrace();
        }
    }

    @Override
    public void getJsonDataError(long taskId, String message) {
        // After a failed request the list stays empty; the user can still confirm the city or go
        // back.
        stopProgressDialog();
    }

    /**
     * One map per item in list order, so a row's position indexes areaList directly; only "name"
     * is displayed.
     */
    private BaseAdapter getAdapter(ArrayList<SelectPCCBean.AreaItemBean> areaList) {

        List<HashMap<String, String>> hashMaplist = new ArrayList<HashMap<String, String>>();

        HashMap<String, String> tempHashMap;

        for (int j = 0; j < areaList.size(); j++) {

            tempHashMap = new HashMap<String, String>();
            tempHashMap.put("name",areaList.get(j).getName());
            tempHashMap.put("citycode", areaList.get(j).getId());
            hashMaplist.add(tempHashMap);
        }

        SimpleAdapter simpleAdapter = new SimpleAdapter(this, hashMaplist, R.layout.item_addr_select, new String[]{"name"}, new int[]{R.id.addr_pcc_name});

        return simpleAdapter;

    }

    /**
     * Binds the list and, on each tap, builds the next screen's intent from the stored province
     * and city plus the tapped district.
     */
    private void doReturnData(final ArrayList<SelectPCCBean.AreaItemBean> areaList) {
        mListView.setAdapter(getAdapter(areaList));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                String selDistrict = areaList.get(position).getName();
                String selDistrictCode = areaList.get(position).getId();

                Intent districtIntent = new Intent(SelectDistrictUi.this, SelectTownUi.class);
                districtIntent.putExtra("pro", strPro);
                districtIntent.putExtra("proCode",strProCode);
                districtIntent.putExtra("city",strCity);
                districtIntent.putExtra("cityCode",strCityCode);
                districtIntent.putExtra("district",selDistrict);
                districtIntent.putExtra("districtCode",selDistrictCode);
                // The town screen's answer arrives in onActivityResult below rather than being
                // read here.
                startActivityForResult(districtIntent, START_MODI_AREA_TOWN);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A non-OK result, such as backing out of the town screen, keeps this list open so another
        // district can be picked. On OK the town screen's extras are passed to the caller exactly
        // as received.
        if (resultCode == Activity.RESULT_OK){
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }
}
