/*
 * Covers the recorded-video screens with the backend rule: buying a room's videos, the list of my
 * videos, and the player. Screens are built with Robolectric, their requests settled through
 * BackendRule, and results checked on views, on dialog fragments found by tag, and on the next
 * started activity. itemAt lays a list out at a fixed size first, since
 * findViewHolderForAdapterPosition has no holders before layout.
 */
package com.vellalin.music.module;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.ralsavex.entity.video.VideoEntity;
import com.vellalin.music.BackendRule;
import com.vellalin.music.R;
import com.vellalin.music.module.player.PlayerActivity;
import com.vellalin.music.module.videolist.VideoListActivity;
import com.vellalin.music.module.videorecord.VideoRecordActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The recorded-video module: a room's videos bought with coins, my videos, and the player. */
@RunWith(RobolectricTestRunner.class)
public class RecordedVideoTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /** A ButterKnife click holds off further clicks until the main looper runs once more. */
    @After
    public void letClicksThrough() {
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void buyingARoomsVideosIsRefusedWithTooFewCoinsAndOneIsBought() {
        // tk-10001 signs in before the room for roomid 8012 is built, whose list must hold 8
        // videos.
        BackendRule.signIn("tk-10001");
        Intent intent = new Intent().putExtra("roomid", "8012");
        VideoListActivity room = Robolectric.buildActivity(VideoListActivity.class, intent).setup().get();
        BackendRule.settle();
        RecyclerView list = room.findViewById(R.id.rv_video_list);
        assertEquals(8, list.getAdapter().getItemCount());

        // Selecting all prices the whole room at 3200 coins, more than this account holds, so
        // buying opens the tip dialog, whose positive button leads to RechargeActivity.
        room.findViewById(R.id.cb_select_all).performClick();
        TextView buy = room.findViewById(R.id.btn_buy_video);
        assertEquals("立即购买(3200蘑菇币)", buy.getText().toString());
        buy.performClick();
        BackendRule.settle();
        View tip = dialog(room, "dialog_tip");
        assertEquals("蘑菇币不足，请先充值", text(tip, R.id.content_tv));
        assertEquals("立即充值", text(tip, R.id.positive_tv));
        tip.findViewById(R.id.positive_tv).performClick();
        assertEquals("com.vellalin.music.ui.activity.recharge.RechargeActivity", next(room));

        // A second select-all click comes before the single-video path: tapping the first video
        // opens the not-bought dialog, and confirming it spends 100 coins and marks the row as
        // bought.
        room.findViewById(R.id.cb_select_all).performClick();
        itemAt(list, 0).performClick();
        BackendRule.settle();
        dialog(room, "dialog_not_buy").findViewById(R.id.positive_tv).performClick();
        BackendRule.settle();
        assertEquals("购买成功，花费100蘑菇币", text(dialog(room, "dialog_tip"), R.id.content_tv));
        assertEquals("已购买", text(itemAt(list, 0), R.id.tv_video_price));
        // A bought video opens the player instead of the purchase dialog.
        itemAt(list, 0).performClick();
        assertEquals(PlayerActivity.class.getName(), next(room));
    }

    @Test
    public void myVideosPageFilterByTeacherAndOfferToApplyAsATeacher() {
        // Twelve bought videos in total, but the first page shows 10; scrolling 5000 px reaches
        // the end and loads the remaining 2.
        BackendRule.signIn("tk-10002");
        Activity mine = Robolectric.buildActivity(VideoRecordActivity.class).setup().get();
        BackendRule.settle();
        assertEquals("已购买(12)", text(mine.getWindow().getDecorView(), R.id.rb_video_bought));
        RecyclerView bought = mine.findViewById(R.id.rv_video_bought);
        assertEquals(10, bought.getAdapter().getItemCount());
        bought.scrollBy(0, 5000);
        BackendRule.settle();
        assertEquals(12, bought.getAdapter().getItemCount());

        // The filter opens a dialog fragment tagged video_filter_menu; choosing the third teacher
        // narrows the bought list to that teacher's 4 videos.
        mine.findViewById(R.id.tv_video_filter).performClick();
        BackendRule.settle();
        RecyclerView teachers = dialog((FragmentActivity) mine, "video_filter_menu").findViewById(R.id.rv_filter_list);
        assertEquals("吉他阿伟", text(itemAt(teachers, 2), R.id.tv_teacher_name));
        itemAt(teachers, 2).performClick();
        BackendRule.settle();
        assertEquals(4, bought.getAdapter().getItemCount());
        itemAt(bought, 0).performClick();
        assertEquals(PlayerActivity.class.getName(), next(mine));

        // On the upload tab this account sees the apply-to-teacher button, which starts
        // ApplySingerActivity.
        mine.findViewById(R.id.rb_video_upload).performClick();
        View apply = mine.findViewById(R.id.btn_apply_to_teacher);
        assertEquals(View.VISIBLE, apply.getVisibility());
        apply.performClick();
        assertEquals("com.vellalin.music.ui.activity.auth.ApplySingerActivity", next(mine));
    }

    @Test
    public void thePlayerLoadsTheVideoAndSwipesChangeBrightnessAndFullScreenTurnsTheScreen() {
        // The player gets the video entity and its title as extras and needs no backend; the URL
        // only has to reach the VideoView.
        VideoEntity video = new VideoEntity();
        video.title = "钢琴入门：认识键盘";
        video.videoUrl = "http://127.0.0.1/video/rv1.mp4";
        Intent intent = new Intent().putExtra("video_info", video).putExtra("video_title", video.title);
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        assertEquals(video.title, text(player.getWindow().getDecorView(), R.id.tv_video_title));
        VideoView surface = (VideoView) ((android.view.ViewGroup) player.findViewById(R.id.em_video_view)).getChildAt(0);
        assertEquals(video.videoUrl, shadowOf(surface).getVideoURIString());

        View area = player.findViewById(R.id.control_area);
        float before = brightness(player);
        // The drag moves up 40 px, from y 300 to 260 in two 20 px steps, and brightness must rise
        // by 0.04 with the indicator shown; lifting the finger hides it again.
        area.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
        area.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 280, 0));
        area.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 10, 260, 0));
        assertEquals(before + 0.04f, brightness(player), 0.001f);
        assertEquals(View.VISIBLE, player.findViewById(R.id.bs_text).getVisibility());
        area.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 10, 260, 0));
        assertEquals(View.INVISIBLE, player.findViewById(R.id.bs_text).getVisibility());

        // The full-screen button must request landscape orientation.
        player.findViewById(R.id.full_iv).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
    }

    private static float brightness(Activity activity) {
        return activity.getWindow().getAttributes().screenBrightness;
    }

    /**
     * Returns the view of the support fragment with that tag; no fragment under the tag means a
     * NullPointerException.
     */
    private static View dialog(FragmentActivity activity, String tag) {
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag(tag);
        return dialog.getView();
    }

    private static String next(Activity activity) {
        // Takes the next recorded started activity off the queue, so each call sees a different
        // one.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static View itemAt(RecyclerView rv, int position) {
        // Width is exact at 480; a height spec of 0 is UNSPECIFIED, and the 4000 px layout leaves
        // room for the rows the tests read, so their holders exist.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        rv.layout(0, 0, 480, 4000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
