/*
 * Wraps one UmengShareDialog per instance, built from whichever cache describes the room. The
 * viewer constructor uses liveRoomHome, and the streamer constructor uses roomHome. getInstance
 * prepares sharing through init before calling the private constructor. share and show both just
 * open the dialog, while the static share method skips the dialog and goes to one platform
 * directly.
 */
package com.ralsavex.widget;

import android.app.Activity;
import android.content.Context;

import com.ralsavex.cache.LivePushDataCache;
import com.ralsavex.cache.LiveRoomDataCache;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.vellalin.music.widget.UmengShareDialog;

/**
 * 分享当前直播间：与当前版本直播的分享是同一个对话框
 */
public class ShareUtils {

    private final UmengShareDialog dialog;

    public ShareUtils(Activity activity, Context context, LiveRoomDataCache cache) {
        dialog = new UmengShareDialog(activity, context, cache.liveRoomHome);
    }

    public void share() {
        dialog.showShareDialog();
    }

    /** 推流间：分享主播的直播间 */
    public ShareUtils(Activity activity, Context context, LivePushDataCache cache) {
        dialog = new UmengShareDialog(activity, context, cache.roomHome);
    }

    /**
     * Reached only through getInstance, and passes the activity as both the activity and the
     * context.
     */
    private ShareUtils(Activity activity) {
        dialog = new UmengShareDialog(activity, activity);
    }

    public void show() {
        dialog.showShareDialog();
    }

    /** 分享前的准备（不打开 Umeng 的分享编辑页） */
    public static void init(Activity activity) {
        UmengShareDialog.replaceDialog(activity);
    }

    public static ShareUtils getInstance(Activity activity) {
        // Preparation runs before the dialog is built.
        init(activity);
        return new ShareUtils(activity);
    }

    /** 直接分享到一个平台（开播前的分享按钮） */
    public static void share(SHARE_MEDIA media, Activity activity, String content, String url, UMImage image,
                             UMShareListener listener) {
        UmengShareDialog.showDialog(media, activity, content, url, image, listener);
    }
}
