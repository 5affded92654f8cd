/*
 * Fetches the list of expert types from the server and shows their names. Tapping a row hands the
 * name and gid to a statically registered listener and closes the screen. onCreate sets up the
 * title and list and then calls requestData. getJsonDataSuccess parses the reply into typeList and
 * installs the adapter built by getAdapter. The caller must register through
 * setBackOperateListerner before this screen opens, or selections are dropped.
 */
package com.galreren.ui.askexpert;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.galreren.bean.ExpertTypeBean;
import com.galreren.buyer.R;
import com.galreren.network.NetworkInterfaceCallBack;
import com.galreren.network.RequestMessage;
import com.galreren.ui.base.BaseTaskActivity;
import com.galreren.util.InterfaceCallBack;
import com.galreren.util.JsonUtil;
import com.galreren.util.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
* 申请专家的详细类型
*
*/
public class ApplayExpertTypeActivity extends BaseTaskActivity implements NetworkInterfaceCallBack{
    /**
     * Compared in the switch in getJsonDataSuccess after taskId is cast to int.
     */
    private final int doApplayExpertTypeHandle = 10001;

    /** 类型选择 接口 */
    public static InterfaceCallBack.ExpertTypeInterface expertTypeInterface;
    /** 专家类型 */
    private ArrayList<ExpertTypeBean.TypeItem> typeList = null ;
    private ListView selectExpertLV;

    /**
     * Stored statically, so the listener outlives any single instance of this activity and must be
     * set before launch.
     */
    public static void setBackOperateListerner(InterfaceCallBack.ExpertTypeInterface backListerner) {
        expertTypeInterface = backListerner;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_askexpert_type);
        initTitleBar("专家类型");
        initViews();

        requestData();
    }
    /** 初始化标题栏
     * @param stitle */
    public void initTitleBar(String stitle) {
        LinearLayout leftLayout = (LinearLayout) findViewById(R.id.left_layout);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(stitle);
        leftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /** 初始化视图 */
    private void initViews() {
        selectExpertLV = (ListView) findViewById(R.id.select_expert_lv);
        selectExpertLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A selection is delivered only when the listener is an ExpertApplyActivity. The
                // screen finishes either way. position indexes typeList directly because the
                // adapter rows are built from it in the same order.
                if(expertTypeInterface instanceof ExpertApplyActivity){
                    expertTypeInterface.setExpertType(typeList.get(position).getType_name(),typeList.get(position).getGid());
                }
                finish();
            }
        });
    }



    private void requestData() {
        startProGressDialog("数据加载中...");
        RequestMessage.getExpertTypeList(doApplayExpertTypeHandle, context, this);
    }

    @Override
    public void getJsonDataSuccess(long taskId, JSONObject message) {
        L.d("专家类型",message.toString());
        stopProgressDialog();
        ExpertTypeBean bean ;
        switch ((int) taskId){
            case doApplayExpertTypeHandle:
               try {
                   // On a parse failure the trace is printed and no adapter is set, so there are
                   // no rows to tap.
                   bean= JsonUtil.jsonToObject(message,ExpertTypeBean.class);
                   typeList = bean.getData().getExpert_type_list();
                   selectExpertLV.setAdapter(getAdapter(typeList));
               } catch (Exception e) {
                   e.printStackTrace();
               }
                break;

        }

    }

    @Override
    public void getJsonDataError(long taskId, String message) {
        // A failed request only dismisses the dialog, and the list stays empty.
        stopProgressDialog();
    }

    private BaseAdapter getAdapter(ArrayList<ExpertTypeBean.TypeItem> typeList){
        List<HashMap<String, String>> hashMaplist = new ArrayList<HashMap<String, String>>();
       // Each map holds gid and type_name, but only type_name is bound to expert_type_tv. The gid
       // used on a tap is read from typeList.
       for(int j=0;j<typeList.size();j++){
           HashMap<String,String> tempHashMap = new HashMap<String,String>();
           tempHashMap.put("gid",typeList.get(j).getGid());
           tempHashMap.put("type_name",typeList.get(j).getType_name());
           hashMaplist.add(tempHashMap);
       }
        SimpleAdapter simpleAdapter = new SimpleAdapter(this,hashMaplist,
                                    R.layout.item_expert_type_select, new String[] {"type_name"}, new int[] {R.id.expert_type_tv});
        return simpleAdapter;
    }
}
