package com.vellalin.music.core.base;

import android.Manifest;

import com.vellalin.music.R;

public class AppConstants {

    /**
     * Bottom tabs of MainActivity, paired by index with BOTTOM_BAR_TITLE: home, exercise, events,
     * mine.
     */
    public static final int[] BOTTOM_BAR_ICON = {
            R.drawable.ic_tab_home, R.drawable.ic_tab_exercise,
            R.drawable.ic_tab_event, R.drawable.ic_tab_mine};

    public static final String[] BOTTOM_BAR_TITLE = {"首页", "练习", "活动", "我的"};

    /**
     * Asked for when MainActivity starts: storage for downloads, phone state for the device id.
     */
    public static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    /**
     * Title of the home page's gift-course dialog. Set after registering or binding a phone;
     * null until then.
     */
    public static String PRESENT_TIP;

    /**
     * Search types -10..-13 in that order: teacher, course, public course, news.
     */
    public static final String[] SEARCH_TYPES = {"老师", "课程", "公开课", "资讯"};

    /**
     * Recharge packages of the wallet, paired by index: coins bought and the price in yuan (a
     * whole number; it is sent as the amount to pay). One yuan buys 100 coins.
     */
    public static final String[] ITEM_VELLALIN_COUNT = {"600", "3000", "9800", "19800", "39800", "99800"};

    public static final String[] ITEM_VELLALIN_PRICE = {"6", "30", "98", "198", "398", "998"};
}
