/*
 * Shows a paged list of demonstration sites loaded from the server, with a title bar whose right
 * action opens the report screen. onCreate builds the views and requests the first page of
 * PAGE_SIZE items. Each pull-up waits one second in a background task and then requests the next
 * page, starting at the current list size. Every request uses mTaskHandle and reports back through
 * getJsonDataSuccess or getJsonDataError, which append results to dataList, the same list object
 * the adapter holds. A report that returns RESULT_OK clears the list and reloads it from the
 * start.
 */
package com.galreren.ui.demonstration;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galreren.adapter.AgricultureSiteListAdapter;
import com.galreren.bean.AgricultureSiteBean;
import com.galreren.bean.AgricultureSiteListBean;
import com.galreren.buyer.R;
import com.galreren.network.NetworkInterfaceCallBack;
import com.galreren.network.RequestMessage;
import com.galreren.ui.base.BaseTaskActivity;
import com.galreren.util.JsonUtil;
import com.galreren.util.L;
import com.galreren.util.T;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/***
 * 类注释：示范点列表
 */
public class AgricultureSiteListActivity extends BaseTaskActivity implements View.OnClickListener,NetworkInterfaceCallBack{

    /**
     * learnfarmingHaveData wraps the list and warningInfo wraps the empty message;
     * setOrderListView and setNoOrderInfoView each show one and hide the other.
     */
    private RelativeLayout learnfarmingHaveData,warningInfo;
    private PullToRefreshListView mListView;
    private AgricultureSiteListAdapter siteListAdapter;
    /**
     * Responses are applied only when their taskId equals this handle, and every page request in
     * this class passes it.
     */
    private long mTaskHandle = 0;
    /**
     * The adapter is built over this list object, so it is changed in place with addAll and clear
     * and then refreshed with notifyDataSetChanged.
     */
    private List<AgricultureSiteBean> dataList = new ArrayList<AgricultureSiteBean>();
    private static final int PAGE_SIZE = 10;
    private TextView warningTextInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, otherwise Android
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_agriculture_site);
        initView();
        requestMessage();
    }

    /**
     * Asks for the first page by passing 0 and PAGE_SIZE. It is called at startup and after a
     * successful report, and in both cases dataList is already empty.
     */
    public void requestMessage(){
        startProGressDialog(res.getString(R.string.loading));
        RequestMessage.getAgriculturalSiteList(mTaskHandle, this, 0, PAGE_SIZE, this);
    }

    private void initView() {
        warningInfo = (RelativeLayout) findViewById(R.id.fragment_warninginfo_rl);
        warningTextInfo = (TextView) findViewById(R.id.fragment_warninginfo_textinfo);
        warningTextInfo.setText("抱歉，暂无示范点信息！");
        learnfarmingHaveData = (RelativeLayout) findViewById(R.id.learnfarming_have_data);
        mListView = (PullToRefreshListView) findViewById(R.id.item_pulltorefresh);
        // Only pull-up loads more rows; the pull-down callback has an empty body.
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                new GetDataTask().execute();
            }
        });
        // The list container is shown before any data arrives, so the empty message appears only
        // after a response shows there are no items.
        setOrderListView();
        initTitleBar();
    }

    public void initTitleBar(){
        LinearLayout leftLayout = (LinearLayout) findViewById(R.id.left_layout);
        LinearLayout rightLayout = (LinearLayout) findViewById(R.id.right_layout);
        ImageView rightimg =(ImageView) findViewById(R.id.right_img);
        TextView title = (TextView) findViewById(R.id.title);
        TextView righttext = (TextView) findViewById(R.id.right_text);
        title.setText("示范点列表");
        righttext.setText("上报");
        righttext.setVisibility(View.VISIBLE);
        rightimg.setVisibility(View.GONE);
        leftLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_layout:
                finish();
                break;
            case R.id.right_layout:
                // Request code 1 is matched in onActivityResult so that the list reloads after a
                // report.
                Intent intent = new Intent(AgricultureSiteListActivity.this, ReportAgricultureSiteActivity.class);
                startActivityForResult(intent,1);
                break;
        }
    }

    private void setOrderListView(){
        learnfarmingHaveData.setVisibility(View.VISIBLE);
        warningInfo.setVisibility(View.GONE);
    }

    private void setNoOrderInfoView(){
        learnfarmingHaveData.setVisibility(View.GONE);
        warningInfo.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A reload happens only for RESULT_OK on request 1, which the report screen sets after a
        // successful upload.
        switch (requestCode){
            case 1:
                if (resultCode == RESULT_OK){
                    // Clearing the list and notifying the adapter before requestMessage empties
                    // the visible list, so the reloaded first page is not appended after the old
                    // rows.
                    dataList.clear();
                    if (siteListAdapter != null){
                        siteListAdapter.notifyDataSetChanged();
                    }
                    requestMessage();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private class GetDataTask extends AsyncTask<Void, Void, String[]> {
        @Override
        protected String[] doInBackground(Void... params) {
            // Simulates a background job.
            try {
                // The one-second pause runs off the UI thread, and the request itself is issued
                // from onPostExecute on the UI thread.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            return null;
        }
        @Override
        protected void onPostExecute(String[] result) {
            // The paging arguments come from the current count: with 10 items loaded it passes 10
            // and 20, and with 20 loaded it passes 20 and 30.
            RequestMessage.getAgriculturalSiteList(mTaskHandle, AgricultureSiteListActivity.this, dataList.size(), dataList.size()+PAGE_SIZE, AgricultureSiteListActivity.this);
            super.onPostExecute(result);

        }
    }

    @Override
    public void getJsonDataSuccess(long taskId, JSONObject resJson) {
        L.i("【返回数据=】" + resJson.toString());
        // The refresh indicator and the progress dialog close before parsing starts, so they close
        // even if parsing throws.
        mListView.onRefreshComplete();
        stopProgressDialog();
        try {
            AgricultureSiteListBean list = JsonUtil.jsonToObject(resJson, AgricultureSiteListBean.class);
            // The bean is parsed before the handle check, and responses for any other handle are
            // then ignored.
            if (taskId == mTaskHandle){
                if (list != null && list.getErrCode() == 0){
                    // The rows are read straight from the response's "items" array, not from the
                    // parsed bean.
                    List<AgricultureSiteBean> agriculturalSiteList = JsonUtil.jsonToList(resJson.getJSONArray("items"), AgricultureSiteBean.class);
                    dataList.addAll(agriculturalSiteList);
                    // The size check uses the whole accumulated list, so an empty later page still
                    // leaves the earlier rows on screen.
                    if (dataList.size() > 0){
                        if (siteListAdapter == null){
                            siteListAdapter = new AgricultureSiteListAdapter(this,dataList);
                            mListView.setAdapter(siteListAdapter);
                        }else{
                            siteListAdapter.notifyDataSetChanged();
                        }
                        setOrderListView();
                    }else{
                        setNoOrderInfoView();
                    }
                }else{
                    // A non-zero error code is taken as the end of the data. With nothing loaded
                    // yet it shows the empty view and the no-data toast; otherwise it keeps the
                    // list and shows the no-more-data toast. A null bean changes nothing.
                    if (list != null){
                        if (dataList.size() <= 0){
                            setNoOrderInfoView();
                            T.showLong(getApplicationContext(),res.getString(R.string.no_data));
                        }else{
                            T.showLong(getApplicationContext(),res.getString(R.string.no_more_data));
                        }
                    }
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void getJsonDataError(long taskId, String message) {
        // On error the refresh indicator and progress dialog are closed, and the list is left as it is.
        mListView.onRefreshComplete();
        stopProgressDialog();
    }

    /**
     * Builds a new list of ten sample entries numbered 0 to 9, with each name, phone, address and
     * area suffixed by its index, and assigns that list to dataList.
     */
    public void getData(){
        dataList = new ArrayList<AgricultureSiteBean>();
        for (int i = 0; i < 10; i++) {
            AgricultureSiteBean data = new AgricultureSiteBean();
            data.setName("测试用户" + i);
            data.setTel("1380000000"+ i);
            data.setAddr("示例镇示例路" + i +"院");
            data.setArea("2" + i);
            dataList.add(data);
        }
    }
}
