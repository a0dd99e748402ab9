/*
 * Cycles drawable frames on an ImageView by reposting one Runnable on the view every duration
 * milliseconds. Cycling starts in the constructor and runs until stop is called.
 */
package com.ralsavex.widget;

import android.widget.ImageView;

/**
 * 逐帧动画：创建后就在 ImageView 上循环播放各帧，stop() 停下
 */
public class FrameAnimation {

    private final ImageView view;
    private final int[] frames;
    private final int duration;
    private int index;
    private boolean stopped;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (stopped) {
                return;
            }
            view.setImageResource(frames[index]);
            // The index wraps around; with three frames the order is 0, 1, 2, 0.
            index = (index + 1) % frames.length;
            view.postDelayed(this, duration);
        }
    };

    public FrameAnimation(ImageView view, int[] frames, int duration) {
        this.view = view;
        this.frames = frames;
        this.duration = duration;
        next.run();
    }

    public void stop() {
        // The flag covers a run that has already been dequeued, and removeCallbacks drops the
        // pending one.
        stopped = true;
        view.removeCallbacks(next);
    }
}
