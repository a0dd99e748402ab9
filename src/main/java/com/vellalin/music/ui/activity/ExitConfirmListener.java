/*
 * Negative-button callback for the forced-update dialog: it closes the dialog and finishes the
 * home activity, so declining a required update leaves the screen.
 */
package com.vellalin.music.ui.activity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * 退出App确认回调
 */
class ExitConfirmListener implements MaterialDialog.SingleButtonCallback {
    final HomeActivity activity;

    ExitConfirmListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
        activity.finish();
    }
}
