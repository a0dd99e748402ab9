package com.vellalin.music.core.adapter.animation;

import android.animation.Animator;
import android.view.View;

/**
 * An item load animation: the animators to run on an item view when it is shown for the first time.
 */
public interface BaseAnimation {

    Animator[] getAnimators(View view);
}
