// Stand-in for the ExoMedia 3 library (not served here): a playback callback of EMVideoView.
package com.devbrackets.android.exomedia.listener;

public interface OnSeekCompletionListener {

    void onSeekComplete();
}
