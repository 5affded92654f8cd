/*
 * Shows a paged list of account entries loaded from the server and adds a page each time the user
 * pulls up. onCreate sets up the views before the first request so the callbacks can find them.
 * requestMessage fetches from the start with a progress dialog, and GetDataTask fetches the
 * following page after a one-second pause. Every reply goes through getJsonDataSuccess or
 * getJsonDataError, and both end the dialog and the refresh indicator. On success the page is
 * appended to dataList, the list behind a single adapter, and the screen switches between the list
 * and the empty-state view.
 */
package com.galreren.ui.wallet;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galreren.adapter.AccountDetailListAdapter;
import com.galreren.bean.AccountDetailBean;
import com.galreren.bean.AccountDetailListBean;
import com.galreren.buyer.R;
import com.galreren.network.NetworkInterfaceCallBack;
import com.galreren.network.RequestMessage;
import com.galreren.ui.base.BaseTaskActivity;
import com.galreren.util.JsonUtil;
import com.galreren.util.L;
import com.galreren.util.T;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 账户明细
 */
public class AccountDetailActivity extends BaseTaskActivity implements OnClickListener,NetworkInterfaceCallBack {

    /**
     * All requests here use this one handle, so first loads and later pages arrive through the
     * same branch of getJsonDataSuccess.
     */
    private long mTaskHandle = 0;
    private AccountDetailListAdapter siteListAdapter;
    private RelativeLayout warningInfo;
    private RelativeLayout learnfarmingHaveData;
    private TextView warningTextInfo;

    /**
     * Grows with each page; only onActivityResult clears it before loading again from the start.
     */
    private List<AccountDetailBean> dataList = new ArrayList<AccountDetailBean>();

    private PullToRefreshListView mListView;
    /**
     * Size of the first request and the step added for each later one.
     */
    private static final int PAGE_SIZE = 10;


    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_account_detail);
        initView();
        // Must follow initView, because the reply handler uses mListView and the empty-state
        // views.
        requestMessage();
        initTitleBar();

    }

    public void requestMessage() {
        startProGressDialog(res.getString(R.string.loading));
        RequestMessage.getAccountDetailList(mTaskHandle, this, 0, PAGE_SIZE, this);
    }

    private void initView(){
        warningInfo = (RelativeLayout) findViewById(R.id.fragment_warninginfo_rl);
        warningTextInfo = (TextView) findViewById(R.id.fragment_warninginfo_textinfo);
        warningTextInfo.setText("抱歉，暂无账户明细！");
        learnfarmingHaveData = (RelativeLayout) findViewById(R.id.learnfarming_have_data);
        mListView = (PullToRefreshListView) findViewById(R.id.item_pulltorefresh);

        mListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            // Pull-down does nothing; only pull-up loads more.
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                new GetDataTask().execute();
            }

        });
    }

    public void initTitleBar(){
        LinearLayout leftLayout = (LinearLayout) findViewById(R.id.left_layout);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("账户明细");
        leftLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout: {
                finish();
            }
            break;
            default:
                break;
        }
    }

    private void setOrderListView() {
        learnfarmingHaveData.setVisibility(View.VISIBLE);
        warningInfo.setVisibility(View.GONE);
    }

    private void setNoOrderInfoView() {
        learnfarmingHaveData.setVisibility(View.GONE);
        warningInfo.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,Intent data) {
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    // Cleared first because success appends; without this, the refetched first
                    // page would follow the old entries.
                    dataList.clear();
                    requestMessage();
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);

    }


    @Override
    public void getJsonDataSuccess(long id, JSONObject jsonObject) {
        L.i("【返回数据=】" + jsonObject.toString());
        mListView.onRefreshComplete();
        stopProgressDialog();
        try {

            AccountDetailListBean mAccountDetailListBean = new AccountDetailListBean();
            mAccountDetailListBean = (AccountDetailListBean) JsonUtil
                    .jsonToObject(jsonObject, AccountDetailListBean.class);
            if (id == mTaskHandle) {
                // errCode comes from the bean parsed from the whole reply, while the entries are
                // read separately from its "data" array.
                if (mAccountDetailListBean != null && mAccountDetailListBean.getErrCode() == 0) {
                    JSONArray jo = jsonObject.getJSONArray("data");
                    List<AccountDetailBean> list = JsonUtil.jsonToList(
                            jo, AccountDetailBean.class);
                    // Appends the page: 10 entries already held plus a page of 4 gives 14.
                    dataList.addAll(list);

                    // Tests the total held, not the page, so an empty later page keeps the list
                    // showing. Only an empty total shows the empty view and the no_more_data text.
                    if (dataList.size()>0) {
                        // The adapter is built once around dataList; later replies only notify it.
                        if (siteListAdapter == null) {
                            siteListAdapter = new AccountDetailListAdapter(this, dataList);
                            mListView.setAdapter(siteListAdapter);
                        } else {
                            siteListAdapter.notifyDataSetChanged();
                        }
                        setOrderListView();
                    }else {
                        setNoOrderInfoView();
                        T.showLong(getApplicationContext(),res.getString(R.string.no_more_data));
                    }
                } else if(mAccountDetailListBean != null &&
                        mAccountDetailListBean.getErrCode() == -110 &&
                        dataList.size() == 0){
                    // Reached for errCode -110 with nothing loaded. With entries already held, the
                    // next branch leaves the screen unchanged, and any other errCode changes
                    // nothing.
                    setNoOrderInfoView();
                } else if(mAccountDetailListBean != null &&
                        mAccountDetailListBean.getErrCode() == -110&&
                        dataList.size() > 0) {

                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            // A parse or field error also shows the empty view, even when entries are already
            // held.
            setNoOrderInfoView();
        }
    }

    @Override
    public void getJsonDataError(long id, String msg) {
        // The refresh indicator and dialog both end here as well.
        mListView.onRefreshComplete();
        stopProgressDialog();
    }

    private class GetDataTask extends
            AsyncTask<Void, Void, String[]> {

        @Override
        protected String[] doInBackground(Void... params) {
            try {
                // Sleeps on the background thread; an interrupt only ends the wait early, and the
                // request still goes out.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            // Runs on the main thread after the pause. It passes the held count and that count
            // plus PAGE_SIZE, so after 10 entries the numbers are 10 and 20.
            RequestMessage.getAccountDetailList(mTaskHandle,AccountDetailActivity.this,dataList.size() ,dataList.size()+PAGE_SIZE,AccountDetailActivity.this);



            super.onPostExecute(result);
        }
    }
}
