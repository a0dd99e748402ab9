/*
 * Keeps a row of page indicator dots in step with a ViewPager by selecting only the dot that
 * matches the current page. The scroll callbacks do nothing.
 */
package com.ralsavex.adapter;

import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

/**
 * 翻页时让对应的圆点选中
 */
public class PageChange implements ViewPager.OnPageChangeListener {

    private final LinearLayout dots;

    public PageChange(LinearLayout dots) {
        this.dots = dots;
    }

    @Override
    public void onPageSelected(int position) {
        // Child i stands for page i. With 3 dots and page 1 selected, only the middle dot is
        // selected; a page beyond the last dot leaves every dot unselected.
        for (int i = 0; i < dots.getChildCount(); i++) {
            dots.getChildAt(i).setSelected(i == position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
