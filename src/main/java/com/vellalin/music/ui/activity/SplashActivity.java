/*
 * Shows the splash layout and, 2.5 seconds after each resume, opens the next screen and finishes.
 * It opens MainActivity if IndicatorActivity has stored true under the current version code, and
 * IndicatorActivity otherwise. The delayed task lives on mHandler and is dropped in onPause, so
 * leaving before it fires and coming back starts a new full wait.
 */
package com.vellalin.music.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.vellalin.music.MainActivity;
import com.vellalin.music.R;
import com.vellalin.music.core.MyApplication;
import com.vellalin.music.core.utils.AppUtils;
import com.vellalin.music.core.utils.SPUtils;

/**
 * 欢迎页
 */
public class SplashActivity extends Activity {

    boolean isFirstOpen;
    private Context mContext;
    private final Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mContext = this;
        initData();
    }

    private void initData() {
        // Defaults to true when the key is absent and writes the value straight back, so the key
        // exists after the first launch.
        isFirstOpen = (boolean) SPUtils.get(mContext, "is_first_open", true);
        SPUtils.put(mContext, "is_first_open", isFirstOpen);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back event is not passed to super, where the activity's default back handling
        // begins.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume; any pending navigation is removed in onPause.
        ignoreIndicator();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mHandler.removeCallbacksAndMessages(null);
    }

    private void ignoreIndicator() {
        final Context context = MyApplication.getContext();
        int versionCode = AppUtils.getAppVersionCode(context);
        // Read once, when the task is posted, not when it runs.
        final boolean b = (boolean) SPUtils.get(context, String.valueOf(versionCode), false);

        // 延时2.5秒
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                Intent intent;
                if (b) {
                    intent = new Intent(SplashActivity.this, MainActivity.class);
                } else {
                    intent = new Intent(SplashActivity.this, IndicatorActivity.class);
                }
                startActivity(intent);
                finish();
            }
        }, 2500);
    }

}
