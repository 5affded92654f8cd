/*
 * Runs the login screen: it checks the typed account and password, sends them with the push
 * channel id through RequestMessage.loginApp, and gets the result back through getJsonDataSuccess
 * or getJsonDataError. On success the returned LoginBean is stored in the application object and
 * its preferences, and then a second login to the chat SDK starts, logging out first if a
 * different chat account is recorded. Once the chat contacts have loaded, a message is posted to
 * mHandler, which stops the progress dialog and calls the static LogInInerfaceCallBack. The
 * account and pwd fields carry the typed values from the click to the response handler.
 */
package com.galreren.ui.main.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galreren.baidupush.BaiduPushUtil;
import com.galreren.bean.LoginBean;
import com.galreren.buyer.R;
import com.galreren.network.NetworkInterfaceCallBack;
import com.galreren.network.RequestMessage;
import com.galreren.ui.base.AppApplication;
import com.galreren.ui.base.BaseTaskFragment;
import com.galreren.ui.main.login.ForgetPassUiActivity;
import com.galreren.ui.main.login.RegNewActivity;
import com.galreren.util.ImageCache;
import com.galreren.util.InterfaceCallBack;
import com.galreren.util.JsonUtil;
import com.galreren.util.L;
import com.galreren.util.StringUtils;
import com.galreren.util.T;
import com.easemob.EMCallBack;
import com.easemob.applib.utils.LoadDataFromServer;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EMLog;
import com.easemob.util.HanziToPinyin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 用户登录
 */
public class LogInFragment extends BaseTaskFragment implements View.OnClickListener, NetworkInterfaceCallBack {
    /**
     * 用户名输入框
     */
    private EditText mUserNameEt;
    /**
     * Only one of these two icons is visible at a time; which one depends on whether the account
     * field or the password field has focus.
     */
    private ImageView mAccountImg, mPassImg;
    /**
     * 用户密码输入框
     */
    private EditText mUserPasswordEt;
    /**
     * 登录按钮
     */
    private Button mLogInBt;
    /**
     * 跳转注册按钮
     */
    private TextView mRegTv;
    /**
     * 忘记密码按钮
     */
    private TextView mForgetTv;
    /**
     * Read in InitViews and used only to size the arrow drawable next to the register link.
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * Loaded from preferences at the end of InitViews and sent with every login request; it is
     * empty until InitViews has run.
     */
    private String channelId = "";
    /**
     * Passed to loginApp as the request handle; it is only assigned here, so every request goes
     * out with 0.
     */
    private long mLogInTaskHandle = 0;// 登录任务标识



    /**
     * Captured in LoginOnClick and read back by saveLoginData, so the values stored are the ones
     * actually sent, even if the fields change while the request is in flight.
     */
    private String account;
    private String pwd;

    /**
     * The key is stored in the arguments under "key"; nothing else is set up, so views are bound
     * later in InitViews.
     */
    public static final LogInFragment newInstance(String key) {
        LogInFragment instance = new LogInFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key", key);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's host adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_login_new, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void InitViews(View view) {
        super.InitViews(view);
        WindowManager wm = getActivity().getWindowManager();
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();
        mAccountImg = (ImageView) view.findViewById(R.id.login_iv_inputaccount);
        mPassImg = (ImageView) view.findViewById(R.id.login_iv_inputpass);
        mUserNameEt = (EditText) view.findViewById(R.id.login_et_username);
        mUserPasswordEt = (EditText) view.findViewById(R.id.login_et_password);

        // Both focus branches set the same hint colour; only gaining focus changes which icon
        // shows.
        mUserNameEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ((EditText) v).setHintTextColor(getActivity().getResources().getColor(R.color.grey_light));
                    mAccountImg.setVisibility(View.VISIBLE);
                    mPassImg.setVisibility(View.INVISIBLE);
                } else {
                    ((EditText) v).setHintTextColor(getActivity().getResources().getColor(R.color.grey_light));
                }
            }
        });
        mUserPasswordEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ((EditText) v).setHintTextColor(getActivity().getResources().getColor(R.color.grey_light));
                    mAccountImg.setVisibility(View.INVISIBLE);
                    mPassImg.setVisibility(View.VISIBLE);
                } else {
                    ((EditText) v).setHintTextColor(getActivity().getResources().getColor(R.color.grey_light));
                }
            }
        });

        // Pre-fills the last saved account; when one exists, focus jumps to the password field so
        // only the password needs typing.
        String userName = AppApplication.getApp(getActivity()).getAppSP().getUserAccount();
        mUserNameEt.setText(userName);
        if (!StringUtils.isEmpty(userName)) {
            mUserPasswordEt.requestFocus();
        }
        // The password is cleared here and again in onResume, so coming back to this screen never
        // shows an earlier password.
        mUserPasswordEt.setText("");

        mLogInBt = (Button) view.findViewById(R.id.login_bt_confirm);
        mLogInBt.setOnClickListener(this);
        mRegTv = (TextView) view.findViewById(R.id.login_tv_go_regist);
        mRegTv.setOnClickListener(this);
        Drawable drawable = getActivity().getResources().getDrawable(R.drawable.login_arrow);
        // 这一步必须要做，指定一个大小
        drawable.setBounds(2, 2, (int) (Float.valueOf(screenWidth) * 0.02), (int) (Float.valueOf(screenHeight) * 0.02));
        mRegTv.setCompoundDrawables(null, null, drawable, null);

        mForgetTv = (TextView) view.findViewById(R.id.login_tv_go_retrieve);
        mForgetTv.setOnClickListener(this);
        channelId = AppApplication.mAppApplication.getAppSP().getChannelId();
    }

    /**
     * Static, so one listener is shared by every instance; each path that reports completion
     * checks it for null first.
     */
    static InterfaceCallBack.LogInInerfaceCallBack mCallBack;

    public static void setOnLogInListerner(InterfaceCallBack.LogInInerfaceCallBack logInInerfaceCallBack) {
        mCallBack = logInInerfaceCallBack;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_bt_confirm:
                LoginOnClick();
                break;
            case R.id.login_tv_go_retrieve:
                // The forgot-password and register screens are opened through the base class's
                // overlay with the target activity class.
                overlay(ForgetPassUiActivity.class);
                break;
            case R.id.login_tv_go_regist:
                overlay(RegNewActivity.class);
                break;
            default:
                break;
        }
    }

    private void LoginOnClick() {
        account = mUserNameEt.getText().toString();
        pwd = mUserPasswordEt.getText().toString();
        // The account is checked first, so when both fields are empty only the account prompt
        // appears and no request is sent.
        if (StringUtils.isEmpty(account)) {
            T.showLong(getActivity(), "请输入用户名");
        } else if (StringUtils.isEmpty(pwd)) {
            T.showLong(getActivity(), "请输入密码");
        } else {
            // The dialog stays up until a callback stops it: a failed response, a chat login
            // result or the handler message.
            startProGressDialog("正在登录请稍等......");
            RequestMessage.loginApp(mLogInTaskHandle, getActivity(), account, pwd, channelId, this);
        }
    }


    /**
     * 网络请求成功 调用此方法
     *
     * @param requestCode :请求代号
     * @param jsonData    :结果集
     */
    @Override
    public void getJsonDataSuccess(long requestCode, JSONObject jsonData) {
        L.i("【登陆返回值：】", jsonData.toString());
        try {
            LoginBean loginbean = JsonUtil.jsonToObject(jsonData, LoginBean.class);
            // Only a parsed bean with errCode 0 counts as success; a null bean or any other code
            // shows the wrong-credentials toast, and an exception thrown while parsing or saving
            // shows the generic failure toast.
            if (loginbean != null && loginbean.getErrCode() == 0) {
                // Saving runs before loginChatWindows, which reads the account and sid from the
                // app's preferences rather than from the bean.
                saveLoginData(loginbean);
                ImageCache imageCache = AppApplication.getInstance().getImageCache();
                imageCache.removeAvatarBitmapByUrl();
                BaiduPushUtil.isSetBaiduTags(getActivity());
                loginChatWindows();
            } else {
                stopProgressDialog();
                T.showLong(getActivity(), "用户名或者密码错误");
            }
        } catch (Exception e) {
            stopProgressDialog();
            T.showLong(getActivity(), "登录失败");
            e.printStackTrace();
        }
    }

    /**
     * Copies the typed account and pwd into the bean before handing it to the application; a
     * missing user-info block stores "" for both the avatar and manager_fid.
     */
    public void saveLoginData(LoginBean loginbean) {
        loginbean.setAccount(account);
        loginbean.setPwd(pwd);
        AppApplication.getInstance().updateLoginInfo(loginbean);
        AppApplication.getInstance().setLoginBean(loginbean);

        AppApplication.getInstance().updateMyPortrait(loginbean.getAskexpert_userinfo() == null ? "" : loginbean.getAskexpert_userinfo().getAvatar());

        AppApplication.getInstance().getAppSP().setManager_fid(loginbean.getAskexpert_userinfo() == null ? "" : loginbean.getAskexpert_userinfo().getManager_fid());

        AppApplication.getInstance().getAppSP().setUserProvince(loginbean.getProvince());
        AppApplication.getInstance().getAppSP().setUserCity(loginbean.getCity());
        AppApplication.getInstance().getAppSP().setUserDistrict(loginbean.getDistrict());
        AppApplication.getInstance().getAppSP().setUserTown(loginbean.getTown());
        AppApplication.getInstance().getAppSP().setUserVillage(loginbean.getVillage());

        // Province and city codes are written under two sets of keys; district and town codes go
        // only to this set, and the village code only to the second.
        AppApplication.getInstance().getAppSP().setUserLoginProvinceCode(loginbean.getProvincecode());
        AppApplication.getInstance().getAppSP().setUserLoginCityCode(loginbean.getCitycode());
        AppApplication.getInstance().getAppSP().setUserDistrictCode(loginbean.getDistrictcode());
        AppApplication.getInstance().getAppSP().setUserTownCode(loginbean.getTowncode());

        AppApplication.getInstance().getAppSP().setUserProvinceCode(loginbean.getProvincecode());
        AppApplication.getInstance().getAppSP().setUserCityCode(loginbean.getCitycode());
        AppApplication.getInstance().getAppSP().setUserVillageCode(loginbean.getVillagecode());
    }

    /**
     * 网络请求失败，调用此方法
     */
    @Override
    public void getJsonDataError(long requestCode, String error) {
        // Any network failure gets the same toast, whatever the requestCode or error text.
        T.showLong(getActivity(), "登录失败");
        stopProgressDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        mUserPasswordEt.setText("");
    }

    public void loginChatWindows() {
        // Chat login is attempted only when the saved account is non-empty and the sid has at
        // least two characters.
        if (AppApplication.getApp(getActivity()).getAppSP().getUserAccount() != null && !"".equals(AppApplication.getApp(getActivity()).getAppSP().getUserAccount()) && AppApplication.getApp(getActivity()).getAppSP().getSid().length() >= 2) {
            L.e("主页环信静默登陆", "开始了");
            final String currentUsername = AppApplication.getApp(getActivity()).getAppSP().getUserAccount();
            final String currentPassword = AppApplication.getApp(getActivity()).getAppSP().getUserAccount();
            String userStr = AppApplication.getInstance().getAppShare().getUserChatAccount();
            // Three cases: a recorded chat account that differs from the current one leads to
            // logout and then login; otherwise an already logged-in chat session finishes at once;
            // otherwise a first chat login starts.
            if (!StringUtils.isEmpty(userStr) && !StringUtils.isEmpty(currentUsername) && !currentUsername.equals(userStr)) {
                // 登陆了其他账号 需要退出重新登陆
                AppApplication.getInstance().logout(new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        AppApplication.getInstance().getAppShare().setUserChatAccount(null);
                        L.e("主页切换账号后农户圈退出成功", "退出成功");
                        loginChatUi(currentUsername, currentPassword);
                    }

                    @Override
                    public void onProgress(int progress, String status) {
                    }

                    @Override
                    public void onError(int code, String message) {
                        // Logout callbacks can arrive off the UI thread, so dialog and listener
                        // work is posted to it; a failed logout skips the chat login but still
                        // reports success to the listener, since the app login itself succeeded.
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                stopProgressDialog();
                                if (mCallBack != null) {
                                    mCallBack.LoginSuccess();
                                }
                            }
                        });
                    }
                });
            } else {
                if (DemoHXSDKHelper.getInstance().isLogined()) {
                    if (mCallBack != null) {
                        // In this branch the dialog is stopped only when a listener has been set.
                        stopProgressDialog();
                        mCallBack.LoginSuccess();
                    }
                } else {
                    // 第一次登录
                    L.e("主页环信首次登陆", "开始");
                    loginChatUi(currentUsername, currentPassword);
                }
            }
        }
    }

    private void loginChatUi(final String currentUsername, final String currentPassword) {
        L.e("主页环信登陆", "开始");
        // Stores the chat credentials on success, loads groups and conversations, then fetches
        // contact details before reporting completion.
        EMChatManager.getInstance().login(currentUsername, currentPassword, new EMCallBack() {// 回调
            @Override
            public void onSuccess() {
                AppApplication.getInstance().setUserName(currentUsername);
                AppApplication.getInstance().setPassword(currentPassword);
                try {
                    EMGroupManager.getInstance().loadAllGroups();
                    EMChatManager.getInstance().loadAllConversations();
                    // Contact and group processing is skipped for this one account name, so its
                    // in-memory contact list stays as it was.
                    if (!currentUsername.equals("kefuagehui")) {
                        processContactsAndGroups();
                    }
                    L.e("主页环信登陆", "成功");
                } catch (Exception e) {
                    // Failures while loading groups or contacts are only printed; the flow still
                    // continues to the contact details load below.
                    e.printStackTrace();
                }
                // The usernames sent to LoadDataFromServer are the keys of the in-memory contact
                // list, filled just before by processContactsAndGroups.
                Map list = AppApplication.getInstance().getContactList();

                List usernames = new ArrayList(list.keySet());
                new LoadDataFromServer(getActivity(), usernames, new LoadDataFromServer.DataCallBack() {
                    @Override
                    public void onDataCallBack(int errcode) {
                        if (errcode == 0) {
                            // Recording the chat account on success is what the comparison in
                            // loginChatWindows reads on the next login.
                            AppApplication.getInstance().getAppShare().setUserChatAccount(currentUsername);
                            // The thread only posts message 1000 to mHandler, so the final dialog
                            // and listener calls run on the handler's thread.
                            new LogInFragment.loginSuccessThread().start();
                        } else {
                            stopProgressDialog();
                        }
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, final String message) {
                // A chat login error is logged and then reported to the listener as a success,
                // because the app login has already completed.
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        L.e("主页环信登陆", "农户圈登陆失败");
                        if (mCallBack != null) {
                            stopProgressDialog();
                            mCallBack.LoginSuccess();
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds a map from username to User for every contact, adds the fixed "item_new_friends" and
     * "item_groups" entries, and saves it both to the application and to UserDao. It then fetches
     * and saves the blacklist and loads groups. An EaseMobException thrown here is caught by the
     * try block in loginChatUi.
     */
    private void processContactsAndGroups() throws EaseMobException {
        // demo中简单的处理成每次登陆都去获取好友username，开发者自己根据情况而定
        List<String> usernames = EMContactManager.getInstance().getContactUserNames();
        EMLog.d("roster", "contacts size: " + usernames.size());
        Map<String, User> userlist = new HashMap<String, User>();
        for (String username : usernames) {
            User user = new User();
            user.setUsername(username);
            // No nick is set yet, so the header is derived from the username.
            setUserHearder(username, user);
            userlist.put(username, user);
        }
        // 添加user"申请与通知"
        User newFriends = new User();
        newFriends.setUsername("item_new_friends");
        String strChat = getResources().getString(R.string.Application_and_notify);
        newFriends.setNick(strChat);

        userlist.put("item_new_friends", newFriends);
        // 添加"群聊"
        User groupUser = new User();
        String strGroup = getResources().getString(R.string.group_chat);
        groupUser.setUsername("item_groups");
        groupUser.setNick(strGroup);
        // The groups entry gets an empty header directly instead of going through setUserHearder.
        groupUser.setHeader("");
        userlist.put("item_groups", groupUser);

        // 存入内存
        AppApplication.getInstance().setContactList(userlist);
        L.i("----------------" + userlist.values().toString());
        // 存入db
        UserDao dao = new UserDao(getActivity());
        List<User> users = new ArrayList<User>(userlist.values());
        dao.saveContactList(users);
        // 获取黑名单列表
        List<String> blackList = EMContactManager.getInstance().getBlackListUsernamesFromServer();
        EMContactManager.getInstance().saveBlackList(blackList);

        EMGroupManager.getInstance().getGroupsFromServer();

    }

    /**
     * set user's header
     *
     * @param username
     * @param user
     */
    protected void setUserHearder(String username, User user) {
        // Derives the index letter: "8abc" gets "#" because it starts with a digit, a Chinese
        // first character gets the upper-cased first letter of its pinyin, and a result outside
        // a-z falls back to "#". The name must be non-empty, since charAt(0) is read.
        String headerName = null;
        if (!TextUtils.isEmpty(user.getNick())) {
            headerName = user.getNick();
        } else {
            headerName = user.getUsername();
        }
        // The new-friends entry gets an empty header, whatever its nick.
        if (username.equals("item_new_friends")) {
            user.setHeader("");
        } else if (Character.isDigit(headerName.charAt(0))) {
            user.setHeader("#");
        } else {

            user.setHeader(HanziToPinyin.getInstance()
                    .get(headerName.substring(0, 1)).get(0).target.substring(0, 1)
                    .toUpperCase());
            char header = user.getHeader().toLowerCase().charAt(0);
            if (header < 'a' || header > 'z') {
                user.setHeader("#");
            }
        }
    }


    public class loginSuccessThread extends Thread {
        @Override
        public void run() {
            try {
                Message msg = new Message();
                // 1000 is the only code mHandler handles; other codes fall through to the
                // superclass.
                msg.what = 1000;
                mHandler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the fragment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case  1000:
                    if (mCallBack != null) {
                        stopProgressDialog();
                        mCallBack.LoginSuccess();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
