/*
 * Activity that the WeChat SDK opens with a payment result. handleIntent delivers the result to
 * onResp. A successful pay shows a toast and posts a sticky EBWxPaySuccess; a cancel or other
 * failure only shows a toast. The activity finishes right after handling, whether it was started
 * fresh or re-delivered.
 */
package com.vellalin.music.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.vellalin.music.core.MyApplication;
import com.vellalin.music.core.eventbus.EventBusManager;
import com.vellalin.music.core.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付的结果回到这里。支付成功发出粘性的 EBWxPaySuccess：钱包界面此时已停止并注销，
 * 回到前台重新注册时收到它，再取一次余额。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent calls back into onReq or onResp with this activity as the handler; finish
        // then closes the screen.
        MyApplication.mWeixinAPI.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new result instead of the one this
        // activity was started with.
        setIntent(intent);
        MyApplication.mWeixinAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay responses are reported; any other response type just closes the activity.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                ToastUtil.show("支付成功");
                // Posting sticky keeps the event stored on the bus, so a subscriber that registers
                // later still receives it.
                EventBus.getDefault().postSticky(new EventBusManager.EBWxPaySuccess());
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                ToastUtil.show("支付已取消");
            } else {
                ToastUtil.show("支付失败");
            }
        }
        // Finishes for every response, so the activity never stays on screen.
        finish();
    }
}
