// Stand-in for the NodeMedia client SDK (not served here): no stream is decoded; the static player accepts calls and keeps its state.
package cn.nodemedia;

import android.content.Context;
import android.text.TextUtils;
import android.view.SurfaceView;

public class LivePlayer {

    public interface LivePlayerDelegate {
        void onEventCallback(int event, String msg);
    }

    private static LivePlayerDelegate delegate;
    private static SurfaceView uiView;
    private static int bufferTime;
    private static int maxBufferTime;
    private static String playUrl;

    public static void init(Context context) {
    }

    public static void setDelegate(LivePlayerDelegate playerDelegate) {
        delegate = playerDelegate;
    }

    public static void setUIVIew(SurfaceView view) {
        uiView = view;
    }

    public static void setBufferTime(int millis) {
        bufferTime = millis;
    }

    public static void setMaxBufferTime(int millis) {
        maxBufferTime = millis;
    }

    /** Returns 0 when playing starts (reported as 1000 connecting, 1001 connected), -1 for an empty address. */
    public static int startPlay(String url) {
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        playUrl = url;
        report(1000, "连接中");
        report(1001, "连接成功");
        return 0;
    }

    /** Stops playing; a running stream is reported as 1004 ended. */
    public static void stopPlay() {
        if (playUrl != null) {
            report(1004, "播放结束");
        }
        playUrl = null;
    }

    private static void report(int event, String msg) {
        if (delegate != null) {
            delegate.onEventCallback(event, msg);
        }
    }
}
