/*
 * Shows the user's coin balance and a list of recharge packages, and takes payment for the package
 * the user picks through WeChat or Alipay. initData builds the package rows from two parallel
 * constant arrays. Tapping a row stores its index in position and opens a bottom popup whose pay
 * buttons read the price back from that index. The WeChat path posts a recharge request and hands
 * the returned order to the WeChat app; completion arrives later as a sticky EventBus event,
 * received only between onStart and onStop. The Alipay path runs through ServiceGenerator's Rx
 * call. Both paths end in getUserStatusInfo, which saves the new balance and redraws it through
 * setCoin.
 */
package com.vellalin.music.ui.activity.wallet;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.vellalin.music.R;
import com.vellalin.music.bean.MineRechargeItem;
import com.vellalin.music.bean.pay.AliPayResult;
import com.vellalin.music.bean.pay.PayResult;
import com.vellalin.music.bean.pay.WxPayInfo;
import com.vellalin.music.bean.user.UserInfoEntity;
import com.vellalin.music.core.MyApplication;
import com.vellalin.music.core.adapter.BaseAdapterHelper;
import com.vellalin.music.core.adapter.BaseQuickAdapter;
import com.vellalin.music.core.adapter.QuickAdapter;
import com.vellalin.music.core.api.ApiService;
import com.vellalin.music.core.api.ServiceGenerator;
import com.vellalin.music.core.base.AbsBaseActivity;
import com.vellalin.music.core.base.AppConstants;
import com.vellalin.music.core.eventbus.EventBusManager;
import com.vellalin.music.core.utils.LogUtil;
import com.vellalin.music.core.utils.SPUtils;
import com.vellalin.music.core.utils.ToastUtil;
import com.vellalin.music.core.utils.volley.VolleyUtil;
import com.vellalin.music.ui.activity.mine.PaylogActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.Subscription;

public class MineWalletActivity extends AbsBaseActivity {

    private RecyclerView recyclerView;
    private QuickAdapter<MineRechargeItem> quickAdapter;
    private PopupWindow popupWindow;

    /**
     * Index of the last tapped package row, written by onItemPosition and read by both pay
     * buttons; it keeps its value between popup openings.
     */
    private int position;
    private ImageView ivBack;
    private TextView tvVellalinAmount, recharge_record_tv;
    /**
     * The layout's own coin text size in pixels, kept so setCoin can return to it after shrinking
     * the text for long balances.
     */
    private float coinTextSize;

    @Override
    protected void onStart() {
        super.onStart();
        // The subscriber is sticky, so a WeChat success event posted while this screen was stopped
        // is still delivered when it registers again here.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_mine_wallet;
    }

    @Override
    protected void initViewAndEvent(Bundle savedInstanceState) {
        initPoupWindow();
        recyclerView = findView(R.id.rv_item);
        ivBack = findView(R.id.iv_back);
        tvVellalinAmount = findView(R.id.tv_vellalin_amount);
        // Read before the first setCoin call, so it holds the layout value rather than a shrunk
        // size.
        coinTextSize = tvVellalinAmount.getTextSize();
        recharge_record_tv = findView(R.id.recharge_record_tv);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recharge_record_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump2Activity(PaylogActivity.class, null);
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(quickAdapter);
        // Falls back to an empty string when no balance is stored; setCoin then takes its last
        // branch and shows empty text.
        String coin = (String) SPUtils.get(mContext, "user_coin", "");
        setCoin(coin);
    }

    /**
     * Picks the font size from the character count, not the numeric value: "123456789" (9 chars)
     * gets 26sp, "1234567" (7) gets 30sp, and "123456" keeps coinTextSize. The size is given in PX
     * because getTextSize returned pixels. coin must not be null, since length() is called on it.
     */
    private void setCoin(String coin) {
        if (coin.length() > 8) {
            tvVellalinAmount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
        } else if (coin.length() > 6) {
            tvVellalinAmount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        } else {
            tvVellalinAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, coinTextSize);
        }
        tvVellalinAmount.setText(String.format(Locale.getDefault(), "%s", coin));
    }

    @Override
    protected void initData() {
        setStatusColor(R.color.color_wallet_status, 0);
        // Row i pairs ITEM_VELLALIN_COUNT[i] with ITEM_VELLALIN_PRICE[i], so a row's index is also
        // its index into the price array.
        List<MineRechargeItem> datas = new ArrayList<>();
        // ITEM_VELLALIN_PRICE is read with the same index, so it must be at least as long as
        // ITEM_VELLALIN_COUNT.
        for (int i = 0; i < AppConstants.ITEM_VELLALIN_COUNT.length; i++) {
            MineRechargeItem item = new MineRechargeItem();
            item.vellalinCount = AppConstants.ITEM_VELLALIN_COUNT[i];
            item.vellalinPrice = AppConstants.ITEM_VELLALIN_PRICE[i];
            datas.add(item);
        }

        quickAdapter = new QuickAdapter<MineRechargeItem>(mContext, R.layout.item_mine_recharge) {

            @Override
            protected void convert(BaseAdapterHelper helper, MineRechargeItem item) {
                // Prefixes the count with a coin label and the price with the yuan sign.
                helper.setText(R.id.tv_vellalin_count, "蘑菇币：" + item.vellalinCount);
                helper.setText(R.id.tv_vellalin_price, "￥ " + item.vellalinPrice);
                RelativeLayout view = helper.getView(R.id.item_rl_root);

            }
        };
        quickAdapter.setOnItemPosition(new BaseQuickAdapter.OnItemPosition() {
            @Override
            public void onItemPosition(int pos) {
                // Saved before the popup opens, because the popup's pay buttons read the price
                // with this index.
                position = pos;
                // Dims the whole window to half opacity; the popup's dismiss listener brings it
                // back to 1.
                backgroundAlpha(0.5f);
                popupWindow.showAtLocation(recyclerView, Gravity.BOTTOM, 0, 0);
            }
        });
        quickAdapter.addAll(datas);
    }

    /**
     * Builds the recharge popup once, with its cancel, WeChat and Alipay controls. The popup fills
     * the screen width and wraps its height, and touches outside it do not dismiss it.
     */
    private void initPoupWindow() {

        //定义PopupWindow
        View popView = LayoutInflater.from(this).inflate(R.layout.pop_recharge, null);

        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));

        //点击外部不可dismiss
        popupWindow.setOutsideTouchable(false);

        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);  //设置透明背景
        // Replaces the BitmapDrawable background set a few lines earlier, so the transparent one
        // is the one that stays.
        popupWindow.setBackgroundDrawable(dw);

        TextView tvChargeCancel = (TextView) popView.findViewById(R.id.tv_cancel_recharge); //取消充值的控件
        LinearLayout weChatPay = (LinearLayout) popView.findViewById(R.id.wx_pay_ll);   //微信支付
        LinearLayout AliPay = (LinearLayout) popView.findViewById(R.id.zhifubao_pay_ll);    //支付宝支付

        weChatPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The price string must be plain integer text; for example "30" becomes 30, and
                // other text makes parseInt throw NumberFormatException.
                int amount = Integer.parseInt(AppConstants.ITEM_VELLALIN_PRICE[position]);
                pay(amount, "wxpay");
            }
        });

        AliPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int amount = Integer.parseInt(AppConstants.ITEM_VELLALIN_PRICE[position]);
                aliPay(amount);
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Runs however the popup closes (cancel or after a successful Alipay payment),
                // undoing the dimming from the row tap.
                backgroundAlpha(1);
            }
        });

        tvChargeCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });


    }


    /**
     * Sets the alpha of the whole activity window: 0.5 makes it half transparent and 1 fully
     * opaque. FLAG_DIM_BEHIND is added on every call, including the restore.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    private static final int SDK_PAY_FLAG = 1;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    AliPayResult payResult = new AliPayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        ToastUtil.show("支付成功");
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        ToastUtil.show("支付失败");
                    }
                    break;
                }

                default:
                    break;
            }
        }

    };

    /**
     * Does nothing beyond a toast unless WeChat is installed. Otherwise it posts a form to the
     * recharge endpoint, parses the reply as WxPayInfo and, if success is set, sends the order to
     * the WeChat app. The payment result does not come back here but through WXPaySuccess. A reply
     * without success does nothing, and network errors show a failure toast.
     */
    private void pay(final int amount, final String pay_platform) {

        //判断用户是否安装微信
        IWXAPI iwxapi = MyApplication.mWeixinAPI;
        if (!iwxapi.isWXAppInstalled()) {
            ToastUtil.show("请先安装微信");
        } else {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api1.service.example/v3/recharge/rechargeBalance", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Gson gson = new Gson();
                    WxPayInfo wxPayInfo = gson.fromJson(response, WxPayInfo.class);

                    if (wxPayInfo.success) {

                        String appid = wxPayInfo.data.getAppid();
                        // A new API instance is registered with the appid taken from the server
                        // reply, not the application-wide instance used for the install check.
                        IWXAPI msgApi = WXAPIFactory.createWXAPI(mContext, null);
                        msgApi.registerApp(appid);
                        msgApi.sendReq(buildWechatPayReq(wxPayInfo));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogUtil.e(TAG, error.toString());
                    ToastUtil.show("支付失败");
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {

                    // The money field is the integer amount as decimal text (30 becomes "30"). The
                    // same stored access token goes in the body here and as a Bearer header below.
                    Map<String, String> params = new HashMap<>();
                    params.put("platform", "weixin");
                    params.put("token", (String) SPUtils.get(mContext, "access_token", ""));
                    params.put("money", amount + "");
                    return params;

                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/x-www-form-urlencoded");
                    headers.put("Charset", "UTF-8");
                    headers.put("Authorization", "Bearer " + SPUtils.get(mContext, "access_token", ""));

                    return headers;
                }
            };
            // The tag lets requests in the shared queue be cancelled as a group with Volley's
            // cancelAll.
            stringRequest.setTag("volley");
            VolleyUtil.getInstance().getmRequestQueue().add(stringRequest);

        }
    }

    /**
     * Creates the API service and passes it, with the amount, to ServiceGenerator, which delivers
     * one PayResult to the subscriber. "9000" refreshes the balance and closes the popup, "8000"
     * reports that the result is still being confirmed, and any other status shows the returned
     * memo. Loading is hidden on completion only, not on error.
     */
    private void aliPay(int amount) {
        ToastUtil.show("正在调用支付宝，请稍等...");

        //服务接口
        ApiService apiService = ServiceGenerator.createService(ApiService.class, mContext);

        Subscriber<PayResult> subscriber = new Subscriber<PayResult>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onCompleted() {
                hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.e(TAG, e.toString());
                ToastUtil.show("支付失败");
            }

            @Override
            public void onNext(PayResult payResult) {

                String resultMemo = payResult.getMemo();
                String resultStatus = payResult.getResultStatus();
                if (TextUtils.equals(resultStatus, "9000")) {
                    getUserStatusInfo();
                    popupWindow.dismiss();
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    ToastUtil.show("支付结果确认中");
                } else {
                    ToastUtil.show(resultMemo);
                }
            }
        };


        Subscription subscription = ServiceGenerator.getInstance().getAliPayResult(this, subscriber, amount, apiService);
        // Adding the subscription to the base class's compositeSubscription ties the call's
        // lifetime to that container.
        compositeSubscription.add(subscription);
    }

    private PayReq buildWechatPayReq(WxPayInfo wxPayInfo) {
        // Each field is copied from the server's prepay reply; packageValue is the fixed
        // "Sign=WXPay" value the WeChat SDK expects for app payments.
        PayReq payReq = new PayReq();
        payReq.appId = wxPayInfo.data.getAppid();
        payReq.nonceStr = wxPayInfo.data.getNoncestr();
        payReq.partnerId = wxPayInfo.data.getPartnerid();
        payReq.prepayId = wxPayInfo.data.getPrepayid();
        payReq.packageValue = "Sign=WXPay";
        payReq.timeStamp = wxPayInfo.data.getTimestamp();
        payReq.sign = wxPayInfo.data.getSign();
        return payReq;
    }

    //微信支付成功
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void WXPaySuccess(EventBusManager.EBWxPaySuccess wxPaySuccess) {
        //更新用户状态信息
        getUserStatusInfo();
    }

    /**
     * Fetches the user profile with the token in the query string. On success it stores the raw
     * JSON, the coin balance and the VIP flag, then redraws the balance. Failures are only logged,
     * so the balance on screen stays as it was.
     */
    private void getUserStatusInfo() {
        String token = (String) SPUtils.get(mContext, "access_token", "");

        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://api1.service.example/v3/user/info?token=" + token, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtil.d(TAG, response);

                Gson gson = new Gson();
                UserInfoEntity userInfoEntity = gson.fromJson(response, UserInfoEntity.class);
                if (userInfoEntity.success) {
                    SPUtils.put(MyApplication.getContext(), "user_status_json", response);
                    // Stored so that the next time this screen opens, initViewAndEvent starts from
                    // the updated balance.
                    SPUtils.put(MyApplication.getContext(), "user_coin", userInfoEntity.data.getCoin());
                    SPUtils.put(MyApplication.getContext(), "vellalin_vip", userInfoEntity.data.isIsVip());
                    // Applies the same length-based font sizing as on first display.
                    setCoin(userInfoEntity.data.getCoin());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.d(TAG, error.toString());
            }
        });
        stringRequest.setTag("volley");
        VolleyUtil.getInstance().getmRequestQueue().add(stringRequest);
    }
}
