/*
 * Shows the towns under one district and hands the chosen one back to the caller. onCreate reads
 * the district code from the "code" extra and sends one "gettown" request with the session id. The
 * success callback fills the list and installs a click handler that returns the tapped town's name
 * and id as "town" and "towncode" with RESULT_OK. A failed request or a nonzero error code leaves
 * the list empty and the screen open, and the title bar's left area then closes it without a
 * result.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 地址信息选择
 */
public class SelectCountySingle extends BaseTaskActivity implements NetworkInterfaceCallBack,
        View.OnClickListener {

    private ListView mListView;
    private String mDistrictCode;
    /**
     * Id passed with the "gettown" task; neither callback checks it, since this screen sends only
     * one request.
     */
    private long mGetTownHandle = 2301;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.select_area_layout);

        initView();
    }

    private void initView() {

        mListView = (ListView) findViewById(R.id.listview_select_area);

        // Must be read before the request below, which puts it in the "districtcode" parameter; if
        // the extra is missing the value is null.
        mDistrictCode = getIntent().getStringExtra("code");

        requirAreaData(AppApplication.getInstance().getAppSP().getSid());

        initTitleBar();
    }

    public void initTitleBar() {

        LinearLayout leftLayout = (LinearLayout) findViewById(R.id.left_layout);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("地址选择");
        leftLayout.setOnClickListener(this);
    }

    /***
     * 请求某个节点下的地区信息
     */
    private void requirAreaData(String sid){
        // The dialog opened here is closed in getJsonDataSuccess or getJsonDataError, whichever
        // the request ends in.
        startProGressDialog("正在加载");
        Task task;
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("sid", sid);

        hashMap.put("districtcode",mDistrictCode);
        task = new Task(hashMap, "gettown", mGetTownHandle);
        TaskManager.doGetTask(this, task, this);

    }

    @Override
    public void getJsonDataSuccess(long taskId, JSONObject message) {
        stopProgressDialog();

        try {
            SelectPCCBean pccBean = new SelectPCCBean();

            pccBean = JsonUtil.jsonToObject(message,
                    SelectPCCBean.class);

            // A null bean or any nonzero error code skips the list setup, so the screen stays
            // blank and no result is set.
            if (pccBean != null && pccBean.getErrCode() == 0) {

                // The final local is captured by the click listener, which maps the tapped
                // position back to the same list the adapter was built from.
                final ArrayList<SelectPCCBean.AreaItemBean> areaList = pccBean.getData();

                mListView.setAdapter(getAdapter(areaList));
                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        Intent returnIntent = new Intent();

                        Bundle bundle = new Bundle();
                        bundle.putString("town", areaList.get(position).getName());
                        bundle.putString("towncode", areaList.get(position).getId());
                        returnIntent.putExtras(bundle);

                        // The caller receives RESULT_OK with this bundle; finishing right after
                        // means the first tap ends the screen.
                        setResult(Activity.RESULT_OK, returnIntent);
                        SelectCountySingle.this.finish();

                    }
                });
            }
        } catch (Exception ex) {
            // Parse or binding failures are only logged; the dialog has already been dismissed
            // above.
            ex.printStackTrace();
        }
    }

    @Override
    public void getJsonDataError(long taskId, String message) {
        stopProgressDialog();
    }

    /**
     * Builds one map per area item in list order, so a row's position equals its index in
     * areaList. Only "name" is bound to addr_pcc_name; the "citycode" entry sits in the map but is
     * not shown.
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


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Leaving through the back area finishes without setResult, so the caller sees the
            // default canceled result.
            case R.id.left_layout:
                finish();
                break;
        }
    }
}
