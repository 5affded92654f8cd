/*
 * Lets the user pick a bank from a spinner and enter a card number, checks the number, and then
 * returns it or sends an add or modify request, chosen by operate as in the Alipay form. The
 * constructor turns the supplied bank maps into two parallel lists: names for display and pay ids
 * for requests. initView binds the names to the spinner and calls initData, which preselects the
 * given pay id and may prefill the number. The spinner listener records the chosen index, and
 * onClick later uses that index to read both lists.
 */
package com.galreren.ui.shop.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.galreren.buyer.R;
import com.galreren.network.RequestMessage;
import com.galreren.ui.main.personal.ApplyPurchasingMethodActivity;
import com.galreren.util.L;
import com.galreren.util.StringUtils;
import com.galreren.util.T;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class CreditCardFragment extends Fragment implements OnClickListener {
		
	private Button mCreditFinish;
	private EditText mBankAccount ;
	private Spinner mBankSelect;
    private ArrayAdapter<String> mAdapter ;
    private long mAddTaskHandler = 1003;
    private long mModifyTaskHandler = 1004;
    
    /**
     * banks and payIds are filled in the same loop, so index i in one always matches index i in
     * the other, and the spinner position indexes both.
     */
    private List<String> banks = new ArrayList();
    private List<Integer> payIds = new ArrayList<Integer>();
    /**
     * Updated only by the spinner listener; it stays 0 until a selection is reported.
     */
    private int mBankSelectPosition = 0;
    private  int mPayId = 0;

    private Activity context;
    private String bankId;
    private int operate;
    private String accountStr;

    public CreditCardFragment(String id,int payId,String account,List<Map<String,String>> banksMap,int operate,Activity ctx) {
        context = ctx;
        this.operate = operate;
        this.bankId = id;
        context.getResources();
        // A null or empty banksMap leaves both lists empty. Each map must carry "bank_name" and a
        // numeric "pay_id", because Integer.valueOf throws on a value that is not a number.
        if(banksMap!=null&&banksMap.size()!=0){
            for (Map<String,String> bankMap : banksMap) {
                L.i(bankMap.get("bank_name"));
                banks.add(bankMap.get("bank_name"));
                payIds.add(Integer.valueOf(bankMap.get("pay_id")));
            }
        }
        mPayId = payId;
        accountStr = account;

    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
    	View view = inflater.inflate(R.layout.fragment_creditcard,
    			container, false);   	
    	initView(view);
    	return view;
    }

    private void initView(View view){
    	mBankAccount = (EditText) view.findViewById(R.id.bank_account);
    	mBankSelect = (Spinner)view.findViewById(R.id.bank_select);

        // The adapter is built over the banks list itself, which the constructor has already
        // filled.
        mAdapter = new ArrayAdapter<String>(context,android.R.layout.simple_spinner_item, banks);
        //绑定 Adapter到控件
        mAdapter.setDropDownViewResource(R.layout.item_credit_card);
        mBankSelect.setAdapter(mAdapter);
        // Runs after setAdapter so that setSelection has items to choose from.
        initData();


        mBankSelect.setOnItemSelectedListener(new OnItemSelectedListener(){

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                mBankSelectPosition = position;
                // The cast assumes the selected row view is a TextView, as simple_spinner_item
                // gives; the style is applied again on each selection.
                TextView transitTV = ((TextView) view);
                // 设置样式
                transitTV.setTextColor(context.getResources().getColor(R.color.grey_888687));
                transitTV.setTextSize(15);
                transitTV.setGravity(Gravity.LEFT);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    	mCreditFinish = (Button) view.findViewById(R.id.credit_finish);
    	mCreditFinish.setOnClickListener(this);


    }

    public void initData(){

        // Scans every pay id, so with duplicates the last match wins. For payIds [3, 7, 9] and
        // mPayId 7, position 1 is selected; with no match the spinner keeps its default.
        for(int i = 0;i<payIds.size();i++){
            if(mPayId==payIds.get(i).intValue()){
                mBankSelect.setSelection(i);
            }
        }
        // Prefills only when the shared pay method is 1, the card case.
        if(ApplyPurchasingMethodActivity.mPayMethod==1){
            mBankAccount.setText(accountStr);
        }

    }
    
	@Override
	public void onClick(View v) {
		String account = mBankAccount.getText().toString();
		// Counts digits after removing spaces, so "6222 0202 0000 1234" gives 16 and falls inside
		// the accepted range of 16 to 19.
		int bankLen = account.replace(" ", "").length();
		Pattern p = Pattern.compile("[1-9]\\d*");
        p.matcher(account.replace(" ", ""));
        if (StringUtils.isEmpty(account)){
			T.showLong(context, R.string.credit_card_prompt_message_1);
		} else if (bankLen < 16 || bankLen > 19) {
			T.showLong(context, R.string.credit_card_prompt_message_2);
        }else if(!StringUtils.checkBankCard(account.replace(" ", ""))){
            T.showLong(context, R.string.credit_card_prompt_message_3);
		} else {
            // Same dispatch as the Alipay form. The bank name or pay id is read at the stored
            // position, so at least one bank must have been supplied. Cases 1 and 2 cast the
            // hosting activity to ApplyPurchasingMethodActivity.
            switch (operate){
                case 0:
                    Intent intent = new Intent();
                    intent.putExtra("payee",banks.get(mBankSelectPosition));
                    intent.putExtra("mPurchaseMethodText", account.replace(" ", ""));
                    context.setResult(Activity.RESULT_OK, intent);
                    context.finish();
                    break;
                case 1:
                    RequestMessage.addOrModifyBankCard(mAddTaskHandler,(ApplyPurchasingMethodActivity)context,
                            null,payIds.get(mBankSelectPosition), account.replace(" ", ""),(ApplyPurchasingMethodActivity)context);

                    break;
                case 2:
                    RequestMessage.addOrModifyBankCard(mModifyTaskHandler,(ApplyPurchasingMethodActivity)context,
                            bankId,payIds.get(mBankSelectPosition), account.replace(" ", ""),(ApplyPurchasingMethodActivity)context);

                    break;
            }
		}

	}
}
