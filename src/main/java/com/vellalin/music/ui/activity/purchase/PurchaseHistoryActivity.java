/*
 * Hosts the purchase history screen with two tabs, video purchases and public-course purchases,
 * each held by its own fragment inside fragment_container. initFragment either creates and adds
 * both fragments or, after a state restore, looks them up again by the tags "video" and
 * "publicCourse". switchFragment then shows one fragment and hides the other in a single
 * transaction. The two tab labels' click handlers recolor the labels and call switchFragment, so
 * label color and visible fragment change together. The video tab is the starting tab on every
 * path.
 */
package com.vellalin.music.ui.activity.purchase;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.vellalin.music.R;
import com.vellalin.music.core.base.AbsBaseActivity;
import com.vellalin.music.core.utils.SPUtils;
import com.vellalin.music.widget.CustomTopTitleBar;

/**
 * 购买记录Activity
 */

public class PurchaseHistoryActivity extends AbsBaseActivity {

    private CustomTopTitleBar customTopTitleBar;
    private TextView videoTv;
    private TextView publicCourseTv;
    /**
     * Both fragment fields must be non-null before switchFragment runs, since it shows and hides
     * both in one transaction.
     */
    private PurchaseVideoHistoryFragment purchaseVideoHistoryFragment;
    private PurchasePublicCourseHistoryFragment purchasePublicCourseHistoryFragment;

    /**
     * Read from shared preferences under "user_id", falling back to "-1"; the fragment factories
     * receive whatever this field holds when initFragment runs.
     */
    private String userId;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_purchase_history;
    }

    @Override
    protected void initViewAndEvent(Bundle savedInstanceState) {
        // Fragments are created or recovered first, because switchFragment and the tab listeners
        // below dereference both fields.
        initFragment(savedInstanceState);
        customTopTitleBar = (CustomTopTitleBar) findView(R.id.custom_top_title_bar);
        videoTv = (TextView) findView(R.id.video_tv);
        publicCourseTv = (TextView) findView(R.id.public_course_tv);
        // Highlights the video label up front to match the video tab that switchFragment(0) shows.
        videoTv.setTextColor(ContextCompat.getColor(mContext, R.color.colorMain));
        videoTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                videoTv.setTextColor(ContextCompat.getColor(mContext, R.color.colorMain));
                publicCourseTv.setTextColor(ContextCompat.getColor(mContext, R.color.colorHomeGray));
                switchFragment(0);
            }
        });
        publicCourseTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                videoTv.setTextColor(ContextCompat.getColor(mContext, R.color.colorHomeGray));
                publicCourseTv.setTextColor(ContextCompat.getColor(mContext, R.color.colorMain));
                switchFragment(1);
            }
        });

        customTopTitleBar.setLeftClickListener(new CustomTopTitleBar.LeftClickListener() {
            @Override
            public void onClick(View view) {
                PurchaseHistoryActivity.this.finish();
            }
        });
        switchFragment(0);
    }

    @Override
    protected void initData() {
        userId = (String) SPUtils.get(mContext, "user_id", "-1");
    }

    /****************
     * 功能描述：  初始化Fragment的方法
     *          恢复状态时按tag取回已有的Fragment，否则新建并添加
     ******************/
    private void initFragment(Bundle savedInstanceState) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        int currentTabPosition = 0;
        if (savedInstanceState != null) {
            purchaseVideoHistoryFragment = (PurchaseVideoHistoryFragment) getSupportFragmentManager().findFragmentByTag("video");
            purchasePublicCourseHistoryFragment = (PurchasePublicCourseHistoryFragment) getSupportFragmentManager().findFragmentByTag("publicCourse");
        } else {
            purchaseVideoHistoryFragment = PurchaseVideoHistoryFragment.getInstance(userId);
            purchasePublicCourseHistoryFragment = PurchasePublicCourseHistoryFragment.getInstance(userId);
            // These tags must match the ones passed to findFragmentByTag above, or a restored
            // activity gets null fragments.
            transaction.add(R.id.fragment_container, purchaseVideoHistoryFragment, "video");
            transaction.add(R.id.fragment_container, purchasePublicCourseHistoryFragment, "publicCourse");
        }
        // On restore this commits an empty transaction, because the recovered fragments are
        // already in the fragment manager.
        transaction.commit();
        switchFragment(currentTabPosition);
    }

    /****************
     * 功能描述： 设置Fragment切屏显示的方法
     ******************/
    private void switchFragment(int position) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Any position other than 0 or 1 changes nothing, because no transaction is committed.
        switch (position) {
            case 0: {
                transaction.show(purchaseVideoHistoryFragment);
                transaction.hide(purchasePublicCourseHistoryFragment);
                transaction.commitAllowingStateLoss();
                break;
            }
            case 1: {
                transaction.hide(purchaseVideoHistoryFragment);
                transaction.show(purchasePublicCourseHistoryFragment);
                transaction.commitAllowingStateLoss();
                break;
            }

        }
    }
}
