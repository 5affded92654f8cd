/*
 * Download status callbacks, which UpdateManager turns into handler messages.
 */
package com.galreren.service.update;

public interface OnUpdateStatusListener {
    void onDownloadSuccess();//下载成功

    void onDownloadFailed(String errMsg);//下载失败，提示用户可手动重新下载

    void onUpdateProgess(int progess);//实时更新当前进度百分比
}
