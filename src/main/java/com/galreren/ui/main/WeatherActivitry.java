/*
 * Shows a fixed remote page in a WebView with JavaScript on and caching off, keeps link navigation
 * inside the WebView, and maps the back key to the WebView's history before closing the screen.
 */
package com.galreren.ui.main;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galreren.buyer.R;
import com.galreren.ui.base.BaseTaskActivity;

public class WeatherActivitry extends BaseTaskActivity {
    public static final String WHEATHERACTIVITRY = "WheatherActivitry";
    private WebView mWebView;
    

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_regisatten);
        
        mWebView = (WebView) findViewById(R.id.regisatten_webview);
        // JavaScript is enabled for the loaded page, which is why the lint warning is suppressed
        // on onCreate.
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Images fetched over the network load along with the page.
        mWebView.getSettings().setBlockNetworkImage(false);
        // No cache is used, so each load goes to the network.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.loadUrl("http://m.weather.com.cn/mweather/101230101.shtml");
        // Loading each clicked link in the same view and returning true keeps navigation inside
        // this screen rather than handing it to another app. This also builds the history that the
        // back key walks.
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the WebView history, or closes the screen when there is no history.
        // Repeated back events are consumed; other keys get the default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(event.getRepeatCount() == 0){
                if(mWebView.canGoBack()){
                    mWebView.goBack();
                }else{
                    finish();
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
}
