/*
 * Shows four guide images in a banner and an enter button that appears only on the last one.
 * Pressing it sends the user to V3LoginActivity, clearing stored preferences, when the app's
 * version code is 15 or no access_token is stored; otherwise it goes to MainActivity. Either way
 * this screen finishes. It then stores true under the version code as key, which SplashActivity
 * reads to skip this guide on later launches.
 */
package com.vellalin.music.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.vellalin.music.MainActivity;
import com.vellalin.music.R;
import com.vellalin.music.core.MyApplication;
import com.vellalin.music.core.utils.AppUtils;
import com.vellalin.music.core.utils.SPUtils;
import com.vellalin.music.ui.activity.login.V3LoginActivity;

public class IndicatorActivity extends Activity {

    private BGABanner mBackgroundBanner;
    private Button btn_guide_enter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_indicator);
        mBackgroundBanner = (BGABanner) findViewById(R.id.banner_guide_background);
        btn_guide_enter = (Button) findViewById(R.id.btn_guide_enter);

        btn_guide_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int versionCode = AppUtils.getAppVersionCode(MyApplication.getContext());
                // Read with an empty-string default, so a missing token counts as empty in the
                // check below.
                String userToken = (String) SPUtils.get(IndicatorActivity.this, "access_token", "");
                // For version code 15, stored preferences are cleared and login is forced whether
                // or not a token exists.
                if (versionCode == 15) {
                    SPUtils.clear(IndicatorActivity.this);
                    Intent i = new Intent(IndicatorActivity.this, V3LoginActivity.class);
                    startActivity(i);
                    // finish() only schedules the close; the rest of onClick still runs, so the
                    // flag at the end is written on every branch.
                    finish();
                } else {
                    if (TextUtils.isEmpty(userToken)) {
                        SPUtils.clear(IndicatorActivity.this);
                        Intent i = new Intent(IndicatorActivity.this, V3LoginActivity.class);
                        startActivity(i);
                        finish();
                    } else {
                        Intent i = new Intent(IndicatorActivity.this, MainActivity.class);
                        startActivity(i);
                        finish();
                    }
                }
                // Written after the clears above: the version code as a key set to true makes
                // SplashActivity go straight on next time for this version.
                SPUtils.put(MyApplication.getContext(), String.valueOf(versionCode), true);
            }
        });

        // Four pages in this order. The listener below treats position 3 as the last of them, so
        // adding or removing an image needs that index changed too.
        mBackgroundBanner.setData(R.drawable.guide_bg_1, R.drawable.guide_bg_2, R.drawable.guide_bg_3, R.drawable.guide_bg_4);
        mBackgroundBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Decided on each scroll callback rather than in onPageSelected, so visibility
                // follows the reported position while the user drags.
                if (position == 3) {//设有4页
                    btn_guide_enter.setVisibility(View.VISIBLE);
                } else {
                    btn_guide_enter.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

}
