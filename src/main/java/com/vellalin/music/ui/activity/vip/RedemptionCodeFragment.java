/*
 * Redeems a VIP exchange code. The submit button checks that a code was typed and that the
 * agreement box is ticked, in that order. It then opens a blocking progress dialog and calls
 * codeRegister, which POSTs the code and the stored access token through the shared Volley queue.
 * A successful reply posts EBBindVIPSuccess on the default EventBus; VIPRegisterActivity handles
 * that event by finishing. Requests are tagged "volley" so onDestroy can cancel any that are still
 * in flight.
 */
package com.vellalin.music.ui.activity.vip;

import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.vellalin.music.R;
import com.vellalin.music.bean.VellalinBaseEntity;
import com.vellalin.music.core.base.AbsLazyBaseFragment;
import com.vellalin.music.core.eventbus.EventBusManager;
import com.vellalin.music.core.utils.SPUtils;
import com.vellalin.music.core.utils.ToastUtil;
import com.vellalin.music.core.utils.volley.VolleyUtil;
import com.vellalin.music.widget.CustomTopTitleBar;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import org.greenrobot.eventbus.EventBus;

public class RedemptionCodeFragment extends AbsLazyBaseFragment {

    private AppCompatCheckBox checkBox;
    private EditText inputRedemptionEdt;
    private Button member_register_bt;
    private boolean isGetSmsClick = true;
    private CustomTopTitleBar customTopTitleBar;
    private Timer timer = new Timer();
    private int second = 60;
    /**
     * A new dialog is built for each accepted submission and is dismissed by either codeRegister
     * callback.
     */
    private MaterialDialog progressDialog;

    public static RedemptionCodeFragment getInstance() {
        RedemptionCodeFragment redemptionCodeFragment = new RedemptionCodeFragment();
        return redemptionCodeFragment;
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_redemption_code;
    }


    @Override
    protected void initViewsAndEvents(View inflatedView) {

        checkBox = (AppCompatCheckBox) getView(inflatedView, R.id.member_register_agree_cb);
        inputRedemptionEdt = (EditText) getView(inflatedView, R.id.member_register_key_et);
        member_register_bt = (Button) getView(inflatedView, R.id.member_register_bt);

        member_register_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The text is not trimmed, so input made only of spaces counts as a code and
                // passes the empty check.
                String code = inputRedemptionEdt.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.show("请输入兑换码");
                } else if (!checkBox.isChecked()) {
                    ToastUtil.show(R.string.member_register_check_tip);
                } else {
                    // Because the dialog cannot be cancelled, the user stays blocked until Volley
                    // calls one of the two listeners.
                    progressDialog = new MaterialDialog.Builder(context)
                            .title("正在绑定VIP")
                            .content("请稍等...")
                            .cancelable(false)
                            .progress(true, 0)
                            .build();
                    progressDialog.show();

                    codeRegister(code);
                }
            }
        });

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void swipeRefreshListener() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancelAll works on the app-wide queue by tag, so every request tagged "volley" is
        // cancelled, including those from other screens. Cancelled requests deliver no callbacks,
        // so progressDialog is not touched after destroy.
        VolleyUtil.getInstance().getmRequestQueue().cancelAll("volley");
        if (timer != null) {
            timer.cancel();
        }
    }

    private void getSmsCode(String phone, String uuid) {

        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                "https://api.music-service.example/v3/sms/bindMobile/?phoneNo=" + phone + "&deviceId=" + uuid, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                VellalinBaseEntity vellalinBaseEntity = new Gson().
                        fromJson(response, VellalinBaseEntity.class);
                if (vellalinBaseEntity.success) {
                    ToastUtil.show("短信验证码获取成功，请您留意手机短信");
                }

                if(!TextUtils.isEmpty(vellalinBaseEntity.message)){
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

    //code_register
    private void codeRegister(final String exchangeCode) {

        // Captured as final so that getParams, which Volley calls later while sending, posts the
        // token read at submit time.
        final String accessToken = (String) SPUtils.get(context, "access_token", "");
        StringRequest request = new StringRequest(Request.Method.POST, "https://api.music-service.example/v3/user/vip/activate", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog is dismissed before parsing so it closes whatever the reply says.
                progressDialog.dismiss();
                VellalinBaseEntity vellalinBaseEntity = new Gson().
                        fromJson(response, VellalinBaseEntity.class);
                // On success two toasts can appear: the fixed success text and then the server
                // message if it is not empty.
                if (vellalinBaseEntity.success) {
                    ToastUtil.show("VIP卡绑定成功");
                    // 绑定成功，finish
                    EventBus.getDefault().post(new EventBusManager.EBBindVIPSuccess());
                }

                if(!TextUtils.isEmpty(vellalinBaseEntity.message)){
                    ToastUtil.show(vellalinBaseEntity.message);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP error only closes the dialog and shows no message.
                progressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley encodes these entries into the POST body as form fields.
                Map<String, String> map = new HashMap<>();
                map.put("exchangeCode", exchangeCode);
                map.put("token", accessToken);
                return map;
            }
        };
        // The tag lets onDestroy's cancelAll find this request.
        request.setTag("volley");
        VolleyUtil.getInstance().getmRequestQueue().add(request);
    }


}
