/*
 * Builds the account page of the app. It reads the stored user type, nickname and session id to
 * choose the avatar, the role label and which entries show. When a session exists it asks the
 * server for the balance and the pending order counts. getJsonDataSuccess and getJsonDataError
 * then fill in the balance area or restore it, matching replies by mGetUserBalanceHandle. Clicks
 * open other activities, most of them only when the session id is longer than two characters, and
 * the login screen otherwise. userType is set only in onResume, so the avatar click depends on
 * onResume having run first.
 */
package com.galreren.ui.main.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galreren.bean.MinePageUserInfoBean;
import com.galreren.buyer.R;
import com.galreren.network.NetworkInterfaceCallBack;
import com.galreren.network.RequestMessage;
import com.galreren.toolbox.RefreshRotate;
import com.galreren.ui.base.AppApplication;
import com.galreren.ui.base.BaseTaskFragment;
import com.galreren.ui.main.MainActivity;
import com.galreren.ui.main.MaxCardActivity;
import com.galreren.ui.main.SetActivity;
import com.galreren.ui.main.login.LoginInActivity;
import com.galreren.ui.main.personal.ApplyPurchasingStaffActivity;
import com.galreren.ui.main.personal.MyInfoUi;
import com.galreren.ui.main.personal.MyVoucherActivity;
import com.galreren.ui.order.MyOrder;
import com.galreren.ui.shop.ShoppingcartActivity;
import com.galreren.ui.wallet.AccountDetailActivity;
import com.galreren.ui.wallet.BankCardManageActivity;
import com.galreren.ui.wallet.WithdrawDepositActivity;
import com.galreren.util.BitmapUtil;
import com.galreren.util.JsonUtil;
import com.galreren.util.L;
import com.galreren.util.StringUtils;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

/**
 * 我的
 * 
 */
public class MinePageFragment extends BaseTaskFragment implements View.OnClickListener,
        NetworkInterfaceCallBack {

    /**
     * Holds the bundled avatar decoded by whichever fallback branch of onResume ran last; each of
     * those branches decodes it again rather than reusing it.
     */
    private Bitmap bitmap;
    private TextView mNickName, mUserType;
    private ImageView portraitIv, mBalanceRefresh;
    private RelativeLayout mWaitPay, mWaitSend, mWaitReceive;
    private LinearLayout mMyInfoLL, mShoppingcart;
    private TextView mCruitmentInfoTv;
    private RefreshRotate refreshRotate;
    public final int CHANGEPWD = 1001;
    private TextView mUserBalance, mComplete;
    private LinearLayout mUserBalanceDisplay;
    /**
     * Request code for launching MyInfoUi; onActivityResult compares against it before taking a
     * new nickname from the result.
     */
    private final int MYINFOREQUESTCODE = 10000;
    /**
     * Task id sent with the balance request and compared in both network callbacks, so only
     * replies to that request touch the balance and badges. It is public, static and non-final, so
     * a change to it affects every instance.
     */
    public static long mGetUserBalanceHandle = 3;
    private TextView myAccount;
    private RelativeLayout mApplyPurchasingStaffRl;
    private LinearLayout setsLayout;
    private RelativeLayout myWallet;
    private RelativeLayout waitPayRL, waitSendRL, waitReceiveRL;
    private TextView waitPayTV, waitSendTV, waitReceiveTV;
    private RelativeLayout mMyOrderTv;
    private LinearLayout chargeLayout, accountDetailLayout, withdrawDepositLayout, bankCardLayout,
            couponsLayout;
    private LinearLayout qrCode;

    /**
     * Role label chosen by the switch in onResume; the default branch does not assign it, so it
     * keeps its earlier value (null on the first pass), but that branch hides mUserType anyway.
     */
    private String userTypeStr = null;
    /**
     * The stored user type, or "-1" when none is stored; the avatar click and the role switch both
     * read it.
     */
    private String userType;

    /**
     * Creates the fragment with the given key stored under "key" in its arguments bundle.
     */
    public static final MinePageFragment newInstance(String key) {
        MinePageFragment fragment = new MinePageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key", key);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passes false for attachToRoot because the fragment manager, not the inflater, adds the
        // view to the container.
        return inflater.inflate(R.layout.fragment_my_account, container, false);
    }

    /**
     * Looks up every view and registers this fragment as their click listener. The balance text,
     * user type text and badge counts get no listener and are display only. The balance refresh
     * icon is wrapped in a RefreshRotate that drives its spinning.
     */
    @Override
    protected void InitViews(final View rootView) {
        super.InitViews(rootView);

        waitPayRL = (RelativeLayout) rootView.findViewById(R.id.wait_pay_rl);
        waitSendRL = (RelativeLayout) rootView.findViewById(R.id.wait_send_rl);
        waitReceiveRL = (RelativeLayout) rootView.findViewById(R.id.wait_receive_rl);
        waitPayTV = (TextView) rootView.findViewById(R.id.wait_pay_tv);
        waitSendTV = (TextView) rootView.findViewById(R.id.wait_send_tv);
        waitReceiveTV = (TextView) rootView.findViewById(R.id.wait_receive_tv);
        mWaitPay = (RelativeLayout) rootView.findViewById(R.id.wait_pay);
        mWaitSend = (RelativeLayout) rootView.findViewById(R.id.wait_send);
        mWaitReceive = (RelativeLayout) rootView.findViewById(R.id.wait_receive);
        mComplete = (TextView) rootView.findViewById(R.id.complete);
        myAccount = (TextView) rootView.findViewById(R.id.my_account);

        setsLayout = (LinearLayout) rootView.findViewById(R.id.sets_layout);
        setsLayout.setOnClickListener(this);

        myWallet = (RelativeLayout) rootView.findViewById(R.id.my_wallet_layout);
        myWallet.setOnClickListener(this);

        mShoppingcart = (LinearLayout) rootView.findViewById(R.id.minepage_ll_shopcart);
        mApplyPurchasingStaffRl = (RelativeLayout) rootView.findViewById(R.id.minepage_rl_applypurchasingstaff);

        mApplyPurchasingStaffRl.setOnClickListener(this);
        mShoppingcart.setOnClickListener(this);

        mMyOrderTv = (RelativeLayout) rootView.findViewById(R.id.minepage_tv_myorder);
        mMyOrderTv.setOnClickListener(this);
        mNickName = (TextView) rootView.findViewById(R.id.minepage_tv_username);
        mNickName.setOnClickListener(this);
        portraitIv = (ImageView) rootView.findViewById(R.id.minepage_lv_head);
        portraitIv.setOnClickListener(this);
        mUserType = (TextView) rootView.findViewById(R.id.minepage_tv_usertype);
        mUserBalance = (TextView) rootView.findViewById(R.id.minepage_tv_balance);
        mUserBalanceDisplay = (LinearLayout) rootView.findViewById(R.id.minepage_ll_balancedisplay);
        mBalanceRefresh = (ImageView) rootView.findViewById(R.id.minepage_iv_balancerefresh);
        // The same RefreshRotate is started by setBalanceRefresh and stopped by setUserBalanceInfo
        // or getJsonDataError, so those calls must pair up or the icon keeps spinning.
        refreshRotate = new RefreshRotate(getActivity(), mBalanceRefresh);

        chargeLayout = (LinearLayout) rootView.findViewById(R.id.charge_layout);
        accountDetailLayout = (LinearLayout) rootView.findViewById(R.id.account_detail_layout);
        withdrawDepositLayout = (LinearLayout) rootView.findViewById(R.id.withdraw_deposit_layout);
        bankCardLayout = (LinearLayout) rootView.findViewById(R.id.bank_card_layout);
        couponsLayout = (LinearLayout) rootView.findViewById(R.id.coupons_layout);

        qrCode = (LinearLayout) rootView.findViewById(R.id.qr_code);
        qrCode.setOnClickListener(this);

        chargeLayout.setOnClickListener(this);
        accountDetailLayout.setOnClickListener(this);
        withdrawDepositLayout.setOnClickListener(this);
        bankCardLayout.setOnClickListener(this);
        couponsLayout.setOnClickListener(this);

        mWaitPay.setOnClickListener(this);
        mWaitSend.setOnClickListener(this);
        mWaitReceive.setOnClickListener(this);
        mComplete.setOnClickListener(this);
    }

    /**
     * Only makes the entry visible; the user type switch later in onResume can hide it again.
     */
    private void applyPurchasingStaff() {
        mApplyPurchasingStaffRl.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        Intent myInfoUiIntent;
        // Most branches treat a session id longer than two characters as logged in. For example, a
        // sid of "ab" (length 2) sends the user to the login screen. The settings and apply
        // entries open with no check.
        switch (v.getId()) {

        case R.id.account_detail_layout:

            if (AppApplication.getApp(getActivity()).getAppSP().getSid().length() > 2) {
                overlay(AccountDetailActivity.class);
            } else {
                overlay(LoginInActivity.class);
            }
            break;
        case R.id.withdraw_deposit_layout:
            if (AppApplication.getApp(getActivity()).getAppSP().getSid().length() > 2) {
                overlay(WithdrawDepositActivity.class);
            } else {
                overlay(LoginInActivity.class);
            }
            break;
        case R.id.bank_card_layout:
            if (AppApplication.getApp(getActivity()).getAppSP().getSid().length() > 2) {
                overlay(BankCardManageActivity.class);
            } else {
                overlay(LoginInActivity.class);
            }
            break;
        case R.id.coupons_layout:
            if (AppApplication.getApp(getActivity()).getAppSP().getSid().length() > 2) {
                overlay(MyVoucherActivity.class);
            } else {
                overlay(LoginInActivity.class);
            }
            break;
        case R.id.sets_layout:
            overlay(SetActivity.class);
            break;

        // Started for a result so that onActivityResult can show a nickname changed in MyInfoUi
        // without waiting for the next resume.
        case R.id.minepage_tv_username:
            if (AppApplication.getApp(getActivity()).getAppSP().getSid().length() > 2) {
                myInfoUiIntent = new Intent(getActivity(), MyInfoUi.class);
                startActivityForResult(myInfoUiIntent, MYINFOREQUESTCODE);
            } else {
                overlay(LoginInActivity.class);
            }
            break;

        // Uses a different test from the other entries: user type "-1" or an empty session id
        // leads to login. userType must already be set by onResume, or equals would be called on
        // null.
        case R.id.minepage_lv_head:
            if (userType.equals("-1")
                    || StringUtils.isEmpty(AppApplication.getApp(getActivity()).getAppSP().getSid())) {
                overlay(LoginInActivity.class);
            } else {
                myInfoUiIntent = new Intent(getActivity(), MyInfoUi.class);
                startActivityForResult(myInfoUiIntent, MYINFOREQUESTCODE);
            }
            break;
        case R.id.minepage_rl_applypurchasingstaff:
            Intent minePageIntent = new Intent(getActivity(), ApplyPurchasingStaffActivity.class);
            // Passes the caller's name under "mContext" to the apply screen, which is opened even
            // without a session.
            minePageIntent.putExtra("mContext", "MainActivity");
            startActivity(minePageIntent);
            break;
        case R.id.minepage_ll_shopcart:
            if (AppApplication.getApp(getActivity()).getAppSP().getSid().length() > 2) {
                overlay(ShoppingcartActivity.class);
            } else {
                overlay(LoginInActivity.class);
            }
            break;
        case R.id.qr_code:
            if (AppApplication.getApp(getActivity()).getAppSP().getSid().length() > 2) {
                overlay(MaxCardActivity.class);
            } else {
                overlay(LoginInActivity.class);
            }
            break;
        case R.id.minepage_tv_myorder:
            if (AppApplication.getApp(getActivity()).getAppSP().getSid().length() > 2) {
                overlay(MyOrder.class);
            } else {
                overlay(LoginInActivity.class);
            }
            break;
        // The four status entries differ only in the mOrderCategory value they pass to MyOrder: 1
        // for awaiting payment, 2 for awaiting shipment, 3 for awaiting receipt and 4 for
        // complete. The my-orders entry passes none.
        case R.id.wait_pay:
            if (AppApplication.getApp(getActivity()).getAppSP().getSid().length() > 2) {
                Intent intent = new Intent(getActivity(), MyOrder.class);
                intent.putExtra("mOrderCategory", 1);
                startActivity(intent);
            } else {
                overlay(LoginInActivity.class);
            }
            break;
        case R.id.wait_send:
            if (AppApplication.getApp(getActivity()).getAppSP().getSid().length() > 2) {
                Intent intent = new Intent(getActivity(), MyOrder.class);
                intent.putExtra("mOrderCategory", 2);
                startActivity(intent);
            } else {
                overlay(LoginInActivity.class);
            }
            break;
        case R.id.wait_receive:
            if (AppApplication.getApp(getActivity()).getAppSP().getSid().length() > 2) {
                Intent intent = new Intent(getActivity(), MyOrder.class);
                intent.putExtra("mOrderCategory", 3);
                startActivity(intent);
            } else {
                overlay(LoginInActivity.class);
            }
            break;
        case R.id.complete:
            if (AppApplication.getApp(getActivity()).getAppSP().getSid().length() > 2) {
                Intent intent = new Intent(getActivity(), MyOrder.class);
                intent.putExtra("mOrderCategory", 4);
                startActivity(intent);
            } else {
                overlay(LoginInActivity.class);
            }
            break;

        default:
            break;
        }
    }

    /**
     * Builds a new Volley queue and ImageLoader on every call, backed by the app image cache. The
     * image view shows ic_launcher while loading and the about drawable on error, and the image is
     * requested at no more than 500 by 500.
     */
    private void loadImager(String Url, ImageView imageView) {
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        ImageLoader imageLoader = new ImageLoader(queue, AppApplication.getImageCache(getActivity()));
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageView, R.drawable.ic_launcher,
                R.drawable.about);
        imageLoader.get(Url, listener, 500, 500);
    }

    @Override
    public void onResume() {
        // Refreshes the whole page from stored state on every resume, so changes made in other
        // screens show up here. super.onResume runs last, after all views are updated.
        stopProgressDialog();
        mImageFetcher.setLoadingImage(R.drawable.avatar);
        L.i("MinePageFragment.onResume");

        /**
         * 读取用户类型，未登录时为 -1
         */
        if (!StringUtils.isEmpty(AppApplication.getApp(getActivity()).getAppSP().getUserType())) {
            userType = AppApplication.getApp(getActivity()).getAppSP().getUserType();
        } else {
            userType = "-1";
        }

        // Picks the avatar in priority order: a remote portrait URI through mImageFetcher, then a
        // local portrait file if it decodes (it is decoded twice, once to test and once to draw),
        // then the bundled avatar with rounded corners. The two branches that follow draw the same
        // image, and the last else runs only when the stored type is literally "-1", in which case
        // it also hides the three order badges.
        if (!StringUtils.isEmpty(AppApplication.getApp(getActivity()).getAppSP().getUserType())) {

            mUserType.setVisibility(View.VISIBLE);

            if (!StringUtils.isEmpty(AppApplication.getInstance().getMyPortraitUri())) { // 如果有头像地址就下载头像
                mImageFetcher.loadImage(AppApplication.getInstance().getMyPortraitUri(), portraitIv, 90, false);
            } else if (!StringUtils.isEmpty(AppApplication.getInstance().getLocalMyPortraitPath())
                    && BitmapFactory.decodeFile(AppApplication.getInstance().getLocalMyPortraitPath()) != null) {
                portraitIv.setImageBitmap(BitmapUtil.getRoundedCornerBitmap(
                        BitmapFactory.decodeFile(AppApplication.getInstance().getLocalMyPortraitPath()), 2));
            } else if (!userType.equals("-1") && userType.equals("0")) {
                bitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.avatar);
                portraitIv.setImageBitmap(BitmapUtil.getRoundedCornerBitmap(bitmap, 2));
            } else if (!userType.equals("-1")) {
                bitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.avatar);
                portraitIv.setImageBitmap(BitmapUtil.getRoundedCornerBitmap(bitmap, 2));
            } else {
                waitPayRL.setVisibility(View.GONE);
                waitSendRL.setVisibility(View.GONE);
                waitReceiveRL.setVisibility(View.GONE);
                bitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.avatar);
                portraitIv.setImageBitmap(BitmapUtil.getRoundedCornerBitmap(bitmap, 2));
            }
        } else {
            mUserType.setVisibility(View.GONE);
            bitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.avatar);
            portraitIv.setImageBitmap(BitmapUtil.getRoundedCornerBitmap(bitmap, 2));

        }

        // A type "0" user who is not a purchasing agency member gets the apply entry shown here.
        // The switch below still sets its final visibility from the behalfer flag.
        if (userType.equals("0")) {
            boolean isPurchasingStaffBoolean = AppApplication.getInstance().getAppSP()
                    .getIsPurchasingAgencyMember();
            if (!isPurchasingStaffBoolean) {
                applyPurchasingStaff();
            }
        }
        // A null or empty nickname shows as blank text rather than any earlier value.
        String nickName = AppApplication.getApp(getActivity()).getAppSP().getNick();
        if (nickName != null && !"".equals(nickName)) {
            mNickName.setText(nickName);
        } else {
            mNickName.setText("");
        }

        // Integer.valueOf turns the type string into a case, and "-1" falls to default. For
        // example, "1" sets a ten-em limit, the service point label and a visible shopping cart.
        // For "0", a behalfer flag of "1" gives ten ems and hides the apply entry; any other flag
        // gives five ems and shows it.
        switch (Integer.valueOf(userType)) {
        case 0:
            // 代购员
            if (AppApplication.getApp(getActivity()).getAppSP().getUserBehalfer().equals("1")) {
                userTypeStr = "代购员";
                mNickName.setMaxEms(10);
                mApplyPurchasingStaffRl.setVisibility(View.GONE);
            } else {
                mNickName.setMaxEms(5);
                userTypeStr = "农户";
                mApplyPurchasingStaffRl.setVisibility(View.VISIBLE);
            }
            break;
        case 1:
            // 服务网点
            mNickName.setMaxEms(10);
            userTypeStr = "服务网点";
            mShoppingcart.setVisibility(View.VISIBLE);
            break;
        case 2:
            // 服务站
            mNickName.setMaxEms(10);
            userTypeStr = "服务站";
            mShoppingcart.setVisibility(View.VISIBLE);
            break;
        default:
            mNickName.setMaxEms(10);
            mApplyPurchasingStaffRl.setVisibility(View.GONE);
            mUserType.setVisibility(View.GONE);
        	break;
        }
        // Applied after the switch so every branch shares one setText; in the default branch the
        // text lands on a view that is already hidden.
        mUserType.setText(userTypeStr);

        // With a session the request runs and the callbacks fill in the area. Without one the
        // balance shows "0.00" (0.00f formatted to two places) and all three badges are hidden, so
        // no counts linger after logout.
        if (AppApplication.getApp(getActivity()).getAppSP().getSid().length() > 2) {
            getUserBalanceRequest();
        } else {
            mUserBalance.setText(String.format("%.2f", 0.00f));
            waitReceiveRL.setVisibility(View.GONE);
            waitSendRL.setVisibility(View.GONE);
            waitPayRL.setVisibility(View.GONE);
        }

        super.onResume();

    }

    /**
     * Shows the spinner first, then sends the request tagged with mGetUserBalanceHandle, naming
     * this fragment as callback so the reply reaches getJsonDataSuccess or getJsonDataError.
     */
    public void getUserBalanceRequest() {
        setBalanceRefresh();
        RequestMessage.getMyPageUserInfo(mGetUserBalanceHandle, getActivity(), this);
    }

    /**
     * Swaps the balance text for the spinning icon until a reply arrives.
     */
    public void setBalanceRefresh() {
        mUserBalance.setVisibility(View.GONE);
        mBalanceRefresh.setVisibility(View.VISIBLE);
        refreshRotate.startAnimationRefresh();
    }

    /**
     * Parses the balance as a float and formats it to two decimals, so "12.5" becomes "12.50". The
     * same string is stored on the application object, then the spinner is stopped and swapped
     * back for the text. A non-numeric value throws before the spinner stops.
     */
    public void setUserBalanceInfo(String balance) {
        mUserBalance.setText(String.format("%.2f", Float.valueOf(balance)));
        AppApplication.mAppApplication.setAccountBalance(String.format("%.2f", Float.valueOf(balance)));
        refreshRotate.stopAnimationRefresh();
        mUserBalance.setVisibility(View.VISIBLE);
        mBalanceRefresh.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from MyInfoUi changes the nickname, taken from the "nickname" extra of
        // the returned intent.
        if (requestCode == MYINFOREQUESTCODE && resultCode == getActivity().RESULT_OK) {
            mNickName.setText(data.getStringExtra("nickname"));
        }
    }

    @Override
    public void getJsonDataSuccess(long taskId, JSONObject message) {
        L.i("数据", message.toString());
        // Runs for every reply, whatever the task id, while the fragment is attached. The cast
        // requires the host activity to be MainActivity.
        if (this.getActivity() != null) {
            ((MainActivity) getActivity()).getNotificationClickInfo();
        }
        if (taskId == mGetUserBalanceHandle) {
            try {
                MinePageUserInfoBean bean = JsonUtil.jsonToObject(message,
                        MinePageUserInfoBean.class);
                // Counts are shown only when data is present and errCode is 0. Otherwise the
                // badges are hidden and the balance is reset to "0.00", which also stops the
                // spinner.
                if (bean.getData() != null && bean.getErrCode() == 0) {
                    MinePageUserInfoBean.MinePageUserInfoData beanData = bean.getData();
                    // A null or "0" amount is shown as "0.00"; any other value is formatted, so
                    // "3" becomes "3.00".
                    if (beanData.getAmount() != null && !"0".equals(beanData.getAmount())) {
                        setUserBalanceInfo(beanData.getAmount());
                    } else {
                        setUserBalanceInfo("0.00");
                    }

                    // Each badge follows the same rule: null or "0" hides it, 1 to 99 shows the
                    // number, and anything above 99 shows "•••" (for example "150"). A value
                    // parseInt rejects throws into the catch, so the badges after it keep their
                    // old state.
                    if (beanData.getWaitpayordernum() != null && !"0".equals(beanData.getWaitpayordernum())) {
                        waitPayRL.setVisibility(View.VISIBLE);
                        int waitPayNumber = Integer.parseInt(beanData.getWaitpayordernum());
                        if (waitPayNumber > 99) {
                            waitPayTV.setText("•••");
                        } else {
                            waitPayTV.setText(beanData.getWaitpayordernum());
                        }
                    } else {
                        waitPayRL.setVisibility(View.GONE);
                    }

                    if (beanData.getWaitsendordernum() != null && !"0".equals(beanData.getWaitsendordernum())) {
                        waitSendRL.setVisibility(View.VISIBLE);
                        int waitSendNumber = Integer.parseInt(beanData.getWaitsendordernum());
                        if (waitSendNumber > 99) {
                            waitSendTV.setText("•••");
                        } else {
                            waitSendTV.setText(beanData.getWaitsendordernum());
                        }
                    } else {
                        waitSendRL.setVisibility(View.GONE);
                    }

                    if (beanData.getWaitreceiveordernum() != null && !"0".equals(beanData.getWaitreceiveordernum())) {
                        waitReceiveRL.setVisibility(View.VISIBLE);
                        int waitReceiveNumber = Integer.parseInt(beanData.getWaitreceiveordernum());
                        if (waitReceiveNumber > 99) {
                            waitReceiveTV.setText("•••");
                        } else {
                            waitReceiveTV.setText(beanData.getWaitreceiveordernum());
                        }
                    } else {
                        waitReceiveRL.setVisibility(View.GONE);
                    }
                } else {
                    waitPayRL.setVisibility(View.GONE);
                    waitSendRL.setVisibility(View.GONE);
                    waitReceiveRL.setVisibility(View.GONE);
                    waitPayRL.setVisibility(View.GONE);
                    setUserBalanceInfo("0.00");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void getJsonDataError(long taskId, String message) {
        // On failure the progress dialog is closed and the spinner is swapped back for the
        // balance. The balance text and badges are left as they were.
        stopProgressDialog();
        // Only the balance task restores the balance view; the dialog is closed for any failed
        // task.
        if (taskId == mGetUserBalanceHandle) {
            refreshRotate.stopAnimationRefresh();
            mUserBalance.setVisibility(View.VISIBLE);
            mBalanceRefresh.setVisibility(View.GONE);
        }
    }
}
