package com.galreren.ui.main.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.galreren.baidupush.InfoLoadDBController;
import com.galreren.buyer.R;
import com.galreren.toolbox.WebviewActivity;
import com.galreren.ui.agency.BranchManageActivity;
import com.galreren.ui.agency.OutputRecordActivity;
import com.galreren.ui.agency.SalesStatisticsActivity;
import com.galreren.ui.base.AppApplication;
import com.galreren.ui.base.BaseTaskActivity;
import com.galreren.ui.base.BaseTaskFragment;
import com.galreren.ui.demonstration.AgricultureSiteListActivity;
import com.galreren.ui.main.HomePageActivity;
import com.galreren.ui.main.MessageListActivity;
import com.galreren.ui.main.PositionActivity;
import com.galreren.ui.main.login.LoginInActivity;
import com.galreren.ui.order.FarmerOrdersActivity;
import com.galreren.ui.outstorage.ShipmentActivity;
import com.galreren.ui.retail.RetailSellHomepage;
import com.galreren.ui.view.TouchWebView;
import com.galreren.util.L;
import com.galreren.zbar.ZbarCaptureActivity;

/**
 * 服务站
 */

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class AgenceHomePageFragment extends BaseTaskFragment implements View.OnClickListener {

    private ScrollView mScrollView;
    private TouchWebView mWebView;
    private ImageView mImageView;

    public static boolean isFragmentVisible = false;

    public static final String FARMERTYPE = "0";//买家类型
    public static final String RETAILTYPE = "1";//零售类型
    public static final String AGENCYTYPE = "2";//服务站类型

    private boolean netStatus = true;
    private TextView unreadCountTv;

    public static final AgenceHomePageFragment newInstance(String key) {
        AgenceHomePageFragment homePageFragment = new AgenceHomePageFragment();
        Bundle mBundle = new Bundle();
        mBundle.putString("key", key);
        homePageFragment.setArguments(mBundle);
        return homePageFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_agence_homepage, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    private LinearLayout salesStatisticsLayout;
    private LinearLayout distributionManagementLayout;
    private LinearLayout siteManageLayout;
    private LinearLayout farmersManageLayout;
    private LinearLayout sweepCodeOutboundLayout;
    private LinearLayout outputRecordLayout;
    private LinearLayout locationAgenceLayout;
    private RelativeLayout messageLayout;
    private LinearLayout exemplaryBaseLayout;
    private LinearLayout shoppingLayout;

    @Override
    protected void InitViews(View view) {
        salesStatisticsLayout = (LinearLayout) view.findViewById(R.id.sales_statistics_layout);
        distributionManagementLayout = (LinearLayout) view.findViewById(R.id.distribution_management_layout);
        siteManageLayout = (LinearLayout) view.findViewById(R.id.site_manage_layout);
        farmersManageLayout = (LinearLayout) view.findViewById(R.id.farmers_manage_layout);
        sweepCodeOutboundLayout = (LinearLayout) view.findViewById(R.id.sweep_code_outbound_layout);
        outputRecordLayout = (LinearLayout) view.findViewById(R.id.output_record_layout);
        locationAgenceLayout = (LinearLayout) view.findViewById(R.id.location_agence_layout);
        messageLayout = (RelativeLayout) view.findViewById(R.id.message_layout);
        exemplaryBaseLayout = (LinearLayout) view.findViewById(R.id.exemplary_base_layout);
        shoppingLayout = (LinearLayout) view.findViewById(R.id.shopping_layout);

        salesStatisticsLayout.setOnClickListener(this);
        distributionManagementLayout.setOnClickListener(this);
        siteManageLayout.setOnClickListener(this);
        farmersManageLayout.setOnClickListener(this);
        sweepCodeOutboundLayout.setOnClickListener(this);
        outputRecordLayout.setOnClickListener(this);
        locationAgenceLayout.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
        exemplaryBaseLayout.setOnClickListener(this);
        shoppingLayout.setOnClickListener(this);

        mWebView = (TouchWebView) view.findViewById(R.id.viewpager_pic);
        // 对WebView进行配置
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setBlockNetworkImage(false);
        mWebView.setInitialScale(39);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 加载需要显示的网页
        mWebView.loadUrl("http://api.vendor.example/m/docs/html/ads/index.html");

        // 设置Web视图
        mWebView.setWebViewClient(new HelloWebViewClient());

        mImageView = (ImageView) view.findViewById(R.id.viewpager_iv_onWeb);
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.requestFocus();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        v.requestFocus();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        unreadCountTv = (TextView) view.findViewById(R.id.unread_count_tv);
        changeInfoCount();
        super.InitViews(view);
    }

    private class HelloWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Intent homePageGoNewsIntent = new Intent(getActivity(), WebviewActivity.class);
            homePageGoNewsIntent.putExtra("url", url);
            homePageGoNewsIntent.putExtra("code", "findpagefragment");
            startActivity(homePageGoNewsIntent);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            netStatus = false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            ShowLocalPictureTop();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (netStatus) {
                ShowWebViewTop();
            } else {
                ShowLocalPictureTop();
            }
        }

        // 在页面加载过程中只要有新内容像“富媒体”，都会调用该方法。此方法在页面加载过程中可能会被多次调用
        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            System.out.print("");
        }

    }

    // 显示本地图片
    private void ShowLocalPictureTop() {
        mWebView.setVisibility(View.GONE);
        mImageView.setVisibility(View.VISIBLE);
    }

    // 显示网页
    private void ShowWebViewTop() {
        mWebView.setVisibility(View.VISIBLE);
        mImageView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.message_layout://消息
                if (AppApplication.getApp(getActivity()).getAppSP().getSid().length() > 2) {
                    overlay(MessageListActivity.class);
                } else {
                    overlay(LoginInActivity.class);
                }
                break;
            case R.id.sales_statistics_layout://销售统计
                if (AppApplication.getApp(getActivity()).getAppSP().getSid().length() > 2) {
                    overlay(SalesStatisticsActivity.class);
                } else {
                    overlay(LoginInActivity.class);
                }
                break;
            case R.id.distribution_management_layout://零售管理
                if (AppApplication.getApp(getActivity()).getAppSP().getSid().length() > 2) {
                    overlay(RetailSellHomepage.class);
                } else {
                    overlay(LoginInActivity.class);
                }
                break;
            case R.id.site_manage_layout://分店管理
                if (AppApplication.getApp(getActivity()).getAppSP().getSid().length() > 2) {
                    overlay(BranchManageActivity.class);
                } else {
                    overlay(LoginInActivity.class);
                }
                break;
            case R.id.farmers_manage_layout://农户管理
                if (AppApplication.getApp(getActivity()).getAppSP().getSid().length() > 2) {
                    Intent intentw = new Intent(getActivity(), FarmerOrdersActivity.class);
                    intentw.putExtra("type", "farmer");
                    startActivity(intentw);
                } else {
                    overlay(LoginInActivity.class);
                }
                break;
            case R.id.sweep_code_outbound_layout://扫码出库
                if (AppApplication.getApp(getActivity()).getAppSP().getSid().length() > 2) {
                    startProGressDialog("");
                    Intent intent = new Intent(getActivity(), ShipmentActivity.class);
                    intent.putExtra("actionbarTitle", "扫码出库");
                    intent.putExtra("type", 100003);//title的区分
                    startActivity(intent);
                } else {
                    overlay(LoginInActivity.class);
                }
                break;
            case R.id.output_record_layout://出库记录
                if (AppApplication.getApp(getActivity()).getAppSP().getSid().length() > 2) {
                    overlay(OutputRecordActivity.class);
                } else {
                    overlay(LoginInActivity.class);
                }
                break;
            case R.id.location_agence_layout://定位服务站
                if (AppApplication.getApp(getActivity()).getAppSP().getSid().length() > 2) {
                    Intent positionIntent = new Intent(getActivity(), PositionActivity.class);
                    startActivity(positionIntent);
                } else {
                    overlay(LoginInActivity.class);
                }

                break;
            case R.id.exemplary_base_layout://示范基地
                if (AppApplication.getApp(getActivity()).getAppSP().getSid().length() > 2) {
                    overlay(AgricultureSiteListActivity.class);
                } else {
                    overlay(LoginInActivity.class);
                }
                break;
            case R.id.shopping_layout://采购
                overlay(HomePageActivity.class);//买家商城界面
                break;
            default:
                break;
        }
    }

    LayoutInflater inflater;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (ZbarCaptureActivity.ISCAMERAFALL) {
            ZbarCaptureActivity.CamerFallDialog(getActivity());
            ZbarCaptureActivity.ISCAMERAFALL = false;
        }
        changeInfoCount();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopProgressDialog();
        ((BaseTaskActivity) getActivity()).stopProgressDialog();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        //如果是可视状态
        if (isVisibleToUser) {
            isFragmentVisible = isVisibleToUser;
            L.e("AgenceHomePage(服务站界面)", "加载成功" + isVisibleToUser);
        }
        super.setUserVisibleHint(isVisibleToUser);

    }


    @Override
    public void onDestroyView() {
        isFragmentVisible = false;
        L.e("AgenceHomePage(服务站界面)", "被移除");
        super.onDestroyView();


    }

    /**
     * 更新信息数目
     */
    public void changeInfoCount() {
        int infoCount = loadUnreadSystemMsgCount();
        if (unreadCountTv != null) {
            if (infoCount == 0) {
                unreadCountTv.setVisibility(View.GONE);
            } else if (infoCount >= 100) {
                unreadCountTv.setVisibility(View.VISIBLE);
                unreadCountTv.setText("99+");
                unreadCountTv.setBackgroundResource(R.drawable.shape_red_oval_corner);
            } else {
                unreadCountTv.setVisibility(View.VISIBLE);
                unreadCountTv.setBackgroundResource(R.drawable.shape_red_corner);
                unreadCountTv.setText(String.valueOf(infoCount));
            }
        }
    }

    //获得信息的条数
    private int loadUnreadSystemMsgCount() {
        InfoLoadDBController mDbController = new InfoLoadDBController(getActivity());
        int infoCount = mDbController.getInfoUnreadCount();//获取消息条数
        return infoCount;
    }
}
