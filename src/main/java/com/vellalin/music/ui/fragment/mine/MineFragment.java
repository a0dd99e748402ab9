/*
 * Shows the signed-in user's profile (avatar, name, ID, coin balance, VIP state) and routes taps
 * on its rows to other screens. initData sets isLogin from the stored access token, and fetches
 * the profile only when a token exists. getUserStatusInfo sends a GET to the profile endpoint. On
 * success it saves the JSON and a few fields, then fills the views through showUserInfo. Login and
 * avatar-upload events arrive on the main thread and trigger the same fetch. Pending requests
 * share the "volley" tag, so login handlers and onDetach can cancel them as a group.
 */
package com.vellalin.music.ui.fragment.mine;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.vellalin.music.R;
import com.vellalin.music.bean.user.UserInfoEntity;
import com.vellalin.music.core.MyApplication;
import com.vellalin.music.core.base.AbsLazyBaseFragment;
import com.vellalin.music.core.eventbus.EventBusManager;
import com.vellalin.music.core.utils.ImageShowUtil;
import com.vellalin.music.core.utils.LogUtil;
import com.vellalin.music.core.utils.SPUtils;
import com.vellalin.music.core.utils.ToastUtil;
import com.vellalin.music.core.utils.volley.VolleyUtil;
import com.vellalin.music.ui.activity.login.LoginActivity;
import com.vellalin.music.ui.activity.login.V3LoginActivity;
import com.vellalin.music.ui.activity.mine.FeedbackActivity;
import com.vellalin.music.ui.activity.mine.MinePublicCourseActivity;
import com.vellalin.music.ui.activity.mine.SettingActivity;
import com.vellalin.music.ui.activity.purchase.PurchaseHistoryActivity;
import com.vellalin.music.ui.activity.videowatchhistory.VideoWatchHistoryActivity;
import com.vellalin.music.ui.activity.vip.VIPRegisterActivity;
import com.vellalin.music.ui.activity.wallet.MineWalletActivity;
import com.vellalin.music.widget.UmengShareDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的界面
 */

public class MineFragment extends AbsLazyBaseFragment {
    private TextView mineDataEditBtn;
    private TextView mineNameTv;
    private TextView mineIdTv;
    private ImageView avatarMine;
    /**
     * Holds the coin balance text, which showUserInfo rebuilds from each fetched profile.
     */
    private TextView mogoCountTv;
    /**
     * Receives the first ten characters of the VIP expiry string. It is only written when that
     * string is longer than ten characters.
     */
    private TextView mogoVipTv;
    private TextView vipTipTv;
    private TextView llMineSetting;
    private RelativeLayout llMineShare;
    private RelativeLayout llMineMoney;
    private RelativeLayout llMineVip;
    private RelativeLayout rlMinePublicCourse;
    private TextView minePurchaseHistoryTv;
    private TextView mineWatchHistory;
    private TextView feedbackTv;

    /**
     * Created on the first share tap and reused for later taps.
     */
    private UmengShareDialog umengShareDialog;
    /**
     * Gates most row clicks. initData sets it from whether a token is stored, the login handlers
     * set it true, and each successful parse overwrites it with the response's success flag.
     */
    private boolean isLogin;
    /**
     * Copied from the last profile shown and used only to show or hide the public course row.
     */
    private boolean isTeacher;

    /**
     * Returns a new fragment on each call, with no arguments set.
     */
    public static MineFragment getInstance() {
        MineFragment mineFragment = new MineFragment();
        return mineFragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_mine_v3;
    }


    /**
     * EventBus throws if a subscriber registers twice, hence the check. Sticky events posted while
     * stopped are delivered to the handlers below on registration.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Pairs with onStart, so non-sticky events posted while the fragment is stopped are not
     * received.
     */
    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void lazyLoad() {
        // Profile loading runs through initData when the base class triggers lazy loading.
        initData();
    }

    @Override
    protected void initViewsAndEvents(View rootView) {
        mogoVipTv = getView(rootView, R.id.mogoVipTv);
        mineNameTv = getView(rootView, R.id.mine_name_tv);
        mineIdTv = getView(rootView, R.id.mine_id_tv);
        minePurchaseHistoryTv = getView(rootView, R.id.mine_bought_record_tv);
        avatarMine = getView(rootView, R.id.mine_avatar_iv);
        mineWatchHistory = getView(rootView, R.id.mine_views_tv);
        mineDataEditBtn = getView(rootView, R.id.mine_data_edit_btn);
        mogoCountTv = getView(rootView, R.id.mogoCountTv);
        llMineSetting = getView(rootView, R.id.rl_mine_setting);
        llMineShare = getView(rootView, R.id.rl_mine_share_app);
        llMineMoney = getView(rootView, R.id.rl_mine_money);
        llMineVip = getView(rootView, R.id.rl_mine_buy_vip);
        feedbackTv = getView(rootView, R.id.feedbackTv);
        vipTipTv = getView(rootView, R.id.vipTipTv);
        rlMinePublicCourse = getView(rootView, R.id.rl_mine_public_course);

        // Loads the round avatar with an empty URL so the frame shows before any profile arrives.
        ImageShowUtil.getInstance().loadAvatarBorderRoundNoCache(Glide.with(this), context, avatarMine,"");

        initSwipeRefreshLayout(rootView);

        avatarMine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        //意见反馈
        feedbackTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump2Activity(FeedbackActivity.class, null);
            }
        });

        //播放记录
        mineWatchHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isLogin) {
                    ToastUtil.show("请先登录");
                    return;
                }
                jump2Activity(VideoWatchHistoryActivity.class, null);
            }
        });
        //查看个人资料
        mineDataEditBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Logged-in users open the profile editor, others the login screen; the choice
                // uses isLogin at tap time.
                jump2Activity(isLogin ? MineEditActivity.class : V3LoginActivity.class, null);
            }
        });
        //我的钱包
        llMineMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isLogin) {
                    ToastUtil.show("请先登录");
                    return;
                }
                // The guard above has already returned when not logged in, so this always reaches
                // the wallet screen.
                jump2Activity(isLogin ? MineWalletActivity.class : LoginActivity.class, null);
            }
        });
        //设置
        llMineSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jump2Activity(SettingActivity.class, null);
            }
        });
        //购买记录
        minePurchaseHistoryTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isLogin) {
                    ToastUtil.show("请先登录");
                    return;
                }
                jump2Activity(PurchaseHistoryActivity.class, null);
            }
        });
        //分享
        llMineShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (umengShareDialog == null)
                    umengShareDialog = new UmengShareDialog(getActivity(), context,true);
                umengShareDialog.showShareDialog();
            }
        });
        //购买会员
        llMineVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLogin) {
                    ToastUtil.show("请先登录");
                    return;
                }
                jump2Activity(VIPRegisterActivity.class, null);
            }
        });
        //我的公开课
        rlMinePublicCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLogin) {
                    ToastUtil.show("请先登录");
                    return;
                }
                jump2Activity(MinePublicCourseActivity.class, null);
            }
        });
        // Evaluated once while views are set up; showUserInfo later switches it to the edit label
        // after a profile loads.
        mineDataEditBtn.setText(isLogin ? "编辑资料" : "点击登录");
    }

    @Override
    protected void initData() {
        // Reads the stored access token, defaulting to an empty string. Both empty and null count
        // as logged out.
        String token = (String) SPUtils.get(MyApplication.getContext(), "access_token", "");
        if (!TextUtils.isEmpty(token)) {
            isLogin = true;
        } else {
            isLogin = false;
        }
        // No request is made without a token, so a logged-out user keeps the placeholder views.
        if (isLogin) {
            getUserInfo();
        }
    }

    /**
     * 用户个人信息
     */
    private void getUserInfo() {   //登录，请求回来的user数据已经存在然后请求最新的
        // Only delegates to the profile request; the cached profile is not read here.
        getUserStatusInfo();
    }

    @Override
    protected void swipeRefreshListener() {
        // Stops the refresh spinner at once, before the request below completes.
        swipeRefreshLayout.setRefreshing(false);
        //请求network
        getUserStatusInfo();

    }


    /**
     * This handler does not remove its sticky event, so the event is delivered again on every
     * later registration in onStart, and each delivery refetches the profile.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void loginSuccess(EventBusManager.EBLoginSuccess ebLoginSuccess) {
        isLogin = true;
        SPUtils.put(context, "isLogin", isLogin);
        // Cancels every queued request tagged "volley" in the shared queue before starting a fresh
        // profile fetch.
        VolleyUtil.getInstance().getmRequestQueue().cancelAll("volley");
        getUserInfo();
    }

    /**
     * QQ登录成功
     *
     * @param ebqqLoginSuccess
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void loginQQSuccess(EventBusManager.EBQQLoginSuccess ebqqLoginSuccess) {
        isLogin = true;
        SPUtils.put(context, "isLogin", isLogin);
        VolleyUtil.getInstance().getmRequestQueue().cancelAll("volley");
        getUserInfo();
        // Shows the user carried by the event right away while the network fetch is still pending.
        // showUserInfo ignores a null user.
        showUserInfo(ebqqLoginSuccess.getUser());
        // Removing the sticky event stops it from being redelivered when onStart registers again.
        EventBus.getDefault().removeStickyEvent(ebqqLoginSuccess);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void uploadAvatar(EventBusManager.EBUploadAvatarSuccess uploadAvatarSuccess) {
        // Refetches the profile so the newly uploaded avatar is shown.
        getUserStatusInfo();
    }

    /**
     * 个人信息
     */
    public void getUserStatusInfo() {
        // The token is read at call time and sent as a query parameter. An empty token still sends
        // a request.
        StringRequest userInfoReq = new StringRequest(Request.Method.GET, "https://api.example/v3/user/info?token=" + SPUtils.get(context, "access_token", ""),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        //是否登录状态
                        LogUtil.d(TAG, response);
                        UserInfoEntity userInfoEntity = new Gson().fromJson(response, UserInfoEntity.class);
                        // The parsed success flag decides the login state. On failure the views
                        // keep whatever they last showed.
                        if (userInfoEntity.success) {
                            isLogin = true;
                            //成功获取，持久化存储
                            SPUtils.put(context, "user_status_json", response);
                            SPUtils.put(context, "user_coin", userInfoEntity.data.getCoin());
                            SPUtils.put(context, "vellalin_vip", userInfoEntity.data.isIsVip());
                            showUserInfo(userInfoEntity);
                        } else {
                            isLogin = false;
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network errors are only logged, and isLogin stays as it was.
                        LogUtil.d(TAG, error.toString());
                    }
                });
        // The tag lets the login handlers and onDetach cancel this request with cancelAll.
        userInfoReq.setTag("volley");
        VolleyUtil.getInstance().getmRequestQueue().add(userInfoReq);
    }

    //显示账户信息
    private void showUserInfo(UserInfoEntity userInfoEntity) {
        // Returns when the event or response carries no data, leaving the views unchanged.
        if (userInfoEntity == null || userInfoEntity.data == null)
            return;
        mineDataEditBtn.setText("编辑资料");
        //显示用户头像
        String avatarUrl = userInfoEntity.data.getAvatar();
        // TextUtils.isEmpty is true for null as well, so a missing avatar is passed as an empty
        // string.
        ImageShowUtil.getInstance().loadAvatarBorderRoundNoCache(Glide.with(this), context, avatarMine, TextUtils.isEmpty(avatarUrl) ? "" : avatarUrl);
        mineIdTv.setText("蘑菇ID：" + userInfoEntity.data.getUid()); //蘑菇ID
        mineNameTv.setText(userInfoEntity.data.getNickname()); //用户名

        //持有蘑菇币
        mogoCountTv.setText(String.format(Locale.getDefault(), "%s", "蘑菇币:" + userInfoEntity.data.getCoin()));

        vipTipTv.setText(userInfoEntity.data.isIsVip() ? "我的VIP会员" : "成为VIP");
        // Only strings longer than ten characters are trimmed and shown. A 19-character value
        // becomes its first 10 characters. A value of exactly 10 characters leaves the previous
        // text in place.
        if (userInfoEntity.data.getVipExpireDate().length() > 10) {
            String strDate = userInfoEntity.data.getVipExpireDate().substring(0, 10);
            mogoVipTv.setText(strDate);//VIP过期日期
        }
        //老师显示是否有课程 false 没有课程
        isTeacher = userInfoEntity.data.isTeacher();
        // The public course row is shown only when the profile marks the user as a teacher;
        // otherwise it is removed from layout.
        rlMinePublicCourse.setVisibility(isTeacher ? View.VISIBLE : View.GONE);
        // Reports the sign-in to the analytics agent, passing an empty string when the ID is null
        // or empty.
        MobclickAgent.onProfileSignIn(TextUtils.isEmpty(userInfoEntity.data.getUid()) ? "" : userInfoEntity.data.getUid());

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancels any pending "volley" requests so their responses do not reach views after
        // detach.
        VolleyUtil.getInstance().getmRequestQueue().cancelAll("volley");
    }
}
