/*
 * Search screen for goods: it shows stored search history and paged hot-search words, offers live
 * suggestions while the user types, and returns a chosen keyword to a caller. On start it reads
 * the saved province, city and district and requests the hot list; typing swaps the hot/history
 * area for a suggestion list and requests suggestions for the current text. Both network replies
 * arrive in getJsonDataSuccess, dispatched by task id. Hot words are split twelve per page into
 * HotSearchFragment pages in a ViewPager with one dot image per page. Every way of picking a
 * keyword ends in gotoSearchPage, which for a non-empty keyword saves it to history, passes it to
 * the static callback and closes the activity.
 */
package com.galreren.ui.shop;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galreren.adapter.SearchAdapter;
import com.galreren.adapter.SearchHistoryAdapter;
import com.galreren.bean.HotSearchBean;
import com.galreren.bean.HotSearchListBean;
import com.galreren.bean.SearchBean;
import com.galreren.bean.SearchListBean;
import com.galreren.buyer.R;
import com.galreren.network.NetworkInterfaceCallBack;
import com.galreren.network.RequestMessage;
import com.galreren.ui.base.AppApplication;
import com.galreren.ui.base.BaseTaskActivity;
import com.galreren.util.InterfaceCallBack;
import com.galreren.util.JsonUtil;
import com.galreren.util.L;
import com.galreren.util.T;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchGoodsActivity extends BaseTaskActivity implements NetworkInterfaceCallBack, View.OnClickListener {

    /**
     * Task ids sent with each request and handed back as TaskId, letting getJsonDataSuccess tell a
     * hot-list reply from a suggestion reply.
     */
    private static final int mGetHotSearchGoods = 0;
    private static final int mGetSearchingList = 1;
    private ViewPager mViewPager;
    private LinearLayout searchListLayout;
    private LinearLayout searchingListLayout;
    private LinearLayout searchHistoryLayout;
    private LinearLayout noSearchHistoryLayout;
    private LinearLayout deleteSearchHistory;
    private ListView searchHistoryListView;
    private ListView searchingListView;
    private EditText searchEdit;
    private ImageView goSearch;
    private LinearLayout backButton;
    private LinearLayout searchButton;    //搜索文字按钮
    private List<HotSearchListBean> hotSearchList = new ArrayList<HotSearchListBean>();
    private List<SearchListBean> searchingList = new ArrayList<SearchListBean>();
    private List<String> searchHistorylist = new ArrayList<String>();
    private String province;
    private String city;
    private String district;
    private ArrayList<Fragment> fragmentsInPager = new ArrayList<Fragment>();
    /**
     * Number of hot-search pages to build; stays -1 when the hot list has no words, which makes
     * createFragments skip the pager entirely.
     */
    private int numberTheFragmentCreate = -1;
    private LinearLayout searchPointImgLayout;
    private List<ImageView> pointImageViews = new ArrayList<ImageView>();
    /**
     * Static receiver of the chosen keyword, set through setSearchProductListener; when it is null
     * a search is still saved to history but no caller is told of it.
     */
    private static InterfaceCallBack.GotoSearchPageCallback mCallback;
    private List<HotSearchListBean> dataInFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_search);
        initView();
    }

    private void initView() {
        backButton = (LinearLayout) findViewById(R.id.back_llayout);
        searchButton = (LinearLayout) findViewById(R.id.search_bt_layout);
        searchEdit = (EditText) findViewById(R.id.search_et);
        goSearch = (ImageView) findViewById(R.id.go_search);
        searchListLayout = (LinearLayout) findViewById(R.id.search_list_layout);
        searchingListLayout = (LinearLayout) findViewById(R.id.searching_list_layout);
        searchHistoryLayout = (LinearLayout) findViewById(R.id.search_history_layout);
        noSearchHistoryLayout = (LinearLayout) findViewById(R.id.no_search_history_layout);
        deleteSearchHistory = (LinearLayout) findViewById(R.id.delete_search_history);
        searchHistoryListView = (ListView) findViewById(R.id.search_history_list);
        searchingListView = (ListView) findViewById(R.id.searching_list);
        province = AppApplication.getInstance().getAppSP().getProvince();
        city = AppApplication.getInstance().getAppSP().getCity();
        district = AppApplication.getInstance().getAppSP().getDistrict();
        //默认初始化页面
        searchListLayout.setVisibility(View.VISIBLE);
        searchingListLayout.setVisibility(View.GONE);
        searchHistoryLayout.setVisibility(View.VISIBLE);
        noSearchHistoryLayout.setVisibility(View.GONE);
        initListView();
        hotSearchList.clear();
        // The reply is handled in getJsonDataSuccess under mGetHotSearchGoods, which builds the
        // hot-word pages.
        RequestMessage.getHotSearchList(mGetHotSearchGoods, context, province, city, district, this);
        initSearchHistoryList();
        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        deleteSearchHistory.setOnClickListener(this);
        goSearch.setOnClickListener(this);
        searchEdit.setFocusable(true);
        searchEdit.setFocusableInTouchMode(true);
        searchEdit.requestFocus();
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    gotoSearchPage(v.getText().toString().trim());
                }
                // Returning false leaves the editor action to its default handling after the
                // search has been started.
                return false;
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The length of the trimmed text decides the mode, so input of only spaces counts
                // as empty and brings back the hot/history view.
                int i = searchEdit.getText().toString().trim().length();
                String keywords = searchEdit.getText().toString().trim();
                L.i("afterTextChanged", searchEdit.getText().toString().trim());
                if (i > 0) {
                    initSearchHistoryList();
                    searchListLayout.clearAnimation();
                    searchListLayout.setVisibility(View.GONE);
                    searchingListLayout.clearAnimation();
                    searchingListLayout.setVisibility(View.VISIBLE);
                    String modules;
                    // The modules value sent with the suggestion request is "1" only when the
                    // registered callback's class has the simple name RetailSetSell, otherwise
                    // "0".
                    if (mCallback != null && mCallback.getClass().getSimpleName().equals("RetailSetSell")) {
                        modules = "1";
                    } else {
                        modules = "0";
                    }
                    RequestMessage.getSearchingList(mGetSearchingList, context, province, city, district, keywords, modules, SearchGoodsActivity.this);
                } else if (i == 0) {
                    // Emptying the field clears the old suggestions before the suggestion panel is
                    // hidden.
                    searchingList.clear();
                    initSearchHistoryList();
                    searchListLayout.clearAnimation();
                    searchListLayout.setVisibility(View.VISIBLE);
                    searchingListLayout.clearAnimation();
                    searchingListLayout.setVisibility(View.GONE);
                }

            }
        });
        mViewPager = (ViewPager) findViewById(R.id.product_search_vp_pager);
        mViewPager.setOnPageChangeListener(mOnPageChangeListener);

    }

    private void initListView() {
        searchHistoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                    long id) {
                // Positions line up with searchHistorylist because the history adapter is built
                // from that same list in initSearchHistoryList.
                gotoSearchPage(searchHistorylist.get(position));
            }

        });

        searchingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                    long id) {
                // Picking a suggestion searches for that entry's goods name, not for the text
                // typed so far.
                gotoSearchPage(searchingList.get(position).getGoodsName());
            }

        });

    }

    private void initHotSearchDisplay(List<HotSearchListBean> ls) {
        // A header entry with id "-1" and the hot_search_lable text goes to the front, so it fills
        // the first cell of the first page and HotSearchFragment shows it in its header colour and
        // ignores taps on it.
        HotSearchListBean bean = new HotSearchListBean();
        bean.setId("-1");
        bean.setHot_words(getResources().getString(R.string.hot_search_lable));
        if (ls != null)
            ls.add(0, bean);
        if (ls != null && ls.size() > 1) {
            // Page count is the ceiling of size over twelve, header included: 23 words plus the
            // header give 24, so 24/12 = 2, minus one for the zero remainder, plus one = 2 pages;
            // 24 words give 25, so 2 + 1 = 3 pages. A list holding only the header leaves the
            // count at -1.
            int listPageNumber = ls.size() / 12;
            int listRemainder = ls.size() % 12;
            if (listRemainder == 0) {
                listPageNumber -= 1;
            }
            numberTheFragmentCreate = listPageNumber + 1;
        }
        createFragments(ls);
    }

    private void createFragments(List<HotSearchListBean> ls) {
        if (numberTheFragmentCreate == -1)
            return;
        searchPointImgLayout = (LinearLayout) findViewById(R.id.product_hot_search_pointimg);
        int listSize = ls.size();
        for (int i = 0; i < numberTheFragmentCreate; i++) {
            Bundle bundle = new Bundle();
            dataInFragment = new ArrayList<HotSearchListBean>();
            // Every page but the last takes exactly twelve entries; the last takes what remains,
            // so with 25 entries the third page gets one word.
            if (i == numberTheFragmentCreate - 1) {
                dataInFragment = ls.subList(i * 12, listSize);
            } else {
                dataInFragment = ls.subList(i * 12, (i + 1) * 12);
            }
            // Only the word texts travel to the fragment, as an ArrayList of strings under the
            // "data" key that HotSearchFragment reads.
            bundle.putStringArrayList("data", getDataArrayListString(dataInFragment));
            HotSearchFragment hotFragment = new HotSearchFragment();
            hotFragment.setArguments(bundle);
            fragmentsInPager.add(hotFragment);
            // One dot is added per page in the same order as fragmentsInPager, so a page position
            // also indexes pointImageViews.
            createFragmentsPointImg();
        }
        FragmentPagerAdapter viewAdapter = new FragmentPagerAdapter(
                getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return fragmentsInPager.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragmentsInPager.get(position);
            }

        };
        mViewPager.setAdapter(viewAdapter);
        // With a single page the dots are removed; otherwise the first dot starts highlighted,
        // matching the pager's first page.
        if (viewAdapter.getCount() < 2) {
            searchPointImgLayout.removeAllViews();
        } else {
            pointImageViews.get(0).setImageDrawable(getResources().getDrawable(R.drawable.hot_search_clicked));
        }
    }

    private ArrayList<String> getDataArrayListString(List<HotSearchListBean> data) {
        // Bundle.putStringArrayList needs an ArrayList of strings, so the hot words are copied out
        // of the beans in list order.
        ArrayList<String> arrayList = new ArrayList<String>();
        for (HotSearchListBean hotSearchListBean : data) {
            arrayList.add(hotSearchListBean.getHot_words());
        }
        return arrayList;
    }

    private void createFragmentsPointImg() {
        ImageView imageView = new ImageView(this);
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.hot_search_unclicked));
        // Every dot after the first gets a 10-pixel left margin as spacing; the first keeps
        // default parameters.
        if (pointImageViews.size() != 0) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(10, 0, 0, 0);
            imageView.setLayoutParams(params);
        }
        pointImageViews.add(imageView);
        searchPointImgLayout.addView(imageView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_llayout:        //返回
                finish();
                break;
            // Both search controls submit the trimmed text of the search field, the same as the
            // keyboard search action.
            case R.id.search_bt_layout:    //搜索按钮
                gotoSearchPage(searchEdit.getText().toString().trim());
                break;
            case R.id.go_search:    //搜索按钮
                gotoSearchPage(searchEdit.getText().toString().trim());
                break;
            case R.id.delete_search_history:    //清除搜索历史
                dialog();
                break;

            default:
                break;
        }
    }

    public static void setSearchProductListener(InterfaceCallBack.GotoSearchPageCallback callback) {
        mCallback = callback;
    }

    private void gotoSearchPage(String keywords) {
        // An empty keyword only shows a toast and keeps the screen open.
        if (TextUtils.isEmpty(keywords))
            T.showShort(context, "所搜关键字不能为空！");
        else {
            initSearchHistoryList();
            // The keyword is stored before the callback runs and the activity finishes, so it
            // appears in the history list the next time the screen opens.
            AppApplication.getInstance().getAppSP().setGoodsSearchHistory(keywords);
            if (mCallback != null)
                mCallback.searchProduct(keywords);
            finish();
        }
    }

    /**
     * 搜索历史记录
     */
    private void initSearchHistoryList() {
        // History is held as one string with entries separated by "/"; a missing or empty string
        // shows the no-history layout instead of the list.
        String searchHistory = AppApplication.getInstance().getAppSP().getGoodsSearchHistory();
        L.i(searchHistory);
        if (searchHistory != null && !searchHistory.equals("")) {
            String[] historyStrings = searchHistory.split("/");
            // After splitting, the marker "~!12321!~" inside any entry is turned back into "/", so
            // a slash can appear within a single entry without splitting it.
            if (searchHistory.indexOf("~!12321!~") >= 0) {
                for (int i = 0; i < historyStrings.length; i++) {
                    historyStrings[i] = historyStrings[i].replaceAll("~!12321!~", "/");
                }
            }
            // This list backs both the adapter and the item-click lookup, so the two stay aligned
            // by position.
            searchHistorylist = Arrays.asList(historyStrings);
            SearchHistoryAdapter shAdapter = new SearchHistoryAdapter(context, searchHistorylist);
            searchHistoryListView.setAdapter(shAdapter);
            searchHistoryLayout.setVisibility(View.VISIBLE);
            noSearchHistoryLayout.setVisibility(View.GONE);
        } else {
            searchHistoryLayout.setVisibility(View.GONE);
            noSearchHistoryLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initSearchingList(List<SearchListBean> ls) {
        SearchAdapter slAdapter = new SearchAdapter(context, ls);
        searchingListView.setAdapter(slAdapter);
    }

    private void dialog() {
        Dialog dialog = new AlertDialog.Builder(this).setTitle("警告").setMessage("确定清除历史记录吗?")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Confirming clears the stored history and switches to the no-history
                        // layout; cancelling only closes the dialog.
                        AppApplication.getInstance().getAppSP().cleanGoodsSearchHistory();
                        searchHistoryLayout.setVisibility(View.GONE);
                        noSearchHistoryLayout.setVisibility(View.VISIBLE);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create(); // 创建对话框
        dialog.show(); // 显示对话框
    }

    @Override
    public void getJsonDataSuccess(long TaskId, JSONObject resJson) {
        L.i("【返回数据=】" + resJson.toString());
        stopProgressDialog();

        switch ((int) TaskId) {
            case mGetHotSearchGoods:
                try {
                    HotSearchBean hotSearchBean = JsonUtil.jsonToObject(resJson, HotSearchBean.class);
                    // errCode is parsed as an integer and only 0 counts as success; any other code
                    // shows the server's errMsg.
                    if (hotSearchBean != null && Integer.valueOf(hotSearchBean.getErrCode()) == 0) {
                        // The reply's list replaces the old one, and initHotSearchDisplay then
                        // inserts the header into it before paging.
                        hotSearchList.clear();
                        hotSearchList = hotSearchBean.getData();
                        initHotSearchDisplay(hotSearchList);
                    } else if (hotSearchBean != null) {
                        T.showLong(SearchGoodsActivity.this, hotSearchBean.getErrMsg());
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                break;

            case mGetSearchingList:
                try {
                    // An empty "data" value leaves the previous suggestions on screen; a missing
                    // key throws JSONException, which is caught below.
                    if (resJson.getString("data") == null || "".equals(resJson.getString("data")))
                        break;
                    SearchBean searchingBean = JsonUtil.jsonToObject(resJson, SearchBean.class);

                    if (searchingBean != null && Integer.valueOf(searchingBean.getErrCode()) == 0) {
                        searchingList.clear();
                        searchingList = searchingBean.getData();
                        initSearchingList(searchingList);
                    } else if (searchingBean != null) {
                        T.showLong(SearchGoodsActivity.this, searchingBean.getErrMsg());
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void getJsonDataError(long TaskId, String stringResult) {
        // A failed request only dismisses the progress dialog; no message is shown and the current
        // lists stay as they are.
        stopProgressDialog();

    }

    private void cleanPointImageToDefault() {
        for (ImageView imageView : pointImageViews) {
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.hot_search_unclicked));
        }
    }

    /**
     * Asks for focus on the pager, in touch mode as well.
     */
    public void setViewPagerFocuse() {
        mViewPager.setFocusableInTouchMode(true);
        mViewPager.requestFocus();
        mViewPager.requestFocusFromTouch();
    }

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // All dots are reset first so that only the dot at the selected page position is
            // highlighted.
            cleanPointImageToDefault();
            pointImageViews.get(position).setImageDrawable(getResources().getDrawable(R.drawable.hot_search_clicked));
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Entry point used by HotSearchFragment labels; a hot word goes through the same save,
     * callback and finish path as typed text.
     */
    public void goSearchFromHot(String searchText) {
        gotoSearchPage(searchText);
    }

}
