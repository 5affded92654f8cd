/*
 * Shows a fixed web page in a WebView that is created in code and added to the layout. The title
 * bar's back button closes the screen, and its right-hand "附近" button opens the nearby-field map.
 * Links tapped inside the page are not followed in place; each one opens the detail screen with
 * the link passed along, so this WebView stays on its first page. A progress dialog covers each
 * page load.
 */
package com.galreren.ui.demonstrate;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galreren.buyer.R;
import com.galreren.ui.base.BaseTaskActivity;
import com.galreren.util.L;

public class DemonstrateWatchActivity extends BaseTaskActivity {
    private LinearLayout mLayout;
    private String demonstrateUrl = "http://api.demo-field.example/m/a/demo-field/index.html";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_demonstrate_detail);
        initViews();
    }

    private void initViews(){
        initTitleBar();
        mLayout = (LinearLayout) findViewById(R.id.demonstrate_detail_ll_layout);
        LinearLayout.LayoutParams mWebViewLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The WebView is built here rather than declared in the layout, so it fills the container
        // through these match-parent parameters.
        WebView webView = new WebView(this);
        webView.setLayoutParams(mWebViewLayoutParams);
        // Software rendering is used for this view instead of a hardware layer.
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        WebSettings webViewSetting = webView.getSettings();
        // The page is fetched fresh each time rather than from the cache, and scripts are enabled
        // so the page can run.
        webViewSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webViewSetting.setJavaScriptEnabled(true);
        MyWebViewClinent webViewClient = new MyWebViewClinent();
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new MyWebChromeClient());
        mLayout.addView(webView);
        webView.loadUrl(demonstrateUrl);// 设置访问的url
        L.i("看示范",demonstrateUrl);
    }

    private void initTitleBar(){
        LinearLayout leftLayout = (LinearLayout) findViewById(R.id.left_layout);
        LinearLayout rightLayout = (LinearLayout) findViewById(R.id.right_layout);
        ImageView rightImage = (ImageView)findViewById(R.id.right_img);
        TextView title = (TextView)this.findViewById(R.id.title);
        TextView rightTv = (TextView)this.findViewById(R.id.right_text);
        title.setText("看示范");
        rightTv.setText("附近");
        rightTv.setVisibility(View.VISIBLE);
        rightImage.setVisibility(View.GONE);
        leftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                overlay(DemonstrateSiteWatchActivity.class);
            }
        });
    }

    /**
     * Adds nothing to the default chrome client behaviour.
     */
    private class MyWebChromeClient extends WebChromeClient {
    }

    private class MyWebViewClinent extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Intent intent = new Intent(DemonstrateWatchActivity.this,DemonstrateDetailActivity.class);
            intent.putExtra("demonstrateUrl",url);
            startActivity(intent);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Shown with an empty message for each page load, including the first, and dismissed
            // in onPageFinished.
            startProGressDialog("");
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            stopProgressDialog();
            super.onPageFinished(view, url);
        }
    }
}
