/*
 * Signs a user in with account name and password. The login button shows a blocking progress
 * dialog and calls login, which checks both fields locally and then posts them to the backend
 * through the shared Volley queue. On a successful JSON reply the token and username are saved
 * through SPUtils and a sticky login-success event is posted. The user is then routed to the main
 * screen or to phone binding before this screen closes. The progress dialog is shared by the click
 * handler, both response callbacks and onResume, and each of them dismisses it.
 */
package com.vellalin.music.ui.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.vellalin.music.MainActivity;
import com.vellalin.music.R;
import com.vellalin.music.core.AppManager;
import com.vellalin.music.core.base.AbsBaseActivity;
import com.vellalin.music.core.eventbus.EventBusManager;
import com.vellalin.music.core.utils.SPUtils;
import com.vellalin.music.core.utils.ToastUtil;
import com.vellalin.music.core.utils.volley.VolleyUtil;
import com.vellalin.music.ui.activity.mine.BindPhoneActivity;
import com.vellalin.music.ui.activity.mine.ForgetPasswordActivity;
import com.vellalin.music.widget.CustomTopTitleBar;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 普通账号登录
 */
public class LoginActivity extends AbsBaseActivity {

    private TextView registerBtn, forgetPasswordTv;
    private Button loginBtn;
    private EditText accountEdit, passWordEdit;
    private CustomTopTitleBar customTopTitleBar;
    /**
     * Built in initData with cancelable(false), so the back key cannot close it; it disappears
     * only through the dismiss calls in this class.
     */
    private MaterialDialog progressDialog;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initViewAndEvent(Bundle savedInstanceState) {
        registerBtn = findView(R.id.user_register_btn);
        loginBtn = findView(R.id.user_login_btn);
        accountEdit = findView(R.id.login_input_account);
        passWordEdit = findView(R.id.login_input_password);
        customTopTitleBar = findView(R.id.custom_top_title_bar);
        forgetPasswordTv = findView(R.id.forget_login_pwd_btn);
        customTopTitleBar.setLeftClickListener(new CustomTopTitleBar.LeftClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump2Activity(PhoneNumberRegisterActivity.class, null);
            }
        });
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog appears before login validates anything; login dismisses it again at
                // once when either field is empty.
                progressDialog.show();
                // Text is passed untrimmed, so a field holding only spaces counts as non-empty.
                login(accountEdit.getText().toString(), passWordEdit.getText().toString());
            }
        });
        forgetPasswordTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jump2Activity(ForgetPasswordActivity.class, null);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the dialog whenever the screen returns to the front, for example after the
        // register or forgot-password screen; progressDialog must already have been built by
        // initData.
        progressDialog.dismiss();
    }

    @Override
    protected void initData() {
        // Registers this screen with AppManager so other screens can close it through
        // finishActivity(LoginActivity.class), as the phone registration success path does.
        AppManager.getAppManager().addActivity(this);
        progressDialog = new MaterialDialog.Builder(mContext).title("正在登录").content("请稍后").cancelable(false).progress(true, 0).build();
    }

    /**
     * 普通登录（根据用户名和密码）
     */
    public void login(final String username, final String password) {
        // The account is checked first, so with both fields empty only the account message
        // appears.
        if (TextUtils.isEmpty(username)) {
            ToastUtil.show("帐号不能为空");
            progressDialog.dismiss();
        } else if (TextUtils.isEmpty(password)) {
            ToastUtil.show("密码不能为空");
            progressDialog.dismiss();
        } else {
            MobclickAgent.onEvent(mContext, "login_by_account");
            // The anonymous subclass overrides getParams, which Volley encodes as the form body of
            // this POST, so the credentials travel in the body rather than the URL.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api1.app-backend.example/v3/user/login",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Dismissed before parsing, so every server reply closes the dialog,
                            // including unsuccessful replies and malformed JSON.
                            progressDialog.dismiss();
                            try {
                                JSONObject obj = new JSONObject(response);
                                // getBoolean throws JSONException when "success" is missing or not
                                // a boolean, which falls into the catch below and shows the
                                // generic failure toast.
                                boolean isSuccess = obj.getBoolean("success");
                                if (isSuccess) {
                                    JSONObject data = obj.getJSONObject("data");
                                    String token = data.getString("token");//登录token
                                    boolean isBindPhoneNo = data.getBoolean("isBindPhoneNo");//是否绑定手机号码
                                    //如果isBindPhoneNo是false,跳转到绑定手机号码页面，true，跳转到主页
                                    SPUtils.put(mContext, "isLogin", true);
                                    SPUtils.put(mContext, "username", username);
                                    SPUtils.put(mContext, "access_token", token);
                                    // Sticky, so subscribers that register after this point, such
                                    // as the screen opened next, still receive the latest login
                                    // event.
                                    EventBus.getDefault().postSticky(new EventBusManager.EBLoginSuccess());
                                    // Checked before any screen is finished or opened, so it
                                    // reflects AppManager's list as it was when the reply arrived.
                                    boolean isOpenMainActivity = AppManager.getAppManager().isOpenActivity(MainActivity.class);
                                    AppManager.getAppManager().finishActivity(V3LoginActivity.class);
                                    // Example: data {"token":"t","isBindPhoneNo":true} with no
                                    // MainActivity open opens MainActivity and closes this screen;
                                    // with isBindPhoneNo false the user goes to BindPhoneActivity,
                                    // though the token is already saved.
                                    if (isBindPhoneNo) {
                                        if (!isOpenMainActivity) {
                                            jump2Activity(MainActivity.class, null);
                                        }
                                        finish();
                                    } else {
                                        jump2Activity(BindPhoneActivity.class, null);
                                        finish();
                                    }
                                } else {
                                    // If "message" is absent, getString throws and the catch shows
                                    // the generic toast instead.
                                    String msg = obj.getString("message");
                                    ToastUtil.show(msg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtil.show("登录失败");
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Volley reports network failures and non-2xx status codes here rather than in
                    // onResponse.
                    ToastUtil.show("登录失败");
                    progressDialog.dismiss();
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("username", username);
                    params.put("password", password);
                    return params;
                }
            };
            // The tag lets RequestQueue.cancelAll("volley") cancel this request together with
            // others that carry the same tag.
            stringRequest.setTag("volley");
            VolleyUtil.getInstance().getmRequestQueue().add(stringRequest);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a default branch exists, so no request code gets handling beyond the superclass
        // call.
        switch (requestCode) {
            default:
                break;
        }
    }
}
