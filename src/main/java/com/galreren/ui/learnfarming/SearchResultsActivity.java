/*
 * Lists the search results for the keyword passed in the "keywords" extra, fetching them from the
 * server one page at a time. initView requests the first page (start 0, end 10). Each pull-up on
 * the list runs GetDataTask, which waits a second off the main thread and then requests the next
 * ten results, starting from the current list size. getJsonDataSuccess appends each page to
 * mListData, which the single adapter reads, and switches between the result view and the
 * no-result message according to the response status. Tapping a result opens its detail page in
 * WebviewActivity.
 */
package com.galreren.ui.learnfarming;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galreren.bean.SearchInLearnfarmingBean;
import com.galreren.bean.SearchInLearnfarmingBean.SearchInLearnfarmingItem;
import com.galreren.buyer.R;
import com.galreren.network.NetworkInterfaceCallBack;
import com.galreren.network.RequestMessage;
import com.galreren.toolbox.WebviewActivity;
import com.galreren.ui.base.BaseTaskActivity;
import com.galreren.util.JsonUtil;
import com.galreren.util.L;
import com.galreren.util.T;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONObject;

public class SearchResultsActivity extends BaseTaskActivity implements NetworkInterfaceCallBack, OnClickListener {

    /**
     * Task id sent with every search request; this screen makes only one kind of request, so the
     * callbacks do not check it.
     */
    private long SEARCHINFO = 10001;
    /**
     * Page length: a request covers the current count up to the count plus this value, so after
     * two pages the next request asks for 20 to 30.
     */
    private int PAGE_SIZE = 10;
    private PullToRefreshListView mListView;
    /**
     * Every result loaded so far; its size is the start of the next page, so results are only ever
     * appended.
     */
    private ArrayList<SearchInLearnfarmingItem> mListData = new ArrayList<>();
    SearchResultAdapter mAdapter;
    private RelativeLayout mNoInfoLayout;
    private RelativeLayout mHaveInfoLayout;
    private TextView mNoInfo;
    String keywords;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_searchresult);

        initView();
    }

    private void initView() {
        initTitleBar();
        Intent intent = getIntent();
        mNoInfoLayout = (RelativeLayout) findViewById(R.id.fragment_warninginfo_rl);
        mHaveInfoLayout = (RelativeLayout) findViewById(R.id.learnfarming_have_data);
        mNoInfo = (TextView) findViewById(R.id.fragment_warninginfo_textinfo);

        keywords = intent.getStringExtra("keywords");

        mListView = (PullToRefreshListView) findViewById(R.id.item_pulltorefresh);

        mListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh list counts its header row in the position, so position 1 is
                // the first result, at index 0.
                SearchInLearnfarmingItem item = mListData.get(position - 1);
                String _id = item.getId();
                // Builds the detail address from the result's id and passes it to the web view
                // screen under "url".
                String url = "http://kb.example/api/get_search_page.php?id=" + _id;
                Intent SearchDetail = new Intent(SearchResultsActivity.this, WebviewActivity.class);
                SearchDetail.putExtra("url", url);
                startActivity(SearchDetail);
            }
        });

        mListView.setOnRefreshListener(new OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                new GetDataTask().execute();
            }

        });
        // The list is still empty here, so the first page covers 0 to 10. Either callback closes
        // the dialog opened next.
        RequestMessage.SearchInfo(SEARCHINFO, this,
                mListData.size(), mListData.size() + PAGE_SIZE, keywords, this);
        startProGressDialog("正在查询……");
    }
    /**
     * initTitleBar 加载标题栏
     */
    public void initTitleBar() {
        LinearLayout leftLayout = (LinearLayout) findViewById(R.id.left_layout);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("学农技");

        //设置actionBar点击事件
        leftLayout.setOnClickListener(this);
    }

    @Override
    public void getJsonDataSuccess(long taskId, JSONObject message) {
        stopProgressDialog();
        // Ends the pull indicator on every response so that the list can be pulled again.
        mListView.onRefreshComplete();
        SearchInLearnfarmingBean orderBean = new SearchInLearnfarmingBean();
        try {
            orderBean = (SearchInLearnfarmingBean) JsonUtil
                    .jsonToObject(message, SearchInLearnfarmingBean.class);
            L.e("信息", orderBean.getPosts().toString());
            if (orderBean.getStatus().equals("OK")) {
                SetHaveInfoStatus();
                // Pages are appended, never replaced. The adapter holds mListData itself, so
                // resetDataSrc passes the same list back and notifyDataSetChanged redraws it.
                mListData.addAll(orderBean.getPosts());
                if (mAdapter == null) {
                    mAdapter = new SearchResultAdapter(mListData);
                    mListView.setAdapter(mAdapter);
                } else {
                    mAdapter.resetDataSrc(mListData);
                    mAdapter.notifyDataSetChanged();
                }
            } else if (mListData.size() == 0
                    && orderBean.getStatus().equals("NULL")) {
                SetNoInfoStatus();
            } else if (mListData.size() == 0
                    && orderBean.getStatus().equals("ERROR")) {
                SetNoInfoStatus();
            } else if (mListData.size() != 0
                    && orderBean.getStatus().equals("NULL")) {
                SetHaveInfoStatus();
                T.showShort(this, "加载完成");
            }
        } catch (Exception e) {
            // When an exception occurs, the same status checks run against whichever bean was last
            // assigned.
            if (mListData.size() == 0
                    && orderBean.getStatus().equals("NULL")) {
                SetNoInfoStatus();
            } else if (mListData.size() == 0
                    && orderBean.getStatus().equals("ERROR")) {
                SetNoInfoStatus();
            } else if (mListData.size() != 0
                    && orderBean.getStatus().equals("NULL")) {
                SetHaveInfoStatus();
                T.showShort(this, "加载完成");
            }
        }
    }

    @Override
    public void getJsonDataError(long taskId, String message) {
        stopProgressDialog();
        mListView.onRefreshComplete();
    }

    private class GetDataTask extends AsyncTask<Void, Void, String[]> {

        @Override
        protected String[] doInBackground(Void... params) {
            // Simulates a background job.
            try {
                // The one-second pause only delays the next request; the request itself is sent
                // from onPostExecute on the main thread.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            // Asks for the next page, starting at the current count, e.g. 10 to 20 after the first
            // page.
            RequestMessage.SearchInfo(SEARCHINFO, SearchResultsActivity.this, mListData.size(), mListData.size() + PAGE_SIZE, keywords, SearchResultsActivity.this);
            super.onPostExecute(result);
        }
    }

    private void SetHaveInfoStatus() {
        mHaveInfoLayout.setVisibility(View.VISIBLE);
        mNoInfoLayout.setVisibility(View.GONE);
    }

    private void SetNoInfoStatus() {
        mHaveInfoLayout.setVisibility(View.GONE);
        mNoInfoLayout.setVisibility(View.VISIBLE);
        mNoInfo.setText("没有找到所要搜索的信息");
    }


    /**
     * 点击监听
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout:
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * 用来装载数据实体类的List的Adapter，常规操作
     */
    class SearchResultAdapter extends BaseAdapter {
        /**
         * Refers to the list it is given rather than a copy, so results the activity appends show
         * up after notifyDataSetChanged.
         */
        private ArrayList<SearchInLearnfarmingItem> list;

        public SearchResultAdapter(ArrayList<SearchInLearnfarmingItem> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // A row's id is just its position.
            return position;
        }

        public void resetDataSrc(ArrayList<SearchInLearnfarmingItem> itemBeans) {
            this.list = itemBeans;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // The layout is inflated and its three text views looked up only for a new row;
            // recycled rows reuse the holder stored in the view's tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(SearchResultsActivity.this, R.layout.item_searchresult,
                        null);

                viewHolder.mTitle = (TextView) convertView.findViewById(R.id.searchresult_tv_title);
                viewHolder.mSummary = (TextView) convertView
                        .findViewById(R.id.searchresult_tv_summary);
                viewHolder.mTarget = (TextView) convertView.findViewById(R.id.searchresult_tv_target);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.mTitle.setText(list.get(position).getTitle());
            viewHolder.mSummary.setText(list.get(position).getSummary());
            viewHolder.mTarget.setText("标签：" + list.get(position).getTarget());
            return convertView;
        }

        private class ViewHolder {
            TextView mTitle;
            TextView mSummary;
            TextView mTarget;
        }
    }
}
