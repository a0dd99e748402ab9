/*
 * Shows the live room's gifts as a bottom sheet of tabbed pages, one page per non-empty gift
 * group. Window setup sizes the window to the bottom half of the screen, lets touches outside it
 * reach the windows behind, and reads the index extra. Data setup takes the cached gift data from
 * LiveDataManager, drops empty groups, builds a page for each remaining group with that index, and
 * binds the pages to a pager and tab strip. A touch outside the window closes the screen.
 */
package com.vellalin.music.ui.activity.liveroom;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import base.fragment.base.fragment.BaseFragmentActivity;
import base.fragment.base.fragment.utils.CollectionUtils;
import base.fragment.base.fragment.utils.ScreenUtils;

import com.ralsavex.adapter.liveroom.LiveRoomGiftFragmentAdapter;
import com.ralsavex.entity.LiveRoomGiftJsonEntity;
import com.ralsavex.cache.LiveRoomDataCache;
import com.ralsavex.manager.LiveDataManager;
import com.ralsavex.widget.NoScrollViewPager;
import com.vellalin.music.R;
import com.vellalin.music.ui.fragment.liveroom.LiveRoomGiftDialogFragment;

import java.util.ArrayList;

public class LiveRoomGiftDialogActivity extends BaseFragmentActivity implements View.OnClickListener {
	private TabLayout liveRoom_gift_tabLayout;
	private NoScrollViewPager liveRoom_gift_viewPager;
	/**
	 * Stays -1 when the intent has no index extra; the same value is passed to every gift page.
	 */
	private int index = -1;


	@Override
	protected void initializeData() {
		LiveRoomDataCache lr_data = LiveDataManager.getInstance();
		LiveRoomGiftJsonEntity giftData = lr_data.giftEntity;

		// With no cached gift data no adapter is set, so the sheet shows no pages.
		if (giftData != null) {

			ArrayList<LiveRoomGiftJsonEntity.Data> dataArrayList = giftData.list;
			ArrayList<Fragment> fragmentList = new ArrayList<>();
			int count = dataArrayList.size();
			ArrayList<LiveRoomGiftJsonEntity.Data> datas = new ArrayList<>();
			// Keeps only groups whose gift list is present and non-empty, so positions count only
			// those groups.
			for (int i = 0; i < count; i++) {
				//去除空的礼物包
				if (CollectionUtils.isNotNull(dataArrayList.get(i).list) && dataArrayList.get(i).list.size() != 0) {
					datas.add(dataArrayList.get(i));
				}
			}
			int datasSize = datas.size();
			for (int i = 0; i < datasSize; i++) {
				// Each page gets its position in the filtered list, so later groups move down past
				// a dropped one: for groups A, empty B and C, C becomes page 1.
				LiveRoomGiftDialogFragment dialogFragment = LiveRoomGiftDialogFragment.newInstance(i, datas.get(i).title, datas.get(i).list, index);
				fragmentList.add(dialogFragment);
			}
			// The adapter gets the same filtered list, so its entries and the pages line up by
			// position.
			LiveRoomGiftFragmentAdapter pagerAdapter = new LiveRoomGiftFragmentAdapter(getSupportFragmentManager(), mContext, fragmentList, datas);

			liveRoom_gift_viewPager.setAdapter(pagerAdapter);
			liveRoom_gift_tabLayout.setupWithViewPager(liveRoom_gift_viewPager);
		}
	}

	@Override
	protected void initializeListener() {

	}

	@Override
	protected void initializeView() {
		liveRoom_gift_tabLayout = (TabLayout) findViewById(R.id.liveRoom_gift_tabLayout);
		liveRoom_gift_viewPager = (NoScrollViewPager) findViewById(R.id.liveRoom_gift_viewPager);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}

	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// ACTION_OUTSIDE is delivered because FLAG_WATCH_OUTSIDE_TOUCH is set in setContentView; a
		// tap above the sheet closes it.
		if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
			finish();
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void setContentView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// FLAG_NOT_TOUCH_MODAL passes touches outside this window to the windows behind it, so the
		// room underneath still responds while the sheet is open.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
		                     WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
		                     WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
		setContentView(R.layout.activity_liveroom_gift);

		// initializeData hands this value to each gift page.
		index = getIntent().getIntExtra("index", -1);

		WindowManager.LayoutParams parms = getWindow().getAttributes();
		// Half the screen height at full width, pinned to the bottom: on a screen 1920 pixels high
		// the sheet is 960 pixels tall.
		parms.height = ScreenUtils.getScreenHeight() / 2;
		parms.width = ScreenUtils.getScreenWidth();
		parms.gravity = Gravity.BOTTOM;
		getWindow().setAttributes(parms);

	}
}
