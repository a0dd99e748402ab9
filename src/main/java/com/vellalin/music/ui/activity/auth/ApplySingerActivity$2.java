package com.vellalin.music.ui.activity.auth;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.j;

class ApplySingerActivity$2 implements j {
	final ApplySingerActivity activity;

	ApplySingerActivity$2(final ApplySingerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a(MaterialDialog dialog, DialogAction which) {
		// Closing the success dialog leaves this screen.
		activity.onBackPressed();
	}
}
