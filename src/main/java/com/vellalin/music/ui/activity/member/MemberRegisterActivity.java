/*
 * Checks the register form, then posts the username, password and nickname as a UTF-8 encoded form
 * body. On server status "1" it returns the username and password in the result Intent. A
 * registering flag is set just before the request and cleared in both callbacks, so a second tap
 * cannot send a duplicate.
 */
package com.vellalin.music.ui.activity.member;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import base.fragment.base.fragment.BaseActivity;
import base.fragment.base.fragment.utils.LogUtils;
import base.fragment.base.fragment.utils.ToastUtils;

import com.base.http.Request;
import com.base.http.RequestManager;
import com.base.http.callback.ResultCallback;
import com.base.http.error.AppException;
import com.ralsavex.entity.RalsavexBaseEntity;
import com.ralsavex.staticvariable.ApiUrls;
import com.ralsavex.utils.ActivityLauncher;
import com.ralsavex.utils.HttpUtils;
import com.vellalin.music.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 旧版的账号注册。注册成功后以 RESULT_OK 结束，带回 username 和 password，调用方
 * （请求码 102）用它们登录。
 */
public class MemberRegisterActivity extends BaseActivity implements View.OnClickListener {

    private EditText usernameView;
    private EditText nicknameView;
    private EditText passwordView;
    private EditText repeatPasswordView;
    /**
     * True while a register request is in flight.
     */
    private boolean registering;

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_member_register);
    }

    @Override
    protected void initializeView() {
        usernameView = (EditText) findViewById(R.id.member_register_username_et);
        nicknameView = (EditText) findViewById(R.id.member_register_nickname_et);
        passwordView = (EditText) findViewById(R.id.member_register_password_et);
        repeatPasswordView = (EditText) findViewById(R.id.member_register_repeat_password_et);
    }

    @Override
    protected void initializeListener() {
        findViewById(R.id.member_register_back_tv).setOnClickListener(this);
        findViewById(R.id.member_register_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.member_register_back_tv) {
            ActivityLauncher.finishActivity(this, true);
        } else if (v.getId() == R.id.member_register_btn) {
            register();
        }
    }

    private void register() {
        // The username and nickname are trimmed; the password and its repeat are compared exactly
        // as typed.
        final String username = usernameView.getText().toString().trim();
        final String password = passwordView.getText().toString();
        // Checks run in the order username, password, repeat match, and the first failure shows
        // its toast and stops. The nickname is not checked and may be empty.
        if (TextUtils.isEmpty(username)) {
            ToastUtils.show(R.string.member_register_check_username);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.show(R.string.member_register_check_password);
            return;
        }
        // The repeat field is not trimmed either, so "abc" and "abc " count as different.
        if (!password.equals(repeatPasswordView.getText().toString())) {
            ToastUtils.show(R.string.member_register_check_repeatpassword_2);
            return;
        }
        // Checked after validation, so invalid input never leaves the flag set.
        if (registering) {
            return;
        }
        registering = true;
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        params.put("nickname", nicknameView.getText().toString().trim());
        Request request = new Request(ApiUrls.REGISTER_URL, Request.RequestMethod.POST, Request.RequestTool.URLCONNECTION);
        request.content = HttpUtils.encodeParams(params, "UTF-8");
        // One attempt only; a network failure goes straight to onFailure.
        request.retryCount = 0;
        request.setTag(toString());
        request.setCallback(new ResultCallback<RalsavexBaseEntity>() {
            @Override
            public void onFailure(AppException e) {
                LogUtils.error(e);
                registering = false;
                ToastUtils.show("网络不给力");
            }

            @Override
            public void onSuccess(RalsavexBaseEntity result) {
                registering = false;
                // Only status "1" is success. Another status shows the server's info text, and a
                // null result shows nothing and leaves the screen open.
                if (result != null && "1".equals(result.status)) {
                    ToastUtils.show("注册成功");
                    Intent data = new Intent();
                    // These extra keys must match the ones MemberLoginActivity reads in
                    // onActivityResult. Otherwise the login after registering gets empty values
                    // and stops at its own checks.
                    data.putExtra("username", username);
                    data.putExtra("password", password);
                    setResult(RESULT_OK, data);
                    finish();
                } else if (result != null) {
                    ToastUtils.show(result.info);
                }
            }
        });
        RequestManager.getInstance().execute(request);
    }
}
