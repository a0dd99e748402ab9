/*
 * Negative-button callback for the optional update dialog: it dismisses the dialog and clears the
 * activity's hasUdpate flag so that onStart stops showing it.
 */
package com.vellalin.music.ui.activity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * 取消更新回调
 */
class LaterClickListener implements MaterialDialog.SingleButtonCallback {
    final HomeActivity activity;

    LaterClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
        activity.hasUdpate = false;
    }
}
