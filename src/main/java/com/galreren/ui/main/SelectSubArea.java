/*
 * Two-step picker that lists the towns under a district, then the villages under the chosen town,
 * and returns both names. mCurSel drives requirAreaData: at 0 it requests "gettown" with the
 * district code from the "code" extra, at 1 it requests "getvillage" with the chosen town's code,
 * and each sent request raises it by one; at 2 it returns the result instead of requesting. The
 * success callback binds the newest list, and its click handler stores the pick at index mCurSel
 * before calling requirAreaData again, so taps and requests must alternate in that order.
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

public class SelectSubArea extends BaseTaskActivity implements NetworkInterfaceCallBack, View.OnClickListener {

    private ListView mListView;
    /**
     * Replaced with 0 in onCreate before the first request.
     */
    private int mCurSel = -1;
    /**
     * The click handler writes at mCurSel, which is 1 for a town and 2 for a village, and the
     * result reads back indices 1 and 2.
     */
    private String[] mSelAreacodes = new String[6];
    /**
     * Filled with "" in onCreate so a village never chosen is returned as an empty string rather
     * than null.
     */
    private String[] mSelAreas = new String[6];
    private String mDistrictCode = "";
    /**
     * Task ids for the two request kinds; the callbacks do not branch on them and rely on mCurSel
     * instead.
     */
    private long mGetTownHandle = 2301;
    private long mGetViliageHandle = 2302;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.select_area_layout);

        mListView = (ListView) findViewById(R.id.listview_select_area);

        mCurSel = 0;

        for (int i = 0; i < mSelAreas.length; i++) {
            mSelAreas[i] = "";
        }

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
    private void requirAreaData(String sid) {
        startProGressDialog("正在加载......");

        Task task = null;
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("sid", sid);

        switch (mCurSel) {
            case 0:
                hashMap.put("districtcode", mDistrictCode);
                task = new Task(hashMap, "gettown", mGetTownHandle);
                break;
            case 1:
                // mCurSel is 1 here, so this is the town code the click handler just stored.
                hashMap.put("towncode", mSelAreacodes[mCurSel]);
                task = new Task(hashMap, "getvillage", mGetViliageHandle);
                break;
            // Reached after a village is tapped: nothing is requested, the town and village names
            // go back with RESULT_OK and the screen closes.
            case 2:
                stopProgressDialog();

                Intent returnIntent = new Intent();

                Bundle bundle = new Bundle();
                bundle.putString("town", mSelAreas[1]);
                bundle.putString("viliager", mSelAreas[2]);
                returnIntent.putExtras(bundle);

                setResult(Activity.RESULT_OK, returnIntent);
                finish();
                break;
        }

        // Raising the counter before sending means the callbacks and the next tap see the level
        // whose list is arriving: 0 becomes 1 for towns, 1 becomes 2 for villages.
        if (mCurSel != 2) {
            mCurSel++;

            TaskManager.doGetTask(this, task, this);

        }
    }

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
    public void getJsonDataSuccess(long taskId, JSONObject resJson) {
        stopProgressDialog();

        try {

            SelectPCCBean pccBean = new SelectPCCBean();

            pccBean = JsonUtil.jsonToObject(resJson,
                    SelectPCCBean.class);

            if (pccBean != null && pccBean.getErrCode() == 0) {

                final ArrayList<SelectPCCBean.AreaItemBean> areaList = pccBean.getData();

                mListView.setAdapter(getAdapter(areaList));
                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        String selAreaString = areaList.get(position).getName();
                        String selAreacode = areaList.get(position).getId();

                        // Example: tapping the third town while mCurSel is 1 stores its name and
                        // id at index 1, and the call below then requests that town's villages.
                        mSelAreas[mCurSel] = selAreaString;
                        mSelAreacodes[mCurSel] = selAreacode;

                        requirAreaData(AppApplication.getInstance().getAppSP().getSid());

                    }
                });
            } else {

                // A null bean or nonzero error code ends the picker with whatever names are
                // stored; if the village reply fails this way, the result holds the town and an
                // empty "viliager".
                Intent returnIntent = new Intent();

                Bundle bundle = new Bundle();
                bundle.putString("town", mSelAreas[1]);
                bundle.putString("viliager", mSelAreas[2]);
                returnIntent.putExtras(bundle);

                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void getJsonDataError(long taskId, String message) {
        stopProgressDialog();
        // Undoes the raise made when the request was sent. After a failed village request the
        // counter drops back to 1 while the town list is still shown, so tapping a town again
        // stores it and retries; after a failed first request it drops to 0 with no list shown.
        mCurSel--;
    }

    /**
     * 页面监听OnClick方法
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout:
                // Leaving here sets no result, so the caller gets a canceled result.
                finish();
                break;
        }
    }
}
