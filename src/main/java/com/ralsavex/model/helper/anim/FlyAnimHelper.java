/*
 * Animates a flower image across the whole window. The flyer is added to the decor view at the
 * start point, translated to the target's window position, then hidden and removed. The single
 * shared instance holds no state between calls.
 */
package com.ralsavex.model.helper.anim;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 送花时的飞花：一朵花从起点（窗口坐标）飞到目标控件，落到后消失
 */
public class FlyAnimHelper {

    private static final FlyAnimHelper INSTANCE = new FlyAnimHelper();

    public static FlyAnimHelper getInstance() {
        return INSTANCE;
    }

    /**
     * flyer must already have layout params and no parent, since its size is read from those
     * params and it is added to the decor view.
     */
    public void startAnimation(Activity activity, LinearLayout target, final ImageView flyer, int[] startLocation) {
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int[] end = new int[2];
        target.getLocationInWindow(end);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                flyer.getLayoutParams().width, flyer.getLayoutParams().height);
        params.leftMargin = startLocation[0];
        params.topMargin = startLocation[1];
        decor.addView(flyer, params);
        // The offsets are target minus start. For example, start (100, 900) and target (500, 200)
        // move the flyer by (400, -700) over 800 ms, so its top-left lands on the target's
        // top-left.
        TranslateAnimation fly = new TranslateAnimation(0, end[0] - startLocation[0], 0, end[1] - startLocation[1]);
        fly.setDuration(800);
        fly.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The flyer is hidden at once because, without fill-after, the translation is
                // dropped when the animation ends and the image would jump back to the start.
                // Removal is posted out of the callback.
                flyer.setVisibility(View.GONE);
                decor.post(new Runnable() {
                    @Override
                    public void run() {
                        decor.removeView(flyer);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        flyer.startAnimation(fly);
    }
}
