/*
 * Lists recruitment items in three tabs picked through a RadioGroup. Each tab keeps its own list,
 * filled page by page through getMyEmployList with status code 2, 3 or 4. onCreate fetches the
 * first tab, and that tab's first successful reply then fetches the other two in the background.
 * Every reply comes back through getJsonDataSuccess, where the task id (0, 1 or 2) chooses the
 * list it is appended to. mMethod and recruitListAdapter are shared by the tab listener, the
 * pull-up loader and dealReturnData, and the adapter is rebound only when a tab with items is
 * shown. Tapping a row opens RecruitmentDetailActivity for that item.
 */
package com.galreren.ui.ruralservice;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galreren.adapter.RecruitListAdapter;
import com.galreren.bean.RecruitItemBean;
import com.galreren.bean.RecruitListBean;
import com.galreren.buyer.R;
import com.galreren.network.NetworkInterfaceCallBack;
import com.galreren.network.RequestMessageForRuralService;
import com.galreren.ui.base.BaseTaskActivity;
import com.galreren.util.JsonUtil;
import com.galreren.util.L;
import com.galreren.util.T;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as its own network callback and click listener, and the taskId handed to each request comes
 * back in getJsonDataSuccess or getJsonDataError to tell the replies apart.
 */
@SuppressLint("NewApi")
public class MyEmployListActivity extends BaseTaskActivity implements
        NetworkInterfaceCallBack, View.OnClickListener {

    private RadioGroup radioGroup;

    /**
     * Task ids that route replies: 0, 1 and 2 belong to the three tabs, and 3 to the status change
     * sent from grabSingleConfirm.
     */
    public static final int mTaskConfirmOrderHandle = 3;
    private static final int mTaskToStartHandle = 0;
    private static final int mTaskConstructingHandle = 1;
    private static final int mTaskDealCompletedHandle = 2;

    /**
     * Status codes sent to the server as strings and kept in mMethod to name the selected tab;
     * they differ from the task ids, e.g. the constructing tab is status 3 but task 1.
     */
    private static final int TOSTARTDATA = 2;
    private static final int CONSTRUCTINGDATA = 3;
    private static final int DEALCOMPLETEDDATA = 4;

    /**
     * True until the first tab's first page arrives successfully; that reply then starts the loads
     * for the other two tabs once.
     */
    private boolean isFirstLoadData = true;
    /**
     * When false, dealReturnData only stores items and leaves the adapter and the empty-state
     * views alone. It is cleared for the two background tab loads and set again by every pull-up.
     */
    private boolean isRefreshListView = true;

    private RelativeLayout warningInfo;
    private TextView warningTextInfo;
    private PullToRefreshListView mListView;
    private RecruitListAdapter recruitListAdapter;

    private RelativeLayout learnfarmingHaveData;

    /**
     * Status code of the selected tab. It starts at the first tab to match the request made in
     * requestMessage, and it decides which list item clicks and pull-up loads use.
     */
    private int mMethod =TOSTARTDATA;
    private int userType = 2;
    private boolean isMyOrder = true;

    /**
     * One list per tab. Items are only appended, and each list's size is the offset for its next
     * page.
     */
    private List<RecruitItemBean> dataToStartList = new ArrayList<RecruitItemBean>();
    private List<RecruitItemBean> dataConstructingList = new ArrayList<RecruitItemBean>();
    private List<RecruitItemBean> dataDealCompletedList = new ArrayList<RecruitItemBean>();

    // 每次下载10条数据
    private static final int PAGE_SIZE = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, otherwise Android throws once
        // content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_emplyee_list);
        this.initTitleBar();
        this.initView();
        // Runs after initView because the reply handler uses mListView and the views found there.
        this.requestMessage();
    }

    private void initView() {
        radioGroup = (RadioGroup) findViewById(R.id.employ_list_selector);
        warningInfo = (RelativeLayout) findViewById(R.id.fragment_warninginfo_rl);
        warningTextInfo = (TextView) findViewById(R.id.fragment_warninginfo_textinfo);

        warningTextInfo.setText(res.getString(R.string.prompt_no_content));
        learnfarmingHaveData = (RelativeLayout) findViewById(R.id.learnfarming_have_data);
        mListView = (PullToRefreshListView) findViewById(R.id.item_pulltorefresh);

        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            // 下拉刷新
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {

            }

            // 上拉加载
            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Makes the next reply update the adapter and the empty-state views again, which
                // the background tab loads had switched off.
                isRefreshListView = true;
                // GetDataTask waits one second off the UI thread, then asks for the next page of
                // the selected tab.
                new GetDataTask().execute();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // The row position counts the pull-to-refresh header row, so position - 1 is the
                // index into the tab's list: tapping the first item gives position 1 and index 0.
                Intent intent = new Intent(getApplicationContext(),
                        RecruitmentDetailActivity.class);
                // mMethod picks the list so the id comes from the tab on screen; any other value
                // starts nothing.
                switch (mMethod) {
                    case TOSTARTDATA:
                        intent.putExtra("infoid", dataToStartList.get(position-1).getInfo_id());
                        intent.putExtra("usertype", userType);
                        startActivity(intent);
                        break;
                    case CONSTRUCTINGDATA:
                        intent.putExtra("infoid", dataConstructingList.get(position-1).getInfo_id());
                        intent.putExtra("usertype", userType);
                        startActivity(intent);
                        break;
                    case DEALCOMPLETEDDATA:
                        intent.putExtra("infoid", dataDealCompletedList.get(position-1).getInfo_id());
                        intent.putExtra("usertype", userType);
                        startActivity(intent);
                        break;
                }
            }
        });
        // 设置RadioGroup组件的 状态改变监听 OnCheckedChangeListener
        radioGroup.setOnCheckedChangeListener(mCheckedChgLitener);
    }

    /** 返回按钮 **/
    public void initTitleBar() {

        LinearLayout leftLayout = (LinearLayout) this.findViewById(R.id.left_layout);
        TextView tv = (TextView) this.findViewById(R.id.title);
        tv.setText("招工列表");
        leftLayout.setOnClickListener(this);
    }

    public void requestMessage()  {
        // Called from onCreate while mMethod is still the first tab's code, so the reply under
        // task id 0 lands in the matching list; it asks for the range 0 to PAGE_SIZE. Either
        // callback stops the dialog.
        startProGressDialog(res.getString(R.string.loading));
        RequestMessageForRuralService.getMyEmployList(0L, this,
                String.valueOf(mMethod), 0, PAGE_SIZE, this);

    }

    private void setOrderListView() {

        // The two helpers toggle the pair together so only one of the list container and the
        // no-content notice is visible.
        learnfarmingHaveData.setVisibility(View.VISIBLE);
        warningInfo.setVisibility(View.GONE);
    }

    private void setNoOrderInfoView() {

        learnfarmingHaveData.setVisibility(View.GONE);
        warningInfo.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void getJsonDataSuccess(long taskId, JSONObject message) {
        L.i("【返回数据=】" + message.toString());
        // Every reply, including the background tab loads, ends the pull-to-refresh state and the
        // progress dialog.
        mListView.onRefreshComplete();
        this.stopProgressDialog();
        RecruitListBean list;
        try {
            list = new RecruitListBean();
            // A parse failure or any exception in the handling below is caught and only printed.
            list = (RecruitListBean) JsonUtil.jsonToObject(message, list.getClass());

            // The task id, not mMethod, decides which list a reply belongs to, so a reply for a
            // hidden tab still fills that tab's list.
            switch ((int) taskId) {
                // 待开工
                case mTaskToStartHandle:
                    this.dealReturnData(list, dataToStartList, isRefreshListView);

                    if (isFirstLoadData) {
                        // other two tabs
                        isFirstLoadData = false;
                        // Cleared before the two requests so their replies only fill the lists and
                        // do not replace what the first tab shows. The constructing and completed
                        // tabs then load their first page under task ids 1 and 2.
                        isRefreshListView = false;
                        RequestMessageForRuralService.getMyEmployList(1L, this, String.valueOf(CONSTRUCTINGDATA), 0, PAGE_SIZE, this);
                        RequestMessageForRuralService.getMyEmployList(2L, this, String.valueOf(DEALCOMPLETEDDATA), 0, PAGE_SIZE, this);
                    }
                    break;
                case mTaskConstructingHandle:
                    this.dealReturnData(list, dataConstructingList, isRefreshListView);
                    break;
                case mTaskDealCompletedHandle:
                    this.dealReturnData(list, dataDealCompletedList, isRefreshListView);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends the page's items to list. When isRefresh is set it also updates the screen: it
     * creates the shared adapter on first use, otherwise notifies it, and shows the notice while
     * the list is still empty. Error code 92 is read as no data, and a null bean or any other code
     * changes nothing.
     */
    public void dealReturnData(RecruitListBean recruitListBean, List<RecruitItemBean> list, boolean isRefresh) {
        if (recruitListBean != null && recruitListBean.getErrCode() == 0) {
            List<RecruitItemBean> bankCardBeans = recruitListBean.getItem();
            list.addAll(bankCardBeans);
            if (isRefresh) {
                if (list.size() > 0) {
                    // The adapter is created once and afterwards only notified, and
                    // notifyDataSetChanged redraws whichever list the current adapter holds, which
                    // the tab listener may have swapped.
                    if (recruitListAdapter == null) {
                        recruitListAdapter = new RecruitListAdapter(
                                MyEmployListActivity.this, userType, isMyOrder, list);
                        mListView.setAdapter(recruitListAdapter);
                    } else {
                        recruitListAdapter.notifyDataSetChanged();
                    }
                    setOrderListView();
                } else {
                    setNoOrderInfoView();
                }
            }
        } else if (recruitListBean != null && recruitListBean.getErrCode() == 92) {
            // An empty tab gets the no-content notice plus the server's message; a tab that
            // already has items, e.g. 10 after a pull-up, gets a long no-more-data toast instead.
            if ((list.size() <= 0) && isRefresh) {
                setNoOrderInfoView();
                T.showShort(getApplicationContext(), recruitListBean.getErrMsg());
            } else if (isRefresh) {
                T.showLong(getApplicationContext(), res.getString(R.string.no_more_data));
            }
        }
    }

    // 子类实现数据请求
    private class GetDataTask extends AsyncTask<Void, Void, String[]> {
        // 后台处理部分
        @Override
        protected String[] doInBackground(Void... params) {
            // Simulates a background job.
            try {
                // The one-second pause runs on a worker thread, and the returned result is always
                // null and ignored.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            return null;
        }

        // 请求当前标签的下一页数据
        @Override
        protected void onPostExecute(String[] result) {
            // Asks for the next slice of the selected tab, starting at its list size: a tab
            // holding 10 items sends 10 and 20. The tab's own task id tags the request so the
            // reply is appended to the same list.
            switch (mMethod) {
                case TOSTARTDATA:
                    RequestMessageForRuralService.getMyEmployList(mTaskToStartHandle, MyEmployListActivity.this, String.valueOf(TOSTARTDATA), dataToStartList.size(), dataToStartList.size() + PAGE_SIZE, MyEmployListActivity.this);
                    break;
                case CONSTRUCTINGDATA:
                    RequestMessageForRuralService.getMyEmployList(mTaskConstructingHandle, MyEmployListActivity.this, String.valueOf(CONSTRUCTINGDATA), dataConstructingList.size(), dataConstructingList.size() + PAGE_SIZE, MyEmployListActivity.this);
                    break;
                case DEALCOMPLETEDDATA:
                    RequestMessageForRuralService.getMyEmployList(mTaskDealCompletedHandle, MyEmployListActivity.this, String.valueOf(DEALCOMPLETEDDATA), dataDealCompletedList.size(), dataDealCompletedList.size() + PAGE_SIZE, MyEmployListActivity.this);
                    break;
                default:
                    break;
            }
            super.onPostExecute(result);
        }
    }

    //保证金确认
    public void grabSingleConfirm(final String infoid, final String status) {

        // Asks for confirmation first. Only the positive button sends setrecruitmentstatus with
        // the given infoid and status under task id 3, and cancel just closes the dialog. No case
        // in getJsonDataSuccess matches task 3, so its reply only ends the progress dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(res.getString(R.string.prompt));
        builder.setMessage(res.getString(R.string.prompt_cash_deposit));

        builder.setPositiveButton(res.getString(R.string.confirm),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        MyEmployListActivity.this
                                .startProGressDialog(res
                                        .getString(R.string.confirming));

                        RequestMessageForRuralService.setrecruitmentstatus(mTaskConfirmOrderHandle, MyEmployListActivity.this,
                                infoid, status, MyEmployListActivity.this);
                    }
                });

        builder.setNegativeButton(res.getString(R.string.cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        builder.show();
    }

    @Override
    public void getJsonDataError(long taskId, String message) {
        // A failure only ends the refresh and progress states, and the lists, flags and views stay
        // as they were. If the first tab's load fails, the other two tabs are not requested.
        mListView.onRefreshComplete();
        this.stopProgressDialog();
    }

    /**
     * Switching tabs sets mMethod first so clicks and pull-ups follow the new tab. A fresh adapter
     * is bound only when that tab's list has items, while an empty tab shows the notice and keeps
     * the previous adapter. Nothing is fetched here, so each tab shows what the initial loads and
     * pull-ups have gathered.
     */
    private RadioGroup.OnCheckedChangeListener mCheckedChgLitener=new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.to_start:// 待开工
                    mMethod = TOSTARTDATA;
                    if (dataToStartList.size() > 0) {

                        recruitListAdapter = new RecruitListAdapter(MyEmployListActivity.this, userType, isMyOrder, dataToStartList);
                        mListView.setAdapter(recruitListAdapter);
                        setOrderListView();
                    } else {
                        setNoOrderInfoView();
                    }

                    break;
                case R.id.constructing: // 施工中
                    mMethod = CONSTRUCTINGDATA;
                    if (dataConstructingList.size() > 0) {

                        recruitListAdapter = new RecruitListAdapter(MyEmployListActivity.this, userType, isMyOrder, dataConstructingList);
                        mListView.setAdapter(recruitListAdapter);
                        setOrderListView();
                    } else {
                        setNoOrderInfoView();
                    }

                    break;
                case R.id.deal_completed: // 成交
                    mMethod = DEALCOMPLETEDDATA;
                    if (dataDealCompletedList.size() > 0) {

                        recruitListAdapter = new RecruitListAdapter(MyEmployListActivity.this, userType, isMyOrder, dataDealCompletedList);
                        mListView.setAdapter(recruitListAdapter);
                        setOrderListView();
                    } else {
                        setNoOrderInfoView();
                    }

                    break;
            }
        }
    };

}
