/*
 * Touch listener for the like area; at ACTION_UP it compares the finger's position with the one
 * saved at ACTION_DOWN. A tap that moved less than 10 px on both axes adds a floating heart and
 * sends a like at most once per second. A mostly horizontal drag more than 100 px to the right
 * closes the screen.
 */
package com.vellalin.music.ui.activity.livepush;

import android.view.MotionEvent;
import android.view.View;

import base.fragment.base.fragment.utils.LogUtils;

class BaseVideoLivePushActivity$22 implements View.OnTouchListener {

    final BaseVideoLivePushActivity activity;

    BaseVideoLivePushActivity$22(BaseVideoLivePushActivity baseVideoLivePushActivity){
        activity = baseVideoLivePushActivity;
    }

    @Override public boolean onTouch(View view, MotionEvent event) {
        float move_x = 0;
        float move_y = 0;
                /*
                * 获取状态的Action，当手指接触到屏幕时候，获得Action为MotionEvent.ACTION_DOWN； 当手指在屏幕移动时候， Action获得MotionEvent.ACTION_MOVE；
                * 当手指与屏幕脱离的时候，获得Action为MotionEvent.ACTION_UP
                * */
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // The pointer id and start point are stored on the activity because DOWN and UP
                // arrive as separate calls to this listener.
                activity.downPointId = event.getPointerId(0);
                activity.downX = event.getX();
                activity.downY = event.getY();
                break;
            }
            case MotionEvent.ACTION_UP: {
                // The UP is handled only when it reports the same pointer id as the saved DOWN.
                if (activity.downPointId == event.getPointerId(0)) {
                    float curX = event.getX();
                    float curY = event.getY();

                    move_x = Math.abs(curX - activity.downX);
                    move_y = Math.abs(curY - activity.downY);

                    // Example: down at (200,300) and up at (205,306) give moves of 5 and 6, both
                    // under 10, so this counts as a tap. Returning true consumes it. A move of
                    // exactly 10 px on x falls into neither branch.
                    if (move_x < 10 && move_y < 10) {
                        activity.livePush_periscope_layout.addHeart();
                        // A heart is drawn on every tap, but sendGoodMsg is throttled. Taps less
                        // than 1000 ms after clickLikeTime only add hearts.
                        if (System.currentTimeMillis() - activity.clickLikeTime > 1000) {
                            activity.clickLikeTime = System.currentTimeMillis();
                            activity.sendGoodMsg();
                        }
                        return true;
                    }
                    // Example: down at x 100 and up at x 250 with a y change of 20 give move_x 150
                    // and move_y 20, and 250 - 100 = 150 > 100, so close() runs. The same drag to
                    // the left has a negative difference and does nothing.
                    if (move_x > 10 && move_y < 45) {
                        LogUtils.debug("BaseVideoLivePush", "livePush_good_ll onTouch() called with: [move]");
                        if (curX - activity.downX > 100) {
                            activity.close();
                        }

                    }
                    break;
                }
            }
            default:
                break;
        }//end switch

        // Only taps are consumed; every other gesture is passed on.
        return false;
    }
}
