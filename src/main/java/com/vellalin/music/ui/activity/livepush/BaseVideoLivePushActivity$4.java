/*
 * Callback for the stop-live request, which release() sends when the host leaves. The reply text
 * is passed to handleResult and not acted on further, and failures are only logged.
 */
package com.vellalin.music.ui.activity.livepush;

import base.fragment.base.fragment.utils.LogUtils;

import com.base.http.callback.StringCallback;
import com.base.http.error.AppException;

class BaseVideoLivePushActivity$4 extends StringCallback {

    final BaseVideoLivePushActivity activity;

    BaseVideoLivePushActivity$4(BaseVideoLivePushActivity baseVideoLivePushActivity){
        activity = baseVideoLivePushActivity;
    }

    public void handleResult(String result) {
    }

    @Override
    public void onFailure(AppException e) {
        LogUtils.error(e);
    }

    @Override
    public void onSuccess(Object o) {
        handleResult((String) o);
    }
}
