/*
 * Lets the user withdraw account balance to one of their saved bank cards. onCreate builds the
 * views, which also sends a payee request, then requestMessage asks for the card list. Every reply
 * lands in getJsonDataSuccess, which picks a branch by comparing its taskId with the handle
 * fields. The card reply fills dataList and banks in the same order, so mBankSelectPosition
 * indexes both. The next-step button checks the typed amount against the cached balance and sends
 * the withdrawal. On success the cached balance is reduced and the completed screen opens.
 */
package com.galreren.ui.wallet;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.galreren.bean.BankCardBean;
import com.galreren.bean.BankCardListBean;
import com.galreren.buyer.R;
import com.galreren.network.NetworkInterfaceCallBack;
import com.galreren.network.RequestMessage;
import com.galreren.ui.base.AppApplication;
import com.galreren.ui.base.BaseTaskActivity;
import com.galreren.util.ErrorCodeDefine;
import com.galreren.util.JsonUtil;
import com.galreren.util.L;
import com.galreren.util.StringUtils;
import com.galreren.util.T;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WithdrawDepositActivity extends BaseTaskActivity implements OnClickListener,NetworkInterfaceCallBack{
    /**
     * The card request in requestMessage uses this handle, so its reply goes through the
     * card-list branch.
     */
    private long mTaskHandle = 0;
    /**
     * The payee request in initView uses its own handle so its reply is not parsed as cards.
     */
    private long mPayeeTaskHandle = 2;
    /**
     * Handle for the withdrawal submit; getJsonDataSuccess compares each reply's taskId with it to
     * reach the submit-result branch.
     */
    private long mWithDrawDepositTaskHandle = 1;
    // 取现控件
    private Spinner bankName; // 转账到的银行名称
    private EditText amount; // 转账金额
    private Button nextStep;

    private ArrayAdapter<String> mAdapter; // 银行名称适配器
    /**
     * Filled in the same order as dataList, so banks.get(i) is the label for dataList.get(i).
     */
    private List<String> banks = new ArrayList<String>(); // 所有银行
    private List<BankCardBean> dataList = new ArrayList<BankCardBean>(); // 数据源
    /**
     * Shared by the spinner listener and the selection dialog, and read by the submit and success
     * paths; it must stay below dataList.size().
     */
    private int mBankSelectPosition = 0; // 当前选择的银行
    /**
     * Holds the validated, rounded amount that is sent. The success branch subtracts it from the
     * cached balance.
     */
    private String amountStr = "0.00"; // 提现金额
    
    private Dialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 无标题
            setContentView(R.layout.activity_withdraw_deposit);
        initView();
        // initView runs first because it finds bankName, which the card-list reply later fills
        // with an adapter.
        requestMessage();
    }

    public void requestMessage() {
        startProGressDialog(res.getString(R.string.loading));
        RequestMessage.bankCardManage(mTaskHandle, this, this);
    }

    /** 初始化控件 */
    private void initView() {
        // 获取收款人
        startProGressDialog(res.getString(R.string.loading));
        RequestMessage.getPayeeList(mPayeeTaskHandle, this, this);

        bankName = (Spinner) findViewById(R.id.bank_name);
        bankName.setPrompt("选择银行");
        amount = (EditText) findViewById(R.id.amount);
        nextStep = (Button) findViewById(R.id.next_step);

        amount.setHint("可用账户余额" + AppApplication.mAppApplication.getAccountBalance()
                + "元");

        nextStep.setOnClickListener(this);

        initTitleBar();
    }

    public void initTitleBar() {
        LinearLayout leftLayout = (LinearLayout) findViewById(R.id.left_layout);
        TextView title = (TextView) findViewById(R.id.title);

        title.setText("提现");
        leftLayout.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        // The hint is refreshed here so that, after a successful withdrawal and a return to this
        // screen, it shows the reduced cached balance.
        amount.setHint("可用账户余额" + AppApplication.mAppApplication.getAccountBalance()
                + "元");

        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.left_layout:
            // 返回
            finish();
            break;

        case R.id.next_step:
            // 申请提现
        	if (dataList.size() <= 0) {
        		T.showShort(getApplicationContext(), "没有提现的卡号，请去银行卡管理里面添加！");
				return;
			}
            String bankId = dataList.get(mBankSelectPosition).getId();
            amountStr = amount.getText().toString();

            // The numeric check comes first so Double.parseDouble on the next check does not throw
            // on text.
            if (!StringUtils.isNumber(amountStr)) {
                T.showLong(getApplicationContext(), "请输入正确的金额！");
                return;
            }
            if (Double.parseDouble(amountStr) <= 0) {
                T.showLong(getApplicationContext(), "提现金额必须大于0！");
                return;
            }
            // Rejects a leading point and more than two decimals. For example, "12.345" gives
            // subStr ".345", whose length of 4 is over 3, so it is rejected. "12.34" gives ".34",
            // length 3, so it passes. ".5" is stopped by the leading-point check.
            if (amountStr.indexOf('.') != -1) {
				if (amountStr.substring(0,1).equals(".")) {
					T.showLong(getApplicationContext(), "输入的金额不能以小数点开头");
					return;
				}
				String subStr = amountStr.substring(amountStr.indexOf('.'));
				if (subStr.length() > 3) {
					T.showLong(getApplicationContext(), "输入的金额不能超过小数点后两位");
					return;
				}
			}
            // 账户余额不足，提示！
            if (StringUtils.toFloat(amountStr)>StringUtils.toFloat(AppApplication.mAppApplication.getAccountBalance())) {
				T.showLong(getApplicationContext(), "账户余额不足,请重新输入！");
				return;
			} else {
				// Rounds to two decimals, so the request and the later balance subtraction use the
				// same value.
				amountStr = StringUtils.roundForNumber(StringUtils.toFloat(amountStr), 2);
				Log.i("amountStr",amountStr);
			}
            
            
            startProGressDialog(res.getString(R.string.submitting));
            // The reply comes back to getJsonDataSuccess with mWithDrawDepositTaskHandle as its
            // taskId.
            RequestMessage.withdrawDeposit(mWithDrawDepositTaskHandle, this, bankId, amountStr, this);
			
            break;

        case R.id.bank_name:
            // 选择银行
            showSelectBankDialog();
            break;
        default:
            break;
        }
    }
    
    // 显示银行选择列表
    private void showSelectBankDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View layout = LayoutInflater.from(this).inflate(R.layout.dialog_select_bank, null);
        ListView listView = (ListView) layout.findViewById(R.id.listView);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, banks));
        listView.setItemChecked(mBankSelectPosition, true);
        listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mBankSelectPosition = position;
				
				dialog.dismiss();
			}
		});

        builder.setView(layout);
        builder.create();
        // show() returns the dialog that is displayed. It is kept in the field so the item
        // listener can dismiss it.
        dialog = builder.show();
    }

    @Override
    public void getJsonDataSuccess(long taskId, JSONObject resJson) {
        L.i("【返回数据=】" + resJson.toString());
        stopProgressDialog();
        try {
            // 获取银行卡列表
            if (taskId == mTaskHandle) {
                int rtnCode = resJson.getInt("errCode");

                String rtnDsc = resJson.getString("errMsg");
                // 返回成功
                if (rtnCode == ErrorCodeDefine.ERR_COMM_OK) {
                    List<BankCardBean> bankCardBeans = JsonUtil.jsonToList(
                            resJson.getJSONArray("data"), BankCardBean.class);

                    // The spinner adapter is built only when at least one card came back;
                    // otherwise the spinner stays empty and the submit guard blocks withdrawal.
                    dataList.addAll(bankCardBeans);
                    if(dataList.size() > 0){
                        for (BankCardBean bean : dataList) {
                            banks.add(bean.getBank_shortinfo());
                        }
                        mAdapter = new ArrayAdapter<String>(getApplicationContext(),
                                android.R.layout.simple_spinner_item, banks);
                        mAdapter.setDropDownViewResource(R.layout.item_credit_card);
                        bankName.setAdapter(mAdapter);

                        bankName.setOnItemSelectedListener(new OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view,
                                    int position, long id) {
                                mBankSelectPosition = position;
                                // The view can be cast because simple_spinner_item rows are
                                // TextViews. The styling applies only to the shown selected item.
                                TextView tv = (TextView) view;
                                tv.setTextColor(WithdrawDepositActivity.this.res.getColor(
                                        R.color.grey_888687));
                                tv.setTextSize(15);
                                tv.setGravity(Gravity.RIGHT);

                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                    }

                } else {
                    // Any errCode other than ERR_COMM_OK shows the generic no_data message rather
                    // than the server's errMsg.
                    T.showLong(getApplicationContext(), res.getString(R.string.no_data));
                }

            }
            
            // 提交提现申请
            if(taskId == mWithDrawDepositTaskHandle){
            	// The whole reply is mapped to BankCardListBean only to read errCode and errMsg.
            	BankCardListBean list = JsonUtil.jsonToObject(resJson,BankCardListBean.class);
            	if (list!=null && list.getErrCode()==ErrorCodeDefine.ERR_COMM_OK) {
					// Updates the cached balance locally by float subtraction, rounded to two
					// decimals.
					AppApplication.mAppApplication.setAccountBalance(StringUtils.roundForNumber(StringUtils.toFloat(AppApplication.mAppApplication.getAccountBalance())-StringUtils.toFloat(amountStr), 2));
            		
            		Intent intent = new Intent();
            		intent.setClass(getApplicationContext(), WithdrawDepositCompletedActivity.class);
            		// The bank label comes from the same index used for bankId at submit time. The
            		// amount extra is the raw typed text, not the rounded amountStr.
            		intent.putExtra("bankName", banks.get(mBankSelectPosition));
            		intent.putExtra("amount", amount.getText().toString());
            		startActivity(intent);
				} else if(list!=null){
					// A null bean shows nothing; only a parsed bean with a non-OK code displays
					// its errMsg.
					T.showLong(getApplicationContext(), list.getErrMsg());
				}
            	
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getJsonDataError(long taskId, String errMsg) {
        // A failed request only closes the progress dialog; no message is shown and the lists stay
        // unchanged.
        stopProgressDialog();
    }

}
