/*
 * Registers an account by phone number and SMS code, which also signs the user in. Requesting a
 * code starts a 60-second countdown on the code button. Entering every digit stores the code. The
 * register button validates the agreement box, phone and code before posting phone, code, device
 * id and client type to the backend. A successful reply closes both login screens, saves the token
 * and phone number through SPUtils, posts a sticky login-success event and opens the main screen
 * if it is not already open. The countdown fields are read by the click handler and written by the
 * timer task on the UI thread, and onDestroy stops the timer.
 */
package com.vellalin.music.ui.activity.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.vellalin.music.MainActivity;
import com.vellalin.music.MoguWebViewActivity;
import com.vellalin.music.R;
import com.vellalin.music.bean.VellalinBaseEntity;
import com.vellalin.music.core.AppManager;
import com.vellalin.music.core.base.AbsBaseActivity;
import com.vellalin.music.core.base.AppConstants;
import com.vellalin.music.core.eventbus.EventBusManager;
import com.vellalin.music.core.utils.AppUtils;
import com.vellalin.music.core.utils.InputUtil;
import com.vellalin.music.core.utils.SPUtils;
import com.vellalin.music.core.utils.ToastUtil;
import com.vellalin.music.core.utils.volley.VolleyUtil;
import com.vellalin.music.widget.CustomTopTitleBar;
import com.vellalin.music.widget.VerificationCodeInput;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机号注册
 */
public class PhoneNumberRegisterActivity extends AbsBaseActivity {
    private EditText registerInputPhoneEdt;
    private CheckBox member_register_agree_cb;
    private TextView getValidCodeTv;
    private VerificationCodeInput codeInput;
    private Button member_register_btn;
    private TextView member_protocol_tv;
    private MaterialDialog progressDialog;
    private CustomTopTitleBar customTopTitleBar;
    /**
     * Set only by the code input's completion callback; sent as the "code" parameter.
     */
    private String phoneCodeStr;
    /**
     * Read once in initData and sent with both the SMS request and the registration request.
     */
    private String deviceId;
    private Timer timer;
    /**
     * Seconds left in the cooldown; reset to 60 whenever a countdown starts, and shown in the
     * button text and in the cooldown toast.
     */
    private int second = 60;
    /**
     * Whether a new code may be requested: it starts true, turns false on the first countdown
     * tick, and turns true again when the countdown ends.
     */
    private boolean isGetSmsClick = true;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_phone_number_register;
    }

    @Override
    protected void initViewAndEvent(Bundle savedInstanceState) {
        customTopTitleBar = findView(R.id.custom_top_title_bar);
        customTopTitleBar.setLeftClickListener(new CustomTopTitleBar.LeftClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        member_register_agree_cb = findView(R.id.member_register_agree_cb);
        member_register_btn = findView(R.id.member_register_btn);
        member_protocol_tv = findView(R.id.member_protocol_tv);
        registerInputPhoneEdt = findView(R.id.registerInputPhoneEdt);
        getValidCodeTv = findView(R.id.getValidCodeTv);
        getValidCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty check comes before the cooldown check, so an empty field always gets
                // the phone prompt, even during a countdown; the number's format is checked later
                // in getSmsCode.
                if (TextUtils.isEmpty(registerInputPhoneEdt.getText().toString())) {
                    ToastUtil.show("请输入您的手机号码");
                } else if (!isGetSmsClick) {
                    // Example: with second at 42 the toast reads "42s后再获取验证码".
                    ToastUtil.show(second + "s后再获取验证码");
                } else {
                    getSmsCode();
                }
            }
        });
        codeInput = findView(R.id.codeInput);
        codeInput.setOnCompleteListener(new VerificationCodeInput.Listener() {
            @Override
            public void onComplete(String content) {//验证码输入完成时的回调
                InputUtil.hideSoftInputView(PhoneNumberRegisterActivity.this);
                // Stays null until every digit is entered; userRegister() checks it.
                phoneCodeStr = content;
            }
        });
        member_protocol_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "file:///android_asset/vellalin_member_protocol_tv.html";
                Bundle b = new Bundle();
                b.putString("newsUrl", url);
                b.putString("newsTitle", "示例应用使用条例");
                // The bundled terms page is handed to MoguWebViewActivity under the keys newsUrl
                // and newsTitle.
                jump2Activity(MoguWebViewActivity.class, b);
            }
        });
        member_register_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean b = userRegister();
                if (b) {
                    // The dialog is shown only after validation passes, so a rejected tap leaves
                    // no dialog to dismiss.
                    progressDialog.show();
                    httpForRegister();
                }
            }
        });
    }

    /**
     * 60秒倒计时
     */
    private void getSmsCountDown() {
        // Resets the counter and cancels any earlier timer, so a repeated successful request never
        // leaves two timers decrementing second.
        second = 60;
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // First tick after one second, then every second after that; each tick posts to the UI
        // thread because TimerTask runs on the Timer's own background thread and views must be
        // changed on the UI thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Trace: ticks take second from 60 down to 1 over 59 seconds; on the 60th
                        // tick second is 1, which is below 2, so the timer stops and the button
                        // text resets. Until that first tick, isGetSmsClick is still true.
                        if (second < 2) {
                            timer.cancel();
                            isGetSmsClick = true;
                            getValidCodeTv.setText("获取验证码");
                        } else {
                            second--;
                            getValidCodeTv.setText(second + "s后获取验证码");
                            isGetSmsClick = false ;
                        }
                    }
                });
            }
        }, 1000, 1000);
    }

    /**
     * 注册
     */
    private void httpForRegister() {
        StringRequest request = new StringRequest(Request.Method.POST, "https://api1.app-backend.example/v3/user/register",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Dismissed first, so any server reply closes the dialog whatever its
                        // content.
                        progressDialog.dismiss();
                        try {
                            JSONObject obj = new JSONObject(response);
                            boolean isSuccess = obj.getBoolean("success");
                            if (isSuccess) {
                                JSONObject data = obj.getJSONObject("data");
                                MobclickAgent.onEvent(mContext, "register_by_phone");
                                String token = data.getString("token");//注册成功的token
                                ToastUtil.show("注册成功！");
                                // Both login screens are closed through AppManager, so back
                                // navigation does not return to them; this screen closes itself
                                // with finish below.
                                AppManager.getAppManager().finishActivity(V3LoginActivity.class);
                                AppManager.getAppManager().finishActivity(LoginActivity.class);
                                SPUtils.put(mContext, "isLogin", true);
                                // The trimmed phone number becomes the saved username, matching
                                // the phoneNo sent to the server.
                                SPUtils.put(mContext, "username", registerInputPhoneEdt.getText().toString().trim());
                                SPUtils.put(mContext, "access_token", token);
                                EventBus.getDefault().postSticky(new EventBusManager.EBLoginSuccess());
                                // Unlike LoginActivity there is no phone-binding branch; the main
                                // screen opens whenever it is not already in AppManager's list.
                                boolean isOpenMainActivity = AppManager.getAppManager().isOpenActivity(MainActivity.class);
                                if (!isOpenMainActivity) {
                                    // The present tip is set only on this path, right before
                                    // MainActivity is opened.
                                    AppConstants.PRESENT_TIP = getString(R.string.present_tips);
                                    jump2Activity(MainActivity.class, null);
                                }
                                finish();
                            } else {
                                // If "message" is missing, getString throws and the catch shows
                                // the generic failure toast.
                                String msg = obj.getString("message");
                                ToastUtil.show(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.show("注册失败，请稍后重试");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and non-2xx replies only close the dialog; no message is shown.
                progressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                params.put("phoneNo", registerInputPhoneEdt.getText().toString().trim());
                params.put("code", phoneCodeStr);
                params.put("deviceId", deviceId);
                params.put("client", "ANDROID");
                return params;
            }
        };
        VolleyUtil.getInstance().getmRequestQueue().add(request);
    }

    @Override
    protected void initData() {
        deviceId = AppUtils.getDeviceID(this);
        progressDialog = new MaterialDialog.Builder(mContext).title("正在注册").content("请稍后...").cancelable(false).progress(true, 0).build();
    }

    /**
     * 手机号码发送验证码
     */
    private void getSmsCode() {
        // The format check runs on the raw text; the number is trimmed only when the query string
        // is built.
        if (!AppUtils.isMobileNO(registerInputPhoneEdt.getText().toString())) {
            ToastUtil.show("请输入正确的手机号码");
        } else {
            // phoneNo and deviceId go in the query string of a GET, while registration sends them
            // as POST form fields.
            StringRequest stringRequest = new StringRequest(Request.Method.GET,
                    "https://api1.app-backend.example/v3/sms/loginOrRegister?phoneNo=" + registerInputPhoneEdt.getText().toString().trim() + "&deviceId=" + deviceId,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // A successful reply starts the countdown; a non-empty message is
                            // shown in either case, so one success can produce two toasts in a
                            // row.
                            VellalinBaseEntity vellalinBaseEntity = new Gson().fromJson(response, VellalinBaseEntity.class);
                            if (vellalinBaseEntity.success) {
                                ToastUtil.show("短信验证码获取成功，请您留意手机短信");
                                getSmsCountDown();
                            }
                            if (!TextUtils.isEmpty(vellalinBaseEntity.message)) {
                                ToastUtil.show(vellalinBaseEntity.message);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network failure leaves isGetSmsClick and the button text unchanged, so the
                    // user can retry at once.
                    ToastUtil.show("获取失败，请稍后重试");
                }
            });
            stringRequest.setTag("volley");
            VolleyUtil.getInstance().getmRequestQueue().add(stringRequest);
        }
    }


    /**
     * Returns false without a toast when the phone is empty; the agreement checkbox and a missing
     * verification code get a message.
     */
    private boolean userRegister() {
        // The agreement box is checked first, so while it is unchecked, a missing phone number or
        // code is not reported.
        if (!member_register_agree_cb.isChecked()) {
            ToastUtil.show(R.string.member_register_check_tip);
            return false;
        } else if (TextUtils.isEmpty(registerInputPhoneEdt.getText().toString().trim())) {
            return false;
        } else if (TextUtils.isEmpty(phoneCodeStr)) {
            ToastUtil.show("请输入验证码");
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further ticks, so the task no longer updates the button text of the destroyed
        // screen.
        if (timer != null) {
            timer.cancel();
        }
    }
}
