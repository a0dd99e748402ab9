/*
 * Hosts the mall fragment in its content frame and closes when the title bar's left button is
 * clicked.
 */
package com.vellalin.music.ui.activity.find;

import android.view.View;

import base.fragment.base.fragment.BaseFragmentActivity;

import com.vellalin.music.R;
import com.vellalin.music.ui.fragment.MallFragment;

/**
 * 商城：放着 MallFragment（会员、座驾、守护、道具、徽章）
 */
public class MallActivity extends BaseFragmentActivity implements View.OnClickListener {

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_mall);
    }

    @Override
    protected void initializeView() {
        // After a configuration change the fragment manager restores the existing fragment, so
        // adding one only when none is present avoids stacking a second copy.
        if (getSupportFragmentManager().findFragmentById(R.id.mall_content_fl) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.mall_content_fl, new MallFragment()).commit();
        }
    }

    @Override
    protected void initializeListener() {
    }

    @Override
    protected void initializeData() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_button) {
            onBackPressed();
        }
    }
}
