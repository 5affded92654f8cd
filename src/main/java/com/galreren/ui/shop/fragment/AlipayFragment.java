/*
 * Collects an Alipay account, checks it, and then either returns it to the hosting activity or
 * sends it as an add or modify request, depending on the operate value given to the constructor.
 * The constructor keeps the activity, the record id and any existing account. onCreateView
 * prefills the field from that account, and onClick does the checking and the dispatch. With
 * operate 1 or 2 the hosting activity must be an ApplyPurchasingMethodActivity, because it is cast
 * to that type for both the request and its callback.
 */
package com.galreren.ui.shop.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.galreren.buyer.R;
import com.galreren.network.RequestMessage;
import com.galreren.ui.main.personal.ApplyPurchasingMethodActivity;
import com.galreren.util.StringUtils;
import com.galreren.util.T;

public class AlipayFragment extends Fragment implements OnClickListener {

    private Button mAlipayFinish;
    private EditText mAlipayAccount;

    private long mAddTaskHandler = 1003;
    private long mModifyTaskHandler = 1004;

    private Activity context;
    private String bankId;
    private Resources res;
    private int operate;
    private String accountStr;

    /**
     * Reads resources from ctx straight away, so ctx must be non-null when the fragment is built,
     * before any view exists.
     */
    public AlipayFragment(String id, String account,int op, Activity ctx) {
        context = ctx;
        operate = op;
        bankId = id;
        res = context.getResources();
        accountStr = account;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_alipay,
                container, false);
        mAlipayFinish = (Button) view.findViewById(R.id.alipay_finish);
        mAlipayAccount = (EditText) view.findViewById(R.id.alipay_account);
        // Prefills only when the shared ApplyPurchasingMethodActivity.mPayMethod is 0, the value
        // BankCardManageActivity assigns for the Alipay payee; otherwise a non-empty account is
        // left out of the field.
        if(!StringUtils.isEmpty(accountStr)&&ApplyPurchasingMethodActivity.mPayMethod == 0){
            mAlipayAccount.setText(accountStr);
        }

        mAlipayFinish.setOnClickListener(this);
        return view;
    }


    @Override
    public void onClick(View v) {
        //添加或者修改银行卡
        String account = mAlipayAccount.getText().toString();
        // Checks run in order: empty, Chinese characters, then email or mobile number. The first
        // check that fails chooses the message, and nothing is sent.
        if (StringUtils.isEmpty(account)) {
            T.showLong(context, R.string.input_alipay_account_prompt);
        } else if(StringUtils.isChinese(account)){
            T.showLong(context,"不能输入中文字符");
        }else if (StringUtils.checkEmailInput(account)||StringUtils.isMobileNO(account)) {
            // 0 hands "payee" and "mPurchaseMethodText" back through setResult and closes the
            // activity; 1 sends a null id with the add handle; 2 sends bankId with the modify
            // handle; any other value does nothing. Spaces are stripped only from the value passed
            // on, not from the one that was checked.
            switch (operate){
                case 0:
                    Intent intent = new Intent();
                    intent.putExtra("payee",res.getString(R.string.alipay));
                    intent.putExtra("mPurchaseMethodText", account.replace(" ", ""));
                    context.setResult(Activity.RESULT_OK, intent);
                    context.finish();
                    break;
                case 1:
                    RequestMessage.addOrModifyBankCard(mAddTaskHandler,(ApplyPurchasingMethodActivity)context,
                            null,4, account.replace(" ", ""),(ApplyPurchasingMethodActivity)context);

                    break;
                case 2:

                    RequestMessage.addOrModifyBankCard(mModifyTaskHandler,(ApplyPurchasingMethodActivity)context,
                            bankId,4, account.replace(" ", ""),(ApplyPurchasingMethodActivity)context);
                    break;
            }


        } else {//既不是邮箱也不是手机号
            T.showLong(context, R.string.input_alipay_account_prompt_1);
        }
    }
}
