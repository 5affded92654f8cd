/*
 * Fragment that shows the disease list as a web page in a WebView. The list is loaded without
 * cache from a fixed endpoint whose category parameter comes from a hosting
 * PestTechnologyActivity. Tapped links open WebviewActivity rather than the WebView itself. An
 * IsIntent flag limits this to one launch until onResume re-arms it. On page finish the host's
 * progress dialog is stopped under this fragment's name. A load error hides the page and shows the
 * network-error layout.
 */
package com.galreren.ui.learnfarming;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galreren.buyer.R;
import com.galreren.toolbox.WebviewActivity;
import com.galreren.ui.base.BaseTaskFragment;
import com.galreren.util.L;

/**
 * 病害列表页面
 * 
 */
public class CornPlantDiseaseSelectFragment extends BaseTaskFragment {
	/**
	 * Gates link launches: cleared after one WebviewActivity start, set again in onResume, so
	 * double taps open a single screen.
	 */
	private boolean IsIntent = true;
	private Context mContext;
	private WebView mWebView;
	private RelativeLayout learnfarming_no_message_rlayout;
	private LinearLayout page_network_error_layout;
	private String mCategory = "";
	//加载progressdialog 标记
	private String fragmentName="CornPlantDiseaseSelectFragment";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_petsservice, container, false);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void InitViews(View layoutView) {
		super.InitViews(layoutView);
		mContext = getActivity();
		// Fixed at view creation; "" when not hosted by PestTechnologyActivity, giving a request
		// that ends in "category=".
		mCategory=getCategory();

		learnfarming_no_message_rlayout = (RelativeLayout) layoutView.findViewById(R.id.learnfarming_no_message_rlayout);
		page_network_error_layout = (LinearLayout) layoutView.findViewById(R.id.network_error_layout);
		mWebView = (WebView) layoutView.findViewById(R.id.item_webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Never served from cache, so each visit reloads the disease list.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		L.e("地址", "http://kb.example/api/get_disease.php?category="+mCategory);
		mWebView.loadUrl("http://kb.example/api/get_disease.php?category="+mCategory);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (IsIntent) {
					Intent i = new Intent(getActivity(), WebviewActivity.class);
					i.putExtra("url", url);
					L.e("地址", url);
					startActivity(i);
					IsIntent = false;
				}
				// true keeps the WebView on the list page; taps arriving while IsIntent is false
				// are ignored.
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				L.e("第二个", "提早结束数据的加载");
				// The dialog is stopped only when the host is PestTechnologyActivity.
				if (mContext instanceof PestTechnologyActivity) {
					((PestTechnologyActivity) mContext).isStopProgressDialog(fragmentName);
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Switches to the error layout and also hides the no-message layout; this class
				// never shows the WebView again.
				mWebView.setVisibility(View.GONE);
				learnfarming_no_message_rlayout.setVisibility(View.GONE);
				page_network_error_layout.setVisibility(View.VISIBLE);
			}

			

		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Allows a new link launch after the user comes back.
		IsIntent = true;
	}

	/**
	 * The host's mCategory is converted with String.valueOf, so a numeric value such as 7 becomes
	 * "7".
	 */
	private String getCategory() {
		return getActivity() instanceof PestTechnologyActivity
				? String.valueOf(((PestTechnologyActivity) getActivity()).mCategory) : "";
	}
}
