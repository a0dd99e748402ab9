package com.vellalin.music.ui.activity.auth;

import base.fragment.base.fragment.util.LogUtils;

import com.ralsavex.model.ApiSubscriber;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;

class ApplySingerActivity$4 extends ApiSubscriber {
	final ApplySingerActivity activity;

	ApplySingerActivity$4(final ApplySingerActivity activity) {
		this.activity = activity;
	}

	/**
	 * Read and parse failures are only logged, with no toast; onCompleted still closes the dialog.
	 */
	public void handleBody(final ResponseBody body) {
		try {
			final String json = body.string();
			activity.handleResult(json);

		} catch (IOException | JSONException e) {
			LogUtils.logException(e);
		}
	}

	@Override
	public void onCompleted() {
		super.onCompleted();
		activity.progressDialog.dismiss();
	}

	@Override
	public void onError(final Throwable e) {
		super.onError(e);
		LogUtils.logException(e);
		// The dialog must close on error too, or it stays up.
		activity.progressDialog.dismiss();
	}

	@Override
	public void onNext(final Object obj) {
		handleBody((ResponseBody) obj);
	}
}
