// Stand-in for the NodeMedia client SDK (not served here): no camera or stream; the static publisher accepts calls and keeps its state.
package cn.nodemedia;

import android.content.Context;
import android.text.TextUtils;
import android.view.SurfaceView;

public class LivePublisher {

    public interface LivePublishDelegate {
        void onEventCallback(int event, String msg);
    }

    private static LivePublishDelegate delegate;
    private static SurfaceView previewView;
    private static int cameraId;
    private static int rotation;
    private static int videoOrientation;
    private static int audioBitrate;
    private static int audioProfile;
    private static int[] videoParam;
    private static boolean denoise;
    private static boolean flash;
    private static String publishUrl;

    public static void init(Context context) {
    }

    public static void setDelegate(LivePublishDelegate publishDelegate) {
        delegate = publishDelegate;
    }

    public static void setAudioParam(int bitrate, int profile) {
        audioBitrate = bitrate;
        audioProfile = profile;
    }

    public static void setVideoParam(int width, int height, int fps, int bitrate, int profile) {
        videoParam = new int[]{width, height, fps, bitrate, profile};
    }

    public static void setDenoiseEnable(boolean enable) {
        denoise = enable;
    }

    public static void setFlashEnable(boolean enable) {
        flash = enable && previewView != null;
    }

    public static void setVideoOrientation(int orientation) {
        videoOrientation = orientation;
    }

    public static void startPreview(SurfaceView view, int displayRotation, int camera) {
        previewView = view;
        rotation = displayRotation;
        cameraId = camera;
    }

    /** Turns the preview to the other camera (0 back, 1 front); the flash goes off. */
    public static int switchCamera() {
        cameraId = 1 - cameraId;
        flash = false;
        return cameraId;
    }

    public static void stopPreview() {
        previewView = null;
        flash = false;
    }

    /** Returns 0 when publishing starts (the delegate hears 2001), -1 for an empty address. */
    public static int startPublish(String url) {
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        publishUrl = url;
        if (delegate != null) {
            delegate.onEventCallback(2001, "发布成功");
        }
        return 0;
    }

    public static void stopPublish() {
        publishUrl = null;
    }
}
