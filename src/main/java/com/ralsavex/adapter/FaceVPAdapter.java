/*
 * Adds nothing to the live package's FaceVPAdapter; page views pass straight through.
 */
package com.ralsavex.adapter;

import android.view.View;

import java.util.List;

/**
 * 表情面板的各页，与当前版本直播的是同一个
 */
public class FaceVPAdapter extends com.vellalin.music.live.adapter.FaceVPAdapter {

    public FaceVPAdapter(List<View> views) {
        super(views);
    }
}
