/*
 * Settings tab. InitViews wires four entries that open their screens, plus a logout button.
 * onResume shows logout only when logged in, so the button updates after returning from login.
 * Logout calls UIUtil.LoginOut, opens the login screen and finishes the host activity.
 */
package com.galreren.ui.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galreren.buyer.R;
import com.galreren.toolbox.UIUtil;
import com.galreren.ui.base.AppApplication;
import com.galreren.ui.base.BaseTaskFragment;
import com.galreren.ui.main.login.LoginInActivity;
import com.galreren.ui.more.AdviceFeedback;
import com.galreren.ui.more.DisclaimerActivity;
import com.galreren.ui.more.Regisatten;
import com.galreren.ui.more.SelfAboutUi;

/**
 * 更多：意见反馈、免责声明、用户协议、关于我们，登录后可退出登录
 */
public class MorePageFragment extends BaseTaskFragment implements View.OnClickListener {

    private View mLogoutBt;

    public static final MorePageFragment newInstance(String key) {
        MorePageFragment fragment = new MorePageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key", key);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_more, container, false);
    }

    @Override
    protected void InitViews(View view) {
        super.InitViews(view);
        view.findViewById(R.id.more_rl_advice).setOnClickListener(this);
        view.findViewById(R.id.more_rl_disclaimer).setOnClickListener(this);
        view.findViewById(R.id.more_rl_regisatten).setOnClickListener(this);
        view.findViewById(R.id.more_rl_about).setOnClickListener(this);
        // Kept as a field because onResume changes its visibility each time the tab resumes.
        mLogoutBt = view.findViewById(R.id.more_bt_logout);
        mLogoutBt.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 未登录（sid 不超过 2 位）时不显示退出登录
        boolean logined = AppApplication.getApp(getActivity()).getAppSP().getSid().length() > 2;
        // Checked again on every resume, so logging in or out elsewhere is reflected when the user
        // returns.
        mLogoutBt.setVisibility(logined ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.more_rl_advice:
            overlay(AdviceFeedback.class);
            break;
        case R.id.more_rl_disclaimer:
            overlay(DisclaimerActivity.class);
            break;
        case R.id.more_rl_regisatten:
            overlay(Regisatten.class);
            break;
        case R.id.more_rl_about:
            overlay(SelfAboutUi.class);
            break;
        case R.id.more_bt_logout:
            // Logs out first, then starts login, then finishes the host activity. Because the host
            // is finished, pressing back from login does not return to the screen that was open
            // before logout.
            UIUtil.LoginOut(getActivity());
            overlay(LoginInActivity.class);
            getActivity().finish();
            break;
        default:
            break;
        }
    }
}
