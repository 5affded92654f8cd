/*
 * Lists the demonstration records saved locally in the database, lets the user tick them, and
 * uploads the ticked ones one after another over HTTP. list holds every row, and uploadList is
 * rebuilt from the checked flags after each change; the two "select all" views swap to show the
 * current state. An upload starts at uploadItemPosition 0. Each success deletes that row and its
 * zip file, then recurses to the next record. A failure or cancel stops the chain and reloads the
 * list. A single lazily created progress dialog shows per-file progress and the record count.
 * client is non-null only while a request is in flight, which is what decides whether leaving asks
 * for confirmation.
 */
package com.galreren.ui.demonstrate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galreren.adapter.DemonstrateOfflineUploadAdapter;
import com.galreren.bean.DemonstrateDbInfo;
import com.galreren.buyer.R;
import com.galreren.db.DemonstrateDBController;
import com.galreren.ui.base.AppApplication;
import com.galreren.ui.base.BaseTaskFragment;
import com.galreren.util.HorizontalProgressBarWithNumber;
import com.galreren.util.L;
import com.galreren.util.T;
import com.galreren.util.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.Header;

public class DemonstrateOfflineUploadFragment extends BaseTaskFragment {
    private Context mContext;
    private ListView mListView; // 中间部分，列表
    private TextView mCheckAll; // 全选
    private TextView mCheckNull; // 未全选
    private RelativeLayout mHaveDataLayout;
    private RelativeLayout mNoDataLayout;
    private TextView mNodataNotice;

    private ArrayList<DemonstrateDbInfo> list; // 要显示在页面中列表Item的资源
    private DemonstrateOfflineUploadAdapter mAdapter;

    /**
     * Endpoint for the multipart POST of each record in uploadPlantRecordSingleData.
     */
    private String uploadUrl = "https://api.buyer.example/app2.php?action=uploadplantrecord";
    private ArrayList<DemonstrateDbInfo> uploadList; // 要上报的列表资源
    /**
     * Index into uploadList of the record being sent, also shown as "n/total" in the progress
     * dialog.
     */
    private int uploadItemPosition = 0;
    private TextView uploadTextView;
    private HorizontalProgressBarWithNumber mProgressBar;
    private AlertDialog progessDialog;
    /**
     * Non-null only between starting a POST and its success, failure, exception or cancellation.
     */
    AsyncHttpClient client;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_demonstrate_offlineupload, container, false);
    }

    @Override
    protected void InitViews(View view) {
        super.InitViews(view);
        mContext = getActivity();
        mListView = (ListView) view.findViewById(R.id.offline_upload_lv_data);
        mListView.setDivider(null);
        mCheckAll = (TextView) view.findViewById(R.id.offline_upload_cb_all);
        mCheckNull = (TextView) view.findViewById(R.id.offline_upload_cb_null);
        mHaveDataLayout = (RelativeLayout) view.findViewById(R.id.offline_upload_rl_havadatalayout);
        mNoDataLayout = (RelativeLayout) view.findViewById(R.id.fragment_warninginfo_rl);
        mNodataNotice = (TextView) view.findViewById(R.id.fragment_warninginfo_textinfo);
        mNodataNotice.setText("暂无待上传记录！");
        // mCheckAll is the view shown when every row is checked, so tapping it unchecks all rows
        // and swaps in mCheckNull. Clearing uploadList directly gives the same result as
        // rebuilding it from rows that are all unchecked.
        mCheckAll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                changeAdapterStatus(false);
                uploadList.clear();
                showCheckedNull();
            }
        });
        mCheckNull.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks every row, then rebuilds uploadList so it holds the whole list.
                changeAdapterStatus(true);
                updateUploadList();
                showCheckedAll();
            }
        });
        // 初始化列表中数据
        initListViewData();
    }

    private void initListViewData() {
        DemonstrateDBController dbController = new DemonstrateDBController(mContext);
        list = dbController.getDemonstrteDbInfoList();
        // Only a null result shows the empty layout; an empty non-null list still shows the data
        // layout.
        if (list == null) {
            noDataLayout();
            return;
        }
        haveDataLayout();
        if (mAdapter == null) {
            mAdapter = new DemonstrateOfflineUploadAdapter(mContext, list);
        }
        mListView.setAdapter(mAdapter);
        updateUploadList();
    }

    public void refreshListViewData() {
        DemonstrateDBController dbController = new DemonstrateDBController(mContext);
        // The old list is emptied before the field is replaced, and then the adapter is pointed at
        // the new rows.
        if (list != null) {
            list.clear();
        }
        list = dbController.getDemonstrteDbInfoList();
        if (list == null) {
            noDataLayout();
            return;
        }
        haveDataLayout();
        if (mAdapter == null) {
            mAdapter = new DemonstrateOfflineUploadAdapter(mContext, list);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.resetDataSrc(list);
            mAdapter.notifyDataSetChanged();
        }
        // Rebuilt from the reloaded rows, so deleted or uploaded records drop out of the
        // selection.
        updateUploadList();
    }

    public void offlineUploadClick(View v) {
        switch (v.getId()) {
        case R.id.offline_upload_bt_upload:
            // 检查是否选择了需要上传的记录
            if (uploadList == null || uploadList.size() == 0) {
                T.showShort(mContext, "请选择需要上传的记录!");
                return;
            }
            // Each upload run restarts from the first selected record.
            uploadItemPosition = 0;
            // Only WIFI starts uploading at once. OTHER_STATUS asks first, NONET shows a toast,
            // and any other status value does nothing.
            if (Utils.getNetworkStatus(mContext) == Utils.OTHER_STATUS) {
                // 非WIFI环境，弹对话框提示
                notWifiNetStatusDialog();
            } else if (Utils.getNetworkStatus(mContext) == Utils.WIFI_STATUS) {
                // 逐条上传选中的记录
                uploadPlantRecordSingleData();
            } else if (Utils.getNetworkStatus(mContext) == Utils.NONET) {
                T.showShort(mContext, "获取网络信息失败，请检查网络！");
            }
            break;
        }
    }

    public void backConfirm() {
        // Prompts only while an upload request is active, because isGiveupUpload checks client.
        isGiveupUpload();
    }

    private void changeAdapterStatus(boolean status) {
        // Assumes list and mAdapter are set, which happens only after a non-null database load.
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setChecked(status);
        }
        mAdapter.resetDataSrc(list);
        mAdapter.notifyDataSetChanged();
    }

    public void changeListDateCheckStatus(int position, boolean status) {
        list.get(position).setChecked(status);
        updateUploadList();
        // Keeps the all/none toggle in step: one unchecked row shows mCheckNull, and all rows
        // checked shows mCheckAll.
        changeCheckAllStatus();
    }

    private void updateUploadList() {
        if (uploadList == null) {
            uploadList = new ArrayList<DemonstrateDbInfo>();
        } else {
            uploadList.clear();
        }
        for (DemonstrateDbInfo item : list) {
            if (item.isChecked()) {
                uploadList.add(item);
            }
        }
    }

    private void changeCheckAllStatus() {
        for (DemonstrateDbInfo item : list) {
            if (!item.isChecked()) {
                showCheckedNull();
                return;
            }
        }
        showCheckedAll();
    }

    private void showCheckedAll() {
        mCheckAll.setVisibility(View.VISIBLE);
        mCheckNull.setVisibility(View.GONE);
    }

    private void showCheckedNull() {
        mCheckNull.setVisibility(View.VISIBLE);
        mCheckAll.setVisibility(View.GONE);
    }

    private void haveDataLayout() {
        mHaveDataLayout.setVisibility(View.VISIBLE);
        mNoDataLayout.setVisibility(View.GONE);
    }

    private void noDataLayout() {
        mHaveDataLayout.setVisibility(View.GONE);
        mNoDataLayout.setVisibility(View.VISIBLE);
    }

    private void notWifiNetStatusDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("警告");
        builder.setMessage("您处于非WIFI环境，提交会消耗运营商流量，是否继续？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 执行上传数据操作
                uploadPlantRecordSingleData();
                dialog.dismiss();
            }

        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void isGiveupUpload() {
        // client is null when nothing is uploading, and then no dialog is shown.
        if (client != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle("警告");
            builder.setMessage("示范田数据尚未上传完，是否中断上传？");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 取消上报数据
                    cancelUploadPlantRecord();
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The progress dialog was hidden by the user's cancel; choosing to continue
                    // shows it again while the request goes on.
                    if (progessDialog != null) {
                        progessDialog.show();
                    }
                }
            });
            builder.show();
        }
    }

    /**
     * 上传选中列表中当前位置的示范田记录，成功后继续上传下一条
     */
    private void uploadPlantRecordSingleData() {
        // The end of the chain: reached when every selected record has succeeded, or at once when
        // uploadList is empty.
        if (uploadItemPosition >= uploadList.size()) {
            T.showShort(mContext, "示范田数据上传完毕");
            if (progessDialog != null) {
                progessDialog.dismiss();
                progessDialog = null;
            }
            refreshListViewData();
            return;
        }
        final DemonstrateDbInfo item = uploadList.get(uploadItemPosition); // 当前要上传的记录

        // 打开进度条
        startSelectMenu1(0);

        try {
            final File file = new File(item.getZipfile_path());// 读取zip文件
            client = new AsyncHttpClient();
            // The loopj timeout is in milliseconds, so each request is allowed 120 seconds.
            client.setTimeout(120000);
            RequestParams params = new RequestParams();
            params.put("uploadfile", file);
            params.put("sid", AppApplication.getInstance().getAppSP().getSid());
            params.put("id", item.getDemonstrate_id());
            params.put("period_id", item.getPeriod_id());
            // 备注先进行URL编码
            params.put("comment", URLEncoder.encode(item.getDemonstrate_comment()));
            client.post(mContext, uploadUrl, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    L.d("种植记录上传", "成功");
                    DemonstrateDBController dbController = new DemonstrateDBController(mContext);
                    // Rows are deleted by zip path, and then the local zip is deleted, so a
                    // successful record is not offered for upload again.
                    dbController.delDemonstrateInfo(item.getZipfile_path());
                    file.delete();
                    startSelectMenu1(100);
                    // Incrementing and then recursing uploads the next selected record; clearing
                    // client first keeps the state consistent between requests.
                    uploadItemPosition++;
                    client = null;
                    uploadPlantRecordSingleData();
                }

                @Override
                public void onRetry(int retryNo) {

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    L.d("种植记录上传", "失败");
                    T.showShort(mContext, "数据上传失败请检查网络");
                    client = null;
                    if (progessDialog != null) {
                        progessDialog.dismiss();
                        progessDialog = null;
                    }
                    // The chain stops here; records not yet sent stay in the database and appear
                    // again after the reload.
                    refreshListViewData();
                }
                @Override
                public void onProgress(int bytesWritten, int totalSize) {
                    super.onProgress(bytesWritten, totalSize);
                    // The percentage is reduced by one, so the bar reads at most 99 until success
                    // sets 100. For example, 500 of 1000 bytes gives 50.0, which shows as 49.
                    double speed = (1.0 * (double) bytesWritten / (double) totalSize * 100.0);
                    int count = (int) (speed - 1);
                    startSelectMenu1(count);
                }

                @Override
                public void onCancel() {
                    super.onCancel();
                    refreshListViewData();
                    T.showShort(mContext, "数据上传被取消");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // A failure to build or send the request ends this run without moving to the next
            // record.
            stopProgressDialog();
            client = null;
            if (progessDialog != null) {
                progessDialog.dismiss();
                progessDialog = null;
            }
            T.showShort(mContext, "数据上传失败请检查网络");
        }
    }

    private void cancelUploadPlantRecord() {
        if (client != null) {
            // Cancels both the client-wide requests and those tagged with this context, then
            // clears client so no later confirmation appears.
            client.cancelAllRequests(true);
            client.cancelRequests(mContext, true);
            client = null;
        }
        if (progessDialog != null) {
            progessDialog.dismiss();
            progessDialog = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any active upload so callbacks do not keep running after the fragment is
        // destroyed.
        cancelUploadPlantRecord();
    }

    /**
     * 启动对话框进度条
     */
    private void startSelectMenu1(int count) {
        // The dialog can be cancelled, for example with Back, and cancelling opens the interrupt
        // confirmation instead of stopping quietly.
        if (progessDialog == null) {
            progessDialog = new AlertDialog.Builder(mContext).create();
            progessDialog.show();
            progessDialog.getWindow().setContentView(R.layout.upload_progressbar_layout);
            mProgressBar = (HorizontalProgressBarWithNumber) progessDialog.getWindow().findViewById(
                    R.id.id_progressbar01);
            progessDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    isGiveupUpload();
                }
            });
            uploadTextView = (TextView) progessDialog.getWindow().findViewById(R.id.upload_textview_animation);
        }
        mProgressBar.setProgress(count);
        // For example, position 1 of 3 selected records shows "上传第 2/3 条记录。".
        uploadTextView.setText("上传第 " + (uploadItemPosition + 1) + "/" + uploadList.size() + " 条记录。");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The pager calls this when this page becomes current. The activity is told so that its
        // onResume reloads later, and the list is reloaded now.
        if (isVisibleToUser) {
            ((DemonstrateManageMainActivity) getActivity()).refreshOffLineUploadData(isVisibleToUser);
            refreshListViewData();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }
}
