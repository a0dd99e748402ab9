/*
 * Entry screen for signing in, with four buttons. One starts WeChat authorization; the others open
 * the account login, phone registration and password reset screens. For WeChat it stores a
 * per-attempt state string before sending the request. wxLoginSuccess only records an analytics
 * event when another component reports success.
 */
package com.vellalin.music.ui.activity.login;

import android.os.Bundle;
import android.view.View;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.umeng.analytics.MobclickAgent;
import com.vellalin.music.R;
import com.vellalin.music.core.MyApplication;
import com.vellalin.music.core.base.AbsBaseActivity;
import com.vellalin.music.core.utils.SPUtils;
import com.vellalin.music.core.utils.ToastUtil;
import com.vellalin.music.ui.activity.mine.ForgetPasswordActivity;

/**
 * 登录入口：微信登录、账号密码登录、手机号注册、忘记密码。
 * 登录成功的页面通过 AppManager 关闭本页。
 */
public class V3LoginActivity extends AbsBaseActivity implements View.OnClickListener {

    @Override
    protected int setLayoutId() {
        return R.layout.activity_v3_login;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initViewAndEvent(Bundle savedInstanceState) {
        findView(R.id.wx_login_btn).setOnClickListener(this);
        findView(R.id.account_login_btn).setOnClickListener(this);
        findView(R.id.phone_register_btn).setOnClickListener(this);
        findView(R.id.forget_password_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wx_login_btn:
                loginByWeixin();
                break;
            case R.id.account_login_btn:
                jump2Activity(LoginActivity.class, null);
                break;
            case R.id.phone_register_btn:
                jump2Activity(PhoneNumberRegisterActivity.class, null);
                break;
            case R.id.forget_password_tv:
                jump2Activity(ForgetPasswordActivity.class, null);
                break;
            default:
                break;
        }
    }

    /**
     * 请求微信授权；WXEntryActivity 收到的 state 须与这里存下的 wx_login_flag 相同
     */
    private void loginByWeixin() {
        // Without the WeChat app installed, the user is told so and nothing is stored or sent.
        if (!MyApplication.mWeixinAPI.isWXAppInstalled()) {
            ToastUtil.show("您还未安装微信客户端");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // Appending System.currentTimeMillis() makes each attempt's state differ, so a reply to an
        // earlier attempt carries a different value.
        req.state = "vellalin_wx_login_" + System.currentTimeMillis();
        // Saved before sendReq, so the value is already stored when the reply comes back.
        SPUtils.put(mContext, "wx_login_flag", req.state);
        MyApplication.mWeixinAPI.sendReq(req);
    }

    /**
     * 微信登录成功（WXEntryActivity 调用）
     */
    public static void wxLoginSuccess() {
        // Only logs the login_by_wechat event to analytics; it neither closes this screen nor
        // saves account data.
        MobclickAgent.onEvent(MyApplication.getContext(), "login_by_wechat");
    }
}
