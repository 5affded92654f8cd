/*
 * Lists the user's bank cards from the server, lets the user add one through
 * ApplyPurchasingMethodActivity, and returns a tapped card to the caller while an application flow
 * has set a shared flag. requestMessage fetches the whole list with a progress dialog.
 * getJsonDataSuccess replaces dataList, the list behind a single adapter, and switches between the
 * list and the empty-state view. Pull-up only fetches the same list again after a one-second
 * pause. A result from the add screen or under the modify request code triggers a reload, and the
 * modify result also records which payee was chosen.
 */
package com.galreren.ui.wallet;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galreren.adapter.BankCardManageAdapter;
import com.galreren.bean.BankCardBean;
import com.galreren.buyer.R;
import com.galreren.network.NetworkInterfaceCallBack;
import com.galreren.network.RequestMessage;
import com.galreren.ui.base.BaseTaskActivity;
import com.galreren.ui.main.personal.ApplyPurchasingInfoSettingActivity;
import com.galreren.ui.main.personal.ApplyPurchasingMethodActivity;
import com.galreren.util.JsonUtil;
import com.galreren.util.L;
import com.galreren.util.StringUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 银行卡管理
 */
public class BankCardManageActivity extends BaseTaskActivity implements OnClickListener,NetworkInterfaceCallBack {

    /**
     * Request codes for startActivityForResult; onActivityResult tells the results apart by these
     * values.
     */
    private static final int S_PURCHASE_METHOD = 1002;
    private static final int S_MODIFY = 1003;

    /**
     * The first load and every pull-up reload use this handle, and getJsonDataSuccess acts only on
     * it.
     */
    private long mTaskHandle = 0;
    private BankCardManageAdapter bankcardListAdapter;
    private RelativeLayout warningInfo;
    private RelativeLayout learnfarmingHaveData;
    private TextView warningTextInfo;

    private List<BankCardBean> dataList =  new ArrayList<BankCardBean>();

    private PullToRefreshListView mListView;
    private static final int PAGE_SIZE = 10;
    /**
     * mPayMethod, mPayMethodStr and accountStr go to the adapter only when it is first built, so
     * later changes do not reach an adapter that already exists.
     */
    private int mPayMethod=0;
    private String mPayMethodStr = "";
    private String accountStr="";
    private Button back;
    private Button report;


    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_card_manage);
        // The default payee label is the Alipay string, which matches mPayMethod 0.
        mPayMethodStr = res.getString(R.string.alipay);
        initView();


        // Requested after initView so the reply handler finds mListView and the empty-state views.
        requestMessage();
    }

    public void requestMessage() {
        startProGressDialog(res.getString(R.string.loading));
        RequestMessage.bankCardManage(mTaskHandle, this,this);
    }

    private void initView(){
        warningInfo = (RelativeLayout) findViewById(R.id.fragment_warninginfo_rl);
        warningTextInfo = (TextView) findViewById(R.id.fragment_warninginfo_textinfo);
        warningTextInfo.setText("抱歉，暂无银行卡信息,赶快去添加吧！");
        learnfarmingHaveData = (RelativeLayout) findViewById(R.id.learnfarming_have_data);
        mListView = (PullToRefreshListView) findViewById(R.id.item_pulltorefresh);

        mListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                new GetDataTask().execute();
            }

        });
        mListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Acts only while the shared flag is set; otherwise a tap does nothing. It returns
                // the tapped card's bank name and account under the same extra names the payment
                // forms use, then clears the flag so only one card is returned per flow.
                if(ApplyPurchasingInfoSettingActivity.isApplyPurchasing){
                    Intent intent = new Intent();
                    intent.putExtra("payee",dataList.get(position).getBank_name());
                    intent.putExtra("mPurchaseMethodText",dataList.get(position).getPay_account());
                    setResult(RESULT_OK,intent);
                    ApplyPurchasingInfoSettingActivity.isApplyPurchasing = false;
                    finish();
                }


            }
        });
        initTitleBar();
        // The list area starts visible until the first reply chooses between the list and the
        // empty view.
        setOrderListView();

    }

    public void initTitleBar(){
        LinearLayout leftLayout = (LinearLayout) findViewById(R.id.left_layout);
        LinearLayout rightLayout = (LinearLayout) findViewById(R.id.right_layout);
        ImageView rightimg = (ImageView) findViewById(R.id.right_img);
        TextView title = (TextView) findViewById(R.id.title);
        TextView righttext = (TextView) findViewById(R.id.right_text);
        title.setText("银行卡管理");
        righttext.setText("添加");
        righttext.setVisibility(View.VISIBLE);
        rightimg.setVisibility(View.GONE);

        leftLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout: {
                finish();
            }
            break;
            case R.id.right_layout: {
                Intent intent = new Intent(
                        this,
                        ApplyPurchasingMethodActivity.class);
                // Launched with operate 1 under S_PURCHASE_METHOD; a RESULT_OK reply reloads the
                // list.
                intent.putExtra("operate",1);
                startActivityForResult(intent,S_PURCHASE_METHOD);
            }
            default:
                break;
        }
    }

    private void setOrderListView() {
        learnfarmingHaveData.setVisibility(View.VISIBLE);
        warningInfo.setVisibility(View.GONE);
    }

    private void setNoOrderInfoView() {
        learnfarmingHaveData.setVisibility(View.GONE);
        warningInfo.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,Intent data) {
        switch (requestCode) {
            case S_PURCHASE_METHOD:
                if (resultCode == RESULT_OK) {
                    requestMessage();
                }
                break;
            case S_MODIFY:

                if(resultCode == RESULT_OK){
                    // An empty payee keeps the previous method. A payee equal to the Alipay label
                    // sets 0 and any other label sets 1, so a bank name sets mPayMethod 1 and
                    // becomes mPayMethodStr.
                    String payee = data.getStringExtra("payee");
                    if (!StringUtils.isEmpty(payee)){
                        if(payee.equals(getResources().getString(R.string.alipay))){
                            mPayMethod = 0;
                        }else{
                            mPayMethod = 1;
                        }

                        mPayMethodStr = payee;
                    }
                    // Reloads whether or not a payee came back.
                    requestMessage();
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);

    }


    @Override
    public void getJsonDataSuccess(long id, JSONObject jsonObject) {
        L.i("【返回数据=】" + jsonObject.toString());
        mListView.onRefreshComplete();
        stopProgressDialog();
        try {
            if (id == mTaskHandle) {
                // errCode is read straight from the reply; a missing key throws, lands in the
                // catch and leaves the views as they were.
                int rtnCode = jsonObject.getInt("errCode");
                if (rtnCode == 0) {
                    JSONArray jo = jsonObject.getJSONArray("data");
                    List<BankCardBean> bankCardBeans = JsonUtil.jsonToList(
                            jo, BankCardBean.class);
                    // The reply holds the full list, so it replaces dataList instead of being
                    // appended, and a pull-up reload does not duplicate cards.
                    dataList.clear();
                    dataList.addAll(bankCardBeans);
                    if (dataList.size()>0) {
                        if (bankcardListAdapter == null) {
                            bankcardListAdapter = new BankCardManageAdapter(this, dataList,
                                    mPayMethod,mPayMethodStr,accountStr);
                            mListView.setAdapter(bankcardListAdapter);
                        } else {
                            bankcardListAdapter.notifyDataSetChanged();
                        }
                        setOrderListView();
                    }else {
                        setNoOrderInfoView();
                    }
                }else {
                    // On a non-zero errCode, cards already shown stay; only an empty list switches
                    // to the empty view.
                    if(dataList.size()>0){

                    }else {
                        setNoOrderInfoView();
                    }
                }
            }
        } catch (Exception exception) {
            // Failures are only printed; the dialog and the refresh indicator were already ended
            // above.
            exception.printStackTrace();
        }
    }

    @Override
    public void getJsonDataError(long id, String msg) {
        mListView.onRefreshComplete();
        stopProgressDialog();

    }

    private class GetDataTask extends
            AsyncTask<Void, Void, String[]> {

        @Override
        protected String[] doInBackground(Void... params) {
            try {
                // Sleeps on the background thread; an interrupt only ends the wait early, and the
                // reload still follows.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            // The card list has no pages: pulling up fetches it again, and the reply replaces
            // dataList in the branch above.
            RequestMessage.bankCardManage(mTaskHandle,BankCardManageActivity.this,BankCardManageActivity.this);



            super.onPostExecute(result);
        }
    }
}
