/*
 * Collects stateless live-room UI helpers. Keyboard and face-panel calls delegate to InputUtil and
 * ChatRoomLogic, headline text is assembled from a gift record plus an image file, and the gift
 * animation builds a temporary view inside the room layout. Both buildHeadline overloads funnel
 * into one private builder. playGiftAnimation reports back through GiftAnimationCallback only
 * after its view has been removed, so the caller can chain the next gift.
 */
package com.ralsavex.model.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.fragment.base.fragment.util.LogUtils;

import com.ralsavex.entity.LiveRoomScrollListEntity;
import com.ralsavex.widget.live.ChatEditText;
import com.ralsavex.widget.live.GiftAnimationCallback;
import com.vellalin.music.core.utils.InputUtil;
import com.vellalin.music.live.chat.ChatRoomLogic;
import com.vellalin.music.live.entity.ChatInfo;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 直播间界面的小事：键盘、表情面板（与当前版本直播的面板相同）、头条文字、送礼动画
 */
public class LiveRoomUiHelper {

    /**
     * Time the gift stays fully opaque before the 500 ms fade, making the whole display last about
     * 2.5 seconds.
     */
    private static final long GIFT_SHOW_MILLIS = 2000;

    public static void closeSoftInput(Activity activity) {
        InputUtil.hideSoftInputView(activity);
    }

    /** 头条：“谁 送给 谁 几个 礼物”后跟礼物图 */
    public static SpannableStringBuilder buildHeadline(Context context, LiveRoomScrollListEntity.List list, String imgFile) {
        return headline(context, list.fuser.nickname, list.tuser.nickname, list.num, list.gift.name, imgFile);
    }

    public static SpannableStringBuilder buildHeadline(Context context, ChatInfo info, String imgFile) {
        // Sender and receiver names come from the chat message itself; the count and gift name
        // come from its headline sub-object.
        return headline(context, info.fusername, info.tusername, info.roomTouTiao13.num, info.roomTouTiao13.name, imgFile);
    }

    private static SpannableStringBuilder headline(Context context, String from, String to, String num, String gift, String imgFile) {
        // Example: from A, to B, num "3", gift rose gives "A 送给 B 3个rose ". The trailing space
        // separates the text from the image.
        SpannableStringBuilder sb = new SpannableStringBuilder(from + " 送给 " + to + " " + num + "个" + gift + " ");
        Bitmap bitmap = null;
        // An unreadable file is only logged, and the headline then has text without the image. If
        // decodeStream returns null for data it cannot decode, the result is the same.
        try (FileInputStream in = new FileInputStream(imgFile)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            LogUtils.error(e);
        }
        if (bitmap != null) {
            int start = sb.length();
            // The five placeholder characters are covered by the ImageSpan, so they are drawn as
            // the picture. The bitmap is forced to 40 by 40 pixels whatever its shape, and
            // exclusive-exclusive bounds keep text appended later out of the span.
            sb.append("[img]");
            sb.setSpan(new ImageSpan(context, Bitmap.createScaledBitmap(bitmap, 40, 40, true)), start, sb.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sb;
    }

    public static int getPageCount(ArrayList<String> faces) {
        return ChatRoomLogic.getPagerCount(faces);
    }

    public static View createFacePage(Activity activity, Context context, int page, ArrayList<String> faces, ChatEditText editText) {
        return ChatRoomLogic.viewPagerItem(activity, context, page, faces, editText);
    }

    public static View createDot(Context context, int index) {
        return ChatRoomLogic.dotsItem(context, index);
    }

    public static void hideFacePanel(LinearLayout facePanel) {
        ChatRoomLogic.goneFace(facePanel);
    }

    public static void showFacePanel(LinearLayout facePanel) {
        facePanel.setVisibility(View.VISIBLE);
    }

    /**
     * 礼物图和“送礼人 x 数量”在直播间中部显示一会儿后淡出，然后回调 callbackPlay
     */
    public static void playGiftAnimation(Context context, final GiftAnimationCallback callback, Bitmap bitmap,
                                         final RelativeLayout root, int giftNum, ChatInfo info) {
        final LinearLayout gift = new LinearLayout(context);
        gift.setGravity(Gravity.CENTER_VERTICAL);
        ImageView image = new ImageView(context);
        image.setImageBitmap(bitmap);
        // The image size is given in pixels, not dp.
        gift.addView(image, new LinearLayout.LayoutParams(120, 120));
        TextView text = new TextView(context);
        text.setTextColor(Color.YELLOW);
        text.setText(info.fusername + " 送 " + info.giftname + " x" + giftNum);
        gift.addView(text);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        root.addView(gift, params);
        AlphaAnimation fade = new AlphaAnimation(1f, 0f);
        fade.setStartOffset(GIFT_SHOW_MILLIS);
        fade.setDuration(500);
        fade.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removal is posted instead of done directly, because the end callback runs during
                // drawing. The callback fires only after the view is gone, so the next gift starts
                // on an empty centre.
                root.post(new Runnable() {
                    @Override
                    public void run() {
                        root.removeView(gift);
                        callback.callbackPlay();
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        gift.startAnimation(fade);
    }
}
