/*
 * Load animation that returns two animators scaling the row's width and height together from FROM
 * to full size. BaseQuickAdapter gives them a duration and starts them.
 */
package com.vellalin.music.core.adapter.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Grows the item from half size to full size.
 */
public class ScaleInAnimation implements BaseAnimation {

    private static final float FROM = 0.5f;

    @Override
    public Animator[] getAnimators(View view) {
        return new Animator[]{
                ObjectAnimator.ofFloat(view, "scaleX", FROM, 1f),
                ObjectAnimator.ofFloat(view, "scaleY", FROM, 1f)
        };
    }
}
