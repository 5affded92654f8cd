/*
 * Displays the registration agreement in a WebView from the layout, with a back area in the title
 * bar that closes the screen.
 */
package com.galreren.ui.more;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galreren.buyer.R;
import com.galreren.ui.base.BaseTaskActivity;

/**
 * 注册须知
 * 
 */
public class Regisatten extends BaseTaskActivity implements OnClickListener {

	private WebView mwebview;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_regisatten);
		initTitleBar();
		initview();
	}
	private void initview() {
		mwebview = (WebView) findViewById(R.id.regisatten_webview);
		// No WebViewClient or settings are applied, so the WebView defaults hold, including
		// JavaScript being off and no loading feedback.
		mwebview.loadUrl("http://mall.example/m/docs/html/regisattention.html");
	}

	
	/**
	 * @Description 初始化标题栏
	 */
	public void initTitleBar() {
		LinearLayout leftLayout = (LinearLayout) findViewById(R.id.left_layout);
		((TextView) findViewById(R.id.title)).setText("示例商城用户协议");
		leftLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_layout:
			// Falls through to default, which only breaks, so the screen simply finishes.
			finish();
		default:
			break;
		}

	}

}
