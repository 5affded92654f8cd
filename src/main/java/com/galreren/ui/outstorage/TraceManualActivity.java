/*
 * Lets the user type a code and then look it up, record it as inbound or record it as outbound,
 * depending on the "type" extra (100001, 100002 or 100003). Inbound and outbound submissions go
 * through RequestMessage with this activity as callback and the type as task id, and
 * getJsonDataSuccess reports the outcome. A failed reply is saved through SaleDBContreller for
 * later upload. The scan area passes the same type and receiver to ZbarCaptureActivity and closes
 * this screen.
 */
package com.galreren.ui.outstorage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galreren.bean.TraceBean;
import com.galreren.bean.UpdateSaveCode;
import com.galreren.buyer.R;
import com.galreren.db.SaleDBContreller;
import com.galreren.network.NetworkInterfaceCallBack;
import com.galreren.network.RequestMessage;
import com.galreren.ui.base.AppApplication;
import com.galreren.ui.base.BaseTaskActivity;
import com.galreren.util.JsonUtil;
import com.galreren.util.T;
import com.galreren.zbar.ZbarCaptureActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class TraceManualActivity extends BaseTaskActivity implements View.OnClickListener,NetworkInterfaceCallBack
{
    private EditText mCodeEt;
    private Button mSelectBtn;
    private RelativeLayout mGoScanFl;
    private int mType;
    private String mReceiver;
    private SaleDBContreller saleDBContreller;
    /**
     * Set at submission, so the callback saves the code that was sent even if the field is edited
     * before the reply arrives.
     */
    private String mSubmittedCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_trace_manual);
        saleDBContreller=new SaleDBContreller(context);
        initViews();
    }

    private void initViews()
    {
        mGoScanFl=(RelativeLayout) findViewById(R.id.trace_scan_rl);
        // Padding of screenWidth/15 on the top, right and bottom and none on the left; on a 1080
        // px wide screen that is 72 px each.
        mGoScanFl.setPadding(0, screenWidth / 15, screenWidth / 15, screenWidth / 15);

        mCodeEt=(EditText) findViewById(R.id.trace_et_code);
        mSelectBtn=(Button) findViewById(R.id.trace_bt_select);

        mGoScanFl.setOnClickListener(this);
        mSelectBtn.setOnClickListener(this);

        // The intent must carry extras; the type picks the button label here and the action on
        // submit.
        mType=getIntent().getExtras().getInt("type");
        mReceiver=getIntent().getExtras().getString("receiver");
        // Any other type, such as 100001 for lookup, keeps the layout's own button label.
        switch (mType)
        {
            case 100002:
            {
                mSelectBtn.setText("入库");
                break;
            }
            case 100003:
            {
                mSelectBtn.setText("出库");
                break;
            }
        }

        initTitleBar();
    }

    public void initTitleBar() {
        LinearLayout leftLayout = (LinearLayout) this
                .findViewById(R.id.left_layout);
        ((TextView) this.findViewById(R.id.left_tv)).setText("返回");
        leftLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.left_layout:
                this.finish();
                break;
            case R.id.trace_scan_rl:
            {
                Intent intent=new Intent(this,ZbarCaptureActivity.class);
                intent.putExtra("type",mType);
                intent.putExtra("receiver",mReceiver);
                startActivity(intent);
                // Finishing here means leaving the capture screen does not return to manual entry.
                this.finish();
                break;
            }
            case R.id.trace_bt_select:
            {
                // Empty input shows a toast and sends nothing.
                if (TextUtils.isEmpty(mCodeEt.getText()))
                {
                    T.showShort(this, "条码不能为空,请输入正确条码");
                    return;
                }
                mSubmittedCode = mCodeEt.getText().toString();
                switch (mType) {
                    // Lookup only opens TraceResultActivity; it sends no request and saves nothing
                    // locally.
                    case 100001: {
                        Intent intent = new Intent(this, TraceResultActivity.class);
                        intent.putExtra("code", mCodeEt.getText().toString());
                        startActivity(intent);
                        break;
                    }
                    case 100002: {
                        // The task id equals the type so getJsonDataSuccess can tell the replies
                        // apart; inbound sends an empty receiver.
                        RequestMessage.addInputSeedNo(100002L, this,
                                mCodeEt.getText().toString(), AppApplication.getInstance().getAppSP().getUserId(),
                                "",this);
                        break;
                    }
                    case 100003: {
                        RequestMessage.addShipmentSeedNo(100003L, this,
                                mCodeEt.getText().toString(),AppApplication.getInstance().getAppSP().getUserId(),
                                mReceiver,this);
                        break;
                    }
                }
                break;
            }
        }
    }

    @Override
    public void getJsonDataSuccess(long taskId, JSONObject message) {

        // A reply counts as failed when it cannot be parsed, maps to null, or carries a nonzero
        // error code; each of these cases stores the submitted code locally with flag 1 and an
        // empty receiver, matching the "upload later" toast.
        if (taskId==100002L)
        {
            try {
                TraceBean traceBean = JsonUtil.jsonToObject(message,
                        TraceBean.class);
                if (traceBean == null || traceBean.getErrCode() != 0) {

                    T.showShort(this, "入库失败，稍后上传");
                    // The code stored is the one that was submitted with the request.
                    UpdateSaveCode note = new UpdateSaveCode(null, AppApplication.getInstance().getAppSP().getUserId(), "", mSubmittedCode, 1, 0);
                    saleDBContreller.inSertOutBoundGoods(note);
                } else {
                    T.showShort(this, "入库成功");
                }
            }catch (JSONException e) {
                e.printStackTrace();
                T.showShort(this, "入库失败，稍后上传");
                saleDBContreller.inSertOutBoundGoods(new UpdateSaveCode(null, AppApplication.getInstance().getAppSP().getUserId(), "", mSubmittedCode, 1, 0));
            }
        }else if(taskId==100003L)
        {
            try {
                TraceBean traceBean = JsonUtil.jsonToObject(message,
                        TraceBean.class);
                if (traceBean == null || traceBean.getErrCode() != 0) {

                    T.showShort(this, "出库失败，稍后上传");
                    UpdateSaveCode note = new UpdateSaveCode(null, AppApplication.getInstance().getAppSP().getUserId(), mReceiver, mSubmittedCode, 2, 0);
                    saleDBContreller.inSertOutBoundGoods(note);
                } else {
                    T.showShort(this, "出库成功");
                }
            }catch (JSONException e) {
                e.printStackTrace();
                T.showShort(this, "出库失败，稍后上传");
                saleDBContreller.inSertOutBoundGoods(new UpdateSaveCode(null, AppApplication.getInstance().getAppSP().getUserId(), mReceiver, mSubmittedCode, 2, 0));
            }
        }
    }

    @Override
    public void getJsonDataError(long taskId, String message) {
        stopProgressDialog();
    }
}
