// Stand-in for the ExoMedia 3 library (not served here): how the video fits its view.
package com.devbrackets.android.exomedia.core.video.scale;

public enum ScaleType {
    CENTER, CENTER_CROP, CENTER_INSIDE, FIT_CENTER, NONE
}
