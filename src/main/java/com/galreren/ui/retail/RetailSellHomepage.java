/*
 * Shows the retail home screen with three entries (setting up a sale, placing orders and
 * collecting payment), and collecting payment first syncs orders stored locally. The sync reads
 * pending orders from the local upload database and gives each one a unique value if it lacks one.
 * It then sends them ten at a time; each accepted batch is deleted from the database and triggers
 * the next, and the final batch opens the order list unless the user cancelled. Replies are
 * matched against uploadRunId, and a Handler updates the progress dialog from counters shared by
 * the upload methods and the network callbacks.
 */
package com.galreren.ui.retail;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galreren.bean.BatchUploadBean;
import com.galreren.buyer.R;
import com.galreren.db.UploadOrderDBController;
import com.galreren.network.NetworkInterfaceCallBack;
import com.galreren.network.RequestMessage;
import com.galreren.ui.base.AppApplication;
import com.galreren.ui.base.BaseTaskActivity;
import com.galreren.util.L;
import com.galreren.util.StringUtils;
import com.galreren.util.T;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 零售
 */
public class RetailSellHomepage extends BaseTaskActivity implements
        View.OnClickListener, NetworkInterfaceCallBack {

    private RelativeLayout mSetProduct, mSetOrder, mSetPay;
    private static final String TAG = "RetailSellHomepage";
    private List<BatchUploadBean> list;
    /**
     * Number of pending orders loaded for the current run; also the progress bar's maximum and the
     * denominator shown in the dialog.
     */
    int size = 0;
    /**
     * Batch size: each request carries at most this many orders.
     */
    int uploadSize = 10;
    /**
     * Number of batches, size divided by uploadSize rounded up; 23 orders give (23 + 9) / 10 = 3
     * batches of 10, 10 and 3.
     */
    int uploadTimes = 0;
    /**
     * Zero-based index of the batch in flight.
     */
    int uploadNo = 0;
    private ProgressBar uploadProgress;
    private AlertDialog dialog, noNetWorkDialog;
    private TextView numOfTotal, operateStatus, cancel;
    private static final int UPLOAD_START = 1, UPLOAD_FINISH = 2, UPLOAD_INTERRUPT = 3, NETWORK_ERROR = 4;
    /**
     * Orders counted as done before the current batch, shown as "progressNum/size".
     */
    private int progressNum = 0;
    // Identifies the current sync run so replies from an earlier run are ignored.
    private long uploadRunId = 0L;

    private List<BatchUploadBean> subList = new ArrayList<BatchUploadBean>();
    /**
     * Database ids of the batch in flight, deleted from the local table once the server accepts
     * that batch.
     */
    private List<Integer> uploadOrderIds = new ArrayList<Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_retail_sell_homepage);
        initViews();
    }

    // 初始化组件
    private void initViews() {
        mSetProduct = (RelativeLayout) findViewById(R.id.retail_sell_homepage_rl_setproductlayout);
        mSetProduct.setOnClickListener(this);
        mSetOrder = (RelativeLayout) findViewById(R.id.retail_sell_homepage_rl_setorderlayout);
        mSetOrder.setOnClickListener(this);
        mSetPay = (RelativeLayout) findViewById(R.id.retail_sell_homepage_rl_setpaylayout);
        mSetPay.setOnClickListener(this);
        initTitleBar();
    }

    public void initTitleBar() {
        LinearLayout leftLayout = (LinearLayout) findViewById(R.id.left_layout);
        TextView title_TV = (TextView) findViewById(R.id.title);
        title_TV.setText("零售");
        leftLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                // Cancel does not stop the request in flight; it makes the next successful reply
                // take the last-batch branch, and UPLOAD_FINISH then sees uploadNo equal to
                // uploadTimes and skips the success toast and navigation.
                uploadNo = uploadTimes;
                dialog.dismiss();
                break;
            case R.id.left_layout:
                finish();
                break;
            case R.id.retail_sell_homepage_rl_setproductlayout:
                // 设置本次销售
                overlay(RetailSetSell.class);
                break;
            case R.id.retail_sell_homepage_rl_setorderlayout:
                // 下单
                overlay(RetailPlaceOrders.class);
                break;
            case R.id.retail_sell_homepage_rl_setpaylayout:
                // 收款：先同步本地未上传的订单
                if (sendUploadData() == false) {
                    overlay(GetOrderbBySaleActivity.class);
                }
                break;
        }
    }

    private boolean sendUploadData() {
        boolean ischecking = false;
        // Each press starts a new run, so replies still arriving for an earlier run fail the
        // taskId check in the callbacks.
        uploadRunId++;
        uploadNo = 0;
        UploadOrderDBController dbController = new UploadOrderDBController(this);
        list = dbController.getUploadOrderList();
        for (BatchUploadBean batchBean : list) {
            L.i(batchBean.getId() + "," + batchBean.getName() + "," + batchBean.getUser_account()+ "," + batchBean.getUnique_value()+"," + batchBean.getData());
            // An order without a unique value gets the user id followed by a random UUID, written
            // back to the database so later runs send the same value for that order.
            if(StringUtils.isEmpty(batchBean.getUnique_value())){
                String uniqueValue = AppApplication.getInstance().getAppSP().getUserId()
                        + UUID.randomUUID().toString();
                batchBean.setUnique_value(uniqueValue);
                dbController.setUniqueValue(batchBean.getId(), uniqueValue);
            }
        }
        size = list.size();
        L.i("【list.sze()】 = " + size);
        if (size > 0) {
            ischecking = true;
            uploadTimes = (size + (uploadSize - 1)) / uploadSize;
            showUploadDilaog();
            upload();
        }
        return ischecking;
    }

    public void showUploadDilaog() {

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;

        View layout = LayoutInflater.from(this).inflate(R.layout.dialog_upload_order_list, null);
        dialog = new AlertDialog.Builder(this).create();
        uploadProgress = (ProgressBar) layout.findViewById(R.id.my_progress);
        uploadProgress.setMax(size);
        numOfTotal = (TextView) layout.findViewById(R.id.progress_num);
        operateStatus = (TextView) layout.findViewById(R.id.operate_status);
        cancel = (TextView) layout.findViewById(R.id.cancel);
        cancel.setOnClickListener(this);
        // The layout is set after show() because an AlertDialog installs its own content when
        // first shown, which would replace a view set earlier.
        dialog.show();
        dialog.setContentView(layout);
        // 300 by 200 dp converted to pixels through the screen density; density 2 gives 600 by 400
        // px.
        dialog.getWindow().setLayout((int) (300 * density), (int) (200 * density));
        // The back key cannot close the dialog; only the cancel view or a network error dismisses
        // it.
        dialog.setCancelable(false);
    }

    public void upload() {
        Log.i(TAG, "【List】" + new Gson().toJson(list));
        L.i("【uploadNo】=" + uploadNo + "\n【uploadTimes】 = " + uploadTimes
                + "\n【list.size】 = " + size);
        uploadOrderIds.clear();
        // subList is a view of list after the first batch, so clearing it drops the uploaded batch from list
        subList.clear();

        // Takes the first min(uploadSize, remaining) orders of list; with 23 orders the third call
        // finds 3 left and sends all of them.
        if (uploadSize > list.size()) {
            subList = list.subList(0, list.size());
        } else {
            subList = list.subList(0, uploadSize);
        }
        for (BatchUploadBean bean : subList) {
            uploadOrderIds.add(bean.getId());
        }


        String msg = new Gson().toJson(subList);

        L.i("【uploadNo】 = " + uploadNo + "   【uploadSize】 = " + uploadSize
                + "    【list.size()】 = " + list.size());
        // Orders finished before this batch, capped at size; batch index 2 of 23 orders shows
        // 20/23.
        progressNum = uploadNo * uploadSize > size ? size : uploadNo * uploadSize;
        mHandler.sendEmptyMessage(UPLOAD_START);
        // uploadRunId is passed as the task id and returns as taskId in the callbacks.
        RequestMessage.batchUploadOrder(uploadRunId, this, msg, false, this);

    }

    @Override
    public void getJsonDataSuccess(long taskId, JSONObject message) {
        if (taskId != uploadRunId) {
            return;
        }
        Log.i(TAG, "【返回数据】" + message.toString());
        UploadBean bean = new UploadBean();
        UploadOrderDBController dbController = new UploadOrderDBController(context);
        try {
            // Only errCode 0 counts as success; any other code leaves the batch in the database,
            // keeps uploadNo unchanged and shows the interrupt text.
            bean = new Gson().fromJson(message.toString(), UploadBean.class);
            if (bean != null && bean.getErrCode() == 0) {
                // 最后一批上传完成
                if (uploadNo + 1 >= uploadTimes) {
                    stopProgressDialog();
                    dbController.delSaleOrderByIds(uploadOrderIds);
                    mHandler.sendEmptyMessage(UPLOAD_FINISH);
                } else {
                    // uploadNo is raised before upload() so its progressNum covers the batch just
                    // accepted; upload() then clears the old subList, removing the sent orders
                    // from list so the next batch starts at index 0.
                    uploadNo++;
                    dbController.delSaleOrderByIds(uploadOrderIds);
                    upload();
                }
            } else {
                mHandler.sendEmptyMessage(UPLOAD_INTERRUPT);
                T.showShort(context, "同步失败");
            }
        } catch (Exception e) {
            // A reply that fails to parse is only logged; the dialog stays open and no further
            // batch is sent.
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void getJsonDataError(long taskId, String message) {
        if (taskId != uploadRunId) {
            return;
        }
        // The upload dialog is closed through the handler, and the warning below is built only if
        // none is already showing, so repeated errors do not stack dialogs.
        mHandler.sendEmptyMessage(NETWORK_ERROR);
        T.showShort(context, "无网络数据");
        if (noNetWorkDialog == null || !noNetWorkDialog.isShowing()) {
            showNoNetWorkDialog();
        }
    }

    private void showNoNetWorkDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("警告");
        builder.setMessage("无网络数据,是否查看本地数据？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 本地数据查看
                overlay(OffLineOrderBySale.class);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        noNetWorkDialog = builder.create();
        noNetWorkDialog.show();
    }

    /**
     * Gson fills this from the reply's errCode and errMsg fields; errCode is 0 when absent.
     */
    private class UploadBean {
        private int errCode;
        private String errMsg;

        public int getErrCode() {
            return errCode;
        }

        public void setErrCode(int errCode) {
            this.errCode = errCode;
        }

        public String getErrMsg() {
            return errMsg;
        }

        public void setErrMsg(String errMsg) {
            this.errMsg = errMsg;
        }
    }

    /**
     * Created without a Looper argument, so messages are handled on the thread that constructs the
     * activity.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPLOAD_START:
                    L.i("【progressNum】 =" + progressNum);
                    numOfTotal.setText(progressNum + "/" + size);
                    uploadProgress.setProgress(progressNum);
                    break;
                case UPLOAD_FINISH:
                    // Fills the bar to size, since progressNum of the last batch counts only the
                    // orders before it.
                    uploadProgress.setProgress(size);
                    dialog.dismiss();
                    // uploadNo equals uploadTimes only after cancel; otherwise the last batch
                    // leaves it at uploadTimes - 1 and the order list opens.
                    if (uploadNo != uploadTimes) {
                        T.showShort(context, "同步成功");
                        overlay(GetOrderbBySaleActivity.class);
                    }
                    break;
                case UPLOAD_INTERRUPT:
                    // The dialog stays open after a rejected batch; the user leaves it through the
                    // cancel view.
                    operateStatus.setText("网络有点不给力哦,请稍后重试!");
                    operateStatus.setTextColor(res.getColor(R.color.red));
                    break;
                case NETWORK_ERROR:
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    break;
            }
        }
    };

}
