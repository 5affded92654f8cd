/*
 * Shows the search entry screen: a keyword box, an area label, the saved search history and a
 * table of popular keywords fetched from the server. On create it builds the views, fills the
 * history from stored preferences and requests the popular keywords; the success callback lays
 * those keywords out in table rows. Each way of starting a search goes through setSearchAction:
 * the keyboard's send or enter key, the search button, a table cell or a history entry.
 * setSearchAction saves the keyword to history and opens SearchResultsActivity, and the shared
 * IsOverLay flag allows one launch until onResume re-arms it and reloads the history.
 */
package com.galreren.ui.learnfarming;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.galreren.bean.SearchNormalKeysBean;
import com.galreren.buyer.R;
import com.galreren.network.NetworkInterfaceCallBack;
import com.galreren.network.RequestMessage;
import com.galreren.ui.base.AppApplication;
import com.galreren.ui.base.BaseTaskActivity;
import com.galreren.util.JsonUtil;
import com.galreren.util.L;
import com.galreren.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class SearchMainActivity extends BaseTaskActivity implements OnClickListener, NetworkInterfaceCallBack {

    private TextView selectArea;
    private EditText searchEt;
    private Button mGosearchBtn;
    private TableLayout mTableLayout;
    private ArrayList<String> lablesInTable;
    /**
     * Launch guard that is true while a search may open a results screen. setSearchAction clears
     * it after launching and onResume sets it back, so rapid repeated taps open only one results
     * screen.
     */
    private boolean IsOverLay = true;
    /**
     * Task id sent with the popular-keyword request and handed back to the callbacks.
     */
    private long GETKEYWORDS = 10001;
    /**
     * Backing rows for the history list, one map per entry under the key "history". The item click
     * listener reads it by position, so it must match the adapter built in setHistory.
     */
    ArrayList<HashMap<String, String>> data;
    private ListView mHistoryListView;
    private LinearLayout mHistoryContain;
    private TextView mCleanHistory;
    /**
     * City read from app preferences; when it is null or empty the nationwide label is shown
     * instead.
     */
    private String currentArea;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

			/*去除标题栏*/
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_learnfarming_selection);
        initView();
    }

    /**
     * initView 资源加载
     */
    private void initView() {
        initTitleBar();

        mTableLayout = (TableLayout) findViewById(R.id.learnfarming_selection_tablelayout);
        mHistoryListView = (ListView) findViewById(R.id.learnfarming_selection_lv_history);
        mCleanHistory = (TextView) findViewById(R.id.learnfarming_selection_tv_cleanhistory);
        mCleanHistory.setOnClickListener(this);

        mHistoryContain = (LinearLayout) findViewById(R.id.learnfarming_selection_ll_history);

        setHistory();

        // The request is asynchronous; its result arrives in getJsonDataSuccess or
        // getJsonDataError, and both close the loading dialog opened on the next line.
        RequestMessage.GetKeyWords(GETKEYWORDS, this, this);
        startProGressDialog("数据加载中...");
    }

    /**
     * initTitleBar 加载标题栏
     */
    private void initTitleBar() {
        searchEt = (EditText) findViewById(R.id.actionbar_search_et);
        selectArea = (TextView) findViewById(R.id.actionbar_selectarea_tv);
        mGosearchBtn = (Button) findViewById(R.id.actionbar_search_bt);

        currentArea = AppApplication.getInstance().getAppSP().getCity();

        if (currentArea != null && !currentArea.equals(""))
            selectArea.setText(currentArea);
        else
            selectArea.setText("全国");

        // Tapping the area label only re-shows the stored city, falling back to the nationwide
        // label when none is set; no other area can be picked here.
        selectArea.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (currentArea == null || currentArea.equals(""))
                    currentArea = "全国";
                selectArea.setText(currentArea);
            }
        });
        searchEt.setOnFocusChangeListener(onFocusAutoClearHintListener);

        searchEt.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Accepts the IME send action or a hardware enter key; event is null for plain IME
                // actions, hence the null check. The event counts as handled even when the box is
                // empty, so the user sees a hint toast instead of the keyboard's default action.
                if (actionId == EditorInfo.IME_ACTION_SEND  // 判断是否为发送键或回车键
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    String sear = searchEt.getText().toString();
                    if (sear == null || sear.length() == 0) {
                        Toast.makeText(SearchMainActivity.this, "请输入需要搜索的内容", 1000).show();
                    } else {
                        setSearchAction(sear);
                    }
                    handled = true;
                }
                return handled;
            }
        });

        mGosearchBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String sear = searchEt.getText().toString();
                // Unlike the keyboard path, the button path also rejects any text that
                // StringUtils.isEmpty flags.
                if (sear == null || sear.length() == 0
                        || StringUtils.isEmpty(sear)) {
                    Toast.makeText(SearchMainActivity.this, "请输入需要搜索的商品名称", 1000)
                            .show();
                } else {
                    setSearchAction(sear);
                }
            }
        });

    }

    /**
     * Builds the popular-keyword table once the server list has arrived. The first row always
     * starts with a green header cell. Four or more keywords go to setFirstRowContentMoreThree,
     * and one to three keywords are all placed beside the header. An empty list adds nothing.
     */
    private void SetSelectContent() {
        int NUMBER_INTABLE_SIZE = TableContent().size();
        if (NUMBER_INTABLE_SIZE > 0) {
            TableRow FirstRow = new TableRow(this);
            TextView FirstLable = new TextView(this);
            SetTextParams(FirstLable);
            FirstLable.setText("热门搜索");
            FirstLable.setTextColor(getResources().getColor(R.color.green));
            FirstLable.setBackgroundColor(getResources().getColor(R.color.white));
            FirstRow.addView(FirstLable, getTextViewParams());
            if (NUMBER_INTABLE_SIZE > 3) {
                setFirstRowContentMoreThree(FirstRow);
            } else {
                setFirstRowContentLessThree(FirstRow);
            }
        }
    }

    /**
     * setTableLayout 设置布局，其中首先设置的是第一行的内容，其中首先设置row， 然后遍历内容设置TextView,将TextView加到Row中， 最后将Row加到mTableLayout中。
     */
    private void setFirstRowContentMoreThree(TableRow FirstRowTextViewContain) {
        // Each later row holds four cells, and the number of later rows is size / 4 rounded down.
        // The first row holds the header plus items 0 to 2.
        int TableRowNumbers = TableContent().size() / 4;
        final int FIRST_ROW_NUMBER = 3;
        final int OTHER_ROW_NUMBER = 4;

        FirstRowTextViewContain.setBackgroundColor(getResources().getColor(
                R.color.grey_f0eeee));
        for (int TextViewUnderMarkInFirstLine = 0; TextViewUnderMarkInFirstLine < FIRST_ROW_NUMBER; TextViewUnderMarkInFirstLine++) {
            FirstRowTextViewContain.addView(
                    CreatTextView(TableContent().get(TextViewUnderMarkInFirstLine)),
                    getTextViewParams());
        }
        mTableLayout.addView(FirstRowTextViewContain, getTableRowParams());
        for (int TableRowUnderMark = 0; TableRowUnderMark < TableRowNumbers; TableRowUnderMark++) {
            TableRow tableRowInOtherLines = new TableRow(this);
            tableRowInOtherLines.setBackgroundColor(getResources().getColor(
                    R.color.grey_f0eeee));
            for (int TextViewUnderMark = 0; TextViewUnderMark < OTHER_ROW_NUMBER; TextViewUnderMark++) {
                String tableContent = "";
                try {
                    // The cell in row r and column c reads index 4r + 3 + c, so row 0 takes items
                    // 3 to 6 and row 1 takes items 7 to 10. With 9 keywords there are 2 rows, and
                    // indices 9 and 10 fall past the end. The exception is swallowed and those
                    // cells stay empty, which their click handler ignores.
                    tableContent = TableContent().get(((TableRowUnderMark + 1) * 4)
                            + TextViewUnderMark - 1);
                } catch (Exception e) {
                }
                TextView textViewInOtherLines = CreatTextView(tableContent);
                tableRowInOtherLines.addView(textViewInOtherLines,
                        getTextViewParams());
            }
            mTableLayout.addView(tableRowInOtherLines, getTableRowParams());

        }

    }

    /**
     * setTableLayout 设置布局，其中首先设置的是第一行的内容，其中首先设置row， 然后遍历内容设置TextView,将TextView加到Row中， 最后将Row加到mTableLayout中。
     */
    private void setFirstRowContentLessThree(TableRow FirstRowTextViewContain) {
        // Used for one to three keywords, which all sit after the header, so this single row has
        // two to four cells.
        for (String TextViewContent : TableContent()) {
            FirstRowTextViewContain.addView(CreatTextView(TextViewContent),
                    getTextViewParams());
        }
        mTableLayout.addView(FirstRowTextViewContain, getTableRowParams());
    }

    /**
     * CreatTextView 目的在于生成TextView，根据TextViewContent设置内容。
     */
    private TextView CreatTextView(final String TextContent) {
        TextView lable = new TextView(this);
        SetTextParams(lable);
        lable.setText(TextContent);
        lable.setBackgroundColor(getResources().getColor(R.color.white));

        lable.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty filler cells from the table are ignored. Otherwise the keyword is copied
                // into the search box with the cursor at its end before the search starts.
                if (!(lable.getText() == null || lable.getText().equals(""))) {
                    L.e("123", "" + lable.getText());
                    searchEt.setText(lable.getText());
                    searchEt.setSelection(searchEt.getText().toString().length());

                    setSearchAction(lable.getText().toString());
                }
            }
        });
        return lable;
    }

    private TableRow.LayoutParams getTextViewParams() {
        // A width of 0 with weight 1 makes the cells in a row share its width equally. The 1-pixel
        // left and bottom margins let the grey row background show between the white cells as grid
        // lines.
        TableRow.LayoutParams textViewLayoutParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1);
        textViewLayoutParams.leftMargin = 1;
        textViewLayoutParams.bottomMargin = 1;

        return textViewLayoutParams;
    }

    private TableLayout.LayoutParams getTableRowParams() {
        TableLayout.LayoutParams tableRowMargin = new TableLayout.LayoutParams();
        tableRowMargin.leftMargin = 20;
        tableRowMargin.rightMargin = 20;
        return tableRowMargin;
    }

    private void SetTextParams(TextView textView) {
        textView.setGravity(Gravity.CENTER);
        // getDimension already returns pixels scaled for the screen, so the size is set in PX
        // units to avoid scaling it twice.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.activity_learnfarming_selection_textsize));
        textView.setPadding(10, 10, 10, 10);
    }

    /**
     * Shared by every EditText it is attached to. Each view keeps its own hint in its tag, so the
     * listener holds no state of its own. Losing focus reads the tag written when focus was
     * gained, so a gain must come first.
     */
    public static OnFocusChangeListener onFocusAutoClearHintListener = new OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            EditText et = (EditText) v;

            if (hasFocus) { // 将提示内容保存在TAG中 ，待失去焦点时，还原原有提示内容
                String str = et.getHint().toString();
                et.setTag(str);
                et.setHint("");
            } else {
                String hint = et.getTag().toString();
                et.setHint(hint);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout:
                finish();
                break;
            case R.id.learnfarming_selection_tv_cleanhistory:
                // Clears the stored history and then rebuilds the list; with the history empty,
                // setHistory hides the whole history block.
                AppApplication.getInstance().getAppSP().CleanHistory();
                setHistory();
                break;
        }

    }

    private void setSearchAction(String keywords) {
        if (IsOverLay) {
            // The keyword is stored before launching, so the history rebuilt in onResume already
            // includes it on return.
            AppApplication.getInstance().getAppSP().setSearchHistory(keywords);
            Intent intent = new Intent(this, SearchResultsActivity.class);
            intent.putExtra("keywords", keywords);
            startActivity(intent);
            IsOverLay = false;
        }
    }

    private void setHistory() {
        String HistoryArray = AppApplication.getInstance().getAppSP().getSearchHistory();
        if (!(HistoryArray == null || HistoryArray.equals(""))) {
            // Stored history is one string with entries separated by '/', so "rice/corn" gives two
            // rows.
            String[] historyStrings = HistoryArray.split("/");

            data = new ArrayList<HashMap<String, String>>();
            for (int i = 0; i < historyStrings.length; i++) {
                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("history", historyStrings[i]);
                data.add(hashMap);
            }

            SimpleAdapter adapter = new SimpleAdapter(SearchMainActivity.this, data, R.layout.item_search_history, new String[]{"history"}, new int[]{R.id.history_tv_content});
            mHistoryContain.setVisibility(View.VISIBLE);
            mHistoryListView.setAdapter(adapter);

            mHistoryListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                    // Reads the data list from the latest rebuild; each call to setHistory
                    // replaces data, the adapter and this listener together.
                    String keywords = data.get(position).get("history");
                    searchEt.setText(keywords);
                    searchEt.setSelection(searchEt.getText().toString().length());
                    setSearchAction(keywords);
                }
            });
        } else {
            mHistoryContain.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        searchEt.setSelection(searchEt.getText().toString().length());
        // Re-arms the launch guard on return from the results screen and reloads the history,
        // which setSearchAction may have changed.
        IsOverLay = true;
        setHistory();
    }

    @Override
    public void getJsonDataSuccess(long taskId, JSONObject message) {
        // The dialog is closed before parsing, so it also closes when parsing fails.
        stopProgressDialog();
        SearchNormalKeysBean searchBean = new SearchNormalKeysBean();

        try {
            searchBean = (SearchNormalKeysBean) JsonUtil
                    .jsonToObject(message, SearchNormalKeysBean.class);
            L.e("热门搜索", searchBean.getPosts().toString());
            // Only an "OK" status fills the table. Any other status, or any exception from parsing
            // or from a missing field, leaves the table empty without notice.
            if (searchBean.getStatus().equals("OK")) {
                lablesInTable = searchBean.getPosts();
                SetSelectContent();
            }
        } catch (Exception e) {

        }
    }


    @Override
    public void getJsonDataError(long taskId, String message) {
        stopProgressDialog();
    }

    private ArrayList<String> TableContent() {
        return lablesInTable;
    }
}
