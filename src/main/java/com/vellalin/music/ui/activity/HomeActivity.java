/*
 * Hosts the bottom-tab home screen and sends the user from it into login, registration or going
 * live. On create it reads an optional UpdateInfo extra to build an update dialog, which onStart
 * shows while hasUdpate stays true, and it turns push on or off from a stored preference. The
 * floating button and the tab3 button check the stored login state: logged-in singers go straight
 * to live start, other logged-in users go there after a server status check, and everyone else
 * gets a login/register popup. Network results come back through callback classes in this package
 * that hold this activity and read or write its package-visible fields.
 */
package com.vellalin.music.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import base.fragment.base.fragment.BaseFragmentActivity;
import base.fragment.base.fragment.MyApplication;
import base.fragment.base.fragment.utils.AppUtils;
import base.fragment.base.fragment.utils.LogUtils;
import base.fragment.base.fragment.utils.PreferenceUtils;
import base.fragment.base.fragment.utils.ToastUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.base.http.Request;
import com.base.http.Request.RequestMethod;
import com.base.http.Request.RequestTool;
import com.base.http.RequestManager;
import com.ralsavex.entity.UpdateInfo;
import com.ralsavex.model.ApiHelper;
import com.ralsavex.model.CggApi;
import com.ralsavex.model.HomeTabConfig;
import com.ralsavex.model.LiveHomeLogic;
import com.ralsavex.model.RoomModel;
import com.ralsavex.model.UserLoginModel;
import com.ralsavex.staticvariable.ApiUrls;
import com.ralsavex.utils.ActivityLauncher;
import com.ralsavex.utils.DownloadCallback;
import com.ralsavex.utils.HttpUtils;
import com.ralsavex.widget.LoadingDialogHelper;
import com.ralsavex.widget.LoginRegisterListener;
import com.ralsavex.widget.LoginRegisterPopupWindow;
import com.ralsavex.widget.MyFragmentTabHost;
import com.vellalin.music.R;
import com.vellalin.music.ui.activity.auth.AuthLiveStartActivity;
import com.vellalin.music.ui.activity.livepush.LiveStartActivity;
import com.vellalin.music.ui.activity.member.MemberRegisterActivity;
import com.vellalin.music.ui.fragment.OwnerFragment;
import com.tencent.tauth.Tencent;
import com.umeng.message.PushAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HomeActivity extends BaseFragmentActivity implements View.OnClickListener, TabHost.OnTabChangeListener, LoginRegisterListener {

    private static final String TAG = "HomeActivity";

    private FloatingActionButton quick_fab;
    private View tab3_btn;
    private MyFragmentTabHost tabHost;

    /**
     * 退出时的时间
     */
    private long exitTime = 0;
    /**
     * Created in initializeListener and read by UpdateConfirmListener when it starts the download;
     * it installs the APK once the file is ready.
     */
    DownloadCallback mCallback;

    /**
     * True while the update dialog should appear on each onStart; set from the intent in
     * checkUpdate and cleared by the dialog's confirm and later buttons.
     */
    boolean hasUdpate;

    private MaterialDialog updateDialog;
    private LoginRegisterPopupWindow popupWindowLoginAndRegister;
    /**
     * LoginCallback sets this back to false when a password login finishes, whether it succeeds or
     * fails.
     */
    public boolean logining = false;

    /**
     * One QQ listener is used both to start QQ login and, in onActivityResult, to receive its
     * result from the SDK.
     */
    private QQLoginListener iUiListener;
    private Activity mActivity;
    /**
     * 微信
     */
    private WXLoginReceiver mLoginFroWXReceiver;
    /**
     * Built and assigned by UpdateConfirmListener, then handed to the updater to show download
     * progress.
     */
    MaterialDialog progressDialog;
    /**
     * Spinner shown while QQ or WeChat login runs; onResume dismisses it each time, so it closes
     * when the user comes back from the external login screen.
     */
    MaterialDialog progressDialogWXQQ;

    /**
     * check push service
     */
    private void checkPushService() {
        // Push counts as on when the "message" preference has never been stored.
        boolean isPushOn = (boolean) PreferenceUtils.get(mContext,
                "message", true);
        String key = "umeng_push";
        String deviceToken = (String) PreferenceUtils.get(mContext,
                key, "");
        PushAgent mPushAgent = PushAgent.getInstance(MyApplication.getInstance());
        mPushAgent.setDebugMode(false);

        LogUtils.debug(TAG, "checkPushService() called with: is push on?" + isPushOn);
        if (isPushOn) {
            // Enabling registers PushRegisterCallback, which stores the device token under
            // "umeng_push" once registration succeeds.
            mPushAgent.enable(new PushRegisterCallback(HomeActivity.this));
        } else {
            mPushAgent.disable();
        }
    }

    /**
     * 检测软件更新
     */
    private void checkUpdate() {
        // Without extras, or without an "updateInfo" entry, hasUdpate stays false and no dialog is
        // built.
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            UpdateInfo ui = (UpdateInfo) bundle.getSerializable("updateInfo");
            hasUdpate = (ui != null);
            if (hasUdpate) {
                createUpdateMsg(ui);
            }
        }

    }

    /**
     * Builds but does not show a non-cancelable dialog comparing the installed version name with
     * ui.current_version; onStart shows it. Confirm always starts the download, while the negative
     * button exits the app when force_update_version is set and otherwise only dismisses the
     * dialog and clears hasUdpate.
     */
    private void createUpdateMsg(final UpdateInfo ui) {
        String curVersion = AppUtils.getVersionName(this);
        String newVersion = ui.current_version;
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this)
                .title("软件更新").cancelable(false)
                .content("当前版本:" + curVersion + "\n发现新版本:" + newVersion + "\n" + "是否更新?")
                .positiveText(R.string.positive).onPositive(new UpdateConfirmListener(this, ui));
        if (ui.force_update_version) {
            builder.negativeText(R.string.force_cancel_update).onNegative(new ExitConfirmListener(this));
        } else {
            builder.negativeText(R.string.cancel_update).onNegative(new LaterClickListener(this));
        }
        updateDialog = builder.build();
    }

    /**
     * 实例化TabHost标签
     */
    private void initTab() {
        // Tab i uses title i as both its tag and its label and gets fragment class i, so
        // HomeTabConfig's title, fragment and icon arrays must have the same length and order.
        // tabHost must already be set up by initializeView.
        String[] titles = HomeTabConfig.getTitles();
        for (int i = 0, len = titles.length; i < len; i++) {
            TabHost.TabSpec tabSpec = tabHost.newTabSpec(titles[i])
                    .setIndicator(getTabView(i));
            tabHost.addTab(tabSpec, HomeTabConfig.getFragmentClasses()[i], null);
        }
    }

    private View getTabView(int index) {
        // Index 0 starts red with its selected icon because the first tab is current at launch;
        // after that, updateTab restyles every tab on each change.
        View tabView = LayoutInflater.from(this).inflate(R.layout.activity_tab_footer, null);
        ((TextView) tabView.findViewById(R.id.tvTab)).setText(HomeTabConfig.getTitles()[index]);
        if (index == 0) {
            ((TextView) tabView.findViewById(R.id.tvTab)).setTextColor(0xFFFF0000);
            ((ImageView) tabView.findViewById(R.id.ivImg)).setImageResource(HomeTabConfig.getSelectedIcons()[index]);
        } else {
            ((ImageView) tabView.findViewById(R.id.ivImg)).setImageResource(HomeTabConfig.getNormalIcons()[index]);
        }
        return tabView;
    }

    @Override
    protected void protectApp() {
        // Sends the user back through SplashActivity and closes this screen.
        startActivity(new Intent(this, SplashActivity.class));
        finish();
    }

    @Override
    protected void setContentView() {
        // The no-title feature has to be requested before the layout is set, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_home);
    }

    @Override
    protected void initializeData() {
        // initTab needs the tabHost found in initializeView, so that step must already have run.
        iUiListener = new QQLoginListener(this);
        initTab();

    }

    @Override
    protected void initializeListener() {
        // Uses the views found in initializeView.
        quick_fab.setOnClickListener(this);
        tab3_btn.setOnClickListener(this);
        mCallback = new UpdateDownloadCallback(this);

        // 注册检验微信登录在手机的状态
        mLoginFroWXReceiver = new WXLoginReceiver(this);
        IntentFilter intent = new IntentFilter();
        intent.addAction("com.vellalin.music.action.wxlogin");
        registerReceiver(mLoginFroWXReceiver, intent);
    }


    @Override
    protected void initializeView() {
        mActivity = this;

        // setup must get the fragment manager and content container before initTab adds any tab.
        tabHost = (MyFragmentTabHost) super.findViewById(android.R.id.tabhost);

        tabHost.setup(this, super.getSupportFragmentManager(),
                R.id.activity_home_content_layout);
        // 设置去除底部线条
        tabHost.getTabWidget().setDividerDrawable(null);
        tabHost.setOnTabChangedListener(this);
        quick_fab = (FloatingActionButton) findViewById(R.id.quick_fab);
        tab3_btn = findViewById(R.id.tab3_btn);

        // 登录加载框
        progressDialogWXQQ = new MaterialDialog.Builder(mActivity)
                .title("正在登录")
                .content(R.string.please_wait)
                .cancelable(false)
                .progress(true, 0).build();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.quick_fab:
            case R.id.tab3_btn:
                // A stored isLogin flag only counts if the session has not expired, and an expired
                // session is also wiped so that later checks see the user as logged out.
                boolean isLogin = (boolean) PreferenceUtils.get(mContext, "isLogin",
                        false);
                if (UserLoginModel.isLoginExpired(mContext)) {
                    isLogin = false;
                    UserLoginModel.clearLoginInfo(mContext);
                }
                if (isLogin) {
                    // 判断是否是主播
                    if (PreferenceUtils.getBoolean(mContext, "issinger")) {
                        // 主播
                        isToLiveStarActivity(mContext);
                    } else {
                        // 普通用户
                        Dialog dialog = LoadingDialogHelper.getInstance().createLoadingDialog(HomeActivity.this, false);
                        dialog.show();

                        // Regular users need the server status first; UserStatusCallback closes
                        // this loading dialog and opens the live screen once the reply contains a
                        // user. The activity's toString serves as the request tag.
                        httpGetLoginStatusForLivPush(mContext, toString(), dialog);

                    }
                } else {
                    // This activity is passed in as the popup's LoginRegisterListener, and the
                    // callBack methods below start each login path.
                    popupWindowLoginAndRegister =
                            new LoginRegisterPopupWindow(mContext, HomeActivity.this, v, this);
                    popupWindowLoginAndRegister.show();
                }
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the update dialog already exists when the first onStart
        // looks for it.
        checkUpdate();
        checkPushService();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reusing this screen with key_close_app set to true closes it.
        if (intent.getBooleanExtra("key_close_app", false)) {
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Shown on every start until a button clears hasUdpate, so leaving the app and coming back
        // shows the dialog again.
        if (hasUdpate && updateDialog != null) {
            updateDialog.show();
        }
    }

    /**
     * 按两次退出
     */
    @Override
    public void onBackPressed() {
        // Example: a first press at time t shows the toast and stores t; a second press within
        // 2000 ms exits, while a later press only starts a new 2-second window.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            ToastUtils.show("再按一次退出程序");
            exitTime = System.currentTimeMillis();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Opens the file with the package-installer MIME type, using request code 2.
     */
    private void updateApp(String filePath) {
        File app = new File(filePath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(app),
                "application/vnd.android.package-archive");
        startActivityForResult(intent, 2);
    }

    @Override
    public void onTabChanged(String tabId) {
        updateTab();
    }

    /**
     * 更新tab
     */
    private void updateTab() {
        // Each indicator is restyled by its index: the current one gets red text and its selected
        // icon, the rest get gray text and their normal icons.
        TabWidget tabWidget = tabHost.getTabWidget();

        for (int i = 0; i < tabWidget.getChildCount(); i++) {
            View vv = tabWidget.getChildAt(i);
            ImageView foot = (ImageView) vv.findViewById(R.id.ivImg);
            if (i == tabHost.getCurrentTab()) {
                ((TextView) vv.findViewById(R.id.tvTab)).setTextColor(0xFFFF0000);
                foot.setImageResource(HomeTabConfig.getSelectedIcons()[i]);
            } else {
                ((TextView) vv.findViewById(R.id.tvTab))
                        .setTextColor(getResources().getColor(
                                R.color.foot_txt_gray));
                foot.setImageResource(HomeTabConfig.getNormalIcons()[i]);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.debug(TAG, "onActivityResult() called with: " + "requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");
        // After the switch, every result, whatever its request code, is also passed to the QQ SDK
        // with iUiListener.
        super.onActivityResult(requestCode, resultCode, data);
        // Request 102 is the registration screen started by callBackRegister; on success it
        // returns the new credentials, which are used to log in at once, and the popup is closed.
        switch (requestCode) {
            case 102:
                if (resultCode == RESULT_OK) {
                    String username = data.getStringExtra("username");
                    String pwd = data.getStringExtra("password");
                    httpForLogin(username, pwd);
                    // 注册成功
                    dismissPopupWindow();
                }
                break;


        }
        // login for qq
        Tencent.onActivityResultData(requestCode, resultCode, data, iUiListener);

    }

    /**
     * 关闭弹出窗口
     */
    public void dismissPopupWindow() {
        // Nulling the field lets the next click build a fresh popup; calling this again afterwards
        // does nothing.
        if (popupWindowLoginAndRegister != null) {
            popupWindowLoginAndRegister.dismiss();
            popupWindowLoginAndRegister = null;
        }
    }


    /**
     * http post 获取服务器登录的状态
     */
    public void httpGetLoginStatus() {
        // The last tab's fragment is found by its title, which initTab used as the tab tag. It is
        // passed to the status request only while visible, and null is passed otherwise; if that
        // fragment was never created, no request is sent, but the popup is still dismissed.
        String[] titles = HomeTabConfig.getTitles();
        OwnerFragment fragment = (OwnerFragment) getSupportFragmentManager().findFragmentByTag(titles[titles.length - 1]);
        if (fragment != null) {
            if (fragment.getUserVisibleHint()) {
                LiveHomeLogic.requestLoginStatus(mContext, toString(), fragment);
            } else {
                LiveHomeLogic.requestLoginStatus(mContext, toString(), (OwnerFragment) null);
            }
        }
        dismissPopupWindow();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregister errors are caught and logged so that teardown carries on.
        if (mLoginFroWXReceiver != null) {
            try {
                unregisterReceiver(mLoginFroWXReceiver);
            } catch (Exception e) {
                LogUtils.error(e);
            }
        }

    }

    /**
     * 判断是否是直播
     */
    public void isToLiveStarActivity(Context context) {
        // Stored issinger true leads to LiveStartActivity; a false or missing flag leads to
        // AuthLiveStartActivity.
        if ((boolean) PreferenceUtils.get(context, "issinger", false)) {
            ActivityLauncher.startActivity(context, LiveStartActivity.class);
        } else {
            ActivityLauncher.startActivity(context, AuthLiveStartActivity.class);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        progressDialogWXQQ.dismiss();
    }


    @Override
    public void callBackRegister() {
        // Started with request code 102, which onActivityResult handles; registerType marks the
        // caller as liveHome.
        Intent intent = new Intent(mActivity, MemberRegisterActivity.class);
        intent.putExtra("registerType", "liveHome");
        ActivityLauncher.startActivityForResult(mActivity, intent,
                102, true);
    }

    @Override
    public void callBackLogin(String username, String password, Button loginBtn) {
        // The button goes to LoginCallback, which resets its label when the request finishes.
        httpForLogin(username, password, loginBtn);
    }


    @Override
    public void callBackQQLogin() {
        // The spinner is shown before the SDK opens its own screen, and onResume dismisses it on
        // return.
        progressDialogWXQQ.show();
        RoomModel.getInstance().loginByQQ(mActivity, iUiListener);
    }

    /**
     * 登录 微信
     */
    @Override
    public void callBackWXLogin() {
        progressDialogWXQQ.show();
        // The WeChat result arrives as the "com.vellalin.music.action.wxlogin" broadcast handled by
        // WXLoginReceiver.
        RoomModel.getInstance().loginByWeChat();
    }


    /**
     * 首页 [获取用户状态 - 直播推流
     */
    private void httpGetLoginStatusForLivPush(Context context, String tag, Dialog dialog) {
        // The body holds no parameters of its own: an empty map is encoded, and the request
        // depends on the headers added below.
        final Map<String, String> content = new HashMap<>();
        final String contentStr = HttpUtils.encodeParams(content, "UTF-8");
        final Request request = new Request(ApiUrls.USER_STATUS_URL, RequestMethod.POST,
                RequestTool.URLCONNECTION);

        HttpUtils.addHeaders(request, context);
        // 设置回调方式
        request.setCallback(new UserStatusCallback(this, context, dialog));
        // 封装请求参数
        request.content = contentStr;
        request.retryCount = 0;
        request.setTag(tag);
        // 提交任务执行
        RequestManager.getInstance().execute(request);
    }

    /**
     * 用户登录,获取用户信息,并且本地缓存
     */
    private void httpForLogin(String username, String password) {
        // Used after registration; RegisterCallback saves the session and shows a registration
        // toast instead of a login one.
        final String contentStr = UserLoginModel.buildLoginContent(username, password);

        final Request request = new Request(ApiUrls.LOGIN_URL, RequestMethod.POST,
                RequestTool.URLCONNECTION);
        HttpUtils.addHeaders(request, mContext);
        // 设置回调方式
        request.setCallback(new RegisterCallback(this, username));
        // 封装请求参数
        request.content = contentStr;
        request.retryCount = 0;
        request.setTag(toString());
        // 提交任务执行
        RequestManager.getInstance().execute(request);
    }

    /**
     * 用户登录
     */
    private void httpForLogin(String username, String password, Button loginBtn) {
        // Same request as the two-argument version, but LoginCallback also clears logining and
        // resets loginBtn's label.
        final String contentStr = UserLoginModel.buildLoginContent(username, password);

        final Request request = new Request(ApiUrls.LOGIN_URL, RequestMethod.POST,
                RequestTool.URLCONNECTION);
        HttpUtils.addHeaders(request, mContext);
        // 设置回调方式
        request.setCallback(new LoginCallback(this, loginBtn, username));
        // 封装请求参数
        request.content = contentStr;
        request.retryCount = 0;
        request.setTag(toString());
        // 提交任务执行
        RequestManager.getInstance().execute(request);
    }

    /**
     * qq 登录
     */
    final void loginByQQTokenAndOpenId(String accessToken, String openid) {
        // Trades the QQ access token and openid for an app session, using the common API
        // parameters plus a password grant. The call runs on the IO scheduler, and
        // QqLoginSubscriber handles the reply on the main thread.
        Map<String, String> postMap = ApiHelper.getCommonParams(mContext);
        postMap.put("access_token", accessToken);
        postMap.put("openid", openid);
        postMap.put("grant_type", "password");
        postMap.put("client_secret", "YOUR_CLIENT_SECRET");
        CggApi cggApi = ApiHelper.createApi(CggApi.class, mContext);
        cggApi.loginQQ(postMap).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new QqLoginSubscriber(this));
    }



}
