/*
 * Lets the user pick one village from the list fetched for a town code, and returns only that
 * village's name and code. initView reads the code from the "code" extra, sends a "getvillage"
 * request with the session id, and sets up the title bar. getJsonDataSuccess fills the list
 * through getAdapter and attaches a click listener that finishes with the chosen village. Unlike
 * SelectVillageUi, it carries no upper-level names and offers no confirm button, so the screen
 * ends either with a pick or with back.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class SelectVillageSingle extends BaseTaskActivity implements NetworkInterfaceCallBack, View.OnClickListener {

    /**
     * Task handle for the village request; the callbacks do not check it.
     */
    private long mGetViliageHandle = 2302L;
    private ListView mListView;
    /**
     * Holds the "code" extra, which is sent to the server under the towncode key.
     */
    private String mDistrictCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.select_area_layout);
        initView();
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.listview_select_area);
        // Null when the extra is missing; it then goes into the request map as is.
        mDistrictCode = getIntent().getStringExtra("code");

        // mListView is found before the request is sent, because the success callback writes into
        // it.
        String sid = AppApplication.getInstance().getAppSP().getSid();
        requirAreaData(sid);
        initTitleBar();

    }

    public void initTitleBar() {
        LinearLayout leftLayout = (LinearLayout) findViewById(R.id.left_layout);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("地址选择");
        leftLayout.setOnClickListener(this);
    }

    /**
     * Shows the dialog that either callback closes, and queues a GET for "getvillage" keyed by sid
     * and towncode.
     */
    private void requirAreaData(String sid) {
        // 获取村庄信息
        startProGressDialog("正在加载");
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("sid", sid);
        hashMap.put("towncode", mDistrictCode);
        Task mTask = new Task(hashMap, "getvillage", mGetViliageHandle);
        TaskManager.doGetTask(SelectVillageSingle.this, mTask, this);
    }

    @Override
    public void getJsonDataSuccess(long taskHandle, JSONObject message) {
        // The dialog is closed before parsing, so a caught exception does not leave it open.
        stopProgressDialog();
        try {
            SelectPCCBean allCitysBll = JsonUtil.jsonToObject(message, SelectPCCBean.class);
            // A failed parse or a non-zero error code leaves the list empty, and no result is set.
            if (null != allCitysBll && allCitysBll.getErrCode() == 0) {
                final ArrayList<SelectPCCBean.AreaItemBean> areaList = allCitysBll.getData();
                mListView.setAdapter(getAdapter(areaList));
                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The result holds only village and villageCode, packed in a Bundle, so
                        // the caller must read these two keys.
                        Intent mIntentValue = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("village", areaList.get(position).getName());
                        bundle.putString("villageCode", areaList.get(position).getId());
                        mIntentValue.putExtras(bundle);
                        setResult(RESULT_OK, mIntentValue);
                        finish();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getJsonDataError(long taskHandle, String errorCode) {
        // On a network failure the dialog closes and the list stays empty; back is then the only
        // way out.
        stopProgressDialog();
    }

    /**
     * One row per item showing its name, with row position matching the list index, which the
     * click listener relies on.
     */
    private BaseAdapter getAdapter(ArrayList<SelectPCCBean.AreaItemBean> areaList) {
        List<HashMap<String, String>> hashMaplist = new ArrayList<HashMap<String, String>>();
        for (int j = 0; j < areaList.size(); j++) {
            HashMap<String, String> tempHashMap = new HashMap<String, String>();
            tempHashMap.put("name", areaList.get(j).getName());
            tempHashMap.put("citycode", areaList.get(j).getId());
            hashMaplist.add(tempHashMap);
        }
        SimpleAdapter simpleAdapter = new SimpleAdapter(SelectVillageSingle.this, hashMaplist,
                R.layout.item_addr_select, new String[] { "name" }, new int[]{R.id.addr_pcc_name});
        return simpleAdapter;

    }

    /**
     * The back control finishes without setting a result, which the caller sees as cancelled.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.left_layout:
            finish();
            break;
        }

    }

}
