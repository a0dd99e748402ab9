/*
 * Shows the app name from resources and the version name from the build config, with a Chinese
 * label meaning version in front of it. The title bar's left button finishes the screen.
 */
package com.vellalin.music.ui.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.vellalin.music.BuildConfig;
import com.vellalin.music.R;
import com.vellalin.music.core.base.AbsBaseActivity;
import com.vellalin.music.widget.CustomTopTitleBar;

/**
 * 关于：应用名称和版本号（BuildConfig）。
 */
public class AboutActivity extends AbsBaseActivity {

    @Override
    protected int setLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initViewAndEvent(Bundle savedInstanceState) {
        CustomTopTitleBar customTopTitleBar = findView(R.id.custom_top_title_bar);
        customTopTitleBar.setLeftClickListener(new CustomTopTitleBar.LeftClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView appNameTv = findView(R.id.about_app_name_tv);
        TextView versionTv = findView(R.id.about_version_tv);
        appNameTv.setText(R.string.app_name);
        // VERSION_NAME is fixed at build time, so this text changes only with a new build.
        versionTv.setText("版本 " + BuildConfig.VERSION_NAME);
    }
}
