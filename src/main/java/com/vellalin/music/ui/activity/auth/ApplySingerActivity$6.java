package com.vellalin.music.ui.activity.auth;

import base.fragment.base.fragment.util.LogUtils;
import base.fragment.base.fragment.util.ToastUtils;

import com.ralsavex.model.task.UploadTask;

import org.json.JSONException;

class ApplySingerActivity$6 extends UploadTask {
	final ApplySingerActivity activity;

	ApplySingerActivity$6(final ApplySingerActivity activity) {
		this.activity = activity;
	}

	protected void onResult(final String result) {
		// A null result skips parsing and shows no message, but the dialog still closes.
		if (result != null) {
			try {
				activity.handleResult(result);
			} catch (JSONException e) {
				LogUtils.logException(e);
				// Same fallback text as in handleResult.
				ToastUtils.showText("服务器接收数据失败！");
			}
		}
		activity.progressDialog.dismiss();
	}

	@Override
	protected void onPostExecute(final Object obj) {
		onResult((String) obj);
	}
}
