/*
 * Shows a two-page payout-method picker, Alipay at index 0 and credit card at index 1, in a
 * ViewPager whose pages match a RadioGroup. onCreate reads the starting page and account details
 * from the intent, then the payee list is requested. When the reply comes, the list is handed with
 * those values to a NaviSwitchAdapter. The adapter is also installed with the list held at that
 * moment when parsing or the request fails. Replies with the add or modify task ids show a message
 * and finish with RESULT_OK.
 */
package com.galreren.ui.main.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.galreren.adapter.NaviSwitchAdapter;
import com.galreren.bean.GetBanksBean;
import com.galreren.buyer.R;
import com.galreren.network.NetworkInterfaceCallBack;
import com.galreren.network.RequestMessage;
import com.galreren.ui.base.BaseTaskActivity;
import com.galreren.util.JsonUtil;
import com.galreren.util.L;
import com.galreren.util.T;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//代购方式
public class ApplyPurchasingMethodActivity extends BaseTaskActivity implements View.OnClickListener, NetworkInterfaceCallBack {
    /**
     * Page index to show first: 0 for Alipay, 1 for credit card. Static, so the value is shared by
     * all instances; it is read from the "payMethod" extra and defaults to 0.
     */
    public static int mPayMethod = 0;
    /**
     * getJsonDataSuccess compares against these: 1 loads the payee list, 1003 and 1004 finish the
     * screen with RESULT_OK.
     */
    private static final long mTaskHandle = 1;
    private static final long mAddTaskHandler = 1003;
    private static final long mModifyTaskHandler = 1004;
    private final int CB_INDEX_ALIPAY = 0;
    private final int CB_INDEX_CREDIT = 1;
    private RadioGroup mSwitcher;
    private RadioButton mAlipayButton;
    private RadioButton mCreditCardButton;
    private ViewPager mSearchVp;
    private String bankId = "";
    private int mPayId = 0;
    private String payMethodStr = "";
    private String accountStr = "";
    private Resources res;
    private int operate = 0;
    private List<Map<String, String>> banksMap = new ArrayList<Map<String, String>>();
    //RadioGroup切换事件
    private RadioGroup.OnCheckedChangeListener mCheckedChgLitener = new RadioGroup.OnCheckedChangeListener() {

        // Moves the pager to the page for the checked button; an unknown id falls back to
        // mPayMethod.
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            int cur = mPayMethod;
            switch (checkedId) {
                case R.id.navi_switcher_item_alipay:
                    cur = CB_INDEX_ALIPAY;
                    break;
                case R.id.navi_switcher_item_creditcard:
                    cur = CB_INDEX_CREDIT;
                    break;
            }


            // Checking the button from onPageSelected calls this listener again; the pager is
            // already on that page, so this test stops the loop.
            if (mSearchVp.getCurrentItem() != cur) {
                //跳转 VP
                mSearchVp.setCurrentItem(cur);
            }
        }
    };
    private ViewPager.OnPageChangeListener mPageChgListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        // Reads getCurrentItem instead of position; both name the page that was just selected.
        @Override
        public void onPageSelected(int position) {
            //选中后
            int vpItem = mSearchVp.getCurrentItem();

            switch (vpItem) {
                case CB_INDEX_ALIPAY:
                    mSwitcher.check(R.id.navi_switcher_item_alipay);
                    break;
                case CB_INDEX_CREDIT:
                    mSwitcher.check(R.id.navi_switcher_item_creditcard);
                    break;
            }
        }
    };

    /**
     * Starts the picker with no extras, so it opens on the Alipay page with a null bankId and
     * operate 0.
     */
    public static void startBottomNavigateActivity(Context context) {
        Intent intent = new Intent(context, ApplyPurchasingMethodActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_method);
        res = this.getResources();
        bankId = getIntent().getStringExtra("bankId");
        mPayMethod = getIntent().getIntExtra("payMethod", 0);
        // mPayId stays 0 when the "payId" extra is absent.
        if (getIntent().getStringExtra("payId") != null) {
            mPayId = Integer.valueOf(getIntent().getStringExtra("payId"));
        }
        accountStr = getIntent().getStringExtra("accountStr");
        operate = getIntent().getIntExtra("operate", 0);
        L.i("[mPayMethod] = " + mPayMethod + "\n[payId] = " + mPayId + "\n[accountStr] = " + accountStr);
        getViews();
    }

    /**
     * Super is not called, so the pages are not saved: AlipayFragment and CreditCardFragment have
     * no empty constructor to be made again with. On recreation, onCreate builds fresh ones.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * The payee list is requested before the pager has an adapter. The button checked at the end
     * fires the listener while the pager is still empty, so the page is set again with
     * setCurrentItem(mPayMethod) once the adapter is installed.
     */
    private void getViews() {
        mAlipayButton = (RadioButton) findViewById(R.id.navi_switcher_item_alipay);
        mCreditCardButton = (RadioButton) findViewById(R.id.navi_switcher_item_creditcard);
        mSwitcher = (RadioGroup) findViewById(R.id.navi_switcher);
        mSwitcher.setOnCheckedChangeListener(mCheckedChgLitener);
        mSearchVp = (ViewPager) findViewById(R.id.navi_view_pager);
        startProGressDialog(res.getString(R.string.loading));//加载中
        RequestMessage.getPayeeList(mTaskHandle, this, this);

        mSearchVp.setOnPageChangeListener(mPageChgListener);


        if (mPayMethod == 0) {
            mAlipayButton.setChecked(true);
        } else {
            mCreditCardButton.setChecked(true);
        }
    }

    /**
     * The reply is parsed as GetBanksBean for every task id. Only a zero error code lets it act on
     * the task id; otherwise the server's message is shown.
     */
    @Override
    public void getJsonDataSuccess(long taskId, JSONObject resJson) {
        L.i("【返回数据=】" + resJson.toString());
        stopProgressDialog();
        try {
            GetBanksBean banksBean = JsonUtil.jsonToObject(resJson, GetBanksBean.class);
            if (banksBean != null && Integer.valueOf(banksBean.getErrCode()) == 0) {

                // Replaces the empty default list with the returned rows, then builds the pages
                // and opens the page in mPayMethod.
                if (taskId == mTaskHandle) {
                    banksMap = banksBean.getRows();
                    mSearchVp.setAdapter(new NaviSwitchAdapter(getSupportFragmentManager(), bankId, mPayId, accountStr, banksMap, operate, this));
                    mSearchVp.setCurrentItem(mPayMethod);
                }
                // Add and modify replies both return RESULT_OK with an empty intent, so the caller
                // gets no data back.
                if (taskId == mAddTaskHandler) {
                    T.showLong(getApplicationContext(), "添加成功！");
                    Intent intent = new Intent();
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                if (taskId == mModifyTaskHandler) {
                    T.showLong(getApplicationContext(), "修改成功！");
                    Intent intent = new Intent();
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            } else {
                if (banksBean != null) {
                    T.showLong(getApplicationContext(), banksBean.getErrMsg());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // On a parse failure the pages are still built, using the list held so far (empty
            // unless a load already succeeded), so the screen is not left blank.
            if (taskId == mTaskHandle) {
                mSearchVp.setAdapter(new NaviSwitchAdapter(getSupportFragmentManager(), bankId, mPayId, accountStr, banksMap, operate, this));
                mSearchVp.setCurrentItem(mPayMethod);
            }
        }
    }

    /**
     * Any failed request still installs the pages with the current list and opens the start page,
     * whatever the task id.
     */
    @Override
    public void getJsonDataError(long taskId, String message) {
        stopProgressDialog();
        mSearchVp.setAdapter(new NaviSwitchAdapter(getSupportFragmentManager(), bankId, mPayId, accountStr, banksMap, operate, this));
        mSearchVp.setCurrentItem(mPayMethod);
    }

    @Override
    public void onClick(View v) {

    }


}
