/*
 * Binds a phone number to the account whose token is stored in preferences under "access_token".
 * The send-code tap issues a GET with the URL-encoded phone and device ID, and on success starts a
 * countdown in the code text view that blocks repeat requests. The code input stores the code only
 * once it reports completion. The bind tap POSTs token, phone, code and device ID. Success opens
 * the main screen, while failure, an error, Back or the title's left button return to the login
 * screen, and most of these paths clear preferences first.
 */
package com.vellalin.music.ui.activity.mine;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.vellalin.music.MainActivity;
import com.vellalin.music.R;
import com.vellalin.music.bean.VellalinBaseEntity;
import com.vellalin.music.core.AppManager;
import com.vellalin.music.core.MyApplication;
import com.vellalin.music.core.base.AbsBaseActivity;
import com.vellalin.music.core.base.AppConstants;
import com.vellalin.music.core.utils.AppUtils;
import com.vellalin.music.core.utils.InputUtil;
import com.vellalin.music.core.utils.SPUtils;
import com.vellalin.music.core.utils.ToastUtil;
import com.vellalin.music.core.utils.volley.VolleyUtil;
import com.vellalin.music.ui.activity.login.V3LoginActivity;
import com.vellalin.music.widget.CustomTopTitleBar;
import com.vellalin.music.widget.VerificationCodeInput;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class BindPhoneActivity extends AbsBaseActivity {

    /**
     * Seconds left before another SMS code may be requested; reset to 60 on each successful
     * request and lowered by one per timer tick.
     */
    private int second = 60;
    private TextView bind_get_valid_code_tv;
    /**
     * True while a new SMS request is allowed; the first tick sets it false, so for about one
     * second after success a second request still passes.
     */
    private boolean isGetSmsClick = true;
    private EditText bind_inputphone_number_et;
    /**
     * Only one countdown runs: the previous timer is cancelled before a new one replaces it, and
     * onDestroy cancels the current one.
     */
    private Timer timer;
    private String token;
    /**
     * Null until the code input reports completion, so the bind button rejects taps made before
     * every code box is filled.
     */
    private String phoneCodeStr;


    @Override
    protected int setLayoutId() {
        return R.layout.activity_bind_phone;
    }

    @Override
    protected void initViewAndEvent(Bundle savedInstanceState) {
        bind_inputphone_number_et = (EditText) findView(R.id.bind_inputphone_number_et);
        VerificationCodeInput input_code_et = (VerificationCodeInput) findView(R.id.input_code_et);
        input_code_et.setOnCompleteListener(new VerificationCodeInput.Listener() {
            @Override
            public void onComplete(String content) {
                InputUtil.hideSoftInputView(BindPhoneActivity.this);
                phoneCodeStr = content;
            }
        });
        bind_get_valid_code_tv = (TextView) findView(R.id.bind_get_valid_code_tv);
        Button request_bind_btn = (Button) findView(R.id.request_bind_btn);
        CustomTopTitleBar customTopTitleBar = (CustomTopTitleBar) findView(R.id.custom_top_title_bar);
        customTopTitleBar.setLeftClickListener(new CustomTopTitleBar.LeftClickListener() {
            // Clears all preferences, then writes true under the app version code as key, so that
            // entry is the one that outlives the clear; this matches onBackPressed.
            @Override
            public void onClick(View v) {
                SPUtils.clear(BindPhoneActivity.this);
                int versionCode = AppUtils.getAppVersionCode(MyApplication.getContext());
                SPUtils.put(MyApplication.getContext(), String.valueOf(versionCode), true);
                AppManager.getAppManager().finishAllActivity();
                jump2Activity(V3LoginActivity.class, null);
                finish();
            }
        });
        /**
         * 发送验证码
         */
        bind_get_valid_code_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked; the phone format is left for the server to judge.
                if (TextUtils.isEmpty(bind_inputphone_number_et.getText().toString())) {
                    ToastUtil.show("请输入您的手机号码");
                    return;
                }

                if (isGetSmsClick) {
                    String phone = bind_inputphone_number_et.getText().toString();
                    String deviceId = AppUtils.getDeviceID(mContext);
                    getSmsCode(phone, deviceId);
                } else {
                    ToastUtil.show("请" + second + "s后重新获取验证码");
                }
            }
        });
        /**
         * 请求绑定
         */
        request_bind_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNo = bind_inputphone_number_et.getText().toString();
                if (TextUtils.isEmpty(phoneNo)) {
                    ToastUtil.show("请填写手机号");
                    return;
                }
                if (TextUtils.isEmpty(phoneCodeStr)) {
                    ToastUtil.show("请填写验证码");
                    return;
                }
                bindPhone(phoneNo, phoneCodeStr);
            }
        });
    }

    private void getSmsCode(String phone, String deviceId) {
        // Phone and device ID are URL-encoded into the query string; the request body is empty.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://api1.service.example/v3/sms/bindMobile/?phoneNo=" + Uri.encode(phone) + "&deviceId=" + Uri.encode(deviceId), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                VellalinBaseEntity vellalinBaseEntity = gson.fromJson(response, VellalinBaseEntity.class);
                if (vellalinBaseEntity.success) {
                    ToastUtil.show("短信验证码获取成功，请您留意手机短信");
                    // The counter is reset and any running timer cancelled before scheduling, so
                    // repeated successes never leave two timers decrementing the same field.
                    second = 60;
                    if (timer != null) {
                        timer.cancel();
                    }
                    timer = new Timer();
                    // The first tick comes after 1000 ms, then one every 1000 ms; Timer runs on a
                    // background thread, so field and view changes are posted to the UI thread.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // From 60, ticks lower the counter to 59, 58 and on down to 1,
                                    // showing each value; the next tick sees 1, stops the timer
                                    // and restores the label, about 60 s in all.
                                    if (second < 2) {
                                        if (timer != null) {
                                            timer.cancel();
                                        }
                                        isGetSmsClick = true;
                                        bind_get_valid_code_tv.setText("获取短信验证码");
                                    } else {
                                        second--;
                                        bind_get_valid_code_tv.setText(second + "s后重新获取验证码");
                                        isGetSmsClick = false;
                                    }
                                }
                            });

                        }
                    }, 1000, 1000);
                }
                // The server message is shown whether or not success is set, so a successful
                // request can show two toasts.
                if (!TextUtils.isEmpty(vellalinBaseEntity.message)) {
                    ToastUtil.show(vellalinBaseEntity.message);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show("获取失败，请稍后重试");
            }
        });
        // Tagged so the shared queue can cancel it by the "volley" tag.
        stringRequest.setTag("volley");
        VolleyUtil.getInstance().getmRequestQueue().add(stringRequest);
    }

    private void bindPhone(final String phoneNo, final String smsCode) {
        // The form body comes from getParams, which Volley calls when it sends the request, so
        // token is read at that time.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api1.service.example/v3/user/bindPhoneNo", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                VellalinBaseEntity vellalinBaseEntity = gson.fromJson(response, VellalinBaseEntity.class);
                // Stores the present tip text from resources in the shared AppConstants field
                // before leaving for the main screen.
                if (vellalinBaseEntity.success) {
                    ToastUtil.show("绑定成功");
                    AppConstants.PRESENT_TIP = getString(R.string.present_tips);
                    jump2MainActivity();
                } else {
                    // Preferences are cleared only when the server sends a message; the return to
                    // login happens in either case.
                    if (!TextUtils.isEmpty(vellalinBaseEntity.message)) {
                        ToastUtil.show(vellalinBaseEntity.message);
                        SPUtils.clear(MyApplication.getContext());
                        int versionCode = AppUtils.getAppVersionCode(MyApplication.getContext());
                        SPUtils.put(MyApplication.getContext(), String.valueOf(versionCode), true);
                    }
                    // Asks AppManager to finish V3LoginActivity before starting a new one, then
                    // closes this screen.
                    AppManager.getAppManager().finishActivity(V3LoginActivity.class);
                    jump2Activity(V3LoginActivity.class, null);
                    finish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Unlike a server-side failure, a transport or HTTP error always clears
                // preferences before going back to login.
                SPUtils.clear(MyApplication.getContext());
                int versionCode = AppUtils.getAppVersionCode(MyApplication.getContext());
                SPUtils.put(MyApplication.getContext(), String.valueOf(versionCode), true);
                AppManager.getAppManager().finishActivity(V3LoginActivity.class);
                jump2Activity(V3LoginActivity.class, null);
                finish();
                ToastUtil.show("绑定失败，请稍后重试");
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Sent as form fields; token is the value read in initData, or "" if no
                // access_token was stored.
                Map<String, String> map = new HashMap<>();
                map.put("token", token);
                map.put("phoneNo", phoneNo);
                map.put("smsCode", smsCode);
                map.put("deviceId", AppUtils.getDeviceID(mContext));
                return map;
            }
        };
        stringRequest.setTag("volley");
        VolleyUtil.getInstance().getmRequestQueue().add(stringRequest);
    }


    /**
     * MainActivity is started only when it was not already open. This screen is finished either
     * way.
     */
    private void jump2MainActivity() {
        boolean isOpenMainActivity = AppManager.getAppManager().isOpenActivity(MainActivity.class);
        if (!isOpenMainActivity) {
            jump2Activity(MainActivity.class, null);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so no tick posts text updates to this destroyed screen.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void initData() {
        // Registering here puts this screen among those that finishAllActivity closes on the back
        // and title-bar paths.
        AppManager.getAppManager().addActivity(this);
        token = (String) SPUtils.get(mContext, "access_token", "");
    }

    @Override
    public void onBackPressed() {
        SPUtils.clear(this);
        int versionCode = AppUtils.getAppVersionCode(MyApplication.getContext());
        SPUtils.put(MyApplication.getContext(), String.valueOf(versionCode), true);
        AppManager.getAppManager().finishAllActivity();
        jump2Activity(V3LoginActivity.class, null);
        finish();
    }
}
