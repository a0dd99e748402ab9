package com.vellalin.music.core.adapter.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Slides the item up from one item height below its place. A row that is not measured yet (its
 * first layout) starts one list height below.
 */
public class SlideInBottomAnimation implements BaseAnimation {

    @Override
    public Animator[] getAnimators(View view) {
        float distance = view.getMeasuredHeight();
        if (distance == 0 && view.getParent() instanceof View) {
            distance = ((View) view.getParent()).getHeight();
        }
        return new Animator[]{
                ObjectAnimator.ofFloat(view, "translationY", distance, 0)
        };
    }
}
