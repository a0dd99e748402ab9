package com.vellalin.music.core.base;

import android.support.annotation.IdRes;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;

/**
 * A screen with a bottom tab bar; selecting tab i calls SwitchFragment(i).
 */
public abstract class AbsBottomNavigationBarActivity extends AbsBaseActivity {

    protected BottomNavigationBar bottomNavigationBar;

    /**
     * icons and titles are paired by index, one tab each. Tab 0 starts selected.
     */
    protected void initBottomNavigationBar(@IdRes int barId, int[] icons, String[] titles) {
        bottomNavigationBar = findView(barId);
        bottomNavigationBar.setMode(BottomNavigationBar.MODE_FIXED);
        bottomNavigationBar.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC);
        for (int i = 0; i < icons.length; i++) {
            bottomNavigationBar.addItem(new BottomNavigationItem(icons[i], titles[i]));
        }
        bottomNavigationBar.setTabSelectedListener(new BottomNavigationBar.SimpleOnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                SwitchFragment(position);
            }
        });
        bottomNavigationBar.setFirstSelectedPosition(0).initialise();
    }

    protected abstract void SwitchFragment(int lastSelectedPosition);
}
