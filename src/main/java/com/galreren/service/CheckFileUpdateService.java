/*
 * Background service that uploads locally queued seed-number records. Each start command builds a
 * new SaleDBContreller and launches a worker thread unless one is still alive. The worker reads
 * the pending rows and, while the network is up, sends one blocking GET per row; it deletes each
 * row whose reply names its serial id, then sleeps 30 minutes and repeats. Interrupting the
 * thread, as onDestroy does, ends the loop at the sleep.
 */
package com.galreren.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.galreren.bean.UpdateSaveCode;
import com.galreren.db.SaleDBContreller;
import com.galreren.ui.base.AppConfig;
import com.galreren.util.L;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.SyncHttpClient;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class CheckFileUpdateService extends Service {

    private SaleDBContreller saleDBContreller;
    List<UpdateSaveCode> updateSaveCodes = new ArrayList<>();
    /**
     * Counts the replies received with success status in the current pass; SendUpdataSeedNos
     * resets it to 0.
     */
    private int finishedCount = 0;
    private Thread thread;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        if (thread != null) {
            thread.interrupt();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Recreated on every start command, so a running worker uses the new controller on its
        // next pass.
        saleDBContreller = new SaleDBContreller(getApplicationContext());
        // Keeps a second start command from adding another upload loop while the first thread is
        // alive.
        if (thread == null || !thread.isAlive()) {
            thread = new Thread(new updataSeedRunnable());
            thread.start();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 线程，每半个小时上传一次农资数据
     */
    private class updataSeedRunnable implements Runnable {

        @Override
        public void run() {
            while (true) {
                try {
                    updateSaveCodes.clear();
                    // Replaces the list with the one read from the database; the clear above acts
                    // on the previous pass's list.
                    updateSaveCodes = saleDBContreller.getUpdateSaveCode();
                    if (updateSaveCodes.size() > 0) {
                        //每半小时上传一次农资数据
                        if (AppConfig.isNetworkConnected(CheckFileUpdateService.this)) {
                            SendUpdataSeedNos(updateSaveCodes);
                        }
                    }
                    // Only InterruptedException is caught; any other exception thrown in the loop
                    // ends the thread.
                    Thread.sleep(1000 * 60 * 30);//30分钟上传一次
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
            }
        }

        private void SendUpdataSeedNos(List<UpdateSaveCode> updateSaveCodes) {
            int updatesize = updateSaveCodes.size();
            finishedCount = 0;
            for (int i = 0; i < updateSaveCodes.size(); i++) {
                UpdateSaveCode dataCode = updateSaveCodes.get(i);
                // URLEncoder.encode without a charset uses the platform default encoding.
                String toUserString = URLEncoder.encode(dataCode.getToUser());
                String seedNos = URLEncoder.encode(dataCode.getSeedNos());
                String useUrl = getInputSeedNoUrl(seedNos, dataCode.getUserId(), toUserString, dataCode.getPage_type(),dataCode.getId());
                // SyncHttpClient blocks until the request finishes and runs the handler on this
                // same thread, so rows are sent one after another and finishedCount is touched by
                // one thread only.
                SyncHttpClient client = new SyncHttpClient();
                L.e("*****", useUrl);
                client.get(useUrl, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        String ssString = new String(responseBody);

                        L.e("success", ssString);
                        try {
                            JSONObject object = new JSONObject(ssString);
                            // The reply must hold a numeric "serialid". If the key is missing or
                            // the body is not JSON, the catch below handles it, and the row stays
                            // in the database to be sent again next pass.
                            long serialid = object.getInt("serialid");
                            //成功则删除本地数据库内的相应数据
                            saleDBContreller.delUpdateSaveCodeById(serialid);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // Reached even when parsing failed, so the count is of replies with
                        // success status, not of rows deleted.
                        isStopService();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // Failures are only logged and do not advance finishedCount, so a pass
                        // with any failed request does not reach stopSelf.
                        L.e("failed", responseBody != null ? new String(responseBody) : String.valueOf(error));
                    }
                });
            }
        }

        public void isStopService() {
            finishedCount++;
            // With 3 rows and 3 successful replies the count reaches 3 and stopSelf runs; the
            // service's onDestroy then interrupts this worker.
            if (finishedCount == updateSaveCodes.size()) {
                stopSelf();
            }
        }


        /**
         * 拼接字符串
         */
        public String getInputSeedNoUrl(String seedNo, String userId,
                                        String toUser, int page_type, long serialId) {
            String url = "http://track.seedtrace.example/Checkorigin/addSeedNo.do?"
                    + "seedNos=" + seedNo + "&userId=" + userId + "&addUser="
                    + toUser + "&page_type=" + page_type + "&serialid=" + serialId;
            return url;
        }

    }
}
