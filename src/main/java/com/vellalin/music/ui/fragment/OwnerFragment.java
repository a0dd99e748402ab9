/*
 * Builds a profile and account screen that reads login state and cached user values from
 * preferences, shows them in a header and a grade panel, and routes each row tap to another
 * screen. onCreateView runs loadData before initView, so mContext and isLogin are set before the
 * views are bound and the grade panel is shown or hidden. onStart fills the header from
 * preferences and, when logged in, asks RoomModel for user info, whose arrival fills the header
 * again. The isLogin flag is shared by every path: clicks, the login and member-center results,
 * the logout dialog and refreshFragment all read or change it.
 */
package com.vellalin.music.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.fragment.base.fragment.LazyFragment;
import base.fragment.base.fragment.util.LogUtils;
import base.fragment.base.fragment.util.PreferenceUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ralsavex.entity.RalsavexBaseEntity;
import com.ralsavex.model.ApiSubscriber;
import com.ralsavex.model.RalsavexAppService;
import com.ralsavex.model.RoomModel;
import com.ralsavex.utils.ActivityLauncher;
import com.ralsavex.utils.ImageLoader;
import com.ralsavex.widget.CustomLoginItem;
import com.vellalin.music.R;
import com.vellalin.music.module.videorecord.VideoRecordActivity;
import com.vellalin.music.ui.activity.member.AdminActivity;
import com.vellalin.music.ui.activity.member.ConsumerCenterActivity;
import com.vellalin.music.ui.activity.member.FansActivity;
import com.vellalin.music.ui.activity.member.FollowActivity;
import com.vellalin.music.ui.activity.member.GuardActivity;
import com.vellalin.music.ui.activity.member.HistoryActivity;
import com.vellalin.music.ui.activity.member.MemberCenterActivity;
import com.vellalin.music.ui.activity.member.MemberLoginActivity;
import com.vellalin.music.ui.activity.mine.PaylogActivity;
import com.vellalin.music.ui.activity.member.makemoney.MakeMoneyListActivity;
import com.vellalin.music.ui.activity.recharge.RechargeActivity;
import com.vellalin.music.ui.activity.mine.SettingActivity;

/**
 * Acts as the single click listener for every row that initView registers, telling rows apart by
 * view id in onClick.
 */
public class OwnerFragment extends LazyFragment implements OnClickListener {

    /**
     * Starts false. loadData sets it from the "isLogin" preference, screen results and
     * refreshFragment can set it true, and userLogout clears it. It decides whether taps open
     * their screens or the login screen, and whether the grade panel and network fetch are used.
     */
    boolean isLogin = false;
    private static final String TAG = "OwnerFragment";

    /**
     * Request codes that onActivityResult matches to decide how a returning screen changes login
     * state.
     */
    private static final int REQUEST_LOGIN = 100;
    private static final int REQUEST_LOGIN_AS_MEMBER = 102;

    /**
     * Filled from preferences by loadData only while the stored login has not expired;
     * setupUserInfo reads username again on each refresh.
     */
    private String username = null;
    private String avatarUrl = null;

    private String access_token;
    private String expires_in;

    /**
     * Set to the host activity by loadData; setupUserInfo and userLogout pass it to the preference
     * and image helpers, so they depend on loadData having run.
     */
    private Context mContext;

    /**
     * Built once in initView and shown by the logout row, so a logout needs confirmation first.
     */
    private MaterialDialog logoutDialog;

    private CustomLoginItem fragment_owner_login_set;
    private CustomLoginItem fragment_owner_logout_set;
    private RelativeLayout fragment_owner_userhead_rl;
    private TextView fragment_owner_login_text;
    private ImageView fragment_owner_head_icon_iv;
    private CustomLoginItem fragment_owner_voucher_cli;
    private LinearLayout fragment_owner_login_ll;
    private CustomLoginItem fragment_owner_login_history;
    private CustomLoginItem fragment_owner_login_video_record;
    private CustomLoginItem fragment_owner_login_admin;
    private CustomLoginItem fragment_owner_login_guard;
    private CustomLoginItem fragment_owner_login_myattention;
    private CustomLoginItem fragment_owner_login_myfans;
    private CustomLoginItem fragment_owner_nologin_makemoney;
    private CustomLoginItem fragment_owner_login_membercenter;
    private CustomLoginItem fragment_owner_login_consumercenterr;
    private CustomLoginItem fragment_owner_login_paylog;
    private LinearLayout fragment_owner_login_grade_ll;

    private TextView fragment_owner_login_consumption_tip_tv;

    private ImageView fragment_owner_login_grade_left_iv;
    private ImageView fragment_owner_login_grade_right_iv;
    private ProgressBar fragment_owner_login_grade_tip_pb;
    /**
     * Set true in onCreateView before lazyLoad is called.
     */
    private boolean isPrepared;
    private View view;


    // 创建注销弹框
    private void createLogoutDialog() {
        // Only the positive button has a callback; confirming runs userLogout.
        logoutDialog = new MaterialDialog.Builder(getActivity()).title("提示").content("确认注销?")
                .positiveText("确认").negativeText("取消").onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                        userLogout();
                    }
                }).build();
    }

    /**
     * Looks up every view, makes this fragment the click listener for each row, then shows or
     * hides the grade panel and builds the logout dialog. It must run after loadData, because
     * showItem reads isLogin.
     */
    private void initView(View rootView) {
        // 会员中心
        fragment_owner_userhead_rl = (RelativeLayout) rootView.findViewById(R.id.fragment_owner_userhead_rl);

        fragment_owner_login_text = (TextView) rootView.findViewById(R.id.fragment_owner_login_text);//显示用户登录信息

        fragment_owner_head_icon_iv = (ImageView) rootView.findViewById(R.id.fragment_owner_head_icon_iv);

        fragment_owner_voucher_cli = (CustomLoginItem) rootView.findViewById(R.id.fragment_owner_voucher_cli);

        fragment_owner_login_ll = (LinearLayout) rootView.findViewById(R.id.fragment_owner_login_ll);

        // 播放记录
        fragment_owner_login_history = (CustomLoginItem) rootView.findViewById(R.id.fragment_owner_login_history);

        // 视频录制
        fragment_owner_login_video_record = (CustomLoginItem) rootView.findViewById(R.id.fragment_owner_login_video_record);

        // 我的管理
        fragment_owner_login_admin = (CustomLoginItem) rootView.findViewById(R.id.fragment_owner_login_admin);

        // 我的守护
        fragment_owner_login_guard = (CustomLoginItem) rootView.findViewById(R.id.fragment_owner_login_guard);

        // 我的关注
        fragment_owner_login_myattention = (CustomLoginItem) rootView.findViewById(R.id.fragment_owner_login_myattention);

        // 我的粉丝
        fragment_owner_login_myfans = (CustomLoginItem) rootView.findViewById(R.id.fragment_owner_login_myfans);

        fragment_owner_nologin_makemoney = (CustomLoginItem) rootView.findViewById(R.id.fragment_owner_nologin_makemoney);

        // 会员中心
        fragment_owner_login_membercenter = (CustomLoginItem) rootView.findViewById(R.id.fragment_owner_login_member_center);

        // 消费中心
        fragment_owner_login_consumercenterr = (CustomLoginItem) rootView.findViewById(R.id.fragment_owner_login_consumer_center);

        fragment_owner_login_paylog = (CustomLoginItem) rootView.findViewById(R.id.fragment_owner_login_paylog);

        fragment_owner_login_set = (CustomLoginItem) rootView.findViewById(R.id.fragment_owner_login_set);

        fragment_owner_logout_set = (CustomLoginItem) rootView.findViewById(R.id.fragment_owner_logout_set);
        fragment_owner_login_grade_ll = (LinearLayout) rootView.findViewById(R.id.fragment_owner_login_grade_ll);

        fragment_owner_login_consumption_tip_tv = (TextView) rootView.findViewById(R.id.fragment_owner_login_consumption_tip_tv);

        fragment_owner_login_grade_left_iv = (ImageView) rootView.findViewById(R.id.fragment_owner_login_grade_left_iv);
        fragment_owner_login_grade_right_iv = (ImageView) rootView.findViewById(R.id.fragment_owner_login_grade_right_iv);
        fragment_owner_login_grade_tip_pb = (ProgressBar) rootView.findViewById(R.id.fragment_owner_login_grade_tip_pb);

        fragment_owner_userhead_rl.setOnClickListener(this);
        fragment_owner_voucher_cli.setOnClickListener(this);
        fragment_owner_login_ll.setOnClickListener(this);
        fragment_owner_login_history.setOnClickListener(this);
        fragment_owner_login_video_record.setOnClickListener(this);
        fragment_owner_login_admin.setOnClickListener(this);
        fragment_owner_login_guard.setOnClickListener(this);
        fragment_owner_login_myattention.setOnClickListener(this);
        fragment_owner_login_myfans.setOnClickListener(this);
        fragment_owner_nologin_makemoney.setOnClickListener(this);
        fragment_owner_login_membercenter.setOnClickListener(this);
        fragment_owner_login_consumercenterr.setOnClickListener(this);
        fragment_owner_login_paylog.setOnClickListener(this);
        fragment_owner_login_set.setOnClickListener(this);
        fragment_owner_logout_set.setOnClickListener(this);

        // Uses the isLogin value that loadData has just read, so a logged-out or expired user
        // never sees the grade panel on first display.
        showItem(isLogin);
        createLogoutDialog();

    }

    /**
     * Reads the saved login flag with a default of false. When the service reports the login as
     * expired, the flag is forced false and the stored login info is cleared, so later reads also
     * see a logged-out state. Otherwise the cached name, token, expiry and avatar are kept in
     * fields.
     */
    private void loadData() {
        mContext = getActivity();
        isLogin = (boolean) PreferenceUtils.get(mContext, "isLogin", false);
        if (RalsavexAppService.isLoginExpired(mContext)) {
            isLogin = false;
            RalsavexAppService.clearLoginInfo(mContext);
        } else {
            username = (String) PreferenceUtils.get(mContext, "username", "");
            access_token = (String) PreferenceUtils.get(mContext, "access_token", "");
            expires_in = (String) PreferenceUtils.get(mContext, "expires_in", "");
            avatarUrl = (String) PreferenceUtils.get(mContext, "avatar", "");
        }
    }

    /**
     * Creates the fragment with an empty arguments bundle.
     */
    public static OwnerFragment newInstance() {
        OwnerFragment fragment = new OwnerFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 设置用户信息
     */
    final void setupUserInfo(boolean flag) {
        // With flag false nothing changes, so the header keeps the values from the layout or from
        // userLogout. With flag true every value comes from preferences as a string, with defaults
        // of "" for name and avatar and "0" for the numbers.
        if (flag) {
            username = (String) PreferenceUtils.get(mContext, "username", "");
            String avatar = (String) PreferenceUtils.get(mContext, "avatar", "");
            String coin = (String) PreferenceUtils.get(mContext, "coin", "0");
            String richLevel = (String) PreferenceUtils.get(mContext, "richlevel", "0");
            String richLevelLeft = (String) PreferenceUtils.get(mContext, "richLevelLeft", "0");
            String richLevelRatio = (String) PreferenceUtils.get(mContext, "richLevelRatio", "0");
            fragment_owner_login_text.setText(username);
            ImageLoader.getInstance().displayImage(mContext, fragment_owner_head_icon_iv, avatar);
            // The coin count is shown as stored; for "120" the title becomes "120蘑菇币".
            fragment_owner_voucher_cli.setLogin_custom_title_tv(String.format("%s蘑菇币", coin));
            fragment_owner_login_consumption_tip_tv.setText(String.format("还需消费%s蘑菇币", richLevelLeft));

            // 右侧显示下一等级，最高 31 级
            fragment_owner_login_grade_left_iv.getDrawable().setLevel(Integer.parseInt(richLevel));
            // The left icon shows the current level and the right icon the next one, capped at 31.
            // For richLevel "5" they get levels 5 and 6; for "31" both get 31. A stored value that
            // is not a decimal integer makes parseInt throw NumberFormatException.
            fragment_owner_login_grade_right_iv.getDrawable().setLevel(Integer.parseInt(richLevel) < 31 ? Integer.parseInt(richLevel) + 1 : 31);
            // The ratio is used as progress directly; ProgressBar.setProgress clamps it to the
            // bar's range.
            fragment_owner_login_grade_tip_pb.setProgress(Integer.parseInt(richLevelRatio));
        }
    }

    @Deprecated
    private void showItem(boolean isShow) {
        // Only the grade panel's visibility changes; GONE also removes its space from the layout.
        if (isShow) {
            fragment_owner_login_grade_ll.setVisibility(View.VISIBLE);
        } else {
            fragment_owner_login_grade_ll.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the flag and the stored login info, then resets the name, avatar and coin title to
     * their logged-out values. The consumption tip and grade icons keep their old values, but they
     * sit inside the grade panel, which showItem hides.
     */
    final void userLogout() {
        isLogin = false;
        RalsavexAppService.clearLoginInfo(mContext);
        fragment_owner_login_text.setText(R.string.member_set_memberlogin);
        fragment_owner_head_icon_iv.setImageResource(R.drawable.default_avatar_round);
        fragment_owner_voucher_cli.setLogin_custom_title_tv(String.format("%s蘑菇币", "0"));
        showItem(isLogin);
    }

    @Override
    protected void lazyLoad() {
        // Writes one log line with this fragment's toString under the "lazy" tag on every call,
        // including the call at the end of onCreateView.
        LogUtils.log("lazy", "lazy " + toString());
        if (!isPrepared || isVisible) {
            return;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK changes state; other result codes and unknown request codes leave
        // everything as it was.
        switch (requestCode) {
            case REQUEST_LOGIN:// 请求登录
                Activity activity = getActivity();
                if (resultCode == Activity.RESULT_OK) {
                    isLogin = true;
                    // refreshFragment runs onStart again, so the header is refilled and user info
                    // is fetched again right after a login.
                    refreshFragment(isLogin);
                }
                break;
            case REQUEST_LOGIN_AS_MEMBER:// 会员中心
                activity = getActivity();
                if (resultCode == Activity.RESULT_OK) {
                    // Expects the member-center screen to return a "username" extra with
                    // RESULT_OK. The value "logout" means the user logged out there, so the same
                    // logout runs here.
                    String uname = data.getStringExtra("username");
                    if (uname.equals("logout")) {
                        userLogout();
                    } else {
                        // Any other name only marks the user logged in; the header is refilled the
                        // next time onStart runs.
                        isLogin = true;
                    }
                    showItem(isLogin);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        final int viewId = v.getId();
        FragmentActivity activity = getActivity();
        // 未登录时除设置外都跳转登录
        if (viewId != R.id.fragment_owner_login_set && !isLogin) {
            ActivityLauncher.startActivityForResult(this, MemberLoginActivity.class, REQUEST_LOGIN);
        } else {
            switch (viewId) {
                // The header and the member-center row both open member center for a result, so a
                // logout made there reaches onActivityResult.
                case R.id.fragment_owner_userhead_rl:
                    ActivityLauncher.startActivityForResult(this, MemberCenterActivity.class, REQUEST_LOGIN_AS_MEMBER);
                    break;
                case R.id.fragment_owner_voucher_cli:// 充值
                    ActivityLauncher.startActivity(activity, RechargeActivity.class);
                    break;
                case R.id.fragment_owner_login_video_record:// 视频录制
                    ActivityLauncher.startActivity(activity, VideoRecordActivity.class);
                    break;
                case R.id.fragment_owner_login_history:// 播放记录
                    ActivityLauncher.startActivity(activity, HistoryActivity.class);
                    break;
                case R.id.fragment_owner_login_admin:// 我的管理
                    ActivityLauncher.startActivity(activity, AdminActivity.class);
                    break;
                case R.id.fragment_owner_login_guard:// 我的守护
                    ActivityLauncher.startActivity(activity, GuardActivity.class);
                    break;
                case R.id.fragment_owner_login_myattention:// 我的关注
                    ActivityLauncher.startActivity(activity, FollowActivity.class);
                    break;
                case R.id.fragment_owner_login_myfans:// 我的粉丝
                    ActivityLauncher.startActivity(activity, FansActivity.class);
                    break;
                case R.id.fragment_owner_nologin_makemoney:// 赚钱
                    startActivity(new Intent(activity, MakeMoneyListActivity.class));
                    break;
                case R.id.fragment_owner_login_member_center:// 会员中心
                    ActivityLauncher.startActivityForResult(this, MemberCenterActivity.class, REQUEST_LOGIN_AS_MEMBER);
                    break;
                case R.id.fragment_owner_login_consumer_center:// 消费中心
                    ActivityLauncher.startActivity(activity, ConsumerCenterActivity.class);
                    break;
                case R.id.fragment_owner_login_paylog:// 支付记录
                    ActivityLauncher.startActivity(activity, PaylogActivity.class);
                    break;
                // Both setting ids share one case. The logged-out gate above lets only
                // fragment_owner_login_set through, so a logged-out user reaches settings from
                // that row.
                case R.id.fragment_owner_login_set:
                case R.id.fragment_owner_nologin_set:
                    ActivityLauncher.startActivity(activity, SettingActivity.class);
                    break;
                case R.id.fragment_owner_logout_set:
                    // The dialog's positive button runs userLogout; the row itself changes no
                    // state.
                    logoutDialog.show();
                    break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container. The steps after this must keep their order: isPrepared, then loadData for
        // mContext and isLogin, then initView, which uses both, then lazyLoad.
        view = layoutInflater.inflate(R.layout.fragment_owner, container, false);
        isPrepared = true;
        loadData();
        initView(view);
        lazyLoad();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Shows the cached preference values at once, before any network reply arrives.
        setupUserInfo(isLogin);
        if (isLogin) {
            // The request is kept in subscription and starts only when logged in. Its callback
            // ignores the entity passed to it and reads preferences again, so the screen changes
            // only as far as the stored values have changed.
            subscription = RoomModel.getInstance().fetchUserInfo(new ApiSubscriber() {
                public void onUserInfoLoaded(RalsavexBaseEntity ralsavexBaseEntity) {
                    setupUserInfo(isLogin);
                }

                @Override
                public void onError(Throwable throwable) {

                }

                @Override
                public void onNext(Object result) {
                    // The result is cast to RalsavexBaseEntity before being handed on.
                    onUserInfoLoaded((RalsavexBaseEntity) result);
                }
            });
        }
    }

    /**
     * 标识该方法用于向外部提供修改Fragment实例UI的方法。
     */
    public void refreshFragment(boolean isLogin) {
        // Stores the new flag, calls onStart directly to refill the header and fetch again when
        // logged in, then shows or hides the grade panel to match.
        this.isLogin = isLogin;
        onStart();
        showItem(isLogin);
    }
}
