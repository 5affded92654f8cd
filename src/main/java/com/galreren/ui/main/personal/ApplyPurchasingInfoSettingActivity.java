/*
 * Collects a user's purchasing-agent profile (name, ID card number, area, street address and
 * payout account) and submits it with RequestMessage.completeBeHalfer. For a signed-in user,
 * onCreate first requests the stored personal details, and getJsonDataSuccess uses them to
 * pre-fill the form and the mSelAreas array. The area and payout fields are filled from two child
 * screens started for a result and read back in onActivityResult. The finish button validates the
 * form, then sends mSelAreas, mPayMethodStr and bankId along with the typed text. Both replies
 * come back through getJsonDataSuccess and are told apart by the task handle passed with each
 * request.
 */
package com.galreren.ui.main.personal;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galreren.bean.BaseAddressBean;
import com.galreren.bean.CommonBean;
import com.galreren.bean.GetPersonalDetailBean;
import com.galreren.buyer.R;
import com.galreren.network.NetworkInterfaceCallBack;
import com.galreren.network.RequestMessage;
import com.galreren.ui.base.AppApplication;
import com.galreren.ui.base.BaseTaskActivity;
import com.galreren.ui.main.MainActivity;
import com.galreren.ui.main.SelectAreaUi;
import com.galreren.ui.wallet.BankCardManageActivity;
import com.galreren.util.IdcardUtils;
import com.galreren.util.JsonUtil;
import com.galreren.util.L;
import com.galreren.util.StringUtils;
import com.galreren.util.T;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 代购信息页面
 */
public class ApplyPurchasingInfoSettingActivity extends BaseTaskActivity implements NetworkInterfaceCallBack, View.OnClickListener {

    /**
     * Request codes checked in onActivityResult; onClick starts the child screens with the
     * literals 1001 and 1002, so these values and those literals must stay equal.
     */
    private final int S_MSELECTAREA = 1001;
    private final int S_PURCHASE_METHOD = 1002;
    /**
     * Task ids passed to RequestMessage; getJsonDataSuccess switches on them to route the submit
     * reply (1) and the personal-detail reply (2).
     */
    private final int mTaskHandle = 1;
    private final int mTaskGetPersonalDetailHandle = 2;
    private EditText mPersonName;
    private EditText mIdentityCard;
    private EditText mAbsoluteAddress;
    private TextView mPurchaseMethod;
    private TextView mPurchaseArea;
    private Button mFinishBtn;
    private LinearLayout applyPurLl;
    private LinearLayout applyPurPerNameLl;
    private LinearLayout applyPurCardLl;
    private LinearLayout applyPurAreaLl;
    private LinearLayout applyPurAddressLl;
    /**
     * 0 when the chosen payee equals the alipay string resource, 1 for any other payee; set both
     * from the picker result and from the loaded details.
     */
    private int mPayMethod = 0; //默认支付宝
    /**
     * Payee text sent with the submit request; onCreate sets it to the alipay resource string, and
     * it is replaced only when a non-empty payee arrives.
     */
    private String mPayMethodStr = "";
    private String bankId;
    private String accountStr = "";
    /**
     * Static, so the value outlives this activity instance; it is set to true just before the
     * bank-card screen is opened for a payout method.
     */
    public static boolean isApplyPurchasing = false;
    /**
     * Area names in the order province, city, district, town, village (indices 0 to 4); index 5 is
     * never written. Entries stay null until an area result or the detail reply fills them, and
     * the submit request sends indices 0 to 4 as they are.
     */
    private String[] mSelAreas = new String[6];
    /**
     * Area codes in the same index order as mSelAreas, filled only from the area picker's result.
     */
    private String[] mSelAreacodes = new String[6];
    private Resources res;
    /**
     * True when no session id is stored. It decides whether details are pre-loaded, whether the
     * phone number goes with the submit, and whether a successful submit finishes or opens
     * MainActivity.
     */
    private boolean isNewUser = false;
    private GetPersonalDetailBean getPersonalDetailBean = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_apply_purchase_info_setting);
        res = getResources();

        // Default payee label, used unless the picker or the loaded details supply another.
        mPayMethodStr = res.getString(R.string.alipay);

        //没有登录时视为新用户
        isNewUser = StringUtils.isEmpty(AppApplication.getApp(this).getAppSP().getSid()) ? true : false;
        L.i("【isNewUser】 = " + isNewUser);
        initViews();
    }


    private void initViews() {
        initTitleBar("个人信息");

        applyPurLl = (LinearLayout) findViewById(R.id.apply_purchase_ll_title);
        // Rows are sized as fractions of the screen: on a 1080x1920 screen the title block is
        // 972x326 px (0.9 width, 0.17 height) and each 0.07-high row is 972x134 px.
        applyPurLl.setLayoutParams(new LinearLayout.LayoutParams((int) (Float.valueOf(screenWidth) * 0.9), (int) (Float.valueOf(screenHeight) * 0.170)));

        applyPurPerNameLl = (LinearLayout) findViewById(R.id.apply_purchase_person_name_ll);
        applyPurPerNameLl.setLayoutParams(new LinearLayout.LayoutParams((int) (Float.valueOf(screenWidth) * 0.9), (int) (Float.valueOf(screenHeight) * 0.070)));

        applyPurCardLl = (LinearLayout) findViewById(R.id.apply_purchase_identity_card_ll);
        applyPurCardLl.setLayoutParams(new LinearLayout.LayoutParams((int) (Float.valueOf(screenWidth) * 0.9), (int) (Float.valueOf(screenHeight) * 0.070)));

        applyPurAreaLl = (LinearLayout) findViewById(R.id.apply_purchase_area_ll);
        applyPurAreaLl.setLayoutParams(new LinearLayout.LayoutParams((int) (Float.valueOf(screenWidth) * 0.9), (int) (Float.valueOf(screenHeight) * 0.070)));

        applyPurAddressLl = (LinearLayout) findViewById(R.id.apply_purchase_absolute_address_ll);

        mPersonName = (EditText) findViewById(R.id.person_name);
        mIdentityCard = (EditText) findViewById(R.id.identity_card);
        mAbsoluteAddress = (EditText) findViewById(R.id.absolute_address);
        mAbsoluteAddress.setEllipsize(TextUtils.TruncateAt.valueOf("END"));    //超长时末尾省略
        mPurchaseMethod = (TextView) findViewById(R.id.purchase_method);
        mPurchaseArea = (TextView) findViewById(R.id.purchase_area);
        mPurchaseMethod.setOnClickListener(this);
        mPurchaseArea.setOnClickListener(this);
        mFinishBtn = (Button) findViewById(R.id.finish);
        // On a 1080x1920 screen the button is 918x172 px with a 192 px top margin, since the int
        // casts truncate 172.8 and 192.0.
        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams((int) (Float.valueOf(screenWidth) * 0.85), (int) (Float.valueOf(screenHeight) * 0.090));
        layout.setMargins(0, (int) (Float.valueOf(screenHeight) * 0.100), 0, 0);
        mFinishBtn.setLayoutParams(layout);
        mPersonName.setOnClickListener(this);
        mFinishBtn.setOnClickListener(this);

        // Only a signed-in user has stored details to load; the spinner started here is stopped in
        // either network callback.
        if (!isNewUser) {
            startProGressDialog(res.getString(R.string.loading));//加载中
            RequestMessage.getPersonalDetail(mTaskGetPersonalDetailHandle, this, this);
        }
    }

    private final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 1:
                    String messageNum = (String) msg.obj;
                    if (messageNum != null && !"0".equals(messageNum)) {

                    }
                    ;

                    break;

            }

        }
    };

    /**
     * Sets the title text and makes the left layout act as back; its click reaches onClick as
     * R.id.left_layout and finishes the screen.
     */
    public void initTitleBar(String stitle) {
        LinearLayout leftLayout = (LinearLayout) findViewById(R.id.left_layout);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("" + stitle);
        leftLayout.setOnClickListener(this);
    }

    /**
     * Handles the name field, both picker fields, the finish button and the back layout.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.person_name://合伙人姓名
                // A name that came from the loaded details is shown with focus disabled, so a tap
                // only shows this notice and the text cannot be changed.
                if (getPersonalDetailBean != null && !StringUtils.isEmpty(getPersonalDetailBean.getName())) {
                    T.showLong(context, "不能修改姓名");
                }
                break;
            case R.id.purchase_method://合伙人代购方式
                isApplyPurchasing = true;
                Intent intent = new Intent(this, BankCardManageActivity.class);
                // The result comes back to onActivityResult as S_PURCHASE_METHOD with the extras
                // mPurchaseMethodText, payee and mPurchaseMethodId.
                startActivityForResult(intent, 1002);
                break;
            case R.id.purchase_area://合伙人代购地区
                intent = new Intent(this, SelectAreaUi.class);

                // The result comes back as S_MSELECTAREA with the names and codes of the five area
                // levels.
                startActivityForResult(intent, 1001);

                break;
            case R.id.finish://完成按钮 提交信息返回
                String personName = mPersonName.getText().toString();
                String identityCard = mIdentityCard.getText().toString();
                String absoluteAddress ;
                if (mAbsoluteAddress.getText().toString() == null) {
                    absoluteAddress = "";
                } else {
                    absoluteAddress = mAbsoluteAddress.getText().toString();
                }
                String purchaseMethod = mPurchaseMethod.getText().toString();
                String purchaseArea = mPurchaseArea.getText().toString();

                // Checks run in order and the first failure shows its message and breaks out
                // before any request is sent. The address and the payout method are not checked,
                // so either may be sent empty.
                if (StringUtils.isEmpty(personName)) {
                    T.showLong(getApplicationContext(), R.string.input_purchasing_agent_name);
                    break;
                }
                if (!IdcardUtils.validateCard(identityCard)) {
                    T.showLong(getApplicationContext(), R.string.input_correct_idcard);
                    break;
                }

                if (StringUtils.isEmpty(purchaseArea)) {
                    T.showLong(getApplicationContext(), R.string.input_purchasing_agent_area);
                    break;
                }
                // The spinner is stopped in getJsonDataSuccess or getJsonDataError.
                startProGressDialog(res.getString(R.string.loading));//加载中
                //完善代购信息
                if (isNewUser) {
                    // Only a user without a session sends the stored phone number; a signed-in
                    // user sends null in that slot.
                    String tel = AppApplication.getApp(this).getAppSP().getUserPhone();
                    RequestMessage.completeBeHalfer(mTaskHandle, this, personName, tel, mSelAreas[0], mSelAreas[1], mSelAreas[2], mSelAreas[3], mSelAreas[4], absoluteAddress, identityCard, mPayMethodStr, purchaseMethod, bankId, this);
                } else {
                    RequestMessage.completeBeHalfer(mTaskHandle, this, personName, null, mSelAreas[0], mSelAreas[1], mSelAreas[2], mSelAreas[3], mSelAreas[4], absoluteAddress, identityCard, mPayMethodStr, purchaseMethod, bankId, this);
                }

                break;
            case R.id.left_layout://返回按钮
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Copies a child screen's result into the form. A cancelled result leaves all fields as they
     * were because every branch checks RESULT_OK first.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case S_MSELECTAREA://选择地区
                if (resultCode == Activity.RESULT_OK) {

                    // Overwrites any area loaded from the server, so the submit sends the newly
                    // chosen levels.
                    mSelAreas[0] = data.getStringExtra("pro");
                    mSelAreas[1] = data.getStringExtra("city");
                    mSelAreas[2] = data.getStringExtra("country");
                    mSelAreas[3] = data.getStringExtra("town");
                    mSelAreas[4] = data.getStringExtra("village");
                    mSelAreacodes[0] = data.getStringExtra("proCode");
                    mSelAreacodes[1] = data.getStringExtra("cityCode");
                    mSelAreacodes[2] = data.getStringExtra("countryCode");
                    mSelAreacodes[3] = data.getStringExtra("townCode");
                    mSelAreacodes[4] = data.getStringExtra("villageCode");

                    // With a village the label drops province and city: district "A", town "B" and
                    // village "C" show as "ABC>". Without a village all five names are joined in
                    // order.
                    if (!StringUtils.isEmpty(mSelAreas[4]) && !"".equals(mSelAreas[4])) {
                        mPurchaseArea.setText(mSelAreas[2] + mSelAreas[3] + mSelAreas[4] + ">");
                    } else {
                        mPurchaseArea.setText(mSelAreas[0] + mSelAreas[1] + mSelAreas[2] + mSelAreas[3] + mSelAreas[4] + ">");
                    }


                }
                break;
            case S_PURCHASE_METHOD://选择代购方式
                // bankId is replaced even when the extra is missing; mPayMethod and mPayMethodStr
                // change only when a non-empty payee is returned.
                if (resultCode == Activity.RESULT_OK) {
                    String mPurchaseMethodText = data.getStringExtra("mPurchaseMethodText");
                    String payee = data.getStringExtra("payee");
                    bankId = data.getStringExtra("mPurchaseMethodId");
                    if (!StringUtils.isEmpty(payee)) {
                        if (payee.equals(getResources().getString(R.string.alipay))) {
                            mPayMethod = 0;
                        } else {
                            mPayMethod = 1;
                        }
                        mPayMethodStr = payee;
                    }
                    accountStr = mPurchaseMethodText;

                    mPurchaseMethod.setText(mPurchaseMethodText);
                }
                break;
            default:
                break;
        }

        // Super is called after the local handling, for every request code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Dispatches on the task id given when the request was made. Only JSONException is caught
     * here, so the spinner is stopped first, before any parsing.
     */
    @Override
    public void getJsonDataSuccess(long taskId, JSONObject resJson) {
        L.i("【返回数据=】" + resJson.toString());
        stopProgressDialog();
        switch ((int) taskId) {
            case mTaskHandle://完善代购信息
                stopProgressDialog();
                try {
                    CommonBean commonBean = JsonUtil.jsonToObject(resJson, CommonBean.class);
                    // An error code of 0 means the profile was saved and the user is flagged as an
                    // agent with "1"; any other code shows the server's message.
                    if (commonBean != null && Integer.valueOf(commonBean.getErrCode()) == 0) {
                        AppApplication.getInstance().getAppSP().setUserBehalfer("1");
                        Intent intent = new Intent();

                        // A signed-in user is sent to MainActivity with the "logining" extra and
                        // this screen stays in the back stack; a user without a session just
                        // closes the screen.
                        if (!isNewUser) {//已登录
                            intent.putExtra("logining", true);
                            intent.setClass(getApplicationContext(), MainActivity.class);
                            startActivity(intent);
                        } else//注册 登录成功后再完善信息
                        {
                            finish();
                        }

                    } else {
                        if (commonBean != null) {
                            T.showLong(this, commonBean.getErrMsg());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Fills the form from the stored details; each field is set only when its value is
            // non-empty, so blank values keep the layout's defaults.
            case mTaskGetPersonalDetailHandle: {

                try {
                    getPersonalDetailBean = JsonUtil.jsonToObject(resJson, GetPersonalDetailBean.class);
                    if (getPersonalDetailBean != null && Integer.valueOf(getPersonalDetailBean.getErrCode()) == 0) {

                        // Disabling focus here is what makes a loaded name read-only; the click in
                        // onClick then only shows a notice.
                        if (!StringUtils.isEmpty(getPersonalDetailBean.getName())) {
                            mPersonName.setText(getPersonalDetailBean.getName());
                            mPersonName.setFocusable(false);
                        } else {
                            mPersonName.setFocusable(true);
                        }
                        if (!StringUtils.isEmpty(getPersonalDetailBean.getIdcard())) {
                            mIdentityCard.setText(getPersonalDetailBean.getIdcard());
                        }
                        if (!StringUtils.isEmpty(getPersonalDetailBean.getAddress())) {
                            mAbsoluteAddress.setText(getPersonalDetailBean.getAddress());
                        }
                        // Maps the stored payee the same way as the picker result: the alipay
                        // label gives 0 and any other label gives 1.
                        if (!StringUtils.isEmpty(getPersonalDetailBean.getPayee())) {
                            String payee = getPersonalDetailBean.getPayee();
                            if (payee.equals(getResources().getString(R.string.alipay))) {
                                mPayMethod = 0;
                            } else {
                                mPayMethod = 1;
                            }
                            mPayMethodStr = payee;
                        }
                        // The stored account text becomes the payout field's label; bankId is not
                        // set from the details.
                        if (!StringUtils.isEmpty(getPersonalDetailBean.getBank_count())) {
                            mPurchaseMethod.setText(getPersonalDetailBean.getBank_count());
                            accountStr = getPersonalDetailBean.getBank_count();
                        }
                        // Empty area levels are stored as "" rather than left null, so the label
                        // built below never joins null entries from this path.
                        BaseAddressBean baseAddressBean = getPersonalDetailBean.getAreas();
                        if (baseAddressBean != null) {
                            String pro = baseAddressBean.getPro();
                            String city = baseAddressBean.getCity();
                            String district = baseAddressBean.getDistrict();
                            String town = baseAddressBean.getTown();
                            String village = baseAddressBean.getVillage();
                            if (!StringUtils.isEmpty(pro) && !"".equals(pro))
                                mSelAreas[0] = pro;
                            else
                                mSelAreas[0] = "";
                            if (!StringUtils.isEmpty(city) && !"".equals(city))
                                mSelAreas[1] = city;
                            else
                                mSelAreas[1] = "";

                            if (!StringUtils.isEmpty(district) && !"".equals(district))
                                mSelAreas[2] = district;
                            else
                                mSelAreas[2] = "";

                            if (!StringUtils.isEmpty(town) && !"".equals(town))
                                mSelAreas[3] = town;
                            else
                                mSelAreas[3] = "";

                            // With a village, the short district-town-village label is shown, as
                            // after a picker result.
                            if (!StringUtils.isEmpty(village) && !"".equals(village)) {
                                mSelAreas[4] = village;
                                mPurchaseArea.setText(mSelAreas[2] + mSelAreas[3] + mSelAreas[4] + ">");
                            } else {
                                // With no village but a province, all five levels are joined, with
                                // the village as ""; with neither, no label is set and a hint asks
                                // the user to pick an area.
                                if (!StringUtils.isEmpty(pro) && !"".equals(pro)) {
                                    mSelAreas[4] = "";
                                    mPurchaseArea.setText(mSelAreas[0] + mSelAreas[1] + mSelAreas[2] + mSelAreas[3] + mSelAreas[4] + ">");
                                } else {
                                    mPurchaseArea.setHint("请选择代购地区");
                                }
                            }
                        }
                    } else {
                        if (getPersonalDetailBean != null) {
                            T.showLong(this, getPersonalDetailBean.getErrMsg());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;
        }
    }

    /**
     * Any failed request only stops the spinner; the form stays as it is and no message is shown.
     */
    @Override
    public void getJsonDataError(long taskId, String message) {
        stopProgressDialog();
    }
}
