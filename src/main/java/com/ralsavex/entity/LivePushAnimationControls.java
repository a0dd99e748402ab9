/*
 * Groups the eight views of one gift-banner slot in the push room so that a slot can be passed
 * around and animated as one unit. The constructor stores each view as given, and the fields stay
 * public and reassignable.
 */
package com.ralsavex.entity;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 推流间一条送礼条的各个视图
 */
public class LivePushAnimationControls {

    public RelativeLayout livepush_sendgift_id;
    public RelativeLayout livePush_user_sendGift_rl;
    public RelativeLayout livePush_user_partInfo_rl;
    public ImageView livePush_user_sendGift_userAvatar;
    public TextView livePush_user_sendGift_name;
    public TextView livePush_user_sendGift_giftName;
    public ImageView livePush_user_sendGift_image;
    public TextView livePush_user_sendGift_number;

    /**
     * Argument order matches field order. Swapping two RelativeLayout, ImageView or TextView
     * arguments still compiles but binds the wrong views.
     */
    public LivePushAnimationControls(RelativeLayout livepush_sendgift_id, RelativeLayout livePush_user_sendGift_rl,
                                     RelativeLayout livePush_user_partInfo_rl, ImageView livePush_user_sendGift_userAvatar,
                                     TextView livePush_user_sendGift_name, TextView livePush_user_sendGift_giftName,
                                     ImageView livePush_user_sendGift_image, TextView livePush_user_sendGift_number) {
        this.livepush_sendgift_id = livepush_sendgift_id;
        this.livePush_user_sendGift_rl = livePush_user_sendGift_rl;
        this.livePush_user_partInfo_rl = livePush_user_partInfo_rl;
        this.livePush_user_sendGift_userAvatar = livePush_user_sendGift_userAvatar;
        this.livePush_user_sendGift_name = livePush_user_sendGift_name;
        this.livePush_user_sendGift_giftName = livePush_user_sendGift_giftName;
        this.livePush_user_sendGift_image = livePush_user_sendGift_image;
        this.livePush_user_sendGift_number = livePush_user_sendGift_number;
    }
}
