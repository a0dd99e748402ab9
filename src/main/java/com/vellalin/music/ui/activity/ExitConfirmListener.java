package com.vellalin.music.ui.activity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.j;

/**
 * 退出App确认回调
 */
class ExitConfirmListener implements j {
    final HomeActivity activity;

    ExitConfirmListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
        // For a forced update, declining closes the home screen instead of continuing without the
        // update.
        activity.finish();
    }
}
