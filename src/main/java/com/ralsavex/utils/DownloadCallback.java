/*
 * Reports either the downloaded file's path or the failure.
 */
package com.ralsavex.utils;

import com.base.http.error.AppException;

/**
 * 下载结束的回调
 */
public interface DownloadCallback {

    void onFileReady(String apkPath);

    void onFailure(AppException ex);
}
