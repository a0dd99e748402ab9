package com.vellalin.music.ui.activity.auth;

import base.fragment.base.fragment.util.LogUtils;

import com.base.http.callback.RequestCallback;
import com.base.http.error.AppException;

import org.json.JSONException;

class ApplySingerActivity$5 extends RequestCallback {
	final ApplySingerActivity activity;

	ApplySingerActivity$5(final ApplySingerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(final Object obj) {
		// Assumes the callback delivers the body as a String.
		final String resultJson = (String) obj;
		handleResponse(resultJson);
	}

	@Override
	public void onFailure(final AppException e) {
		activity.progressDialog.dismiss();
		LogUtils.logException(e);
	}

	public void handleResponse(final String json) {
		// Dismissed before parsing, so it closes even when handleResult throws.
		activity.progressDialog.dismiss();
		try {
			activity.handleResult(json);
		} catch (JSONException e) {
			LogUtils.logException(e);
		}
	}
}
