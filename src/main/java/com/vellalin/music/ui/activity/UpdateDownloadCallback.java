/*
 * Ends the update flow by installing the APK from the path the downloader reports; a download
 * failure does nothing here, so no message is shown.
 */
package com.vellalin.music.ui.activity;

import base.fragment.base.fragment.utils.AppUtils;

import com.base.http.error.AppException;
import com.ralsavex.utils.DownloadCallback;

import java.io.File;

/**
 * 更新下载回调
 */
class UpdateDownloadCallback implements DownloadCallback {
    final HomeActivity activity;

    UpdateDownloadCallback(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFileReady(String apkSavePath) {
        File appFile = new File(apkSavePath);
        // 安装apk
        AppUtils.installApk(activity, appFile);
    }

    @Override
    public void onFailure(AppException ex) {

    }
}
