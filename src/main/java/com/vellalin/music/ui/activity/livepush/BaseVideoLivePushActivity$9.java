/*
 * Callback for the gift-list request from httpGetGift, which shows mLoading before sending. A
 * reply with status 1 is saved in DbController under the key that onClick reads, so later taps on
 * the gift button skip the network. The reply is then parsed into the cache's giftEntity, and the
 * gift dialog activity starts. Failure, a bad status and bad JSON each dismiss mLoading and show a
 * failure toast.
 */
package com.vellalin.music.ui.activity.livepush;

import android.content.Intent;

import base.fragment.base.fragment.db.DbController;
import base.fragment.base.fragment.utils.JsonHelper;
import base.fragment.base.fragment.utils.LogUtils;
import base.fragment.base.fragment.utils.ToastUtils;

import com.base.http.callback.StringCallback;
import com.base.http.error.AppException;
import com.ralsavex.entity.LiveRoomGiftJsonEntity;

import org.json.JSONException;
import org.json.JSONObject;

class BaseVideoLivePushActivity$9 extends StringCallback {

    final BaseVideoLivePushActivity activity;

    BaseVideoLivePushActivity$9(BaseVideoLivePushActivity baseVideoLivePushActivity){
        activity = baseVideoLivePushActivity;
    }

    @Override
    public void onFailure(AppException e) {
        LogUtils.error(e);
        ToastUtils.show("获取礼物列表失败");
        activity.mLoading.dismiss();
    }

    @Override
    public void onSuccess(Object o) {
        handleGiftJson((String) o);
    }

    public void handleGiftJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            int statusInt = jsonObject.optInt("status", 0);
            if (statusInt == 1) {
                // The raw JSON string is stored, not the parsed object, so onClick parses it again
                // on every later tap.
                DbController.getInstance(activity.mContext).save(json, "");
                JsonHelper gsonHelper = JsonHelper.getInstance();
                activity.livePushDataSingletonCache.giftEntity =
                    gsonHelper.fromJson(json, LiveRoomGiftJsonEntity.class);
                // The loading dialog is dismissed before the gift screen is started, so it does
                // not stay over the new activity.
                activity.mLoading.dismiss();
                Intent intent = new Intent(activity, LivePushGiftDialogActivity.class);
                activity.startActivity(intent);
            } else {
                ToastUtils.show("获取礼物列表失败");
                activity.mLoading.dismiss();
            }
        } catch (JSONException e) {
            LogUtils.error(e);
            ToastUtils.show("获取礼物列表失败");
            activity.mLoading.dismiss();
        }
    }
}
