/*
 * Subscriber for the contribution-total request from httpGetContribution. Each response body is
 * parsed as JSON: with status 1 and a positive total the number is shown, and otherwise the text
 * is cleared. Completion shows the contribution bar, while an error hides it with INVISIBLE so the
 * layout keeps its space.
 */
package com.vellalin.music.ui.activity.livepush;

import android.view.View;

import base.fragment.base.fragment.utils.LogUtils;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

class BaseVideoLivePushActivity$5 extends Subscriber {

    final BaseVideoLivePushActivity activity;

    BaseVideoLivePushActivity$5(BaseVideoLivePushActivity baseVideoLivePushActivity){
        activity = baseVideoLivePushActivity;
    }

    @Override
    public void onCompleted() {
        activity.livePush_contribution_ll.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(Throwable e) {
        LogUtils.error(e);
        activity.livePush_contribution_ll.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onNext(Object o) {
        handleBody((ResponseBody) o);
    }

    public void handleBody(ResponseBody responseBody) {
        try {
            // ResponseBody.string() reads and consumes the whole body, so it can be called only
            // once per response.
            String json = responseBody.string();
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.optInt("status", 0) == 1) {
                int total = jsonObject.optInt("total", 0);
                if (total > 0) {
                    // Example: a total of 1250 is shown as "1250". A total of 0 or a missing field
                    // shows empty text, while the bar stays visible after completion.
                    activity.livePush_contribution_tv.setText(String.format("%d", Integer.valueOf(total)));

                } else {
                    activity.livePush_contribution_tv.setText("");
                }
            } else {
                activity.livePush_contribution_tv.setText("");
            }
        } catch (IOException | JSONException e) {
            LogUtils.error(e);
        }
    }
}
