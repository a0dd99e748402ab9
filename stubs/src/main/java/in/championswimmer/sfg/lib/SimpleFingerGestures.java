// Stand-in for the SimpleFingerGestures library (not served here): a touch listener that tells swipes, pinches and double taps apart.
package in.championswimmer.sfg.lib;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class SimpleFingerGestures implements View.OnTouchListener {

    public interface OnFingerGestureListener {
        boolean onSwipeUp(int fingers, long gestureDuration, double gestureDistance);

        boolean onSwipeDown(int fingers, long gestureDuration, double gestureDistance);

        boolean onSwipeLeft(int fingers, long gestureDuration, double gestureDistance);

        boolean onSwipeRight(int fingers, long gestureDuration, double gestureDistance);

        boolean onPinch(int fingers, long gestureDuration, double gestureDistance);

        boolean onUnpinch(int fingers, long gestureDuration, double gestureDistance);

        boolean onDoubleTap(int fingers);
    }

    private static final String TAG = "SimpleFingerGestures";
    private static final float MOVE_SLOP_PX = 20f;

    private boolean debug;
    private boolean consumeTouchEvents;
    private OnFingerGestureListener listener;

    private int fingers;
    private long startTime;
    private float startX;
    private float startY;
    private double startSpan;
    private double lastSpan;
    private long lastTapTime;

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setConsumeTouchEvents(boolean consumeTouchEvents) {
        this.consumeTouchEvents = consumeTouchEvents;
    }

    public void setOnFingerGestureListener(OnFingerGestureListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                fingers = 1;
                startTime = event.getEventTime();
                startX = event.getX();
                startY = event.getY();
                startSpan = 0;
                lastSpan = 0;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                fingers = Math.max(fingers, event.getPointerCount());
                if (event.getPointerCount() == 2) {
                    startSpan = span(event);
                    lastSpan = startSpan;
                }
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_POINTER_UP:
                if (event.getPointerCount() >= 2) {
                    lastSpan = span(event);
                }
                break;
            case MotionEvent.ACTION_UP:
                finish(event.getEventTime() - startTime, event.getX() - startX, event.getY() - startY, event.getEventTime());
                break;
            default:
                break;
        }
        return consumeTouchEvents;
    }

    private static double span(MotionEvent event) {
        return Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private void finish(long duration, float dx, float dy, long now) {
        if (listener == null) {
            return;
        }
        double pinch = lastSpan - startSpan;
        if (fingers >= 2 && startSpan > 0 && Math.abs(pinch) > MOVE_SLOP_PX) {
            log(pinch < 0 ? "pinch" : "unpinch", pinch);
            if (pinch < 0) {
                listener.onPinch(fingers, duration, -pinch);
            } else {
                listener.onUnpinch(fingers, duration, pinch);
            }
        } else if (Math.abs(dx) < MOVE_SLOP_PX && Math.abs(dy) < MOVE_SLOP_PX) {
            if (now - lastTapTime <= ViewConfiguration.getDoubleTapTimeout()) {
                lastTapTime = 0;
                log("double tap", 0);
                listener.onDoubleTap(fingers);
            } else {
                lastTapTime = now;
            }
        } else if (Math.abs(dx) > Math.abs(dy)) {
            log(dx > 0 ? "swipe right" : "swipe left", dx);
            if (dx > 0) {
                listener.onSwipeRight(fingers, duration, dx);
            } else {
                listener.onSwipeLeft(fingers, duration, -dx);
            }
        } else {
            log(dy > 0 ? "swipe down" : "swipe up", dy);
            if (dy > 0) {
                listener.onSwipeDown(fingers, duration, dy);
            } else {
                listener.onSwipeUp(fingers, duration, -dy);
            }
        }
    }

    private void log(String gesture, double distance) {
        if (debug) {
            Log.d(TAG, gesture + " fingers=" + fingers + " distance=" + distance);
        }
    }
}
