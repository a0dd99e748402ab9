/*
 * Holds a lazily created singleton that starts and stops the token-check service and logs the user
 * out when a token is rejected. Starting is skipped when no access token is stored; stopping goes
 * through the activity on top of the stack, if any. kickUser clears stored preferences, stops the
 * check service, and shows a dialog that cannot be dismissed, whose confirm button opens the login
 * screen and finishes all activities.
 */
package com.vellalin.music.service;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.vellalin.music.core.ActivityLifeManager;
import com.vellalin.music.core.AppManager;
import com.vellalin.music.core.MyApplication;
import com.vellalin.music.core.api.HttpMethods;
import com.vellalin.music.core.utils.AppUtils;
import com.vellalin.music.core.utils.SPUtils;
import com.vellalin.music.ui.activity.login.V3LoginActivity;

public class CheckTokenManager {
    private static volatile CheckTokenManager mInstance;

    public static CheckTokenManager getInstance() {

        // Double-checked creation; mInstance is volatile so another thread never sees a partly
        // built instance, and the lock object is the HttpMethods class.
        if (mInstance == null) {
            synchronized (HttpMethods.class) {
                if (mInstance == null) {
                    mInstance = new CheckTokenManager();
                }
            }
        }
        return mInstance;
    }

    public void startCheckTokenService(Activity context) {
        String token = (String) SPUtils.get(MyApplication.getContext(), "access_token", "");
        // An empty or absent token means no logged-in user, so no checking is started.
        if (!TextUtils.isEmpty(token)) {
            Intent intent = new Intent(context, CheckTokenService.class);
            context.startService(intent);
        }

    }

    public void stopCheckTokenService() {
        Activity topActivity = ActivityLifeManager.getTopActivity();
        // With no activity on top, nothing is stopped.
        if (topActivity != null) {
            stopCheckTokenService(topActivity);
        }

    }

    public void stopCheckTokenService(Activity context) {

        Intent intent = new Intent(context, CheckTokenService.class);
        context.stopService(intent);

    }

    public void kickUser(final Activity act) {
        // Preferences are cleared before the dialog, so the token is gone even when no activity
        // exists to show it.
        SPUtils.clear(MyApplication.getContext());
        stopCheckTokenService();
        Activity topActivity = ActivityLifeManager.getTopActivity();
        if (topActivity != null) {
            new MaterialDialog.Builder(topActivity)
                    .cancelable(false)
                    .title("\u5f02\u5730\u767b\u5f55")
                    .content("\u60a8\u7684\u5e10\u53f7\u5df2\u5728\u5176\u4ed6\u5730\u65b9\u767b\u5f55\n\u8bf7\u91cd\u65b0\u767b\u5f55")
                    .positiveText("\u786e\u8ba4")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog,
                                @NonNull
                                        DialogAction which) {
                            // After the clear, stores true under the key made from the app's
                            // version code.
                            int versionCode = AppUtils.getAppVersionCode(MyApplication.getContext());
                            SPUtils.put(MyApplication.getContext(), String.valueOf(versionCode), true);

                            // The login screen is started from act, which may differ from
                            // topActivity that shows the dialog.
                            Intent intent = new Intent(act, V3LoginActivity.class);
                            act.startActivity(intent);
                            AppManager.getAppManager().finishAllActivity();
                        }
                    })
                    .show();
        }
    }
}
