/*
 * Shows a user's profile card, fetched from the server for the uid passed in the intent, using one
 * layout for both the viewer's own card and another user's card. onCreate reads the uid and calls
 * initViews, which binds the views and fires the card request. getJsonDataSuccess parses the reply
 * and hands it to setDataToView, which fills the views, records the follow state and sets the
 * add-friend button through isFriends. Follow taps change isAttention and the button at once,
 * before any reply, and getJsonDataError reverts them on failure. setBack compares isAttention
 * with startAttentionStatus and reports a change to the static attentionInterface before
 * finishing. Login success, an edited introduction and refreshCardStatus all reload the card
 * through getCardInfoRequest.
 */
package com.galreren.ui.askexpert;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galreren.bean.ExpertPersonalCardBean;
import com.galreren.buyer.R;
import com.galreren.network.NetworkInterfaceCallBack;
import com.galreren.network.RequestMessage;
import com.galreren.ui.base.AppApplication;
import com.galreren.ui.base.AppManager;
import com.galreren.ui.base.BaseTaskActivity;
import com.galreren.ui.main.login.LoginInActivity;
import com.galreren.util.ImageFetcher;
import com.galreren.util.InterfaceCallBack;
import com.galreren.util.JsonUtil;
import com.galreren.util.L;
import com.galreren.util.T;
import com.galreren.util.Utils;
import com.easemob.chat.EMContactManager;
import com.easemob.chatuidemo.domain.User;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
* 类描述: 个人名片 
*/
public class PersoanlCardActivity extends BaseTaskActivity implements NetworkInterfaceCallBack,View.OnClickListener,InterfaceCallBack.PersonalInstroductionInterface,InterfaceCallBack.LoginInActivityCallback {
    
    /**
     * Task ids passed to RequestMessage and returned as taskId to getJsonDataSuccess and
     * getJsonDataError, where they pick the handling branch.
     */
    private final int GET_CARDINFO_HANDLE = 10001;
    private final int ADD_FOLLOW_HANDLE = 10002;
    private final int DEL_FOLLOW_HANDLE = 10003;
    /**
     * Current follow state, changed as soon as the user taps and reverted if the request fails;
     * compared with startAttentionStatus in setBack using Boolean.equals.
     */
    private Boolean isAttention = false; // 是否关注，默认没有关注
    /**
     * Follow state as last loaded from the server; it changes only in setDataToView, so setBack
     * can tell whether the user changed it while on this screen.
     */
    private Boolean startAttentionStatus = false; // 加载名片时的关注状态
    /*错误处理*/
    private LinearLayout mPersonDataLayout, mNoDataLayout;
    private TextView mNoDataTv;
    /*我的名片*/ 
    private LinearLayout mMyInformationLayout;
    private TextView mLevelTv, mMyIntegralTv, mAddressTv; 
    private FrameLayout mLevelLayout;
    private TextView mEditInstroductTv,mApplyExpertTv; 
    private ImageView mAvatarIv, mIdentityIv;
    private ImageFetcher mAvatarImageFetcher; 
    /*他人名片*/
    private FrameLayout mOtherInformationLayout;
    private TextView mOtherIntegralTv, mAttentionHimTv, mAddFriendsTv;
    private ImageView mOtherAvatarIv;
    private LinearLayout mAttentionOtherLayout;
    /*公共*/
    private LinearLayout mAttentionCropLayout, mIntroductLayout;
    private TextView mAttentionCropTv, mIntroductTv;
    /**从个人名片进入详情使用的接口*/
    public static InterfaceCallBack.AttentionPeopleInterface attentionInterface;
    /**他人名片传过来的uid*/
    private String uid; 
    /**保存在本地的sid*/
    private String sid;
    private String username, name;
    private String introduct, avatar;
    private List<String> blackList;
    private List<User> contactList; 
    
    /**
     * Stores the listener in a static field shared by every instance; it must be set before this
     * screen opens, because setBack clears it on every exit.
     */
    public static void attentionQuestionListener(InterfaceCallBack.AttentionPeopleInterface attentionPeople) { 
        PersoanlCardActivity.attentionInterface = attentionPeople;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState); 
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_askexpert_personal_information);
        Intent intent = getIntent();
        
        if (intent != null) {
            /*他人名片传过来的uid*/
            uid = intent.getStringExtra("uid");
            // A stored sid longer than two characters counts as logged in; onClick and isFriends
            // use the same test.
            if (AppApplication.getApp(this).getAppSP().getSid().length() > 2) {
                /**保存在本地的sid*/
                sid = AppApplication.getApp(this).getAppSP().getSid();
            }
        } 
        initViews();
    }
     
    /**
     * The back row gets its click listener only here, and this runs only after the first card
     * response, success or error, so the on-screen back control responds only after that point.
     */
    public void initTitleBar(String stitle){
        LinearLayout leftLayout = (LinearLayout) findViewById(R.id.left_layout);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(stitle);
        leftLayout.setOnClickListener(this);
    }
    
    
    private void initViews(){
        mMyInformationLayout = (LinearLayout) findViewById(R.id.askexpert_my_information_top_layout);
        mOtherInformationLayout = (FrameLayout) findViewById(R.id.askexpert_other_information_top_layout);
        mLevelLayout = (FrameLayout) findViewById(R.id.askexpert_level_fl);
        mAttentionOtherLayout = (LinearLayout) findViewById(R.id.askexpert_attention_other_layout);
        mAttentionCropLayout = (LinearLayout) findViewById(R.id.askexpert_attention_crop_ll);
        mIntroductLayout = (LinearLayout) findViewById(R.id.askexpert_introduct_ll);
        mNoDataLayout = (LinearLayout) findViewById(R.id.no_data_ll);
        mPersonDataLayout = (LinearLayout) findViewById(R.id.person_data_layout);
        
        mLevelTv = (TextView) findViewById(R.id.my_question_tv_level);
        mApplyExpertTv = (TextView) findViewById(R.id.my_question_tv_apply_expert);
        mAttentionHimTv = (TextView) findViewById(R.id.askexpert_personal_attention_tv);
        mAddFriendsTv = (TextView) findViewById(R.id.askexpert_personal_addfriend_tv);
        mEditInstroductTv = (TextView) findViewById(R.id.askexpert_edit_introduct_tv);
        mMyIntegralTv = (TextView) findViewById(R.id.askexpert_myintegral_tv);
        mAddressTv = (TextView) findViewById(R.id.my_question_tv_addr);
        mOtherIntegralTv = (TextView) findViewById(R.id.other_question_tv_level);
        mNoDataTv = (TextView) findViewById(R.id.no_data_prompt);
        
        mIdentityIv = (ImageView) findViewById(R.id.my_question_iv_identity);
        mAvatarIv = (ImageView) findViewById(R.id.my_question_iv_avatar);
        mOtherAvatarIv = (ImageView) findViewById(R.id.other_question_iv_avatar);
        
        // One fetcher loads the avatar for both the own-card and other-card image views.
        mAvatarImageFetcher = new ImageFetcher(this, 150);
        mAvatarImageFetcher.setLoadingImage(R.drawable.avatar);
        mAttentionCropTv = (TextView) findViewById(R.id.askexpert_attention_crop_tv);
        mIntroductTv = (TextView) findViewById(R.id.askexpert_introduct_tv);
        
        mAttentionHimTv.setOnClickListener(this);
        mAddFriendsTv.setOnClickListener(this);
        mEditInstroductTv.setOnClickListener(this);
        // The request is sent last because its callbacks write to every view bound above.
        getCardInfoRequest();
    }
    
    /**
     * Every reload goes through here: the first load, login success, an edited introduction and
     * refreshCardStatus; both network callbacks close the dialog.
     */
    private void getCardInfoRequest(){
        startProGressDialog("数据加载中...");
        RequestMessage.getCardInfo(GET_CARDINFO_HANDLE, context, uid, this);
    }

    /**
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // The change is applied at once: text, colors and isAttention flip before the request is
        // sent. If the request fails, getJsonDataError flips them back.
        case R.id.askexpert_personal_attention_tv: // 点击关注/取消关注
            if (AppApplication.getApp(this).getAppSP().getSid().length() > 2) { // 已登录
                if (isAttention) { //取消关注 
                    mAttentionHimTv.setText("关注他");
                    mAttentionHimTv.setTextColor(getResources().getColor(R.color.green_2));
                    mAttentionHimTv.setBackground(getResources().getDrawable(R.drawable.askexpert_personal_add_friend));
                    isAttention = false;
                    T.showLong(this, "已取消关注");
                    RequestMessage.unFollow(DEL_FOLLOW_HANDLE, context, uid, this);
                }else { // 关注他
                    mAttentionHimTv.setText("已关注");
                    mAttentionHimTv.setTextColor(getResources().getColor(R.color.white));
                    mAttentionHimTv.setBackground(getResources().getDrawable(R.drawable.askexpert_personal_attention_him));
                    isAttention = true;
                    T.showLong(this, "关注成功");
                    RequestMessage.addFollow(ADD_FOLLOW_HANDLE, context, uid, this);
                }
            }else { // 未登录
                // Registers this screen so that LoginInActivitySuccess reloads the card once the
                // user logs in.
                LoginInActivity.setLoginInActivityListener(this);
                overlay(LoginInActivity.class);
            }
            break;
        case R.id.askexpert_personal_addfriend_tv: // 加好友
            if (AppApplication.getApp(this).getAppSP().getSid().length() > 2){
                Intent mIntent = new Intent(PersoanlCardActivity.this, EditIntroductionActivity.class);
                // The request text is built from the viewer's own nickname, and username, name and
                // avatar are the values cached by the last setDataToView.
                mIntent.putExtra("type", "1"); // 1是加好友，2是编辑自己的介绍 
                mIntent.putExtra("username", username);
                mIntent.putExtra("countName", name);
                mIntent.putExtra("content", AppApplication.getApp(PersoanlCardActivity.this).getAppSP().getNickName().toString()+"申请添加您为好友");
                mIntent.putExtra("avatar", avatar);
                startActivity(mIntent);
            }else {
                LoginInActivity.setLoginInActivityListener(this);
                overlay(LoginInActivity.class);
            }
            break;
        case R.id.askexpert_edit_introduct_tv: // 编辑介绍
            // Registers this screen so that setInstroduction reloads the card after the
            // introduction is saved; the current text is passed in as content.
            EditIntroductionActivity.setPersonalIntroductListerner(this);
            Intent intent = new Intent(this, EditIntroductionActivity.class);
            intent.putExtra("type", "2"); // 1是加好友，2是编辑自己的介绍
            intent.putExtra("username", username);
            intent.putExtra("countName", name);
            intent.putExtra("content", introduct); 
            startActivity(intent);
            break;
        case R.id.left_layout: // back
            setBack();
            break;
        }
    }

    /**
     * @see com.galreren.util.InterfaceCallBack.PersonalInstroductionInterface#setInstroduction()
     */
    @Override
    public void setInstroduction() {
        // Reloads the card so the edited introduction is fetched from the server.
        getCardInfoRequest();
    }
    
    /**
     * @see com.galreren.util.InterfaceCallBack.LoginInActivityCallback#LoginInActivitySuccess()
     */
    @Override
    public void LoginInActivitySuccess() {
        // Reloads the card, since owner, follow and friend state depend on login, then sends a
        // broadcast with the loginrefresh action.
        getCardInfoRequest();
        Intent intent = new Intent("com.galreren.ui.askexpert.loginrefresh");
        sendBroadcast(intent);
    }
    
    @Override
    public void onBackPressed() {
        // The hardware back key takes the same path as the title back row, so a follow change is
        // reported either way.
        setBack();
    }

    private void setBack() {
        // Example: the card loads as followed (true) and the user unfollows, so false differs from
        // true and the listener is called. If the user unfollows and then follows again, the
        // values are equal and no call is made.
        if (attentionInterface != null&&!isAttention.equals(startAttentionStatus)) {
            attentionInterface.setAttentionStatus();
        } 
        // Cleared on every exit so the static field does not keep this listener after the screen
        // is gone.
        attentionInterface = null;
        finish();
    }

    /**
     * @see com.galreren.network.NetworkInterfaceCallBack#getJsonDataSuccess(long, org.json.JSONObject)
     */
    @Override
    public void getJsonDataSuccess(long taskId, JSONObject message) {
        stopProgressDialog();
        L.d("问专家获取名片信息", message.toString());
        switch ((int)taskId) {
        case GET_CARDINFO_HANDLE: // 获取名片信息
            try {
                // A parse failure is caught and printed, and the views keep whatever they showed
                // before.
                ExpertPersonalCardBean cardBean = JsonUtil.jsonToObject(message, ExpertPersonalCardBean.class);
                ExpertPersonalCardBean.ExpertPersonalCardData cardData = cardBean.getData();
                setDataToView(cardData);
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        case ADD_FOLLOW_HANDLE:
        case DEL_FOLLOW_HANDLE:
            try {
                String state = message.getString("state");
                if ("success".equals(state)) {
                    // On a successful follow change, looks up the main expert screen by name
                    // through AppManager and asks it to refresh its own info.
                    MainExpertActivity mainActivity = (MainExpertActivity) AppManager.getAppManager().getActivityByName("MainExpertActivity");
                    mainActivity.refreshMyinfoData();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        }
    }

    /**
     * @see com.galreren.network.NetworkInterfaceCallBack#getJsonDataError(long, java.lang.String)
     */
    @Override
    public void getJsonDataError(long taskId, String message) {
        // A follow request's failure restores the previous follow state; a card request's failure
        // hides the whole card and leaves an empty title.
        stopProgressDialog();
        if (taskId == ADD_FOLLOW_HANDLE || taskId == DEL_FOLLOW_HANDLE) {
            // Example: the button showed "关注他", the tap set isAttention to true, and the request
            // failed, so this sets it back to false and redraws the unfollowed style.
            isAttention = !isAttention;
            if (isAttention) {
                mAttentionHimTv.setText("已关注");
                mAttentionHimTv.setTextColor(getResources().getColor(R.color.white));
                mAttentionHimTv.setBackground(getResources().getDrawable(R.drawable.askexpert_personal_attention_him));
            } else {
                mAttentionHimTv.setText("关注他");
                mAttentionHimTv.setTextColor(getResources().getColor(R.color.green_2));
                mAttentionHimTv.setBackground(getResources().getDrawable(R.drawable.askexpert_personal_add_friend));
            }
            T.showLong(this, "网络错误，请稍后重试");
            return;
        }
        // 网络请求错误
        initTitleBar("");
        mPersonDataLayout.setVisibility(View.GONE);
        mNoDataLayout.setVisibility(View.VISIBLE);
        mNoDataTv.setText("网络错误，请稍后重试");
    }
    private void setDataToView(ExpertPersonalCardBean.ExpertPersonalCardData data) {
        // These are cached for the add-friend and edit-introduction intents built in onClick.
        username = data.getUsername();
        name = data.getMy_name();
        avatar = data.getAvatar();
        introduct = data.getProfile_tips();
        initTitleBar(name);
        mNoDataLayout.setVisibility(View.GONE);
        mPersonDataLayout.setVisibility(View.VISIBLE);
        // Only the exact string "1" selects the own-card layout; any other value, including null,
        // shows the other-user layout.
        if("1".equals(data.getIs_owner())){ // 自己的名片
            mMyInformationLayout.setVisibility(View.VISIBLE); 
            mOtherInformationLayout.setVisibility(View.GONE); 
            mApplyExpertTv.setVisibility(View.GONE);
            mAttentionOtherLayout.setVisibility(View.GONE);
            mEditInstroductTv.setVisibility(View.VISIBLE);
            mMyIntegralTv.setVisibility(View.VISIBLE);
            mLevelTv.setText(data.getUser_level());
            mAvatarIv.setVisibility(View.VISIBLE);
            mAvatarImageFetcher.loadImage(data.getAvatar(), mAvatarIv, 90, true);
        }else { // 他人的名片
            mMyInformationLayout.setVisibility(View.GONE); 
            mOtherInformationLayout.setVisibility(View.VISIBLE); 
            mApplyExpertTv.setVisibility(View.GONE);
            mAttentionOtherLayout.setVisibility(View.VISIBLE);
            mEditInstroductTv.setVisibility(View.GONE);
            mMyIntegralTv.setVisibility(View.GONE);
            mOtherIntegralTv.setText(data.getUser_level());
            mAvatarImageFetcher.loadImage(data.getAvatar(), mOtherAvatarIv, 90, true);
            // 判断是否是官方专家或官方客服
            if("官方专家".equals(data.getGroups_special_code())||"官方客服".equals(data.getGroups_special_code())) { 
                mLevelLayout.setVisibility(View.GONE);
            }else {
                mLevelLayout.setVisibility(View.VISIBLE);
            }
        }
        // The points text is set for both kinds of card, but its view is visible only on the own
        // card.
        mMyIntegralTv.setText("积分:" + data.getMy_point());
        // Only an exactly empty address hides the row; any other value, including null, is shown.
        if("".equals(data.getMy_address())){
            mAddressTv.setVisibility(View.GONE);
        }else {
            mAddressTv.setVisibility(View.VISIBLE);
            mAddressTv.setText(data.getMy_address());
        }
        mIdentityIv.setVisibility(View.VISIBLE);
        // When identify returns null, the identity view stays visible with whatever image it
        // already had.
        Drawable drawable = Utils.identify(this, data.getGroups_special_code() , 0);
        if (drawable != null) {
            mIdentityIv.setImageDrawable(drawable);
        } 
        //是否关注
        
        if("0".equals(data.getIs_follow())){ // 未关注
            startAttentionStatus = false;// 当前关注状态
            isAttention = false;// 默认为未关注
            mAttentionHimTv.setText("关注他"); 
            mAttentionHimTv.setTextColor(getResources().getColor(R.color.green_2));
            mAttentionHimTv.setBackground(getResources().getDrawable(R.drawable.askexpert_personal_add_friend));
        }else if("1".equals(data.getIs_follow())){ //已关注
            startAttentionStatus = true;
            isAttention = true;// 默认为已关注
            mAttentionHimTv.setText("已关注");
            mAttentionHimTv.setTextColor(getResources().getColor(R.color.white));
            mAttentionHimTv.setBackground(getResources().getDrawable(R.drawable.askexpert_personal_attention_him));
        }
        // 他擅长的作物
        mAttentionCropLayout.setVisibility(View.VISIBLE);
        mAttentionCropTv.setText(data.getFocus_tags()); 
        // 个人介绍
        mIntroductLayout.setVisibility(View.VISIBLE);
        mIntroductTv.setText(data.getProfile_tips()); 
        String username = data.getUsername();
        /*判断是否是好友*/
        isFriends(username);
    }

    /**
     * Decides whether the add-friend button shows. Logged out, it always shows. Logged in, it
     * gathers into contactList every contact not on the blacklist, except the two item_ entries,
     * and logs their usernames.
     */
    private void isFriends(String username) {
        if (AppApplication.getApp(this).getAppSP().getSid().length() > 2) { // 已登录
            blackList = EMContactManager.getInstance().getBlackListUsernames();
            contactList = new ArrayList<User>();
            Map<String, User> users = AppApplication.getInstance().getContactList();
            Iterator<Map.Entry<String, User>> iterator = users.entrySet().iterator();
             
            while (iterator.hasNext()) {
                Map.Entry<String, User> entry = iterator.next();
                if (!entry.getKey().equals("item_new_friends") && !entry.getKey().equals("item_groups")) { 
                    if (!blackList.contains(entry.getKey())) {
                        contactList.add(entry.getValue());
                    }
                }
            }
            for (int i = 0; i < contactList.size(); i++) {
                L.e("账号", contactList.get(i).getUsername());
            }
            
            // The test checks the full contact map, not the filtered contactList, so a contact who
            // is on the blacklist still hides the button.
            if (AppApplication.getInstance().getContactList().containsKey(username)) { // 是好友，不能添加好友
                mAddFriendsTv.setVisibility(View.GONE); 
            }else {
                mAddFriendsTv.setVisibility(View.VISIBLE); 
            }
        }else { // 未登录
            mAddFriendsTv.setVisibility(View.VISIBLE); 
        }
    }

    /**
     * Public reload that takes the same path as the other refreshes.
     */
    public void refreshCardStatus() {
        getCardInfoRequest();
    }
}
