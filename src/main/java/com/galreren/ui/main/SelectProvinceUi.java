/*
 * First screen of the area picker: lists provinces and, on a tap, opens SelectCityUi with the
 * chosen province's name and code for a result. onCreate sets up the title bar and list and sends
 * a "getprovince" request carrying only the session id; the success callback binds the list. When
 * the deeper screen finishes with RESULT_OK, its data is forwarded to this screen's caller and
 * this screen closes as well, so a completed selection unwinds the whole chain back to the caller.
 */
package com.galreren.ui.main;

import android.app.Activity;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 地址信息选择  省级
 */
public class SelectProvinceUi extends BaseTaskActivity implements NetworkInterfaceCallBack, View.OnClickListener {

    private ListView mListView;
    private LinearLayout leftLayout;
    private TextView title;
    /**
     * Id given to the "getprovince" task; the callbacks here do not inspect it.
     */
    private long GET_PROVINCE_HANDLE = 2301;
    /**
     * Request code for the city screen; onActivityResult does not check it.
     */
    private static final int START_MODI_AREA_CITY = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.select_area_layout);
        initTitleBar();
        mListView = (ListView) findViewById(R.id.listview_select_area);
        requirAreaData(AppApplication.getInstance().getAppSP().getSid());
    }

    public void initTitleBar() {
        leftLayout = (LinearLayout) findViewById(R.id.left_layout);
        title = (TextView) findViewById(R.id.title);
        title.setText("地址选择");
        leftLayout.setOnClickListener(this);
    }

    /***
     * 请求省份信息
     */
    private void requirAreaData(String sid) {
        // Closed again in whichever of the two network callbacks runs.
        startProGressDialog("正在加载......");
        Task task;
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("sid", sid);
        task = new Task(hashMap, "getprovince", GET_PROVINCE_HANDLE);
        TaskManager.doGetTask(this, task, this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout:
                SelectProvinceUi.this.finish();
                break;
        }
    }

    @Override
    public void getJsonDataSuccess(long taskId, JSONObject message) {
        L.e("省",message.toString());
        stopProgressDialog();

        try {
            SelectPCCBean pccBean;
            pccBean = new SelectPCCBean();

            pccBean = JsonUtil.jsonToObject(message,
                    SelectPCCBean.class);

            // With a null bean or a nonzero error code the screen finishes without setResult, so
            // the caller gets a canceled result.
            if (pccBean != null && pccBean.getErrCode() == 0) {

                final ArrayList<SelectPCCBean.AreaItemBean> areaList = pccBean.getData();
                doReturnData(areaList);
            }else {

                finish();
            }
        } catch (Exception ex) {
            // Parse or binding failures are only logged, leaving the list empty and the screen
            // open.
            ex.printStackTrace();
        }
    }

    @Override
    public void getJsonDataError(long taskId, String message) {
        // Only the dialog is dismissed; the list stays empty until the user goes back.
        stopProgressDialog();
    }

    /**
     * Rows follow areaList order, which lets the click handler index areaList by position; only
     * "name" is bound to the row text.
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

    private void doReturnData(final ArrayList<SelectPCCBean.AreaItemBean> areaList) {
        mListView.setAdapter(getAdapter(areaList));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position comes from the adapter built from this same list, so it indexes a
                // real item.
                String selPro = areaList.get(position).getName();
                String selProCode = areaList.get(position).getId();

                Intent proIntent = new Intent(SelectProvinceUi.this, SelectCityUi.class);
                // Only the province name and code travel to the next screen at this point.
                proIntent.putExtra("pro",selPro);
                proIntent.putExtra("proCode",selProCode);
                SelectProvinceUi.this.startActivityForResult(proIntent,START_MODI_AREA_CITY);

            }
        });
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Backing out of the city screen returns here with the province list still shown; an OK
        // result ends this screen with the same data.
        if (resultCode == Activity.RESULT_OK){
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }
}
