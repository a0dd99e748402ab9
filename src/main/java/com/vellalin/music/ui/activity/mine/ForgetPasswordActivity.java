/*
 * Lets a user reset a forgotten password in three steps that all use the username field. When that
 * field loses focus, the username is posted to a lookup endpoint, and the data it returns fills
 * the phone field. The code link sends a GET request for an SMS code and starts a 60-second
 * countdown on its label. The done button checks every field, then posts the username, SMS code,
 * device id and new password. The device id read in initData goes with both the SMS and reset
 * requests, and onDestroy cancels the countdown timer.
 */
package com.vellalin.music.ui.activity.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.vellalin.music.R;
import com.vellalin.music.bean.VellalinBaseEntity;
import com.vellalin.music.core.base.AbsBaseActivity;
import com.vellalin.music.core.utils.AppUtils;
import com.vellalin.music.core.utils.ToastUtil;
import com.vellalin.music.core.utils.volley.VolleyUtil;
import com.vellalin.music.widget.CustomTopTitleBar;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码
 */
public class ForgetPasswordActivity extends AbsBaseActivity {

    private CustomTopTitleBar customTopTitleBar;     //自定义topBar
    private EditText username_et;                    //用户名
    private EditText inputphone_number_et;           //输入手机号码
    private EditText input_code_et;                  //输入验证码
    private TextView get_valid_code_tv;              //获取验证码
    private EditText userpassword_et;               //重置密码
    private EditText repeatpassword_et;              //确认密码
    private Button done_bt;                         //完成按钮
    private TextView contact_customer_service_tv;   //联系客服

    private MaterialDialog callCustmoerServicePhoneDialog;  //呼叫客服弹窗

    /**
     * Countdown value shown in the code link's label; set to 60 for each new request and lowered
     * by one on each timer tick.
     */
    private int second = 60;
    /**
     * Drives the countdown; kept as a field so a new request or onDestroy can cancel it.
     */
    private Timer timer;
    /**
     * Filled in initData and sent with both the SMS code request and the reset request.
     */
    private String deviceId;            //设备Id

    /**
     * Set from the lookup response's success flag in findPassword.
     */
    private boolean hasBindPhone;       //是否绑定手机
    /**
     * True while a new SMS code may be requested; each countdown tick sets it false, and the final
     * tick sets it back to true.
     */
    private boolean isGetSmsClick = true;         //获取短信验证码点击

    @Override
    protected int setLayoutId() {
        return R.layout.activity_forget_password;
    }

    @Override
    protected void initViewAndEvent(Bundle savedInstanceState) {
        customTopTitleBar = (CustomTopTitleBar) findView(R.id.custom_top_title_bar);
        customTopTitleBar.setLeftClickListener(new CustomTopTitleBar.LeftClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //输入用户名
        username_et = (EditText) findView(R.id.member_register_username_et);
        username_et.setFocusable(true);
        //输入手机号码
        inputphone_number_et = (EditText) findView(R.id.member_register_inputphone_number_et);
        //输入验证码
        input_code_et = (EditText) findView(R.id.member_register_input_code_et);
        //获取验证码
        get_valid_code_tv = (TextView) findView(R.id.member_register_get_valid_code_tv);
        //重置密码
        userpassword_et = (EditText) findView(R.id.member_register_userpassword_et);
        //确认密码
        repeatpassword_et = (EditText) findView(R.id.member_register_repeatpassword_et);
        //完成按钮
        done_bt = (Button) findView(R.id.done_bt);
        //联系客服
        contact_customer_service_tv = (TextView) findView(R.id.contact_customer_service_tv);
        // Relies on the dialog built in initData existing before the first tap.
        contact_customer_service_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //显示呼叫客服弹窗
                callCustmoerServicePhoneDialog.show();
            }
        });

        //焦点监听器
        username_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Runs the lookup every time the field loses focus, even when the text is empty or
                // unchanged.
                if (!hasFocus) {
                    findPassword(username_et.getText().toString());
                }
            }
        });

        //获取短信验证码
        get_valid_code_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the username is checked here, because the SMS request is keyed by username.
                if (TextUtils.isEmpty(username_et.getText().toString())) {
                    ToastUtil.show("请输入您的手机号码");
                }else if (!isGetSmsClick){
                    // Tells the user how many seconds of the current countdown remain.
                    ToastUtil.show("请"+second+"s后重新获取验证码");
                }else{
                    second = 60;
                    //倒计时
                    if(timer != null) {
                        timer.cancel();
                    }
                    timer = new Timer();
                    // The first tick comes after one second, then one every second. From 60, the
                    // first 59 ticks count down to 1 and show 59s down to 1s. The next tick sees 1
                    // < 2, stops the timer and restores the label, so requests reopen after about
                    // 60 seconds.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Timer ticks run on the timer's background thread, so the view and
                            // flag updates are posted to the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (second < 2) {
                                        timer.cancel();
                                        isGetSmsClick = true;
                                        get_valid_code_tv.setText("获取短信验证码");
                                    } else {
                                        second--;
                                        get_valid_code_tv.setText(second + "s后重新获取验证码");
                                        isGetSmsClick = false;
                                    }
                                }
                            });
                        }
                    }, 1000, 1000);

                    //获取短信验证码
                    String username = username_et.getText().toString();
                    // The request is sent while the countdown is already running, and the
                    // countdown continues whatever the response is.
                    getSmsCode(username);
                }
            }
        });

        //完成按钮
        done_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkEmpty shows its own toast on failure, so nothing more happens here in that
                // case.
                if (checkEmpty()) {
                    // Values are trimmed the same way checkEmpty trims them, so what is sent is
                    // what was checked.
                    String userName = username_et.getText().toString().trim();
                    String userPassWord = userpassword_et.getText().toString().trim();
                    String code = input_code_et.getText().toString().trim();

                    resetPassword(userName, code, userPassWord);
                }
            }
        });


    }

    @Override
    protected void initData() {
        // Read once here; getSmsCode and resetPassword both use it later.
        deviceId = AppUtils.getDeviceID(mContext);

        // Back and outside taps cannot dismiss this dialog, only its buttons. The positive button
        // uses ACTION_DIAL, which opens the dialer with the number filled in but does not place
        // the call.
        callCustmoerServicePhoneDialog = new MaterialDialog.Builder(ForgetPasswordActivity.this)
                .cancelable(false)
                .content("示例应用客服电话\n000-00000000")
                .positiveText("拨打")
                .negativeText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog,
                                        @NonNull DialogAction which) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:000-00000000"));
                        startActivity(intent);
                    }
                })
                .build();
    }

    /**
     * 找回密码
     *
     * @param username 用户名
     */
    private void findPassword(final String username) {
        // Posts the username as a form field. The response's boolean "success" is stored in
        // hasBindPhone, and its "data" string is written into the phone field. A missing or
        // mistyped key throws JSONException, which is only printed, and the phone field then keeps
        // its current text.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://api.app.example/v3/user/findPassword", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject obj = new JSONObject(response);
                    hasBindPhone = obj.getBoolean("success");
                    String msg = obj.getString("data");
                    inputphone_number_et.setText(msg);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            // Network errors are ignored, and the phone field stays as it was.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("username", username);
                return map;
            }
        };

        stringRequest.setTag("volley");
        VolleyUtil.getInstance().getmRequestQueue().add(stringRequest);
    }

    /**
     * 获取短信验证码
     *
     * @param username 用户名
     */
    private void getSmsCode(String username) {
        // The username is URL-encoded with Uri.encode; deviceId is appended as it is.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "http://api.app.example/v3/sms/findPassword" + "?" +
                "username=" + Uri.encode(username) + "&deviceId=" + deviceId, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The checks below are independent: after a success toast, the code may still
                // toast the errorCode "1" text or the server message.
                VellalinBaseEntity vellalinBaseEntity = new Gson().fromJson(response, VellalinBaseEntity.class);
                if (vellalinBaseEntity.success) {
                    ToastUtil.show("短信验证码获取成功，请您留意手机短信");
                }
                // errorCode "1" shows a fixed "too frequent" text in place of the server message.
                if ("1".equals(vellalinBaseEntity.errorCode)) {
                    ToastUtil.show("短信发送太频繁，请稍后再试");
                } else if (!TextUtils.isEmpty(vellalinBaseEntity.message)) {
                    ToastUtil.show(vellalinBaseEntity.message);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show("获取失败，请稍后重试");
            }
        });

        stringRequest.setTag("volley");
        VolleyUtil.getInstance().getmRequestQueue().add(stringRequest);
    }

    /**
     * 重置密码
     *
     * @param username 用户名
     * @param smsCode  短信验证码
     * @param password 密码
     */
    private void resetPassword(final String username, final String smsCode, final String password) {
        // Posts the username, SMS code, device id and new password as form fields. On success it
        // toasts and finishes the activity, and any server message is toasted after either
        // outcome.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://api.app.example/v3/user/resetPassword/", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                VellalinBaseEntity vellalinBaseEntity = new Gson().fromJson(response, VellalinBaseEntity.class);
                if (vellalinBaseEntity.success) {
                    ToastUtil.show("密码重置成功");
                    finish();
                }
                if (!TextUtils.isEmpty(vellalinBaseEntity.message)) {
                    ToastUtil.show(vellalinBaseEntity.message);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show("重置密码失败");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("username", username);
                map.put("smsCode", smsCode);
                map.put("deviceId", deviceId);
                map.put("password", password);
                return map;
            }
        };

        stringRequest.setTag("volley");
        VolleyUtil.getInstance().getmRequestQueue().add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so no more ticks post label updates once the activity is being
        // destroyed.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * 校验各个输入框是否为空
     */
    private boolean checkEmpty() {
        // The checks run in field order and stop at the first failure, each with its own toast.
        // The two passwords are compared only once all four fields are non-empty, and after
        // trimming, so "abc" and " abc " count as equal.
        String userName = username_et.getText().toString().trim();
        String userPassWord = userpassword_et.getText().toString().trim();
        String userRepeatPassWord = repeatpassword_et.getText().toString().trim();
        // Text of the SMS code field.
        String imageCode = input_code_et.getText().toString().trim();

        if (TextUtils.isEmpty(userName)) {
            ToastUtil.show(R.string.member_register_check_username);
            return false;
        } else if (TextUtils.isEmpty(userPassWord)) {
            ToastUtil.show(R.string.member_register_check_password);
            return false;
        } else if (TextUtils.isEmpty(userRepeatPassWord)) {
            ToastUtil.show(R.string.member_register_check_repeatpassword);
            return false;
        } else if (TextUtils.isEmpty(imageCode)) {
            ToastUtil.show(R.string.member_register_check_code);
            return false;
        } else if (!userPassWord.equals(userRepeatPassWord)) {
            ToastUtil.show(R.string.member_register_check_repeatpassword_2);
            return false;
        } else {
            //校验通过
            return true;
        }

    }
}
