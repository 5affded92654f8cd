/*
 * Compares the installed version with an UpdateBean and runs the update dialog. When the server
 * version is higher, checkVersion starts a background thread that reads the package length and
 * posts it to packageSizeHandler. That handler formats the size and only then builds the dialog
 * and finds its views. Choosing to update binds UpdateService, and onServiceConnected registers a
 * listener that forwards progress, success and failure to updateHandler as messages, which
 * switches the dialog's views. Both handlers come from the no-argument Handler constructor, so
 * this object must be built on a thread with a Looper.
 */
package com.galreren.service.update;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galreren.bean.UpdateBean;
import com.galreren.buyer.R;
import com.galreren.util.L;
import com.galreren.util.RoundProgressBarWidthNumber;
import com.galreren.util.T;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;

public class UpdateManager {
    private Context context;//上下文对象
    private RelativeLayout updateInitRL, updateProgressRL, downloadingRL, downloadfailedRL;
    private RoundProgressBarWidthNumber mRoundProgressBar;
    private LinearLayout updateDownloadingLl, updateRestartLl;
    private TextView updateTitleTv, updateContentTv, updateRestartTv, downloadfailedTV, updateBackgroundTv, updatePackageSizeTv;
    /**
     * Supplies the download path, version id and name, change text and force flag.
     */
    private UpdateBean updateBean;//更新对象


    private final static int DOWNLOAD_COMPLETE = 0;
    private final static int DOWNLOAD_FAIL = 1;
    /**
     * DOWNLOAD_ING is used by both handlers: packageSizeHandler receives a byte count with it,
     * updateHandler a percentage.
     */
    private final static int DOWNLOAD_ING = 1001;


    private String localVersionName;
    /**
     * Stays -1 if the package lookup in checkVersion fails, so any non-negative server version
     * then counts as newer.
     */
    private int localVersionCode = -1;
    /**
     * isForce is true only when the bean's isforce is exactly "1"; isAutoUpdate suppresses the
     * toasts in checkVersion.
     */
    private boolean isForce = false, isAutoUpdate;
    private AlertDialog remindDialog;
    private LinearLayout updateMustLl, updateWaitLl;
    private TextView updateMustTv1, updateMustTv2, updateWaitTv;

    private String packageSize;//更新包大小
    /**
     * Receives the package length from updateRunnable; building the dialog in this handler keeps
     * that UI work off the worker thread.
     */
    private Handler packageSizeHandler;

    public UpdateManager(Context context, UpdateBean update, boolean isAutoUpdate) {
        super();
        this.context = context;
        this.updateBean = update;
        this.isAutoUpdate = isAutoUpdate;
        if (update.getIsforce() != null && update.getIsforce().equals("1")) {
            isForce = true;
        }
        packageSizeHandler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case DOWNLOAD_ING:

                        // msg.obj is the Long from countPackageSize, so an unknown length or a
                        // failed request arrives as -1 and is shown as unknown.
                        if ("-1".equals(String.valueOf(msg.obj))) {
                            packageSize = "未知";
                        } else {
                            final DecimalFormat df = new DecimalFormat("#.0");
                            double size = Double.valueOf(String.valueOf(msg.obj)).doubleValue();
                            // Converts bytes to megabytes with one decimal: 5242880 gives 5.0 and
                            // "5.0M"; with the "#.0" pattern, 524288 gives ".5M".
                            packageSize = df.format(size / (1024.0 * 1024.0)) + "M";
                        }
                        // The dialog and every view field exist only after this call, and
                        // updateHandler and the click listeners depend on them.
                        remindDialog();
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);

            }
        };
    }


    /**
     * 下载包长度
     * */
    private long countPackageSize(String updateUrl) throws Exception {
        // Reads only the Content-Length header; getContentLength returns -1 when the server sends
        // no length, and a bad URL or an I/O error also ends in the -1 below.
        try {
            URL url = new URL(updateUrl);
            HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection();
            httpConnection.setRequestProperty("User-Agent", "PacificHttpClient");
            long totalSize = httpConnection.getContentLength();
            httpConnection.disconnect();
            return totalSize;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return -1;
    }


    class updateRunnable implements Runnable {
        @Override
        public void run() {
            try {
                // The bean's url is a path appended to a fixed host.
                String updateUrl = "http://app.seedtrace.example" + updateBean.getUrl();
                Message msg = new Message();
                msg.what = DOWNLOAD_ING;
                // Boxed as a Long; any exception thrown before sendMessage is only printed, and
                // then no dialog appears.
                msg.obj = (countPackageSize(updateUrl));
                packageSizeHandler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * The size request does network I/O, so it runs on its own thread.
     */
    private void startGetUpdateSize() {
        new Thread(new updateRunnable()).start();
    }

    //服务绑定之后，连接之前 的状态回调
    private UpdateService updateService = null;
    /**
     * Bound by startUpdate; the cast assumes the binder is an UpdateService.UpdateBinder.
     */
    private ServiceConnection serviceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Called only when the service connection is lost; unbindService does not call it, so
            // updateService keeps its value after unbinding.
            updateService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            UpdateService.UpdateBinder binder = (UpdateService.UpdateBinder) service;
            UpdateManager.this.updateService = binder.getService();

            //监听下载状态
            updateService.setOnUpdateStatusListener(new OnUpdateStatusListener() {
                @Override
                public void onUpdateProgess(int progess) {
                    Message message = updateHandler.obtainMessage();
                    message.what = DOWNLOAD_ING;
                    message.obj = progess;
                    updateHandler.sendMessage(message);
                }

                @Override
                public void onDownloadSuccess() {
                    Message message = updateHandler.obtainMessage();
                    message.what = DOWNLOAD_COMPLETE;
                    updateHandler.sendMessage(message);
                }

                @Override
                public void onDownloadFailed(String errMsg) {
                    Message message = updateHandler.obtainMessage();
                    message.what = DOWNLOAD_FAIL;
                    updateHandler.sendMessage(message);
                }
            });
            //传递给UpdateService（service)
            updateService.startDownload(updateBean, localVersionCode);
        }
    };

    //下载过程中，前台发过来的通知，进行界面的更新
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case DOWNLOAD_COMPLETE:
                    L.e("下载完成", "下载完成");
                    // serviceConn is assigned at construction, so this unbinds every time a
                    // download completes.
                    if (serviceConn != null) {
                        context.unbindService(serviceConn);
                    }
                    // Returns the dialog to its first screen, with the force or later buttons as
                    // before the download.
                    if (isForce) {
                        updateMustLl.setVisibility(View.VISIBLE);
                        updateWaitLl.setVisibility(View.GONE);
                    } else {
                        updateMustLl.setVisibility(View.GONE);
                        updateWaitLl.setVisibility(View.VISIBLE);
                    }
                    updateInitRL.setVisibility(View.VISIBLE);
                    updateProgressRL.setVisibility(View.GONE);
                    updateMustLl.setVisibility(isForce ? View.VISIBLE : View.GONE);
                    updateWaitLl.setVisibility(isForce ? View.GONE : View.VISIBLE);


                    updateRestartLl.setVisibility(View.GONE);
                    updateDownloadingLl.setVisibility(View.GONE);
                    break;
                case DOWNLOAD_ING:
                    // msg.obj is the Integer percentage from onUpdateProgess.
                    Integer progress = Integer.valueOf(String.valueOf(msg.obj));

                    downloadingRL.setVisibility(View.VISIBLE);
                    downloadfailedRL.setVisibility(View.GONE);
                    mRoundProgressBar.setProgress(progress);
                    break;


                case DOWNLOAD_FAIL:
                    downloadingRL.setVisibility(View.GONE);
                    downloadfailedRL.setVisibility(View.VISIBLE);
                    downloadfailedTV.setText("下载失败，请检查网络，重新下载！");
                    updateRestartLl.setVisibility(View.VISIBLE);
                    updateDownloadingLl.setVisibility(View.GONE);

                    // For a forced update the dialog stays non-cancelable after startUpdate, and
                    // from now on the back key exits the process.
                    if (isForce) {
                        remindDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                // 强制版本更新时回退键直接退出应用
                                L.e("是否被迫下载退出", "是否被迫下载退出");
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    System.exit(0);
                                    return true;
                                }
                                return false;
                            }
                        });
                    } else {
                        // An optional update may be dismissed after a failure.
                        remindDialog.setCancelable(true);
                    }
                    break;
                default:
                    break;
            }
        }

    };


    /**
     * 检查更新
     */
    public void checkVersion() {
        //获取当前版本号versionCode，用于和现有版本进行比较:
        try {
            // Reads the installed package's versionCode and versionName; if this fails, the
            // defaults -1 and null remain.
            localVersionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            localVersionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception ex) {
            if (ex != null)
                ex.printStackTrace();
            L.e("获取APP当前版本错误", "出现异常！");
        }
        // Keeps the dialog title from showing "null".
        if (localVersionName == null) {
            localVersionName = "";
        }

        if (updateBean.getVersion_id() != null) {
            // Integer.valueOf throws an uncaught NumberFormatException on a non-numeric
            // version_id. Example: installed 12 and server "13" gives 12 < 13, so the size fetch
            // starts; server "12" gives the up-to-date message.
            if (localVersionCode < Integer.valueOf(updateBean.getVersion_id())) {
                // 发现新版本，提示用户更新
                if (!isAutoUpdate) {
                    T.showLong(context, "发现新版本" + updateBean.getVersion_name());
                }
                startGetUpdateSize();
            } else {
                if (!isAutoUpdate) {
                    T.showLong(context, "当前版本为" + updateBean.getVersion_name() + "已为最新版本！");
                }
            }
        }
    }

    /**
     * 提示Dialog
     */
    private void remindDialog() {
        remindDialog = new AlertDialog.Builder(context).create();
        remindDialog.show();
        remindDialog.setCancelable(true);
        // Set after show(), once the dialog has installed its own content, so this layout replaces
        // it.
        remindDialog.getWindow().setContentView(R.layout.activity_update_remind);
        Window dialogWindow = remindDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        // On a screen 1080 pixels wide the dialog is 864 wide and 1080 high; the height follows
        // the screen width, not the screen height.
        lp.width = (int) (d.widthPixels * 0.8); // 宽度是屏幕宽度的0.8
        lp.height = d.widthPixels * 1; // 高度等于屏幕宽度
        dialogWindow.setAttributes(lp);


        updateInitRL = (RelativeLayout) dialogWindow.findViewById(R.id.update_init_rl);
        updateProgressRL = (RelativeLayout) dialogWindow.findViewById(R.id.update_progress_rl);
        downloadingRL = (RelativeLayout) dialogWindow.findViewById(R.id.downloading_rl);
        downloadfailedRL = (RelativeLayout) dialogWindow.findViewById(R.id.downloadfailed_rl);
        downloadfailedTV = (TextView) dialogWindow.findViewById(R.id.downloadfailed_tv);
        mRoundProgressBar = (RoundProgressBarWidthNumber) dialogWindow.findViewById(R.id.progress_rbwn);
        updateDownloadingLl = (LinearLayout) dialogWindow.findViewById(R.id.update_downloading_ll);
        updateRestartLl = (LinearLayout) dialogWindow.findViewById(R.id.update_restart_ll);
        updateRestartTv = (TextView) dialogWindow.findViewById(R.id.update_restart_tv);
        updateBackgroundTv = (TextView) dialogWindow.findViewById(R.id.update_background_tv);

        updateMustLl = (LinearLayout) dialogWindow.findViewById(R.id.update_must_ll);
        updateWaitLl = (LinearLayout) dialogWindow.findViewById(R.id.update_wait_ll);

        updatePackageSizeTv = (TextView) dialogWindow.findViewById(R.id.update_package_size_tv);
        // A retry after a failure reuses the existing binding; it only logs if no service was ever
        // bound.
        updateRestartTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (updateService == null) {
                    L.e("重启升级失败", "服务尚未绑定");
                } else {
                    updateService.startDownload(updateBean, localVersionCode);
                    updateRestartLl.setVisibility(View.GONE);
                    if (isForce) {
                        updateDownloadingLl.setVisibility(View.GONE);
                    } else {
                        updateDownloadingLl.setVisibility(View.VISIBLE);
                    }

                    downloadingRL.setVisibility(View.VISIBLE);
                    downloadfailedRL.setVisibility(View.GONE);
                }

            }
        });

        // Hands the download to UpdateService as a started service, with the bean and version code
        // as extras, then unbinds so the service keeps running after the dialog closes.
        updateBackgroundTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (updateService == null) {
                    L.e("设置后台下载失败", "服务尚未绑定");
                } else {
                    Intent updateIntent = new Intent(context, UpdateService.class);
                    updateIntent.putExtra("updateBean", updateBean);
                    updateIntent.putExtra("localVersionCode", localVersionCode);
                    context.startService(updateIntent);
                    context.unbindService(serviceConn);
                    remindDialog.cancel();
                }

            }
        });

        View.OnClickListener updateMustClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //服务绑定--实现界面更新
                startUpdate();
            }
        };
        // Forced update: the dialog cannot be canceled, only the update button is shown, and the
        // back key ends the process with System.exit.
        if (isForce) {
            remindDialog.setCancelable(false);
            updateMustLl.setVisibility(View.VISIBLE);
            updateWaitLl.setVisibility(View.GONE);
            updateMustTv1 = (TextView) dialogWindow.findViewById(R.id.update_must_tv1);
            updateMustTv1.setOnClickListener(updateMustClickListener);

            remindDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // 强制版本更新时回退键直接退出应用
                    L.e("是否被迫下载退出", "是否被迫下载退出");
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        System.exit(0);
                        return true;
                    }
                    return false;
                }
            });
        } else {
            // Optional update: back may close the dialog but a touch outside does not; "later"
            // cancels it and the update button starts the download.
            remindDialog.setCancelable(true);
            remindDialog.setCanceledOnTouchOutside(false);
            updateMustLl.setVisibility(View.GONE);
            updateWaitLl.setVisibility(View.VISIBLE);
            updateWaitTv = (TextView) dialogWindow.findViewById(R.id.update_wait_tv);
            updateMustTv2 = (TextView) dialogWindow.findViewById(R.id.update_must_tv2);
            updateWaitTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    remindDialog.cancel();
                }
            });
            updateMustTv2.setOnClickListener(updateMustClickListener);
        }

        // packageSize was set by packageSizeHandler just before this method ran.
        updatePackageSizeTv.setText("安装包大小：" + packageSize);
        updateTitleTv = (TextView) dialogWindow.findViewById(R.id.update_title_tv);
        updateContentTv = (TextView) dialogWindow.findViewById(R.id.update_content_tv);

        // For example, a local 1.2 and a server 1.3 give "V1.2升级至V1.3,新增以下功能".
        updateTitleTv.setText("V" + localVersionName + "升级至V" + updateBean.getVersion_name() + ",新增以下功能");
        updateContentTv.setText(updateBean.getVersion_content());
    }

    /**
     * Binds UpdateService with BIND_AUTO_CREATE and switches to the progress screen at once; the
     * download itself starts later, in onServiceConnected.
     */
    private void startUpdate() {
        Intent updateIntent = new Intent(context, UpdateService.class);
        //bindService--启动服务，并实现与服务的交互
        L.e("服务绑定结果", String.valueOf(context.bindService(updateIntent, serviceConn, Context.BIND_AUTO_CREATE)));
        updateInitRL.setVisibility(View.GONE);
        updateProgressRL.setVisibility(View.VISIBLE);
        updateMustLl.setVisibility(View.GONE);
        updateWaitLl.setVisibility(View.GONE);
        updateRestartLl.setVisibility(View.GONE);
        // From here neither kind of update can be canceled by back or an outside touch; a
        // non-forced update can leave through the background button.
        remindDialog.setCancelable(false);
        if (isForce) {
            //强制更新，将不显示后台更新按钮，并拦截Backkey事件
            updateDownloadingLl.setVisibility(View.GONE);
            remindDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // 强制版本更新不响应回退键
                    L.e("是否被迫下载退出", "是否被迫下载退出");
                    // Consumes the back key without exiting, replacing the exit-on-back listener
                    // set in remindDialog.
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
            });
        } else {
            updateDownloadingLl.setVisibility(View.VISIBLE);
        }
    }


}
