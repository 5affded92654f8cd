/*
 * Shows the user's saved demonstration sites as a paged list that grows by pull-up. The first page
 * is requested in onCreate with the coordinates passed in by the caller. Each later page is
 * requested after a one-second background wait, using the current list size as the start offset.
 * The response callback appends items to the shared list that also backs the adapter, and empty or
 * end-of-data responses either switch to a no-data layout or show a toast. When a site screen
 * returns with a cancelled-favourite result, the list reloads from the start and the back button
 * passes RESULT_OK on to the caller.
 */
package com.galreren.ui.demonstrate;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galreren.adapter.DemonstrateSiteCollectionAdapter;
import com.galreren.bean.DemonstrateSiteScanCollectionBean;
import com.galreren.buyer.R;
import com.galreren.network.NetworkInterfaceCallBack;
import com.galreren.network.RequestMessage;
import com.galreren.ui.base.AppApplication;
import com.galreren.ui.base.BaseTaskActivity;
import com.galreren.util.JsonUtil;
import com.galreren.util.T;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Description:收藏夹
 */
public class DemonstrateSiteCollectionActivity extends BaseTaskActivity implements View.OnClickListener, NetworkInterfaceCallBack {
    private PullToRefreshListView mListView;
    /**
     * Task id that the network callbacks compare against to recognise responses to the favourites
     * request.
     */
    private long GET_FAVORITES_DEMONS_LIST = 1001;
    private DemonstrateSiteCollectionAdapter adapter;
    private Double geoLat;
    private Double geoLng;
    /**
     * Accumulates every page loaded so far; its size is the offset of the next request, and the
     * adapter is given this same list.
     */
    private ArrayList<DemonstrateSiteScanCollectionBean.DemonstrateSiteCollectionItem> list = new ArrayList<DemonstrateSiteScanCollectionBean.DemonstrateSiteCollectionItem>();
    private int PAGE_SIZE = 5;
    private LinearLayout demonstrateScanLl;
    private RelativeLayout demonstrateScanRl;
    /**
     * Holds the "cancelColl" extra returned by a child screen; when it equals "cancelColl", going
     * back reports RESULT_OK.
     */
    private String cancelCollection = "";
    private static final int DEMONSTRATE_IS_NEW_SITUATION = 0x0B;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_demonstrate_site_collection);
        Intent intent = getIntent();
        // Both coordinates default to 0 when the caller supplies no extra; y_point is taken as
        // latitude and x_point as longitude.
        geoLat = intent.getDoubleExtra("y_point",0);
        geoLng = intent.getDoubleExtra("x_point",0);
        startProGressDialog("数据加载中...");
        // The list is still empty here, so the first request asks for the range 0 to 5.
        getFavoritesDemonsList();
        initTitleBar();
        initView();
    }

    public void initTitleBar(){
        LinearLayout leftLayout = (LinearLayout) findViewById(R.id.left_layout);
        TextView title = (TextView)this.findViewById(R.id.title);
        title.setText("收藏夹");
        leftLayout.setOnClickListener(this);
    }

    public void initView(){
        mListView = (PullToRefreshListView) findViewById(R.id.item_pulltorefresh);
        demonstrateScanLl = (LinearLayout)this.findViewById(R.id.demonstrate_scan_ll_info);
        demonstrateScanRl = (RelativeLayout) this.findViewById(R.id.demonstrate_scan_rl_noinfo);
        mListView.setBackgroundColor(0xffe2e2e2);
        // Pull-down does nothing; only pull-up loads the next page.
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                new GetDataTask().execute();
            }
        });
    }
    @Override
    public void getJsonDataSuccess(long taskId, JSONObject t) {
        stopProgressDialog();
        if(taskId == GET_FAVORITES_DEMONS_LIST){
            mListView.onRefreshComplete();
            try{
                DemonstrateSiteScanCollectionBean Collectionbean = JsonUtil.jsonToObject(t, DemonstrateSiteScanCollectionBean.class);
                // The loaded page is appended first, so the checks below look at the running
                // total. A total of 0 means nothing is saved, and a non-empty total with an empty
                // page means the end was reached. Otherwise the adapter is created once and
                // refreshed on later pages.
                if(Collectionbean.getErrCode() == 0){
                    HaveInfoDisplay();
                    list.addAll(Collectionbean.getItem());
                    if(list.size() == 0){
                        NoInfoDisplay();
                    }
                    else if(list.size() != 0 && Collectionbean.getItem().size() == 0){
                        T.showShort(this, "无更多数据!");
                    }
                    else if(adapter == null){
                        adapter = new DemonstrateSiteCollectionAdapter(this,list);
                        mListView.setAdapter(adapter);
                    }
                    else{
                        adapter.resetDataSrc(list);
                        adapter.notifyDataSetChanged();
                    }
                }
                else if(list.size() != 0 && Collectionbean.getErrCode() == -102){
                    T.showShort(this, "无更多数据!");
                }
                else if(list.size() == 0 && Collectionbean.getErrCode() == -102){
                    NoInfoDisplay();
                }
            }catch (Exception e){
                // Any parse or data failure is treated like an end-of-data response, using the
                // same split on the list size.
                if(list.size() != 0){
                    T.showShort(this, "无更多数据!");
                }
                else{
                    NoInfoDisplay();
                }
                e.printStackTrace();
            }
        }
    }

    @Override
    public void getJsonDataError(long taskId, String t) {
        // Only the spinners are stopped; the list is unchanged, so the next pull-up retries the
        // same offset.
        stopProgressDialog();
        if(taskId == GET_FAVORITES_DEMONS_LIST){
            mListView.onRefreshComplete();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout:
                // Lets the caller know a favourite was removed so it can refresh its own data.
                if("cancelColl".equals(cancelCollection)){
                    setResult(RESULT_OK);
                }
                finish();
                break;
        }
    }

    private class GetDataTask extends AsyncTask<Void, Void, String[]> {
        @Override
        protected String[] doInBackground(Void... params) {
            // Simulates a background job.
            try {
                // Delays the next-page request by one second; the task's result is not used.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            // Runs on the main thread after the delay and requests the page that starts at the
            // current list size.
            getFavoritesDemonsList();
            super.onPostExecute(result);
        }
    }

    private void getFavoritesDemonsList(){
        // Passes the start and end of the wanted range; with 10 items loaded it asks for 10 to 15.
        // Longitude is sent before latitude, each as a string.
        RequestMessage.getFavoritesDemonsList(GET_FAVORITES_DEMONS_LIST, this, AppApplication.getInstance().getAppSP().getSid(),
                geoLng+"", geoLat+"", list.size(), list.size()+PAGE_SIZE, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case DEMONSTRATE_IS_NEW_SITUATION:
                    stopProgressDialog();
                    // Clearing before the request makes the reload start at offset 0 and replace,
                    // rather than extend, the shown items.
                    list.clear();
                    getFavoritesDemonsList();
                    cancelCollection = data.getStringExtra("cancelColl");
                    break;
            }
        }
    }
    /**
     * Shows the list container and hides the no-data view; NoInfoDisplay does the reverse.
     */
    private void HaveInfoDisplay(){
        demonstrateScanLl.setVisibility(View.VISIBLE);
        demonstrateScanRl.setVisibility(View.GONE);
    }

    private void NoInfoDisplay(){
        demonstrateScanLl.setVisibility(View.GONE);
        demonstrateScanRl.setVisibility(View.VISIBLE);
    }
}
