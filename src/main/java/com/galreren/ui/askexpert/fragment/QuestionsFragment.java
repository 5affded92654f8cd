/*
 * Shows a paged list of expert questions from the server, in either a browse mode or a search mode
 * that setInfo must pick before the views are set up. InitViews finds the views and wires the
 * pull-to-refresh listeners; in browse mode it loads page 1 at once, while search mode waits for
 * the keyboard search action or the search button. Pull-down reloads page 1 and pull-up asks for
 * pageNow + 1; both outcomes arrive through getJsonDataSuccess or getJsonDataError. The success
 * callback turns each thread into a string map in questionList, which the adapter shares, and sets
 * the pull mode by comparing pageNow with pageCount. Tapping a row opens the question detail
 * screen for that thread's tid.
 */
package com.galreren.ui.askexpert.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.galreren.adapter.QuestionListAdapter;
import com.galreren.buyer.R;
import com.galreren.network.NetworkInterfaceCallBack;
import com.galreren.network.RequestMessage;
import com.galreren.ui.askexpert.QuestionInfoActivity;
import com.galreren.ui.askexpert.QuestionsActivity;
import com.galreren.ui.base.BaseTaskActivity;
import com.galreren.ui.base.BaseTaskFragment;
import com.galreren.util.ImageFetcher;
import com.galreren.util.L;
import com.galreren.util.T;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class QuestionsFragment extends BaseTaskFragment implements
        View.OnClickListener,NetworkInterfaceCallBack {

    /**
     * Task ids passed to RequestMessage and switched on in the callback; both ids share the same
     * parsing branch, so browse and search responses must have the same shape.
     */
    private static final int mScanTaskHandle = 0;//问题列表
    private static final int mSearchTaskHandle = 1;//问题搜索列表
    private ImageFetcher mImageFetcher, mAvatarImageFetcher;
    private LinearLayout searchButton;
    private LinearLayout backButton;
    private EditText searchEditText;
    private LinearLayout editLayout;
    private TextView titleName;
    private TextView searchTextView;
    private ImageView searchImageView;
    private PullToRefreshListView questionListView;
    private PullToRefreshScrollView noDataRefresh;
    private FrameLayout noDataLayout;
    private FrameLayout listLayout;
    private TextView noDataPrompt;
    /**
     * pageCount is taken from the last successful response. pageNow counts the pages loaded so
     * far, with 0 meaning none, and rises only when a response holds at least one thread.
     */
    private int pageCount = 1;
    private int pageNow = 0;
    private static final int pageFirst = 1;
    /**
     * Sent with search requests; requestData sends the same number as the string "2".
     */
    private static final int fid = 2;
    /**
     * True while a request started by a search or a search pull-up is pending; startSearch refuses
     * to start another one, and both callbacks clear it.
     */
    private boolean isSearching = false;
    private QuestionListAdapter questionListAdapter;

    /**
     * The adapter is given this same list object, so it is only cleared and appended to in place,
     * never replaced.
     */
    private List<HashMap> questionList = new ArrayList<HashMap>();
    /**
     * Read once in InitViews to choose the layout and whether to load at once, so setInfo has to
     * be called before the views are initialised.
     */
    private boolean isSearch = false;
    private String keywords;

    /**
     * Stores the given text in the arguments bundle under "key".
     */
    public static final QuestionsFragment newInstance(String text) {
        QuestionsFragment f = new QuestionsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key", text);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_questions,
                container, false);
        
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    protected void InitViews(View view) {
        super.InitViews(view);

        // One fetcher loads question pictures and the other loads avatars, each with its own
        // placeholder image; both are handed to every adapter this class creates.
        mImageFetcher = new ImageFetcher(getActivity(), 150);
        mAvatarImageFetcher = new ImageFetcher(getActivity(), 150);
        mImageFetcher.setLoadingImage(R.drawable.signin_local_gallry);
        mAvatarImageFetcher.setLoadingImage(R.drawable.avatar);

        backButton = (LinearLayout) view.findViewById(R.id.back_llayout);
        searchButton = (LinearLayout) view.findViewById(R.id.search_bt_layout);
        editLayout = (LinearLayout) view.findViewById(R.id.edit_layout);
        searchEditText = (EditText) view.findViewById(R.id.search_et);
        titleName = (TextView) view.findViewById(R.id.title_name);
        searchTextView = (TextView) view.findViewById(R.id.search_tv);
        searchImageView = (ImageView) view.findViewById(R.id.search_image);
        questionListView = (PullToRefreshListView) view
                .findViewById(R.id.question_listview);
        noDataRefresh = (PullToRefreshScrollView) view
                .findViewById(R.id.no_data_refresh);
        noDataLayout = (FrameLayout) view.findViewById(R.id.no_data_layout);
        listLayout = (FrameLayout) view.findViewById(R.id.list_layout);
        noDataPrompt = (TextView) view.findViewById(R.id.no_data_prompt);

        initListView();

        if (isSearch) {
            editLayout.setVisibility(View.VISIBLE);
            titleName.setVisibility(View.GONE);
            searchTextView.setVisibility(View.VISIBLE);
            searchImageView.setVisibility(View.GONE);
            // No keywords exist yet, so pulling is off until a search result arrives and
            // getJsonDataSuccess sets a mode.
            questionListView.setMode(Mode.DISABLED);
            searchEditText.setOnEditorActionListener(new OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId,
                        KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        startSearch();
                    }

                    // Returning false leaves the editor's default handling of the action in place.
                    return false;
                }
            });

        } else {
            // Browse mode starts from no pages loaded and asks for page 1. The dialog is shown
            // only while attached, because getResources needs an attached fragment.
            pageNow = 0;
            requestData(pageFirst);
            if(isAdded())
            startProGressDialog(getResources().getString(R.string.loading));
            editLayout.setVisibility(View.GONE);
            titleName.setVisibility(View.VISIBLE);
            searchTextView.setVisibility(View.GONE);
            searchImageView.setVisibility(View.VISIBLE);
            questionListView.setMode(Mode.BOTH);

        }

        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);

    }

    /**
     * Starts with the list visible and the empty-state view hidden, then attaches the refresh and
     * row-click listeners.
     */
    private void initListView() {

        listLayout.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.GONE);

        noDataRefresh.setMode(Mode.PULL_FROM_START);

        questionListView
                .setOnRefreshListener(new OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Resetting pageNow to 0 makes the next success count as page 1, which
                        // clears questionList before appending, so a refresh replaces the rows
                        // instead of adding copies.
                        pageNow = 0;
                        questionListView.getRefreshableView().setSelection(0);
                        requestData(pageFirst);
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        
                            if (isSearch) {
                                isSearching = true;
                                // Reuses the keywords saved by startSearch, and sets isSearching
                                // so a new search cannot start while this page is loading.
                                requestSearchDate(pageNow + 1, keywords);

                            } else {
                                requestData(pageNow + 1);
                            }
                        
                    }
                });

        // The empty-state scroll view only pulls from the start. Its pull-down always requests the
        // browse list, whatever isSearch is set to.
        noDataRefresh
                .setOnRefreshListener(new OnRefreshListener2<ScrollView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ScrollView> refreshView) {
                        pageNow = 0;
                        questionListView.getRefreshableView().setSelection(0);
                        requestData(pageFirst);

                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ScrollView> refreshView) {

                    }
                });

        // The pull-to-refresh list puts a header row before the data, so position - 1 is the
        // questionList index; tapping the first question gives position 1 and index 0.
        questionListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                L.e(String.valueOf(position));
                Intent goIntent = new Intent(getActivity(),
                        QuestionInfoActivity.class);
                // tid is kept as a string in the map and parsed here; a value that is not numeric
                // makes Integer.valueOf throw NumberFormatException.
                goIntent.putExtra(
                        "tid",
                        Integer.valueOf(questionList.get(position - 1).get("tid")
                                .toString()).intValue());
                goIntent.putExtra("askerName",
                        questionList.get(position - 1 ).get("created_username")
                                .toString());
                startActivity(goIntent);

            }

        });

    }

    /**
     * @Title: setInfo
     * @Description: 是否为搜索状态
     * @param type
     */
    public void setInfo(Boolean type) {

        // True selects search mode, false selects browse mode.
        isSearch = type;

    }

    /**
     * @Title: setRefresh
     * @Description: 刷新
     */
    public void setRefresh() {
        // Does the same as a pull-down, so the views must already be initialised.
        pageNow = 0;
        questionListView.getRefreshableView().setSelection(0);
        requestData(pageFirst);
    }

    /**
     * Page numbers start at pageFirst, which is 1; the result comes back to this fragment under
     * mScanTaskHandle.
     */
    private void requestData(int pageNo) {
        RequestMessage.getQuestionList(mScanTaskHandle,
                getActivity(), pageNo, "2",
                this);
    }

    /**
     * The result comes back to this fragment under mSearchTaskHandle.
     */
    private void requestSearchDate(int pageNo, String keywords) {
        RequestMessage.getQuestionSearchList(mSearchTaskHandle,
                getActivity(), pageNo, fid, keywords,
                this);
    }

    private void startSearch() {
        if (isSearching) {
            T.showShort(getActivity(), "正在加载中，请稍后重试");
        } else {
            String keywords2 = searchEditText.getText().toString().trim();
            // Text is trimmed first, so input made only of spaces is rejected like empty input.
            if (!"".equals(keywords2) && keywords2 != null) {
                keywords = keywords2;
                pageNow = 0;
                isSearching = true;
                // The list is cleared and a fresh adapter installed before the request goes out,
                // so results from an earlier search disappear at once instead of when the response
                // arrives.
                questionList.clear();
                questionListAdapter = new QuestionListAdapter(
                        getActivity(), questionList, mImageFetcher,
                        mAvatarImageFetcher);
                questionListView.setAdapter(questionListAdapter);
                questionListView.getRefreshableView().setSelection(0);
                if(isAdded())
                startProGressDialog("正在搜索···");
                requestSearchDate(pageFirst, keywords2);

            } else {
                T.showShort(getActivity(), "所搜关键字不能为空！");
            }
        }
    }

    /**
     * In browse mode the search button opens QuestionsActivity as a separate screen instead of
     * searching in place.
     */
    private void gotoSearchActivity() {
        Intent toSearch = new Intent(getActivity(), QuestionsActivity.class);
        startActivity(toSearch);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        case R.id.search_bt_layout:
            if (isSearch) {
                startSearch();
            } else {
                gotoSearchActivity();
            }
            break;
        case R.id.back_llayout:
        	getActivity().finish();
            break;
        default:
            break;

        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        
    }

    @Override
    public void getJsonDataSuccess(long taskId, JSONObject message) {
        // 刷新返回后，重新启用滑动
        questionListView.onRefreshComplete();
        noDataRefresh.onRefreshComplete();
        // The busy flag and both progress dialogs are cleared before parsing, so a parse failure
        // below does not leave them set.
        isSearching = false;
        stopProgressDialog();
        // The hosting activity's own dialog is stopped too, but only when the fragment still has
        // an activity.
        if(getActivity()!=null){
        	((BaseTaskActivity)getActivity()).stopProgressDialog();
        }
        switch ((int) taskId) {
        case mScanTaskHandle:
        case mSearchTaskHandle:
            try {

                // data arrives as a JSON string inside the message and is parsed a second time.
                if ("success".equals(message.getString("state"))) {

                    JSONObject data = new JSONObject(message.getString("data"));
                    pageCount = data.getInt("pageCount");
                    JSONArray jsonArray = data.getJSONArray("threads_list");

                    if (jsonArray.length() > 0) {
                        listLayout.setVisibility(View.VISIBLE);
                        noDataLayout.setVisibility(View.GONE);
                        // Example with pageCount 3: the first page makes pageNow 1, which is below
                        // 3, so browse gets BOTH and search gets PULL_FROM_END. The third page
                        // makes pageNow 3, so browse keeps only pull-down and search turns pulling
                        // off.
                        pageNow++;

                        if(pageNow >= pageCount) {
                            if (isSearch) {
                                questionListView.setMode(Mode.DISABLED);
                            } else {
                                questionListView.setMode(Mode.PULL_FROM_START);
                            }
                        } else {
                            if (isSearch) {
                                questionListView.setMode(Mode.PULL_FROM_END);
                            } else {
                                questionListView.setMode(Mode.BOTH);
                            }
                        }

                        // Only the first page replaces the list; later pages are appended after
                        // the rows already shown.
                        if (pageNow == 1) {
                            questionList.clear();
                        }

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject dealerObject = jsonArray
                                    .getJSONObject(i);
                            JSONArray imgUrlJsonArray = dealerObject
                                    .getJSONArray("pic");
                            int imgArraySize = imgUrlJsonArray.length();
                            // Only the first picture's path is kept, and imgcount records how many
                            // there were; with no pictures the path is an empty string and the
                            // count is "0".
                            String imgUrl = "";
                            if(imgArraySize>0){
                            	JSONObject imgUrlObject = imgUrlJsonArray.getJSONObject(0);
                                imgUrl = imgUrlObject.getString("path");
                            }
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("created_username",
                                    dealerObject.getString("created_username"));
                            map.put("created_address",
                                    dealerObject.getString("created_address"));
                            map.put("created_userid",
                                    dealerObject.getString("created_userid"));
                            map.put("content", dealerObject.getString("content"));
                            map.put("imgurl", imgUrl);
                            map.put("imgcount",String.valueOf(imgArraySize));
                            map.put("created_time",
                                    dealerObject.getString("created_time"));
                            map.put("replies", dealerObject.getString("replies"));
                            map.put("avatar", dealerObject.getString("avatar"));
                            map.put("fid", dealerObject.getString("fid"));
                            map.put("tid", dealerObject.getString("tid"));
                            map.put("groups_special_code", dealerObject.getString("groups_special_code"));
                            map.put("user_level", dealerObject.getString("user_level"));
                            map.put("is_my_favorite", dealerObject.getString("is_my_favorite"));
                            questionList.add(map);
                        }

                        // The adapter is created on the first success that has data; after that, a
                        // change notice is enough because it holds this same list.
                        if (questionListAdapter == null) {
                            questionListAdapter = new QuestionListAdapter(
                                    getActivity(), questionList,
                                    mImageFetcher, mAvatarImageFetcher);

                            questionListView.setAdapter(questionListAdapter);
                        } else {
                            questionListAdapter.notifyDataSetChanged();
                        }

                    } else {
                        // An empty array leaves pageNow unchanged and hides the list, even when
                        // earlier pages had filled it.
                        listLayout.setVisibility(View.GONE);
                        noDataPrompt.setText("抱歉,暂无问题!");
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Two characters are cut from each end of the server message; a message of
                    // length 10 shows the characters at indexes 2 through 7.
                    String mes = message.getString("message");
                    int length = mes.length();
                    T.showShort(getActivity(), mes.substring(2, length - 2));
                }
            } catch (JSONException e) {
                // Parsing stops at the first missing or mistyped field; maps added before that
                // stay in questionList, but the adapter is not told about them.
                e.printStackTrace();
            }

            break;
        default:
            break;
        }
    }

    /**
     * Any failed request hides the list, even when rows are already loaded, and shows the network
     * prompt. pageNow is left unchanged, so the next pull-up asks for the same page again.
     */
    @Override
    public void getJsonDataError(long taskId, String message) {
        // 刷新返回后，重新启用滑动
        questionListView.onRefreshComplete();
        noDataRefresh.onRefreshComplete();
        isSearching = false;
        stopProgressDialog();
        listLayout.setVisibility(View.GONE);
        noDataPrompt.setText("网络错误，请稍后重试");
        noDataLayout.setVisibility(View.VISIBLE);

    }

}
