package com.vellalin.music.ui.activity.auth;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class ApplySingerActivity$2 implements MaterialDialog.SingleButtonCallback {
	final ApplySingerActivity activity;

	ApplySingerActivity$2(final ApplySingerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(MaterialDialog dialog, DialogAction which) {
		// Closing the success dialog leaves this screen.
		activity.onBackPressed();
	}
}
