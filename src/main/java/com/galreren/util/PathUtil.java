/*
 * Fixed storage locations for the app's images, logs, crash reports and cache, built once at class
 * load from the external storage root.
 */
package com.galreren.util;

import android.os.Environment;

public class PathUtil {
    public static final String ROOT = Environment.getExternalStorageDirectory().getPath() + "/galreren/";
    public static final String AVATAR_PATH = Environment.getExternalStorageDirectory().getPath() + "/galreren/avatar";
    /**
     * Unlike the others, this path is relative and has no storage root in front.
     */
    public static final String CACHE_IMG="galreren/cache/images/";
    public static final String CAMERA= Environment.getExternalStorageDirectory().getPath()+"/DCIM/Camera/";
    public static final String CACHE_PATH =Environment.getExternalStorageDirectory().getPath()+"/galreren/seedseller/cache";
    //全局异常日志path
    public static final String CRASH_PATH = Environment.getExternalStorageDirectory().getPath()
            + "/galreren/crash";
    //找种子页面添加作物时拍照存储图片path
    public static final String ADD_CROP_PATH = Environment.getExternalStorageDirectory().getPath()
            + "/galreren/addCrop";

    public static String APP_LOG_PATH = ROOT + "log/";
    /**
     * Computed once from APP_LOG_PATH at class load, so assigning APP_LOG_PATH later does not
     * change this value.
     */
    public static String LOGFILE = APP_LOG_PATH + "log.txt";


}
