package com.vellalin.music.ui.activity.auth;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class ApplySingerActivity$3 implements MaterialDialog.SingleButtonCallback {
	final ApplySingerActivity activity;

	ApplySingerActivity$3(final ApplySingerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(MaterialDialog dialog, DialogAction which) {
		// Only dismisses the dialog; the form keeps its entries.
		activity.promptDialog.dismiss();
	}
}
