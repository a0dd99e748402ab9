// Stand-in for the Tencent LiteAV SDK (not served here): the pusher settings, only kept.
package com.tencent.rtmp;

/**
 * Of these settings, only frontCamera is ever read back, by TXLivePusher.setConfig; the real
 * pusher applies all of them to capture and encoding.
 */
public class TXLivePushConfig {

    int videoResolution;
    int videoBitrate;
    int hardwareAcceleration;
    int homeOrientation = 1;
    boolean touchFocus;
    boolean frontCamera = true;

    public void setVideoResolution(int videoResolution) {
        this.videoResolution = videoResolution;
    }

    public void setVideoBitrate(int videoBitrate) {
        this.videoBitrate = videoBitrate;
    }

    public void setHardwareAcceleration(int hardwareAcceleration) {
        this.hardwareAcceleration = hardwareAcceleration;
    }

    public void setHomeOrientation(int homeOrientation) {
        this.homeOrientation = homeOrientation;
    }

    public void setTouchFocus(boolean touchFocus) {
        this.touchFocus = touchFocus;
    }

    public void setFrontCamera(boolean frontCamera) {
        this.frontCamera = frontCamera;
    }
}
