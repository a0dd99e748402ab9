/*
 * Runs the live-class screens against the backend rule with ChatMember clients in the same room.
 * The student test opens LivePlayActivity for room t1 and class oc1, starts the chat service, and
 * adds clients for the teacher and a third account by swapping the token inside the service's room
 * URL. Messages the screen sends are queued as service starts, and sendThrough hands them to the
 * running service by hand. The teacher test goes from MinePublicCourseActivity through
 * LivePreparedActivity to TXLivePushActivity, following each started intent, and ends the class
 * with the same end text the student screen reacts to.
 */
package com.vellalin.music.live;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.vellalin.music.BackendRule;
import com.vellalin.music.ChatMember;
import com.vellalin.music.R;
import com.vellalin.music.core.utils.SPUtils;
import com.vellalin.music.live.entity.LiveRoomChatMessage;
import com.vellalin.music.service.ChatSocketService;
import com.vellalin.music.ui.activity.mine.MinePublicCourseActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Live open classes: a student watches and chats, a teacher goes live from their classes. */
@RunWith(RobolectricTestRunner.class)
public class LiveTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @After
    public void clearStickyEvents() {
        // The default EventBus keeps sticky events across tests, so a LiveRoomChatMessage left
        // over here could reach the next test's screen.
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** Signs in as the login screens do and keeps the account's info as MineFragment does. */
    private static void signIn(String token) throws Exception {
        BackendRule.signIn(token);
        // The URL comes from the backend.url system property, and the \A delimiter makes the
        // Scanner return the whole response as one token, stored under user_status_json.
        try (Scanner in = new Scanner(new URL(System.getProperty("backend.url") + "/v3/user/info?token=" + token).openStream(), "UTF-8")) {
            SPUtils.put(RuntimeEnvironment.getApplication(), "user_status_json", in.useDelimiter("\\A").next());
        }
    }

    private static void sendThrough(ServiceController<ChatSocketService> chat) {
        // Robolectric records startService calls instead of running them, so this takes the next
        // recorded intent and passes it to the service instance the controller holds, with start
        // id 2; it must follow each action that queues a chat message.
        chat.get().onStartCommand(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(), 0, 2);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Lets the screen refresh its online count (once a minute) until the room's members have joined. */
    private static void awaitOnline(Activity activity, String count) {
        // Each round advances the main looper clock by 60 s, firing the per-minute refresh, then
        // settles the backend; after 10 rounds it stops without failing, leaving the caller's
        // assertion to report a wrong count.
        for (int i = 0; i < 10 && !count.equals(text(activity, R.id.livePush_user_number)); i++) {
            ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
            BackendRule.settle();
        }
    }

    @Test
    public void aStudentWatchesALiveClassAndChatsWithTheTeacherInItsRoom() throws Exception {
        signIn("tk-10002");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), LivePlayActivity.class)
                .putExtra("roomId", "t1").putExtra("classId", "oc1");
        ActivityController<LivePlayActivity> controller = Robolectric.buildActivity(LivePlayActivity.class, start).setup();
        LivePlayActivity screen = controller.get();
        // Settling lets the room details request finish so the teacher and title labels are
        // filled.
        BackendRule.settle();
        assertEquals("李雅琴 钢琴公开课：如何练好音阶", text(screen, R.id.live_teacher_tv) + " " + text(screen, R.id.live_title_tv));

        // The service intent's room URL carries the student's token tk-10002; replacing it yields
        // URLs for the same room as tk-10003, the teacher, and tk-10001, an account the test
        // expects to be shut out.
        ServiceController<ChatSocketService> chat = ChatMember.startChat();
        String room = chat.getIntent().getStringExtra("chatRoomUrl");
        ChatMember teacher = new ChatMember(room.replace("tk-10002", "tk-10003"));
        ChatMember outsider = new ChatMember(room.replace("tk-10002", "tk-10001"));
        // Student and teacher make two members; the outsider is not counted, and both the header
        // and the student count show two.
        awaitOnline(screen, "2人");
        assertEquals("2人 2人", text(screen, R.id.livePush_user_number) + " " + text(screen, R.id.student_num_tv));

        EditText input = screen.findViewById(R.id.livePush_msg_et);
        input.setText("老师好");
        // Places the cursor after the three typed characters, where the face code is inserted.
        input.setSelection(3);
        screen.findViewById(R.id.livePush_msg_image_face).performClick();
        // Gives the face panel 300 ms to show before its first grid page is read; clicking face 0
        // appends [:1].
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        GridView faces = (GridView) ((ViewPager) screen.findViewById(R.id.livePush_face_viewpager)).getChildAt(0);
        faces.performItemClick(faces.getAdapter().getView(0, null, faces), 0, 0);
        assertEquals("老师好[:1]", input.getText().toString());
        // The send action queues the message for the chat service; the teacher must then receive
        // the JSON with the student's nickname, an empty icon and the text within 30 s.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        sendThrough(chat);
        assertEquals("{\"nickname\":\"音乐爱好者\",\"icon\":\"\",\"message\":\"老师好[:1]\"}", teacher.lines.poll(30, TimeUnit.SECONDS));
        // The third account's connection must be closed by now.
        assertTrue(outsider.isClosed());

        teacher.send("欢迎[:2]");
        ChatMember.awaitHeard("欢迎[:2]");
        RecyclerView list = screen.findViewById(R.id.livePush_user_chatRecord);
        // The list is not laid out, so the last row is bound into a fresh holder by hand to read
        // its text; the count of 3 includes the student's and the teacher's messages.
        RecyclerView.ViewHolder last = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(last, list.getAdapter().getItemCount() - 1);
        CharSequence line = ((TextView) last.itemView.findViewById(R.id.livePushChat_content_tv)).getText();
        assertEquals(3, list.getAdapter().getItemCount());
        // Incoming lines read as nickname, two spaces, colon, two spaces, then the message.
        assertEquals("李雅琴  :  欢迎[:2]", line.toString());

        screen.findViewById(R.id.livePush_user_share_iv).performClick();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.liveRoom_share_wechat_rl).isShown());

        // This exact text from the teacher ends the class: the screen opens a dialog whose confirm
        // button finishes it.
        teacher.send("THE LIVE IS OVER!!!!!!");
        ChatMember.awaitHeard("THE LIVE IS OVER!!!!!!");
        MaterialDialog over = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("公开课结束,请观看其他公开课", over.getContentView().getText().toString());
        over.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(screen.isFinishing());
        // Destroying the chat service must leave no sticky chat message behind.
        chat.destroy();
        assertNull(EventBus.getDefault().getStickyEvent(LiveRoomChatMessage.class));
        controller.pause().stop().destroy();
        teacher.close();
    }

    @Test
    public void chatArrivingWhileShieldedIsShownOnceAfterUnshielding() throws Exception {
        signIn("tk-10002");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), LivePlayActivity.class)
                .putExtra("roomId", "t1").putExtra("classId", "oc1");
        ActivityController<LivePlayActivity> controller = Robolectric.buildActivity(LivePlayActivity.class, start).setup();
        RecyclerView list = controller.get().findViewById(R.id.livePush_user_chatRecord);
        // With shielding on, a posted chat message must not reach the list; turning it off must
        // show it, giving 2 rows.
        controller.get().findViewById(R.id.shield_msg).performClick();
        EventBus.getDefault().post(new LiveRoomChatMessage("{\"nickname\":\"李雅琴\",\"icon\":\"\",\"message\":\"欢迎\"}"));
        assertEquals(0, list.getAdapter().getItemCount());
        controller.get().findViewById(R.id.shield_msg).performClick();
        assertEquals(2, list.getAdapter().getItemCount());
        controller.pause().stop().destroy();
    }

    @Test
    public void aTeacherGoesLiveFromTheirClassesPushesChatsAndEndsTheClass() throws Exception {
        signIn("tk-10003");
        // The teacher account has two classes; the second row's status reads as a go-live button,
        // and clicking it starts LivePreparedActivity.
        MinePublicCourseActivity mine = Robolectric.buildActivity(MinePublicCourseActivity.class).setup().get();
        BackendRule.settle();
        RecyclerView classes = mine.findViewById(R.id.recycler_view);
        assertEquals(2, classes.getAdapter().getItemCount());
        TextView goLive = classes.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.open_course_status_tv);
        assertEquals("马上直播", goLive.getText().toString());
        goLive.performClick();

        // Builds the prepare screen from the intent the list started; its own first started intent
        // is taken off the queue so the next read returns the push screen's intent.
        LivePreparedActivity prepared = Robolectric.buildActivity(LivePreparedActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
        shadowOf(prepared).getNextStartedActivity(); // the permission request
        ((EditText) prepared.findViewById(R.id.title_et)).setText("音阶练习");
        ((Spinner) prepared.findViewById(R.id.spinner_res)).setSelection(1);
        // Lets the spinner selection settle before start is clicked, so resolution index 1 goes
        // into the intent.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        prepared.findViewById(R.id.start_live_tv).performClick();
        BackendRule.settle();
        Intent push = shadowOf(prepared).getNextStartedActivity();
        // Index 1 from the spinner, class oc1, and a push URL using the rtmp scheme.
        assertEquals("1 oc1 rtmp", push.getIntExtra("position_res", -1) + " " + push.getStringExtra("classId")
                + " " + push.getStringExtra("push_url").substring(0, 4));
        // The typed title is also saved in preferences under priwelcome.
        assertEquals("音阶练习", SPUtils.get(prepared, "priwelcome", ""));

        ActivityController<TXLivePushActivity> controller = Robolectric.buildActivity(TXLivePushActivity.class, push).setup();
        TXLivePushActivity live = controller.get();
        assertEquals("李雅琴", text(live, R.id.livePush_user_name));
        live.findViewById(R.id.livePush_user_flash_iv).performClick();
        // Flash cannot be turned on at first and a toast says so; after the camera switch the same
        // click shows no toast.
        assertEquals("打开闪光灯失败", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        live.findViewById(R.id.livePush_user_switching_iv).performClick();
        live.findViewById(R.id.livePush_user_flash_iv).performClick();
        assertEquals(0, ShadowToast.shownToastCount());

        ServiceController<ChatSocketService> chat = ChatMember.startChat();
        // Only the teacher is in the room, so the count settles at one.
        awaitOnline(live, "1人");
        assertEquals("1人", text(live, R.id.livePush_user_number));

        live.findViewById(R.id.livePush_user_edit_iv).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        View edit = live.findViewById(R.id.livePush_edit_include_id);
        int[] at = new int[2];
        edit.getLocationInWindow(at);
        // A touch 20 px inside the edit panel's top-left corner keeps it open; a touch at window
        // point (20, 20), outside it in this layout, hides it.
        live.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 20, at[1] + 20, 0));
        assertEquals(View.VISIBLE, edit.getVisibility());
        live.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
        assertEquals(View.GONE, edit.getVisibility());

        live.findViewById(R.id.livePush_user_close).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Confirming the close dialog queues a service start whose content is the end text the
        // student screen reacts to, and finishes the screen.
        assertEquals("THE LIVE IS OVER!!!!!!", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getStringExtra("content"));
        assertTrue(live.isFinishing());
        chat.destroy();
        controller.pause().stop().destroy();
    }
}
