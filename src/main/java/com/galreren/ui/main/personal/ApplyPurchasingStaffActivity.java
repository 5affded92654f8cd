/*
 * Shows the purchasing rules page in a WebView under a title bar, with an optional previous/next
 * button row below it. onCreate drops the window title before setting the layout, then initViews
 * wires up the title bar, the page and the buttons. The intent extra "mContext" decides whether
 * the button row appears. Back and previous close the screen, next moves on to
 * ApplyPurchasingInfoSettingActivity, and a message with what == 2 sent to the handler also closes
 * it.
 */
package com.galreren.ui.main.personal;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galreren.buyer.R;
import com.galreren.ui.base.BaseTaskActivity;

/**
 * 代购条件
 *
 */
public class ApplyPurchasingStaffActivity extends BaseTaskActivity implements
        View.OnClickListener {

    private WebView mRuleInfoWv;// 规则内容

    private Button mPreviousBtn;// 上一步按钮

    private Button mNextBtn;// 下一步按钮

    private LinearLayout mBtnLayoutLL;// 按钮布局

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Only message code 2 has an effect; any other code is ignored.
                case 2:
                    ApplyPurchasingStaffActivity.this.finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, because Android throws an
        // AndroidRuntimeException if it is called after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_shoppingrule);
        initViews();
    }

    private void initViews() {
        initTitleBar();
        mRuleInfoWv = (WebView) findViewById(R.id.rule_wv_rulecontent);
        // The width is 90% of the base class's screenWidth, truncated to int, so a 1080 px screen
        // gives 972 px; the height fills the parent.
        mRuleInfoWv.setLayoutParams(new LinearLayout.LayoutParams((int) (Float.valueOf(screenWidth) * 0.9), LinearLayout.LayoutParams.MATCH_PARENT));
        mRuleInfoWv.loadUrl("http://api.shopping.example/m/docs/html/web/fuwu.html");
        //使得WebView不调用系统浏览器或第三方浏览器去打开
        mRuleInfoWv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true tells the WebView the host has handled the URL, so a tapped link
                // is neither opened in another app nor loaded here, and the first page stays
                // shown.
                return true;
            }
        });
        mPreviousBtn = (Button) findViewById(R.id.rule_bt_previous);
        mPreviousBtn.setOnClickListener(this);
        mNextBtn = (Button) findViewById(R.id.rule_bt_next);
        mNextBtn.setOnClickListener(this);
        mBtnLayoutLL = (LinearLayout) findViewById(R.id.rule_ll_btngroupe);
        // 判断是否有返回键和下一步按钮的显示
        if (getIntent().getStringExtra("mContext").equals("MainActivity")) {
            // The previous/next row is shown only when the extra "mContext" equals "MainActivity";
            // any other value sets it to GONE, so it takes no space in the layout.
            mBtnLayoutLL.setVisibility(View.VISIBLE);
        } else {
            mBtnLayoutLL.setVisibility(View.GONE);
        }
    }

    public void initTitleBar() {
        LinearLayout leftLayout = (LinearLayout) findViewById(R.id.left_layout);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("代购规则");
        leftLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout:
                finish();
                break;
            case R.id.rule_bt_previous:
                finish();
                break;
            case R.id.rule_bt_next:
                overlay(ApplyPurchasingInfoSettingActivity.class);
                break;
            default:
                break;
        }
    }

}
