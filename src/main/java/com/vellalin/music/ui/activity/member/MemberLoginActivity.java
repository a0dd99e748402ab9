/*
 * Collects a username and password, checks them locally and posts one login request. When the
 * server status is "1" it saves the returned login info and closes with RESULT_OK. A logining flag
 * is set before the request and cleared by loginFinished in both callbacks, which blocks duplicate
 * requests and restores the button label. The register link starts MemberRegisterActivity for a
 * result, and onActivityResult feeds the returned credentials straight back into login.
 */
package com.vellalin.music.ui.activity.member;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import base.fragment.base.fragment.BaseActivity;
import base.fragment.base.fragment.utils.LogUtils;
import base.fragment.base.fragment.utils.ToastUtils;

import com.base.http.Request;
import com.base.http.RequestManager;
import com.base.http.callback.ResultCallback;
import com.base.http.error.AppException;
import com.ralsavex.model.RoomModel;
import com.ralsavex.model.UserLoginModel;
import com.ralsavex.staticvariable.ApiUrls;
import com.ralsavex.utils.ActivityLauncher;
import com.ralsavex.utils.HttpUtils;
import com.vellalin.music.R;
import com.vellalin.music.bean.user.UserReturnResult;

/**
 * 旧版的账号密码登录。登录成功后保存令牌，以 RESULT_OK 结束（调用方用请求码 100 打开它）；
 * “注册”打开 MemberRegisterActivity，注册成功后用返回的账号密码直接登录。
 */
public class MemberLoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for MemberRegisterActivity; onActivityResult reacts only to this code.
     */
    private static final int REQUEST_REGISTER = 102;

    private EditText usernameView;
    private EditText passwordView;
    private Button loginButton;
    /**
     * True while a login request is in flight. It is set in login and cleared in loginFinished.
     */
    private boolean logining;

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_member_login);
    }

    @Override
    protected void initializeView() {
        usernameView = (EditText) findViewById(R.id.member_login_username_et);
        passwordView = (EditText) findViewById(R.id.member_login_password_et);
        loginButton = (Button) findViewById(R.id.member_login_btn);
    }

    @Override
    protected void initializeListener() {
        findViewById(R.id.member_login_back_tv).setOnClickListener(this);
        findViewById(R.id.member_login_register_tv).setOnClickListener(this);
        loginButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.member_login_back_tv:
                ActivityLauncher.finishActivity(this, true);
                break;
            case R.id.member_login_register_tv:
                Intent intent = new Intent(this, MemberRegisterActivity.class);
                intent.putExtra("registerType", "memberLogin");
                ActivityLauncher.startActivityForResult(this, intent, REQUEST_REGISTER, true);
                break;
            case R.id.member_login_btn:
                // The username is trimmed but the password is passed as typed, so leading or
                // trailing spaces count as part of it.
                login(usernameView.getText().toString().trim(), passwordView.getText().toString());
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A different request code, a cancelled result or a null Intent leaves the fields
        // unchanged and sends nothing.
        if (requestCode == REQUEST_REGISTER && resultCode == RESULT_OK && data != null) {
            usernameView.setText(data.getStringExtra("username"));
            passwordView.setText(data.getStringExtra("password"));
            // The fields are filled so the user sees the new account, then login runs with the raw
            // extras. The same empty checks apply, so a missing extra only shows a toast.
            login(data.getStringExtra("username"), data.getStringExtra("password"));
        }
    }

    private void login(final String username, String password) {
        if (TextUtils.isEmpty(username)) {
            ToastUtils.show(R.string.member_register_check_username);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.show(R.string.member_register_check_password);
            return;
        }
        // Checked after validation, so invalid input never sets the flag. A tap during a pending
        // request is ignored silently.
        if (logining) {
            return;
        }
        logining = true;
        loginButton.setText("登录中…");
        Request request = new Request(ApiUrls.LOGIN_URL, Request.RequestMethod.POST, Request.RequestTool.URLCONNECTION);
        HttpUtils.addHeaders(request, this);
        request.content = UserLoginModel.buildLoginContent(username, password);
        // No retries: one failed attempt goes straight to onFailure.
        request.retryCount = 0;
        request.setTag(toString());
        request.setCallback(new ResultCallback<UserReturnResult>() {
            @Override
            public void onFailure(AppException e) {
                LogUtils.error(e);
                loginFinished();
                ToastUtils.show("网络不给力");
            }

            @Override
            public void onSuccess(UserReturnResult result) {
                // The reset runs first in both callbacks, so the button is usable again whatever
                // the outcome.
                loginFinished();
                // Only status "1" counts as success. Any other non-null result shows its info
                // text, and a null result shows nothing and leaves the screen open.
                if (result != null && "1".equals(result.getStatus())) {
                    UserLoginModel.saveLoginInfo(activityContext, result, username);
                    RoomModel.onLoginFinished();
                    ToastUtils.show("登录成功");
                    // RESULT_OK is set before finish, so the caller sees it in its
                    // onActivityResult.
                    setResult(RESULT_OK);
                    finish();
                } else if (result != null) {
                    ToastUtils.show(result.getInfo());
                }
            }
        });
        RequestManager.getInstance().execute(request);
    }

    private void loginFinished() {
        logining = false;
        loginButton.setText(R.string.member_login_text);
    }
}
