/*
 * Shows the signed-in user's profile and question shortcuts, or a login prompt when the stored
 * session id is empty. InitViews binds the views, and if a session exists it requests profile
 * info. Network replies come back through getJsonDataSuccess and getJsonDataError, and the task id
 * decides whether the reply fills the whole profile or only the points field. After login, a
 * callback is routed through a background thread to mHandler, which checks the session again and
 * reloads. Points are requested again on every resume, and the expert-application screen calls
 * setApplayStatus to lock the apply entry.
 */
package com.galreren.ui.askexpert.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galreren.bean.ExpertGetMyInfoBean;
import com.galreren.buyer.R;
import com.galreren.network.NetworkInterfaceCallBack;
import com.galreren.network.RequestMessage;
import com.galreren.ui.askexpert.AskexpertMyColletionActivity;
import com.galreren.ui.askexpert.AttentionCropQuestionActivity;
import com.galreren.ui.askexpert.AttentionCropTypeActivity;
import com.galreren.ui.askexpert.AttentionPeopleActivity;
import com.galreren.ui.askexpert.AttentionPeopleQuestionActivity;
import com.galreren.ui.askexpert.ExpertApplyActivity;
import com.galreren.ui.askexpert.PersoanlCardActivity;
import com.galreren.ui.askexpert.QuestionListActivity;
import com.galreren.ui.base.AppApplication;
import com.galreren.ui.base.BaseTaskFragment;
import com.galreren.ui.main.login.LoginInActivity;
import com.galreren.util.ImageFetcher;
import com.galreren.util.InterfaceCallBack;
import com.galreren.util.JsonUtil;
import com.galreren.util.L;
import com.galreren.util.StringUtils;
import com.galreren.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class MyQuestionsFragmentNew extends BaseTaskFragment implements View.OnClickListener, NetworkInterfaceCallBack,
        InterfaceCallBack.LoginInActivityCallback, InterfaceCallBack.ApplayStatusInterface {

    /**
     * The two task ids are passed with each request and compared in getJsonDataSuccess to route
     * replies, so they must stay distinct.
     */
    private final int GET_MYINFO_HANDLE = 10001;
    private final int GET_MYPOINT_HANDLE = 10002;
    private TextView mNickNameTv;
    private TextView mLevelTv;
    private TextView mLevelTv2;
    private TextView mAddrTv;
    private TextView mIntegralTv;
    private TextView mMyAttentionPeopleTv;
    private TextView mExpertApplyTv;
    private TextView mGotoLoginTv;
    private LinearLayout mPersonDataBarLayout;
    private LinearLayout mApplyExpertLayout;
    private LinearLayout mPersonDataLayout;
    private RelativeLayout mGotoLoginLayout;
    private RelativeLayout mMyAttentionCropLayout;
    private RelativeLayout mMyCollectLayout;
    private RelativeLayout mMyAskLayout;
    private RelativeLayout mMyReplyLayout;
    private RelativeLayout mMyExpertQuestionLayout;
    private RelativeLayout mCropQuestionLayout;
    private RelativeLayout mPeopleQuestionLayout;
    private LinearLayout mAttentionpeopleLayout;
    private ImageView mIdentityIv;
    private ImageView mAvatarIv;
    private FrameLayout mNoDataLayout;

    private ImageFetcher mAvatarImageFetcher;

    /**
     * Filled only by setDataToViews; until the profile request succeeds it is null, and onClick
     * passes that null as the "uid" extra.
     */
    private String uid;
    public static final String action = "com.galreren.ui.askexpert.loginrefresh";

    /**
     * Puts param into the arguments bundle under "key", so the value survives when the system
     * recreates the fragment.
     */
    public static final MyQuestionsFragmentNew newInstance(String param) {
        MyQuestionsFragmentNew f = new MyQuestionsFragmentNew();
        Bundle bdl = new Bundle();
        bdl.putString("key", param);
        f.setArguments(bdl);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_my_question_new, container, false);
    }

    @Override
    protected void InitViews(View v) {
        super.InitViews(v);

        mApplyExpertLayout = (LinearLayout) v.findViewById(R.id.my_question_ll_apply_layout);
        mPersonDataLayout = (LinearLayout) v.findViewById(R.id.person_data_layout);
        mPersonDataBarLayout = (LinearLayout) v.findViewById(R.id.person_data_bar_layout);
        mAttentionpeopleLayout = (LinearLayout) v.findViewById(R.id.askexpert_attention_people_layout);

        mMyAttentionCropLayout = (RelativeLayout) v.findViewById(R.id.my_question_attention_crop_rl);
        mMyCollectLayout = (RelativeLayout) v.findViewById(R.id.my_question_rl_collect);
        mMyAskLayout = (RelativeLayout) v.findViewById(R.id.my_question_rl_ask);
        mMyReplyLayout = (RelativeLayout) v.findViewById(R.id.my_question_rl_reply);
        mMyExpertQuestionLayout = (RelativeLayout) v.findViewById(R.id.my_question_rl_expert_question_layout);
        mGotoLoginLayout = (RelativeLayout) v.findViewById(R.id.go_to_login_layout);
        mCropQuestionLayout = (RelativeLayout) v.findViewById(R.id.my_question_crop_question_rl);
        mPeopleQuestionLayout = (RelativeLayout) v.findViewById(R.id.my_question_friends_question_rl);
        mNoDataLayout = (FrameLayout) v.findViewById(R.id.no_data_layout);

        // Registering a click listener also makes each layout clickable; setDataToViews later
        // turns the apply layout's clickability off or on again.
        mApplyExpertLayout.setOnClickListener(this);
        mAttentionpeopleLayout.setOnClickListener(this);
        mMyAttentionCropLayout.setOnClickListener(this);
        mMyCollectLayout.setOnClickListener(this);
        mMyAskLayout.setOnClickListener(this);
        mMyReplyLayout.setOnClickListener(this);
        mMyExpertQuestionLayout.setOnClickListener(this);
        mCropQuestionLayout.setOnClickListener(this);
        mPeopleQuestionLayout.setOnClickListener(this);

        mLevelTv = (TextView) v.findViewById(R.id.my_question_tv_level);
        mLevelTv2 = (TextView) v.findViewById(R.id.my_question_level_tv);
        mNickNameTv = (TextView) v.findViewById(R.id.my_question_tv_nick);
        mNickNameTv.setOnClickListener(this);
        mAddrTv = (TextView) v.findViewById(R.id.my_question_tv_addr);
        mIntegralTv = (TextView) v.findViewById(R.id.my_question_myintegral_tv);
        mMyAttentionPeopleTv = (TextView) v.findViewById(R.id.my_question_attention_people_tv);
        mExpertApplyTv = (TextView) v.findViewById(R.id.my_question_tv_apply_expert);
        mGotoLoginTv = (TextView) v.findViewById(R.id.go_to_login);
        mGotoLoginTv.setOnClickListener(this);
        mIdentityIv = (ImageView) v.findViewById(R.id.my_question_iv_identity);
        mAvatarIv = (ImageView) v.findViewById(R.id.my_question_iv_avatar);
        mAvatarIv.setOnClickListener(this);
        mAvatarImageFetcher = new ImageFetcher(getActivity(), 150);
        // The avatar drawable stays as the placeholder until setDataToViews calls loadImage.
        mAvatarImageFetcher.setLoadingImage(R.drawable.avatar);

        // A non-empty session id counts as logged in. If it is empty, only the login prompt is
        // shown and the profile layouts keep their layout-file visibility.
        if (!StringUtils.isEmpty(AppApplication.getApp(getActivity()).getAppSP().getSid())) {
            mGotoLoginLayout.setVisibility(View.GONE);
            mNoDataLayout.setVisibility(View.GONE);
            getMyinfoRequest();
        } else {
            mGotoLoginLayout.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The avatar and the nickname both open the personal card for the uid loaded so far.
            case R.id.my_question_iv_avatar:
            case R.id.my_question_tv_nick:
                Intent mIntent = new Intent();
                mIntent.setClass(getActivity(), PersoanlCardActivity.class);
                mIntent.putExtra("uid",uid);
                startActivity(mIntent);
                break;

            case R.id.my_question_ll_apply_layout:
                // Registers this fragment so the apply screen can call setApplayStatus when it
                // finishes.
                ExpertApplyActivity.setBackOperateListerner(this);
                overlay(ExpertApplyActivity.class);
                break;

            case R.id.go_to_login:

                // Registers this fragment so LoginInActivitySuccess runs after login.
                // REORDER_TO_FRONT brings an existing login activity forward instead of stacking a
                // new one.
                LoginInActivity.setLoginInActivityListener(this);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("isFromMainActivity", false);
                intent.setClass(getActivity(), LoginInActivity.class);
                startActivity(intent);

                break;

            case R.id.askexpert_attention_people_layout:
                overlay(AttentionPeopleActivity.class);
                break;

            case R.id.my_question_attention_crop_rl:
                Intent cropTypeIntent = new Intent(getActivity(), AttentionCropTypeActivity.class);
                cropTypeIntent.putExtra("uid",uid);
                startActivity(cropTypeIntent);
                break;
            case R.id.my_question_rl_collect:
                overlay(AskexpertMyColletionActivity.class);
                break;
            case R.id.my_question_rl_ask:
                // The clicked view's own id is sent as the page flag, so QuestionListActivity has
                // to compare it against these same resource ids.
                gotoQuestionListPage(R.id.my_question_rl_ask);
                break;
            case R.id.my_question_rl_reply:
                gotoQuestionListPage(R.id.my_question_rl_reply);
                break;
            case R.id.my_question_rl_expert_question_layout:
                gotoQuestionListPage(R.id.my_question_rl_expert_question_layout);
                break;
            case R.id.my_question_crop_question_rl:
                Intent cropIntent = new Intent(getActivity(), AttentionCropQuestionActivity.class);
                startActivity(cropIntent);
                break;
            case R.id.my_question_friends_question_rl:
                Intent peopleIntent = new Intent(getActivity(), AttentionPeopleQuestionActivity.class);
                startActivity(peopleIntent);
                break;
        }
    }

    /**
     * The reply arrives in getJsonDataSuccess under GET_MYINFO_HANDLE and is rendered by
     * setDataToViews.
     */
    public void getMyinfoRequest() {
        RequestMessage.getMyInfoInExpert(GET_MYINFO_HANDLE, getActivity(), this);
    }

    /**
     * Undoes the visibility set by getJsonDataError and then reloads the profile.
     */
    public void setLoginSuccessView() {
        mNoDataLayout.setVisibility(View.GONE);
        mGotoLoginLayout.setVisibility(View.GONE);        mPersonDataLayout.setVisibility(View.VISIBLE);
        mPersonDataBarLayout.setVisibility(View.VISIBLE);
        getMyinfoRequest();
    }

    /**
     * One activity serves all three question lists, and the "questionpage" extra selects which
     * one.
     */
    private void gotoQuestionListPage(int pageFlag) {
        Intent intent = new Intent();
        intent.putExtra("questionpage", pageFlag);
        intent.setClass(getActivity(), QuestionListActivity.class);
        startActivity(intent);
    }

    @Override
    public void getJsonDataSuccess(long taskId, JSONObject message) {
        L.d("问专家获取个人信息", message.toString());

        // Both handles fit in an int, so narrowing the long task id loses nothing for these cases.
        switch ((int) taskId) {
            case GET_MYINFO_HANDLE:
                try {
                    // Only JSON parse errors are caught here; the views keep their previous
                    // content in that case.
                    ExpertGetMyInfoBean myInfoBean = JsonUtil.jsonToObject(message, ExpertGetMyInfoBean.class);
                    ExpertGetMyInfoBean.ExpertGetMyInfoData myInfoData = myInfoBean.getData();
                    setDataToViews(myInfoData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case GET_MYPOINT_HANDLE:
                try {
                    // Reads data.my_point and overwrites the points text that setDataToViews set,
                    // so the later reply wins.
                    String myPoint = message.getJSONObject("data").getString("my_point");
                    mIntegralTv.setText(myPoint);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Copies the profile into the views and decides which entries are shown. It runs only for
     * GET_MYINFO_HANDLE replies.
     */
    private void setDataToViews(ExpertGetMyInfoBean.ExpertGetMyInfoData data) {
        uid = data.getUid();
        mLevelTv.setText(data.getUser_level());
        String levelStr = data.getUser_level();
        // Drops the first two characters: a level of "AB12" shows "12". A level shorter than two
        // characters throws StringIndexOutOfBoundsException.
        mLevelTv2.setText(levelStr.substring(2));
        mNickNameTv.setText(data.getMy_name());
        mAddrTv.setText(data.getMy_address());
        mIntegralTv.setText(data.getMy_point());
        mMyAttentionPeopleTv.setText(data.getFollow_num());
        Drawable drawable = Utils.identify(getActivity(), data.getGroups_special_code(), 0);
        // A null drawable leaves whatever identity image was already shown.
        if (drawable != null) {
            mIdentityIv.setImageDrawable(drawable);
        }
        mAvatarImageFetcher.loadImage(data.getAvatar(), mAvatarIv, 90, true);

        // Only the group code "官方专家" shows the expert-question entry; every other code hides it.
        if ("官方专家".equals(data.getGroups_special_code())) {
            mMyExpertQuestionLayout.setVisibility(View.VISIBLE);
        } else {
            mMyExpertQuestionLayout.setVisibility(View.GONE);
        }

        // For these three group codes, an application flag of "1" with check status "0" shows the
        // apply text and allows clicks, while status "2" shows the review text and blocks clicks.
        // Any other status leaves the entry as it was. Without an application, the entry is shown
        // with its layout text and is clickable. All other groups hide the entry.
        if ("农户".equals(data.getGroups_special_code()) || "服务站".equals(data.getGroups_special_code()) || "服务点".equals(data.getGroups_special_code())) {
            if ("1".equals(data.getIs_apply())) {
                if ("0".equals(data.getIs_pass_check())) {
                    mExpertApplyTv.setVisibility(View.VISIBLE);
                    mExpertApplyTv.setText("申请专家>>");
                    mApplyExpertLayout.setClickable(true);
                } else if ("2".equals(data.getIs_pass_check())) {
                    mExpertApplyTv.setVisibility(View.VISIBLE);
                    mExpertApplyTv.setText("审核中");
                    mApplyExpertLayout.setClickable(false);
                }
            } else {
                mExpertApplyTv.setVisibility(View.VISIBLE);
                mApplyExpertLayout.setClickable(true);
            }
        } else {
            mExpertApplyTv.setVisibility(View.GONE);
            mApplyExpertLayout.setClickable(false);
        }
    }

    /**
     * Any failed request, including the points request from onResume, hides the login and profile
     * layouts and shows the no-data layout.
     */
    @Override
    public void getJsonDataError(long taskId, String message) {
        mGotoLoginLayout.setVisibility(View.GONE);
        mPersonDataLayout.setVisibility(View.GONE);
        mPersonDataBarLayout.setVisibility(View.GONE);
        mNoDataLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Hands the refresh to mHandler through a thread, so the view work itself runs in
     * handleMessage on the handler's thread.
     */
    @Override
    public void LoginInActivitySuccess() {
        new refreshThread().start();
    }

    /**
     * Its only job is to post message 1000; the try block guards the send.
     */
    public class refreshThread extends Thread {

        @Override
        public void run() {
            try {
                Message msg = new Message();
                msg.what = 1000;
                mHandler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A no-argument Handler binds to the looper of the thread that creates the fragment, normally
     * the main thread, so handleMessage can touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    // The session is checked again because the login callback does not itself
                    // prove that a session id was stored.
                    if (!StringUtils.isEmpty(AppApplication.getApp(getActivity()).getAppSP().getSid())) {
                        setLoginSuccessView();
                    } else {
                        mGotoLoginLayout.setVisibility(View.VISIBLE);
                        // Returns before super.handleMessage, so that call runs only when the
                        // session check passes or for other message codes.
                        return;
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onResume() {
        // Points are fetched on every resume, so values changed on other screens appear on return.
        // The request goes out even when no one is logged in.
        requestGetMyPoint();
        super.onResume();
    }

    /**
     * Public entry point that lets other code trigger the same points request as onResume.
     */
    public void refreshMyPoint() {
        requestGetMyPoint();
    }

    private void requestGetMyPoint() {
        RequestMessage.getMyInfoForPoint(GET_MYPOINT_HANDLE, getActivity(), this);
    }

    /**
     * Called by the apply screen after the registration in onClick. It sets the same locked review
     * state that setDataToViews uses for check status "2".
     */
    @Override
    public void setApplayStatus() {
        mExpertApplyTv.setVisibility(View.VISIBLE);
        mExpertApplyTv.setText("审核中");
        mApplyExpertLayout.setClickable(false);
    }
}
