/*
 * Starts the update download when the user confirms the update dialog. It closes the dialog,
 * clears hasUdpate so onStart will not reopen it, and builds a non-cancelable progress dialog
 * stored on the activity. UpdateDownloader receives the download directory, the update info, that
 * dialog and the activity's download callback, which installs the file once it is ready.
 */
package com.vellalin.music.ui.activity;

import base.fragment.base.fragment.utils.AppUtils;
import base.fragment.base.fragment.utils.LogUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ralsavex.entity.UpdateInfo;
import com.ralsavex.utils.UpdateDownloader;
import com.vellalin.music.R;

/**
 * 更新APP确认回调
 */
class UpdateConfirmListener implements MaterialDialog.SingleButtonCallback {
    final HomeActivity activity;
    final UpdateInfo info;

    UpdateConfirmListener(HomeActivity activity, UpdateInfo info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        LogUtils.debug("HomeActivity", "download update ...");
        dialog.dismiss();
        activity.hasUdpate = false;
        // 下载apk
        String updatePathDir = AppUtils.getDownloadDir(activity);
        activity.progressDialog = new MaterialDialog.Builder(activity)
                .progress(true, 100)
                .title(R.string.downloading)
                .content(R.string.please_wait)
                .cancelable(false)
                .build();
        UpdateDownloader.download(activity, updatePathDir, info, activity.progressDialog, activity.mCallback);
    }
}
