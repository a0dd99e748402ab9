/*
 * Describes the home screen's bottom tabs as four parallel arrays indexed by tab position: entry i
 * of the titles, fragments, selected icons and normal icons all belong to one tab. Adding or
 * reordering a tab means editing all four arrays together, or titles, pages and icons will
 * misalign. Every tab currently uses the same selected and normal drawable. The getters return the
 * arrays themselves, so a caller that writes into one changes it for every other caller.
 */
package com.ralsavex.model;

import com.vellalin.music.R;
import com.vellalin.music.ui.fragment.FindFragment;
import com.vellalin.music.ui.fragment.LiveFragment;
import com.vellalin.music.ui.fragment.LivePushListFragment;
import com.vellalin.music.ui.fragment.MallFragment;
import com.vellalin.music.ui.fragment.OwnerFragment;

/**
 * 首页底部的标签：标题（也是标签的 tag）、页面和图标。最后一个必须是 OwnerFragment（HomeActivity 按它刷新登录状态）
 */
public class HomeTabConfig {

    private static final String[] TITLES = {"直播", "手机直播", "商城", "发现", "我的"};

    private static final Class<?>[] FRAGMENTS = {LiveFragment.class, LivePushListFragment.class,
            MallFragment.class, FindFragment.class, OwnerFragment.class};

    private static final int[] SELECTED_ICONS = {R.drawable.home_tab_selected, R.drawable.home_tab_selected,
            R.drawable.home_tab_selected, R.drawable.home_tab_selected, R.drawable.home_tab_selected};

    private static final int[] NORMAL_ICONS = {R.drawable.home_tab_normal, R.drawable.home_tab_normal,
            R.drawable.home_tab_normal, R.drawable.home_tab_normal, R.drawable.home_tab_normal};

    public static String[] getTitles() {
        return TITLES;
    }

    public static Class<?>[] getFragmentClasses() {
        return FRAGMENTS;
    }

    public static int[] getSelectedIcons() {
        return SELECTED_ICONS;
    }

    public static int[] getNormalIcons() {
        return NORMAL_ICONS;
    }
}
