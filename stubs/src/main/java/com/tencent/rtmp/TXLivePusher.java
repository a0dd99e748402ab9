// Stand-in for the Tencent LiteAV SDK (not served here): no camera or stream; the pusher accepts calls and keeps its state.
package com.tencent.rtmp;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePusher {

    private TXLivePushConfig config = new TXLivePushConfig();
    private ITXLivePushListener listener;
    private TXCloudVideoView previewView;
    private boolean frontCamera = true;
    private boolean flashOn;
    private boolean pushing;
    private boolean paused;
    private int beautyLevel;
    private int whiteningLevel;
    private int videoQuality;
    private int renderRotation;
    private String url;

    public TXLivePusher(Context context) {
    }

    public void setConfig(TXLivePushConfig config) {
        this.config = config;
        if (previewView == null) {
            frontCamera = config.frontCamera;
        }
    }

    public void setBeautyFilter(int beautyLevel, int whiteningLevel) {
        this.beautyLevel = beautyLevel;
        this.whiteningLevel = whiteningLevel;
    }

    public void setVideoQuality(int quality) {
        this.videoQuality = quality;
    }

    public void startCameraPreview(TXCloudVideoView view) {
        previewView = view;
    }

    public void stopCameraPreview(boolean clearView) {
        previewView = null;
        flashOn = false;
    }

    public void setPushListener(ITXLivePushListener listener) {
        this.listener = listener;
    }

    /** Returns 0 when pushing starts, -1 for an address that is not an rtmp:// URL. */
    public int startPusher(String url) {
        if (TextUtils.isEmpty(url) || !url.trim().toLowerCase().startsWith("rtmp://")) {
            return -1;
        }
        this.url = url;
        pushing = true;
        paused = false;
        return 0;
    }

    public void stopPusher() {
        pushing = false;
        paused = false;
        url = null;
    }

    public void pausePusher() {
        if (pushing) {
            paused = true;
        }
    }

    public void resumePusher() {
        paused = false;
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
        flashOn = false;
    }

    /** The lamp works only with the back camera while the preview runs, as on a phone. */
    public boolean turnOnFlashLight(boolean enable) {
        if (previewView == null || frontCamera) {
            return false;
        }
        flashOn = enable;
        return true;
    }

    public void setRenderRotation(int rotation) {
        this.renderRotation = rotation;
    }
}
