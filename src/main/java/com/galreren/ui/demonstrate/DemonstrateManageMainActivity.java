/*
 * Hosts a two-page ViewPager for demonstration fields: page 0 is DemonstrateManageFragment and
 * page 1 is DemonstrateOfflineUploadFragment. The two radio buttons switch pages, and the page
 * listener restyles them so the selected side looks pressed. Layout click handlers and list-check
 * changes reach the fragments through the forwarding methods here. The title bar's "上报" action
 * registers this activity as the static report callback, so a successful report is passed on to
 * the management fragment. Once the upload page has been shown, each onResume reloads its list.
 */
package com.galreren.ui.demonstrate;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galreren.buyer.R;
import com.galreren.ui.base.BaseTaskActivity;

import java.util.ArrayList;

/**
 * 描述：示范田管理页面（中间页面）
 * 
 */
public class DemonstrateManageMainActivity extends BaseTaskActivity implements View.OnClickListener,
        DemonstrateReportingActivity.ReportSucessCallback {
    private RadioButton mDemonstrateManage;// 左边示范田管理按钮
    private RadioButton mOfflinUpload;// 右边离线上传按钮
    private ViewPager mViewPager;
    private boolean isOffLineUploadFragmentVisible = false;
    private DemonstrateManageFragment demonstrateManageFragment;
    private DemonstrateOfflineUploadFragment demonstrateOfflineUploadFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView; Android rejects window features requested after the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_demonstrate_mangemain);
        initViews();
    }

    /**
     * Without the super call, the bundle gets no saved view or fragment state, so a recreated
     * activity builds new fragments in initViews.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    private void initViews() {
        // 初始化标题栏
        initTitleBar();
        mDemonstrateManage = (RadioButton) findViewById(R.id.demonstrate_manage);
        mOfflinUpload = (RadioButton) findViewById(R.id.demonstrate_offline_upload);
        // 为左右按钮加监听
        mDemonstrateManage.setOnClickListener(this);
        mOfflinUpload.setOnClickListener(this);

        mViewPager = (ViewPager) findViewById(R.id.demonstrate_vp_pager);
        // 设置监听，页面切换时更新左右按钮的样式
        mViewPager.setOnPageChangeListener(mOnPageChangeListener);
        // The order of the adds fixes the page indexes: 0 is management and 1 is offline upload,
        // which onClick and onPageSelected rely on.
        demonstrateOfflineUploadFragment = new DemonstrateOfflineUploadFragment();
        final ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        demonstrateManageFragment = new DemonstrateManageFragment();
        fragments.add(demonstrateManageFragment); // 示范田管理Fragment

        fragments.add(demonstrateOfflineUploadFragment);// 离线上传Fragment
        // 数据适配器
        FragmentPagerAdapter viewAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        };
        mViewPager.setAdapter(viewAdapter);
    }

    private void initTitleBar() {
        LinearLayout leftLayout = (LinearLayout) findViewById(R.id.left_layout);
        leftLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        LinearLayout rightLayout = (LinearLayout) findViewById(R.id.right_layout);
        TextView rightTv = (TextView) findViewById(R.id.right_text);
        ImageView rightImg = (ImageView) findViewById(R.id.right_img);
        rightImg.setVisibility(View.GONE);
        rightTv.setText("上报");
        rightTv.setVisibility(View.VISIBLE);
        rightLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Registered statically before opening the reporting screen, so that screen can
                // call reportSucess on this instance.
                DemonstrateReportingActivity.setReportSucessListener(DemonstrateManageMainActivity.this);
                overlay(DemonstrateReportingActivity.class);
            }
        });
    }
    /**
     * 点击RadioButton时触发的监听器
     */
    @Override
    public void onClick(View v) {
        int i;
        switch (v.getId()) {
        case R.id.demonstrate_manage:
            i = 0;
            break;
        case R.id.demonstrate_offline_upload:
            i = 1;
            break;
        // Any other id falls back to page 0.
        default:
            i = 0;
            break;
        }
        // Changing the page fires onPageSelected, so tapping a button updates both button styles
        // the same way a swipe does.
        mViewPager.setCurrentItem(i);
    }

    /**
     * 每个页卡从左向右滑动的监听器
     */
    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            switch (position) {
            case 0:
                // The selected button gets the pressed shape and text colour 0xff00be3a, and the
                // other button gets the normal shape and white text.
                mDemonstrateManage.setBackground(getResources().getDrawable(
                        R.drawable.demonstrate_scan_left_press_shape));
                mDemonstrateManage.setTextColor(0xff00be3a);
                mOfflinUpload.setBackground(getResources().getDrawable(
                        R.drawable.demonstrate_scan_right_nomal_shape));
                mOfflinUpload.setTextColor(getResources().getColor(R.color.white));
                break;
            case 1:
                mDemonstrateManage.setBackground(getResources().getDrawable(
                        R.drawable.demonstrate_scan_left_nomal_shape));
                mDemonstrateManage.setTextColor(getResources().getColor(R.color.white));
                mOfflinUpload.setBackground(getResources().getDrawable(
                        R.drawable.demonstrate_scan_right_press_shape));
                mOfflinUpload.setTextColor(0xff00be3a);
                break;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * 点击Fragment的监听事件，在此监听事件，依次去调用Fragment里的点击事件
     * 
     * @param v
     */
    public void demonstrateClick(View v) {
        // demonstrateClick and offlineUploadClick pass View clicks received by the activity on to
        // the matching fragment.
        demonstrateManageFragment.demonstrateClick(v);
    }

    public void offlineUploadClick(View v) {
        demonstrateOfflineUploadFragment.offlineUploadClick(v);
    }

    public void changeListDateCheckStatus(int position, boolean status) {
        // position indexes the upload fragment's record list, which must already be loaded.
        demonstrateOfflineUploadFragment.changeListDateCheckStatus(position, status);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is set only after the upload page has become visible, so resuming while it has
        // never been shown does no reload.
        if (isOffLineUploadFragmentVisible) {
            demonstrateOfflineUploadFragment.refreshListViewData();
        }
    }

    public void refreshOffLineUploadData(boolean isFragmentVisible) {
        // Only a true argument is stored. A false argument leaves the flag unchanged, so once set
        // it stays true for the life of the activity.
        if (isFragmentVisible) {
            isOffLineUploadFragmentVisible = isFragmentVisible;
        }
    }

    @Override
    public void reportSucess() {
        // Called back by the reporting screen after a successful report.
        demonstrateManageFragment.reportSucess();
    }
}
