/*
 * Shows the push room's cached gift list in a half-height window pinned to the bottom of the
 * screen, with one tab and page per non-empty gift group. Touches outside the window reach the
 * activity as ACTION_OUTSIDE and close it. If no gift list is cached, the tabs and the pager stay
 * empty.
 */
package com.vellalin.music.ui.activity.livepush;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import base.fragment.base.fragment.BaseFragmentActivity;

import com.ralsavex.adapter.liveroom.LiveRoomGiftFragmentAdapter;
import com.ralsavex.cache.LivePushDataCache;
import com.ralsavex.entity.LiveRoomGiftJsonEntity;
import com.vellalin.music.R;
import com.vellalin.music.ui.fragment.livepush.LivePushGiftDialogFragment;

import java.util.ArrayList;

/**
 * The gift window of a push room: across the bottom half of the screen, one page per gift group
 * (gifts, depot) of the cached gift list; a touch outside closes it.
 */
public class LivePushGiftDialogActivity extends BaseFragmentActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected void setContentView() {
        // This has to come before setContentView, because window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // FLAG_NOT_TOUCH_MODAL lets outside touches go to the window behind, and
        // FLAG_WATCH_OUTSIDE_TOUCH still reports them here as ACTION_OUTSIDE.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        setContentView(R.layout.activity_liveroom_gift);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Half the display height, so a 1920-pixel display gives a 960-pixel window.
        params.height = getResources().getDisplayMetrics().heightPixels / 2;
        params.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(params);
    }

    @Override
    protected void initializeView() {
        tabLayout = (TabLayout) findViewById(R.id.liveRoom_gift_tabLayout);
        viewPager = (ViewPager) findViewById(R.id.liveRoom_gift_viewPager);
    }

    @Override
    protected void initializeListener() {
    }

    @Override
    protected void initializeData() {
        LiveRoomGiftJsonEntity gifts = LivePushDataCache.getInstance().giftEntity;
        if (gifts == null) {
            return;
        }
        ArrayList<LiveRoomGiftJsonEntity.Data> groups = new ArrayList<>();
        ArrayList<Fragment> pages = new ArrayList<>();
        for (LiveRoomGiftJsonEntity.Data data : gifts.list) {
            // Groups with no gifts are skipped, so they get neither a tab nor a page.
            if (data.list != null && !data.list.isEmpty()) {
                // groups.size() read before the add is this page's index; if the first group is
                // empty, the second group gets index 0, keeping page and tab positions aligned.
                pages.add(LivePushGiftDialogFragment.newInstance(groups.size(), data.title, data.list));
                groups.add(data);
            }
        }
        viewPager.setAdapter(new LiveRoomGiftFragmentAdapter(getSupportFragmentManager(), mContext, pages, groups));
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            finish();
            // Consumes the outside touch after closing, so it is not handled further.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
