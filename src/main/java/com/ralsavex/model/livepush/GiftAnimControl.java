/*
 * Drives a fixed set of gift-banner slots. Each registered slot has its views in views and its
 * running AnimatorSet at the same index in running, where null means idle. Callers find a free
 * slot with getIdleIndex, start it with startAnim, and use the end listener to pull the next
 * queued gift. release cancels everything.
 */
package com.ralsavex.model.livepush;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 推流间左侧的送礼条：每条一组视图，空闲的条播一次动画（滑入、礼物飞入、数量放大、停一会儿后淡出），
 * 播完通知 OnGiftAnimEndListener 好接着播排队的礼物
 */
public class GiftAnimControl {

    private static final long STAY_MILLIS = 2000;

    /**
     * Each entry is {banner, gift image, number}. addAnimViews must run for an index before
     * startAnim uses it.
     */
    private final ArrayList<View[]> views = new ArrayList<>();
    private final ArrayList<AnimatorSet> running = new ArrayList<>();
    private OnGiftAnimEndListener listener;

    public void addAnimViews(RelativeLayout partInfo, ImageView giftImage, TextView number) {
        partInfo.setVisibility(View.INVISIBLE);
        views.add(new View[]{partInfo, giftImage, number});
        running.add(null);
    }

    public void setOnAnimEndListener(OnGiftAnimEndListener listener) {
        this.listener = listener;
    }

    /**
     * 第一条空闲的送礼条，都在播时为 -1
     */
    public int getIdleIndex() {
        return running.indexOf(null);
    }

    /**
     * The sequence is a 400 ms slide-in, a 300 ms number pop from 1.8x, a 2000 ms stay and a 300
     * ms fade, about 3 seconds per gift. Alpha is reset to 1 because the previous run ended at 0.
     */
    public void startAnim(final int index) {
        final View[] v = views.get(index);
        v[0].setVisibility(View.VISIBLE);
        v[0].setAlpha(1f);
        AnimatorSet show = new AnimatorSet();
        show.playTogether(ObjectAnimator.ofFloat(v[0], "translationX", -400f, 0f),
                ObjectAnimator.ofFloat(v[1], "translationX", -200f, 0f));
        show.setDuration(400);
        ObjectAnimator number = ObjectAnimator.ofPropertyValuesHolder(v[2],
                PropertyValuesHolder.ofFloat("scaleX", 1.8f, 1f), PropertyValuesHolder.ofFloat("scaleY", 1.8f, 1f));
        number.setDuration(300);
        ObjectAnimator hide = ObjectAnimator.ofFloat(v[0], "alpha", 1f, 0f);
        hide.setStartDelay(STAY_MILLIS);
        hide.setDuration(300);
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(show, number, hide);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                v[0].setVisibility(View.INVISIBLE);
                // Only the set still stored for this slot frees it and notifies. A set replaced by
                // a newer startAnim, or cancelled by release (which clears the slot first), ends
                // quietly.
                if (running.get(index) == animation) {
                    running.set(index, null);
                    if (listener != null) {
                        listener.onAnimEnd(animation);
                    }
                }
            }
        });
        running.set(index, set);
        set.start();
    }

    public void release() {
        listener = null;
        for (int i = 0; i < running.size(); i++) {
            AnimatorSet set = running.get(i);
            running.set(i, null);
            if (set != null) {
                set.cancel();
            }
        }
    }
}
