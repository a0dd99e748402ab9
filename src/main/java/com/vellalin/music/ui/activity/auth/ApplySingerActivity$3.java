package com.vellalin.music.ui.activity.auth;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.j;

class ApplySingerActivity$3 implements j {
	final ApplySingerActivity activity;

	ApplySingerActivity$3(final ApplySingerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a(MaterialDialog dialog, DialogAction which) {
		// Only dismisses the dialog; the form keeps its entries.
		activity.promptDialog.dismiss();
	}
}
