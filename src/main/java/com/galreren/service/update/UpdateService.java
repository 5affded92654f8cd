/*
 * Downloads an update APK on a worker thread, resuming from a partly written file, checks that its
 * signing certificates match the installed app, then opens the package installer and ends the
 * process. It runs in one of two modes: started through startService it works in the background
 * and shows progress and failure as a notification, while a bound client calling startDownload
 * gets progress and results through OnUpdateStatusListener. Both entry points store updateBean and
 * localVersionCode, then run() prepares the notification and starts updateRunnable. The worker
 * goes through downloadUpdateFile (reporting via updateProgress), hasSameSignatureAsInstalledApp
 * and installAPP, or through downloadFailed on any exception. The flags isRunning, isBackground
 * and isStopUpdate are shared between the calling thread and the worker.
 */
package com.galreren.service.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;

import com.galreren.bean.UpdateBean;
import com.galreren.buyer.R;
import com.galreren.ui.base.AppConfig;
import com.galreren.util.L;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * 升级下载服务类
 */
public class UpdateService extends Service {

    /**
     * 升级Runnable->异步方式下载升级文件
     */
    class updateRunnable implements Runnable{
        /**
         * Steps run in a fixed order: check storage, build the paths, delete stale APKs, make sure
         * the target exists, download, verify, install; any thrown exception lands in the catch
         * below.
         */
        @Override
        public void run() {
            try{
                //非挂载读写状态
                if(!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
                    L.e("在外部存储不可读写，无法创建升级文件", Environment.getExternalStorageState());
                    // Throwing instead of returning sends this case through the same
                    // downloadFailed reporting as every other failure.
                    throw new Exception("在外部存储不可读写，无法创建升级文件。");
                }

                // The directory sits under the external storage root, at the relative path given
                // by AppConfig.getCachePath().
                updateDir = new File(Environment.getExternalStorageDirectory(), AppConfig.getCachePath());
                //注意：新版本的升级文件是根据版本号名称来命名的
                updateFile = new File(updateDir.getPath(), getResources().getString(R.string.app_name) + updateBean.getVersion_id() + ".apk");
                //旧版本的升级文件存在，删除升级文件，升级文件名是根据版本号来命名的
                File oldVersionFileTemp = new File(updateDir.getPath(), getResources().getString(R.string.app_name) + ".apk");
                // Removes a leftover APK named without any version, which would otherwise never be
                // reused or cleaned up.
                if(oldVersionFileTemp.exists()){
                    oldVersionFileTemp.delete();
                }

                // Deletes the APK named after the running version, e.g. localVersionCode 12 gives
                // the app name plus "12.apk"; if no version extra was passed this is the "-1.apk"
                // name.
                File localVersionFile = new File(updateDir.getPath(), getResources().getString(R.string.app_name) + String.valueOf(localVersionCode) + ".apk");
                if (localVersionFile.exists()) {
                    localVersionFile.delete();
                }
                //创建
                if(!updateDir.exists()){
                    updateDir.mkdirs();
                }
                // An existing file for the target version is kept, because downloadUpdateFile
                // resumes from its current length.
                if(!updateFile.exists()){
                    updateFile.createNewFile();
                }

                //下载文件
                String fileUrl =  "http://app.shop-update.example" + updateBean.getUrl();
                // The URL is a fixed host followed by the relative path carried in updateBean.
                boolean downloadUpdateFileFlag = downloadUpdateFile(fileUrl, updateFile);
                if(downloadUpdateFileFlag){
                    // Verification happens only after a complete download; a mismatching file is
                    // deleted so the next attempt starts from zero instead of resuming it.
                    if(!hasSameSignatureAsInstalledApp(updateFile)){
                        updateFile.delete();
                        throw new Exception("升级文件签名校验失败。");
                    }
                    installAPP();
                }else{
                    // Reached when no bytes arrived or the byte count differs from the expected
                    // total.
                    throw new Exception("下载文件失败，已下载大小和文件总大小不一致。");
                }
            }
            //捕捉异常并通知调用者
            catch(Exception ex){
                ex.printStackTrace();

                L.e("下载升级文件失败", ex != null ? ex.getMessage() : "下载升级文件失败");

                // A user stop also arrives here, as the exception thrown in downloadUpdateFile, so
                // it is reported like any failure.
                downloadFailed(ex.getMessage());
            }
        }
    }

    /**
     * Gives bound clients the service object itself, so they can call startDownload and the
     * setters directly.
     */
    public class UpdateBinder extends Binder {
        /**
         * 获取当前Service的实例
         * */
        public UpdateService getService(){
            return UpdateService.this;
        }
    }

    // 服务给定的binder对象
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new binder, but every one resolves to this same service instance.
        return new UpdateBinder();
    }

    private NotificationManager updateNotificationManager = null;
    private Notification updateNotification = null;
    //升级文件所在的文件夹名
    private File updateDir = null;
    //升级文件名
    private File updateFile = null;

    //标记当前服务指定的升级方式是后台升级还是前台升级
    private Boolean isBackground = false;
    //是否终止了升级
    private Boolean isStopUpdate = false;
    //是否正在更新
    private Boolean isRunning = false;
    //升级对象
    private UpdateBean updateBean;
    //当前版本
    private int localVersionCode = -1;

    //升级接口监听器
    private OnUpdateStatusListener onUpdateStatusListener;

    /**
     * 通过startService启动时以后台方式升级
     * */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Even when a download is already running, a start request switches it to background mode,
        // so later progress goes to the notification instead of the listener.
        isStopUpdate = false;
        isBackground = true;

        //如果服务正在运行，则不做任何处理
        if(this.isRunning)
        {
            super.onStartCommand(intent, flags, startId);
            // With START_REDELIVER_INTENT the system redelivers the last intent if it kills the
            // service, and the restart resumes from the partial file.
            return Service.START_REDELIVER_INTENT;
        }
        else
        {
            // Without an intent there is nothing to download, so the service stops itself and asks
            // not to be restarted.
            if(intent != null){
                //读取升级Util对象
                this.updateBean = (UpdateBean)intent.getSerializableExtra("updateBean");
                //读取当前版本号
                this.localVersionCode = intent.getIntExtra("localVersionCode", -1);

                //开始下载程序(此方法里创建了子线程进行下载)
                this.run();

                super.onStartCommand(intent, flags, startId);
                return Service.START_REDELIVER_INTENT;
            }
            else{
                super.onStartCommand(intent, flags, startId);
                stopSelf();
                return Service.START_NOT_STICKY;
            }
        }
    }

    /**
     * 下载升级文件
     * */
    public void startDownload(UpdateBean updateBean, int localVersionCode)
    {
        // In foreground mode the listener must already be set, because updateProgress,
        // downloadFailed and installAPP call it without a null check; if a download is running
        // only the mode flags change.
        this.isBackground = false;
        this.isStopUpdate = false;
        if(!this.isRunning)
        {
            //升级Util对象
            this.updateBean = updateBean;
            //当前版本
            this.localVersionCode = localVersionCode;
            //开始下载程序
            run();
        }
    }

    /**
     * 开始下载新版本
     * */
    private void run(){
        // Set before the thread starts so repeated start requests see it; it is cleared again in
        // downloadFailed and installAPP.
        this.isRunning = true;

        this.updateNotificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        // Created for every download, but used only when isBackground is true.
        this.updateNotification = new Notification();
        this.updateNotification.icon = R.drawable.ic_launcher;

        //开始另启线程进行新版本下载
        new Thread(new updateRunnable()).start();
    }

    /**
     * 校验apk文件的签名与当前应用的签名一致
     */
    private boolean hasSameSignatureAsInstalledApp(File apkFile) {
        // The signatures are compared as sets, so their order does not matter; a missing or empty
        // array on either side, or an unknown package, yields false.
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_SIGNATURES);
            if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0) {
                return false;
            }
            PackageInfo installedInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installedInfo.signatures == null || installedInfo.signatures.length == 0) {
                return false;
            }
            Set<Signature> archiveSignatures = new HashSet<Signature>(Arrays.asList(archiveInfo.signatures));
            Set<Signature> installedSignatures = new HashSet<Signature>(Arrays.asList(installedInfo.signatures));
            return archiveSignatures.equals(installedSignatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 安装下载后的apk文件
     */
    private void installAPP() {
        L.i("下载完成","下载完成");
        // Background mode has no listener to tell, so only the install step follows.
        if(!this.isBackground){
            //下载完成
            this.onUpdateStatusListener.onDownloadSuccess();
        }

        //安装升级文件
        Uri uri = Uri.fromFile(updateFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A service context can only start an activity in a new task, so this flag is required.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(intent);

        // The process is killed right after starting the installer, which runs outside this
        // process, so the old app does not keep running.
        stopSelf();// 停掉服务自身
        this.isRunning = false;

        // 停止应用程序和服务
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 下载失败
     *
     * @param errorString 错误
     */
    private void downloadFailed(String errorString)
    {
        // Clearing the flag lets a later start request or startDownload call try again.
        this.isRunning = false;

        if(isBackground)
        {
            // Uses notification id 0, the same id as the progress notification, so the failure
            // message replaces it; auto-cancel removes it when tapped.
            this.updateNotification.flags |= Notification.FLAG_AUTO_CANCEL;
            this.updateNotification.setLatestEventInfo(this, "示例商城", "下载失败，请重新下载。", null);
            this.updateNotificationManager.notify(0, updateNotification);
        }
        else
        {
            //反馈错误信息
            onUpdateStatusListener.onDownloadFailed(errorString);
        }

        stopSelf();// 停掉服务自身
    }

    /**
     * 下载更新文件进度
     *
     * @param rate 进度
     */
    private void updateProgress(int rate)
    {
        if(isBackground)
        {
            // Reposting with id 0 updates the single notification in place instead of stacking new
            // ones.
            this.updateNotification.setLatestEventInfo(this, "正在下载", String.valueOf(rate) + "%", null);
            this.updateNotificationManager.notify(0, updateNotification);
        }
        else
        {
            onUpdateStatusListener.onUpdateProgess(rate);
        }
    }

    /**
     * 下载升级文件
     */
    public boolean downloadUpdateFile(String downloadUrl, File saveFile) throws Exception
    {
        // Returns true only when a non-zero number of bytes arrived and it equals the computed
        // total; I/O errors, timeouts and a stop request propagate as exceptions.
        long downloadSize = 0;

        // The last 100 bytes of an existing file are fetched again, since the tail of an
        // interrupted write may be incomplete.
        long cacheRangeLength = 100;			//回退重新下载的长度

        long totalSize;
        long downloadRangeStart;				//下载起始点
        long updateRangeStart;

        HttpURLConnection httpConnection = null;
        InputStream is = null;
        RandomAccessFile fos = null;
        try
        {
            //获得上一次下载文件的大小
            downloadSize = saveFile.length() - cacheRangeLength;
            downloadSize = downloadSize >= 0 ? downloadSize : 0;

            updateRangeStart = downloadSize;

            // Example: a saved file of 5000 bytes gives downloadSize 4900 and a range start of
            // 4899, so the request asks for "bytes=4899-" and writing resumes at offset 4899; a
            // file under 100 bytes restarts from 0 with no Range header.
            downloadRangeStart = updateRangeStart == 0 ? 0 : (downloadSize - 1);
            URL uploadFileUrl = new URL(downloadUrl);
            httpConnection = (HttpURLConnection)uploadFileUrl.openConnection();

            httpConnection.setRequestProperty("User-Agent", "PacificHttpClient");
            // 设置断点续传的开始位置
            if (downloadRangeStart > 0) {
                // HTTP header names are case-insensitive, so this uppercase name is the standard
                // Range header.
                httpConnection.setRequestProperty("RANGE", "bytes=" + downloadRangeStart + "-");
            }
            	//连接超时时间
              int UPLOAD_CONNECT_TIMEOUT = 10 * 1000;
              //读取超时时间
              int UPLOAD_READ_TIMEOUT = 2 * 10 * 1000;

              // Connect timeout is 10 s and read timeout 20 s; either one throws and ends in
              // downloadFailed.
              httpConnection.setConnectTimeout(UPLOAD_CONNECT_TIMEOUT);
              httpConnection.setReadTimeout(UPLOAD_READ_TIMEOUT);

            // For a ranged response the content length covers only the remaining bytes, so the
            // bytes already counted are added; getContentLength returns -1 when the server sends
            // no length.
            totalSize = updateRangeStart + httpConnection.getContentLength();
            is = httpConnection.getInputStream();

            fos = new RandomAccessFile(saveFile, "rw");
            // Opening in "rw" mode does not truncate the file, and seeking lets the resumed bytes
            // overwrite the backed-off tail.
            fos.seek(downloadRangeStart);

            byte[] data = new byte[4 * 1024];	//4K缓冲区
            int num = -1;

            int notifyTimes = 0;				//下次通知的百分比
            int updatePercent = 0;			//更新百分比
            L.i("升级文件总大小", String.valueOf(totalSize));
            L.i("已下载大小", String.valueOf(downloadSize));
            // The stop flag is checked once per 4 KB chunk, so a stop takes effect after the
            // current read returns.
            while((num = is.read(data)) > 0 && !this.isStopUpdate)
            {
                fos.write(data, 0, num);								//写入文件
                downloadSize += num;									//设置已下载大小

                //系统也就只要刷新100次，避免系统不必要的服务损耗
                updatePercent = (int)((downloadSize * (long)100) / totalSize);

                // notifyTimes is the next percentage worth reporting, so each percent value is
                // reported at most once; capping it at 100 keeps the final 100% report possible.
                if(updatePercent >= notifyTimes)
                {
                    notifyTimes = updatePercent + 1;
                    if(notifyTimes > 100)
                    {
                        notifyTimes = 100;
                    }

                    //显示更新进度
                    updateProgress(updatePercent);
                    L.i("升级文件下载进度：", String.valueOf(downloadSize) + "/" + String.valueOf(totalSize));
                }
            }

            //判断当前是否终止了升级
            if(this.isStopUpdate)
            {
                // Throwing here still passes through the finally block, so the connection and file
                // are closed before the worker's catch reports it.
                throw new Exception("用户停止升级");
            }
        }
        finally
        {
            // Runs on success and on every exception, so the connection, stream and file handle
            // are released either way.
            if(httpConnection != null)
            {
                httpConnection.disconnect();
            }
            if(is != null)
            {
                is.close();
            }
            if(fos != null)
            {
                fos.close();
            }
        }

        // Example: with a total of 100,000, a stream that ended at 99,000 bytes returns false and
        // the worker reports a failed download.
        return downloadSize > 0 && downloadSize == totalSize;
    }

    //--------------------------------------------------类的get、set方式区域--------------------------------------------------

    public void setIsBackground(Boolean isBackground)
    {
        // Lets a bound client move a running download between notification and listener reporting.
        this.isBackground = isBackground;
    }

    public void setIsStopUpdate(Boolean isStopUpdate)
    {
        // The worker sees the flag at its next chunk; stopSelf alone does not end the service
        // while a client is still bound.
        this.isStopUpdate = isStopUpdate;
        stopSelf();
    }

    public void setOnUpdateStatusListener(OnUpdateStatusListener onUpdateStatusListener)
    {
        this.onUpdateStatusListener = onUpdateStatusListener;
    }

}
