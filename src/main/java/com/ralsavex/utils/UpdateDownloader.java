/*
 * Downloads an update APK into a directory through RequestManager, naming the file after the
 * version. The progress dialog is shown before the request and dismissed on both success and
 * failure, before the outcome goes to DownloadCallback.
 */
package com.ralsavex.utils;

import android.app.Activity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.base.http.Request;
import com.base.http.RequestManager;
import com.base.http.callback.FileCallback;
import com.base.http.error.AppException;
import com.ralsavex.entity.UpdateInfo;

import java.io.File;

/**
 * 下载新版本的 apk 到 dir，下载时显示进度框，完成后把文件路径交给 callback
 */
public class UpdateDownloader {

    public static void download(Activity activity, String dir, UpdateInfo info, final MaterialDialog progress,
                                final DownloadCallback callback) {
        new File(dir).mkdirs();
        // With current_version 5, the file is dir/update_5.apk, so a repeat download of one
        // version targets the same path.
        String apkPath = new File(dir, "update_" + info.current_version + ".apk").getAbsolutePath();
        Request request = new Request(info.download_url, Request.RequestMethod.GET,
                Request.RequestTool.URLCONNECTION);
        request.retryCount = 0;
        request.setCallback(new FileCallback() {
            @Override
            public void onSuccess(Object path) {
                progress.dismiss();
                // The FileCallback returns the saved path as an Object, which is cast to String
                // here.
                callback.onFileReady((String) path);
            }

            @Override
            public void onFailure(AppException e) {
                progress.dismiss();
                callback.onFailure(e);
            }
        }.setFilePath(apkPath));
        // Showing the dialog before execute keeps it visible for the whole request.
        progress.show();
        RequestManager.getInstance().execute(request);
    }
}
