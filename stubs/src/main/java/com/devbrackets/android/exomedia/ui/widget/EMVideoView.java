// Stand-in for the ExoMedia 3 library (not served here): EMVideoView plays through the platform VideoView.
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.devbrackets.android.exomedia.core.video.scale.ScaleType;
import com.devbrackets.android.exomedia.listener.OnBufferUpdateListener;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.listener.OnSeekCompletionListener;

public class EMVideoView extends FrameLayout {

    private final VideoView videoView;
    private Uri videoUri;
    private int bufferPercentage;
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnSeekCompletionListener onSeekCompletionListener;
    private OnBufferUpdateListener onBufferUpdateListener;
    private OnErrorListener onErrorListener;

    public EMVideoView(Context context) {
        this(context, null);
    }

    public EMVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(MediaPlayer mp) {
                        if (onSeekCompletionListener != null) {
                            onSeekCompletionListener.onSeekComplete();
                        }
                    }
                });
                mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                    @Override
                    public void onBufferingUpdate(MediaPlayer mp, int percent) {
                        bufferPercentage = percent;
                        if (onBufferUpdateListener != null) {
                            onBufferUpdateListener.onBufferingUpdate(percent);
                        }
                    }
                });
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared();
                }
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion();
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return onErrorListener != null && onErrorListener.onError();
            }
        });
    }

    /** CENTER_CROP fills the view (the picture may stretch); the other types keep the video's own size ratio. */
    public void setScaleType(ScaleType scaleType) {
        // In this stub CENTER_CROP stretches the video to fill the view and every other type shows
        // it at its own size in the middle, whereas the library scales the video as each type
        // names, CENTER_CROP keeping the ratio and cropping what overflows.
        int size = scaleType == ScaleType.CENTER_CROP ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT;
        videoView.setLayoutParams(new LayoutParams(size, size, Gravity.CENTER));
    }

    public void setVideoURI(Uri uri) {
        videoUri = uri;
        bufferPercentage = 0;
        videoView.setVideoURI(uri);
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnSeekCompletionListener(OnSeekCompletionListener listener) {
        onSeekCompletionListener = listener;
    }

    public void setOnBufferUpdateListener(OnBufferUpdateListener listener) {
        onBufferUpdateListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public int getCurrentPosition() {
        return videoView.getCurrentPosition();
    }

    public int getDuration() {
        return videoView.getDuration();
    }

    public int getBufferPercentage() {
        return bufferPercentage;
    }

    public void start() {
        videoView.start();
    }

    public void pause() {
        videoView.pause();
    }

    /** Plays the current video again from its start; false when no video was set. */
    public boolean restart() {
        if (videoUri == null) {
            return false;
        }
        videoView.seekTo(0);
        videoView.start();
        return true;
    }

    public void seekTo(int milliseconds) {
        videoView.seekTo(milliseconds);
    }

    public void release() {
        videoView.stopPlayback();
    }
}
