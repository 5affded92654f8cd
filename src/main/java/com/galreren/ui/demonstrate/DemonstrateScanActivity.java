/*
 * Shows the pilot-site scan screen: a list page and a map page in a pager that is built only after
 * the first successful AMap location result. onCreate shows a progress dialog and starts location.
 * onLocationChanged stores the coordinates in the public geoLat and geoLng fields, which the
 * fragments read, then builds the pager and stops location updates, so only one result is used.
 * The collection button opens the collection page when a session id is present and the login page
 * otherwise. Logins and returned results reload both pages, and a shared counter hides the
 * progress dialog only after two stop calls.
 */
package com.galreren.ui.demonstrate;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galreren.adapter.MainFragmentAdapter;
import com.galreren.buyer.R;
import com.galreren.toolbox.NoLRScrollViewPager;
import com.galreren.ui.base.AppApplication;
import com.galreren.ui.base.BaseTaskActivity;
import com.galreren.ui.main.login.LoginInActivity;
import com.galreren.util.InterfaceCallBack;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;

import java.util.ArrayList;

/**
 * 试点扫描页面的Activity
 */
public class DemonstrateScanActivity extends BaseTaskActivity implements
        View.OnClickListener, AMapLocationListener, InterfaceCallBack.LoginInActivityCallback {

    private LinearLayout leftLayout;
    private TextView demonListTitleTv;
    private TextView demonMapTitleTv;
    private LinearLayout rightLayout;
    private NoLRScrollViewPager pager;
    private MainFragmentAdapter adapter;
    private ArrayList<Fragment> fragments;
    private ArrayList<String> title;

    /**
     * Both fragments are created with the activity, so onActivityResult and the login callback can
     * always reach them; setFragment hands these same instances to the pager.
     */
    private DemonstrateScanListFragment listFragment = new DemonstrateScanListFragment();
    private DemonstrateScanMapFragment mapFragment = new DemonstrateScanMapFragment();

    /** 高德地图经纬度定位工具 */
    private LocationManagerProxy mLocationManagerProxy;
    /** 标志自己的位置的经度 */
    public Double geoLng;
    /** 标志自己的位置的纬度 */
    public Double geoLat;

    /**
     * Filled from the location result; province falls back to city when the result has no
     * province.
     */
    private String city = "", province = "", district = "";
    private String detailAddress;

    /**
     * Number of stop calls received since the dialog was last hidden; isStopProgressDialog hides
     * the dialog when it reaches 2 and resets it to 0.
     */
    private int isStop = 0;

    /**
     * Left empty without calling super, so no activity or fragment state is written to the bundle.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onDestroy() {
        // The first location callback may already have released the proxy, in which case it is
        // null and nothing is released here.
        if (mLocationManagerProxy != null) {
            mLocationManagerProxy.removeUpdates(this);
            mLocationManagerProxy.destroy();
            mLocationManagerProxy = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_demonstrate_scan);
        // The dialog is hidden either by two isStopProgressDialog calls after loading or directly
        // when the location result fails.
        isStartProgressDialog("");
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // 初始化地图定位用
        InitLocation();

        leftLayout = (LinearLayout) findViewById(R.id.left_layout);
        rightLayout = (LinearLayout) findViewById(R.id.right_layout);
        demonListTitleTv = (TextView) findViewById(R.id.demontrate_list_title_tv);
        demonMapTitleTv = (TextView) findViewById(R.id.demontrate_map_title_tv);

        leftLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
        demonListTitleTv.setOnClickListener(this);
        demonMapTitleTv.setOnClickListener(this);
    }

    /**
     * 设定Fragment（获得定位经纬度以后设定）
     */
    private void setFragment() {
        adapter = new MainFragmentAdapter(getSupportFragmentManager(),
                DemonstrateScanActivity.this);
        title = new ArrayList<>();
        title.add("列表");
        title.add("地图");

        // Titles and fragments are assigned straight into the adapter's fields, with index 0 the
        // list and index 1 the map, the order the tab clicks rely on.
        adapter.titleInfo = title;

        fragments = new ArrayList<>();
        fragments.add(listFragment);
        fragments.add(mapFragment);

        adapter.usrFragment = fragments;
        pager = (NoLRScrollViewPager) findViewById(R.id.demonstrate_pager);
        pager.setAdapter(adapter);
        // Keeps both pages alive when switching, so neither fragment is torn down and reloaded.
        pager.setOffscreenPageLimit(2);
    }

    /** 请求码----登录返回 */
    private static final int LOGIN_BACK_DEMON_SCAN_AVTIVITY = 101;

    /** 请求码--------跳转到地址选择界面 */
    public static final int START_MODI_AREA_PRO = 5;

    /** 请求码----刷新试点数据 */
    private static final int DEMONSTRATE_IS_COLLECTION_SITUATION = 10;
    /** 请求码----跳转到试点采集报名页面 */
    private static final int DEMONSTRATE_INTO_COLLECTION = 11;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout:
                // 左上角返回按钮
                finish();
                break;
            // A session id longer than two characters counts as logged in; otherwise this activity
            // registers itself as the login listener so LoginInActivitySuccess can reload both
            // pages.
            case R.id.right_layout:
                // 右上角试点采集按钮
                if (AppApplication.getApp(DemonstrateScanActivity.this)
                        .getAppSP().getSid().length() > 2) {
                    // 已经登录
                    Intent intent = new Intent(this,
                            DemonstrateSiteCollectionActivity.class);
                    // geoLng goes out as x_point and geoLat as y_point; both are still null if no
                    // location result has arrived.
                    intent.putExtra("x_point", geoLng);
                    intent.putExtra("y_point", geoLat);
                    // Comes back under DEMONSTRATE_INTO_COLLECTION, which onActivityResult turns
                    // into a reload of both pages when the result is OK.
                    startActivityForResult(intent, DEMONSTRATE_INTO_COLLECTION);
                } else {
                    LoginInActivity
                            .setLoginInActivityListener(DemonstrateScanActivity.this);
                    overlay(LoginInActivity.class);
                }
                break;
            case R.id.demontrate_list_title_tv:// 列表Layout
                demonListTitleTv
                        .setBackgroundResource(R.drawable.demonstrate_scan_left_press_shape);
                demonMapTitleTv
                        .setBackgroundResource(R.drawable.demonstrate_scan_right_nomal_shape);
                demonListTitleTv.setTextColor(getResources().getColor(
                        R.color.top_bar_normal_color));
                demonMapTitleTv.setTextColor(getResources().getColor(
                        R.color.white));
                // The pager exists only after a successful location result, so before that a tab
                // click only restyles the two titles.
                if (pager != null) {
                    pager.setCurrentItem(0);
                }
                break;
            case R.id.demontrate_map_title_tv:
                demonListTitleTv
                        .setBackgroundResource(R.drawable.demonstrate_scan_left_nomal_shape);
                demonMapTitleTv
                        .setBackgroundResource(R.drawable.demonstrate_scan_right_press_shape);
                demonListTitleTv.setTextColor(getResources().getColor(
                        R.color.white));
                demonMapTitleTv.setTextColor(getResources().getColor(
                        R.color.top_bar_normal_color));

                if (pager != null) {
                    pager.setCurrentItem(1);
                }
                break;
        }
    }

    // ---------------------------------------------------地图相关---------------------------------------------------
    /**
     * 初始化定位相关的内容
     */
    private void InitLocation() {
        // Only the first callback is used: onLocationChanged(AMapLocation) removes updates and
        // destroys the proxy after it, whether it succeeded or failed.
        mLocationManagerProxy = LocationManagerProxy
                .getInstance(DemonstrateScanActivity.this);
        mLocationManagerProxy.requestLocationData(
                "lbs", -1, 15, this);
        mLocationManagerProxy.setGpsEnable(true); // 用来设置GPS开启
    }

    /**
     * These plain android.location callbacks come with AMapLocationListener and are left empty;
     * only the AMapLocation overload handles results.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * 获取定位成功后的信息
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // 获取定位信息（有错误码的话，就是错误信息）
        if (amapLocation != null
                && amapLocation.getAMapException().getErrorCode() == 0) {
            // A result counts only if it is non-null with error code 0; any non-zero code goes to
            // the else branch.
            this.geoLat = amapLocation.getLatitude();
            this.geoLng = amapLocation.getLongitude();

            city = amapLocation.getCity();
            province = amapLocation.getProvince();
            detailAddress = amapLocation.getAddress();
            if (province == null) {
                province = city;
            }
            district = amapLocation.getDistrict();
            detailAddress = amapLocation.getAddress();

            // Building the pager after the coordinates are stored means the list fragment reads
            // real values when it sets itself up.
            setFragment();
        } else {
            // 定位失败，隐藏进度条
            this.stopProgressDialog();
        }
        // Runs on both success and failure, so at most one location result is processed; onDestroy
        // then finds the proxy null.
        if (mLocationManagerProxy != null) {
            mLocationManagerProxy.removeUpdates(this);
            mLocationManagerProxy.destroy();
            mLocationManagerProxy = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case START_MODI_AREA_PRO:
                // The list fragment starts the area picker through the activity's
                // startActivityForResult, so the result arrives here and is passed back with the
                // same code.
                listFragment.onActivityResult(requestCode, resultCode, data);
                break;
            case DEMONSTRATE_IS_COLLECTION_SITUATION:

                // Shows the dialog again; the two page reloads are expected to supply the two stop
                // calls that hide it.
                this.isStartProgressDialog("");
                listFragment.refreshListData();
                mapFragment.refreshListData();

                break;
            case DEMONSTRATE_INTO_COLLECTION:

                this.isStartProgressDialog("");
                listFragment.refreshListData();
                mapFragment.refreshListData();
                break;
        }
    }

    /**
     * 显示进度条
     *
     * @param fragmentName
     *            Fragment名称（未使用）
     */
    public synchronized void isStartProgressDialog(String fragmentName) {
        // The name argument is ignored, and the stop counter is not reset here.
        startProGressDialog("加载中...");
    }

    /**
     * 隐藏进度条
     *
     * @param fragmentName
     *            Fragment名称（未使用），调用满两次后进度条才会消失
     */
    public synchronized void isStopProgressDialog(String fragmentName) {
        // Both dialog methods are synchronized, so concurrent calls cannot lose a count. Example:
        // the first report makes isStop 1 and the dialog stays; the second makes it 2, hides the
        // dialog and resets the counter to 0.
        isStop++;
        if (isStop == 2) {
            stopProgressDialog();
            isStop = 0;
        }
    }

    @Override
    public void LoginInActivitySuccess() {
        // Called after a login started from the collection button; reloads both pages from their
        // first item with the dialog shown.
        this.isStartProgressDialog("");
        listFragment.refreshListData();
        mapFragment.refreshListData();
    }
}
