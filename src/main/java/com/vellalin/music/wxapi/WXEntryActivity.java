/*
 * Receives WeChat SDK callbacks for both login authorization and share results, and handles the
 * code-for-token login with the app's server. onCreate hands the launching intent to the SDK's
 * handleIntent, which calls back into onResp. A response without an openId is treated as an
 * authorization reply. Its state must match the value saved under "wx_login_flag" before
 * loginWxByCode posts the code. A successful login saves the token and login flags, posts a sticky
 * login event, closes the login screen and opens either the main screen or phone binding. Any
 * other response is treated as a share result, which is toasted before the activity finishes.
 */
package com.vellalin.music.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.vellalin.music.MainActivity;
import com.vellalin.music.core.AppManager;
import com.vellalin.music.core.MyApplication;
import com.vellalin.music.core.eventbus.EventBusManager;
import com.vellalin.music.core.utils.AppUtils;
import com.vellalin.music.core.utils.LogUtil;
import com.vellalin.music.core.utils.SPUtils;
import com.vellalin.music.core.utils.ToastUtil;
import com.vellalin.music.core.utils.volley.VolleyUtil;
import com.vellalin.music.ui.activity.login.V3LoginActivity;
import com.vellalin.music.ui.activity.mine.BindPhoneActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WXEntryActivity";

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        // This is the only place the intent is passed to the SDK; onNewIntent does not forward
        // later intents.
        MyApplication.mWeixinAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every queued request tagged "volley", including the login request if it is still
        // pending, so no callback runs after the activity is gone.
        VolleyUtil.getInstance().getmRequestQueue().cancelAll("volley");
    }

    /**
     * 根据微信code登录
     * @param code
     */
    private void loginWxByCode(final String code) {
        StringRequest request = new StringRequest(Request.Method.POST, "https://api1.example/v3/user/wxLogin"
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtil.i(TAG, "wxLogin response received");

                try {
                    JSONObject jsObj = new JSONObject(response);
                    boolean success = jsObj.getBoolean("success");
                    if (success){
                        JSONObject dataObj = jsObj.getJSONObject("data");
                        String token = dataObj.getString("token");
                        boolean isBindMobile = dataObj.getBoolean("isBindPhoneNo");

                        // Saves true under a key made from the current app version code, for
                        // example "42", next to the login flag and token.
                        int firstUseapp = AppUtils.getAppVersionCode(MyApplication.getContext());
                        SPUtils.put(MyApplication.getContext(),String.valueOf(firstUseapp),true);
                        SPUtils.put(mContext, "isLogin", true);
                        SPUtils.put(mContext, "access_token", token);
                        // A sticky post means subscribers that register later still receive the
                        // login event.
                        EventBus.getDefault().postSticky(new EventBusManager.EBLoginSuccess());

                        //通知登录成功
                        V3LoginActivity.wxLoginSuccess();
                        //关闭V3LoginActivity
                        AppManager.getAppManager().finishActivity(V3LoginActivity.class);

                        // A bound phone leads to the main screen, started only if it is not
                        // already open; an unbound phone always leads to BindPhoneActivity.
                        if(isBindMobile){
                            boolean openMainActivity = AppManager.getAppManager().isOpenActivity(MainActivity.class);

                            if(!openMainActivity) startActivity(new Intent(WXEntryActivity.this, MainActivity.class));
                        }else {
                            startActivity(new Intent(WXEntryActivity.this, BindPhoneActivity.class));
                        }

                        WXEntryActivity.this.finish();

                    }else {
                        // On a server-reported failure, a JSON error or a network error only a
                        // toast is shown, and this activity stays open.
                        ToastUtil.show("登录失败！");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.show("登录失败！");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show("登录失败,请重试");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<String, String>();
                // Sent as form fields: the authorization code from WeChat and a fixed client
                // identifier.
                map.put("code", code);
                map.put("client", "ANDROID");
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> header = new HashMap<String, String>();
                header.put("Content-Type", "application/x-www-form-urlencoded");
                header.put("Charset", "UTF-8");
                header.put("Authorization", "Bearer ");
                return header;
            }
        };
        // The tag ties this request to the cancelAll call in onDestroy.
        request.setTag("volley");
        VolleyUtil.getInstance().getmRequestQueue().add(request);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // A cancel with no openId is handled here alone; the code below does not run for it.
        if (TextUtils.isEmpty(baseResp.openId) && baseResp.errCode == -2) {
            ToastUtil.show("取消授权");
            finish();
            return;
        }

        // A null openId is taken to mean an authorization reply, so the cast to SendAuth.Resp
        // relies on that; any non-null openId goes to the share branch.
        if (null == baseResp.openId) {
            String code = ((SendAuth.Resp) baseResp).code;

            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    ToastUtil.show("拒绝授权");
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    ToastUtil.show("取消授权");
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    // The stored flag comes from preferences, with an empty string returned when
                    // nothing was saved; the login proceeds only if the returned state equals it
                    // and the code is non-empty.
                    String authWechatFlag = (String) SPUtils.get(this, "wx_login_flag", "");
                    if (((SendAuth.Resp) baseResp).state.equals(authWechatFlag) && !TextUtils.isEmpty(code)) {
                        loginWxByCode(code);
                    }else {
                        ToastUtil.show("授权失败");
                        finish();
                    }
                    break;
                // Other error codes show nothing and leave the activity open.
                default:
                    break;
            }
        } else {
            //分享回调
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                ToastUtil.show("分享成功");
                finish();
            }else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {

                ToastUtil.show("分享取消");
                finish();
            }
        }

    }
}
