/*
 * Runs the live push screens under Robolectric against the BackendRule backend. For chat it adds a
 * ChatSocketService controller and a ChatMember socket that acts as a second viewer. goLive signs
 * in and caches the server's user status, and every test calls it before building its first push
 * screen. Room state on the server is read through room() and post(), each of which turns a whole
 * HTTP response into a JSONObject. The app's outgoing chat is handed to the service by
 * sendThrough. leave() releases the chat and member fields after each test.
 */
package com.vellalin.music.ui.activity.livepush;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralsavex.cache.LivePushDataCache;
import com.ralsavex.model.LiveHomeLogic;
import com.vellalin.music.BackendRule;
import com.vellalin.music.ChatMember;
import com.vellalin.music.R;
import com.vellalin.music.live.entity.LiveRoomChatMessage;
import com.vellalin.music.bean.user.UserStatusJsonEntity;
import com.vellalin.music.service.ChatSocketService;
import com.vellalin.music.ui.activity.auth.VideoLivePushAuthActivity;
import com.vellalin.music.ui.activity.liveroom.LiveRoomActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The earlier version's live push: the singer's start screen, the push screen, its chat, gifts and dialogs. */
@RunWith(RobolectricTestRunner.class)
public class LivePushTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Set only by tests that chat; it stays null otherwise, and leave() checks for that.
     */
    private ServiceController<ChatSocketService> chat;
    private ChatMember member;

    /**
     * Runs after every test and destroys the service and closes the socket only when the test
     * created them.
     */
    @After
    public void leave() {
        if (chat != null) {
            chat.destroy();
        }
        if (member != null) {
            member.close();
        }
    }

    @Test
    public void theSingerStartsTheShowChatsGetsGiftsAndLikesAndEndsIt() throws Exception {
        // Signs in as the account whose room 8012 is checked on the server below.
        goLive("tk-10003");
        LiveStartActivity start = Robolectric.buildActivity(LiveStartActivity.class).setup().get();
        EditText title = start.findViewById(R.id.title_et);
        // This title is 17 characters and the toast rejects anything over 15; the 7-character
        // title that follows is accepted.
        title.setText("今晚弹一首很长很长的钢琴曲给大家听");
        start.findViewById(R.id.start_live_tv).performClick();
        assertEquals("标题不能超过15字！", ShadowToast.getTextOfLatestToast());
        title.setText("李老师的钢琴课");
        start.findViewById(R.id.start_live_tv).performClick();
        BackendRule.settle();
        VideoLivePushAnchorActivity push = next(start, VideoLivePushAnchorActivity.class);
        // The server marks the room live with livestatus "1" once the start goes through; ending
        // the show later sets it back to "0".
        assertEquals("1", room("8012").getString("livestatus"));
        assertEquals("李老师的钢琴课", text(push, R.id.livePush_room_title_tv));
        assertEquals("房间号：108012", text(push, R.id.livePush_room_number_tv));

        chat = ChatMember.startChat();
        // The member joins as a second account, on the port that the room's own chat entry on the
        // server reports.
        member = new ChatMember("ws://127.0.0.1:" + room("8012").getJSONObject("chat").getString("port") + "/room/8012?token=tk-10002");
        member.send("{\"type\":1,\"tid\":\"0\",\"message\":\"老师好\"}");
        // One incoming message is taken off the member here, so the later next() reads a message
        // that arrives after it.
        member.next();
        // The chat record is read only after awaitHeard returns for the same text; the newest line
        // is the adapter's last position.
        ChatMember.awaitHeard("老师好");
        RecyclerView record = push.findViewById(R.id.livePush_user_chatRecord);
        View line = itemAt(record, record.getAdapter().getItemCount() - 1);
        assertEquals("音乐爱好者：老师好", text(line, R.id.livePushChat_content_tv));
        // Clicking a chat line opens the sender's profile card as the dialog tagged
        // ProfileDialogFragment.
        line.performClick();
        BackendRule.settle();
        View card = ((DialogFragment) push.getSupportFragmentManager().findFragmentByTag("ProfileDialogFragment")).getView();
        assertEquals("音乐爱好者", text(card, R.id.profile_nickname_tv));

        push.findViewById(R.id.livePush_user_edit_iv).performClick();
        ((EditText) push.findViewById(R.id.livePush_msg_et)).setText("欢迎");
        push.findViewById(R.id.livePush_msg_send_tv).performClick();
        // The send is recorded as a service start, so sendThrough must deliver it before the
        // member can receive the text.
        sendThrough();
        assertEquals("欢迎", member.next().getString("message"));

        // With the barrage toggle on, the next send goes out as a fly screen; no sendThrough
        // follows it, and the test waits for the text to come back through the chat instead.
        push.findViewById(R.id.livePush_barrage).performClick();
        ((EditText) push.findViewById(R.id.livePush_msg_et)).setText("开课啦");
        push.findViewById(R.id.livePush_msg_send_tv).performClick();
        ChatMember.awaitHeard("开课啦");
        assertEquals("飞屏已发送", ShadowToast.getTextOfLatestToast());
        assertEquals("李雅琴：开课啦", text(itemAt(record, record.getAdapter().getItemCount() - 1), R.id.livePushChat_content_tv));

        // The viewer's gift goes to the server over HTTP; the app shows the gift banner once a
        // message of type 13 reaches it.
        post("/api/gift/send?rid=8012&gid=g5&num=1&token=tk-10002");
        ChatMember.awaitHeard("\"type\":13");
        assertEquals(View.VISIBLE, push.findViewById(R.id.livepush_sendgift_one_id).getVisibility());
        assertEquals("送1个头条火箭", text(push, R.id.livePush_user_sendGift_giftName_one));
        // A one-element array lets the anonymous listener count the hearts added to the layout;
        // exactly one is expected after a single type 24 message.
        final int[] hearts = {0};
        ((ViewGroup) push.findViewById(R.id.livePush_periscope_layout)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                hearts[0]++;
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        member.send("{\"type\":24}");
        ChatMember.awaitHeard("\"type\":24");
        assertEquals(1, hearts[0]);

        View screen = push.findViewById(R.id.livePush_good_ll);
        // A drag from x 50 to x 250 over 100 ms, with y moving only 10, brings up the dialog
        // tagged TipDialogFragment; confirming it finishes the screen and sets the room to "0" on
        // the server.
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 400, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 250, 410, 0));
        BackendRule.settle();
        DialogFragment confirm = (DialogFragment) push.getSupportFragmentManager().findFragmentByTag("TipDialogFragment");
        confirm.getView().findViewById(R.id.positive_tv).performClick();
        BackendRule.settle();
        assertTrue(push.isFinishing());
        assertEquals("0", room("8012").getString("livestatus"));

        // a room-status message that arrives while the closed screen is still subscribed is dropped
        de.greenrobot.event.EventBus.getDefault().post(new LiveRoomChatMessage("{\"type\":5,\"room\":{\"livestatus\":\"0\"}}"));
        // An empty log under the Event tag is what shows that the message was dropped.
        assertTrue(ShadowLog.getLogsForTag("Event").isEmpty());
    }

    @Test
    public void aTrialShowListsItsViewersWhoseCardFollowsAndShowsTheContribution() throws Exception {
        VideoLivePushAuthActivity push = trialShow();
        // The second account enters the trial room and sends two of gift g1 over HTTP; the
        // contribution counter then reads 20.
        post("/api/room/enter?rid=10001&token=tk-10003");
        post("/api/gift/send?rid=10001&gid=g1&num=2&token=tk-10003");
        // Advances the main looper's clock by 60 seconds, so tasks the screen posted with a delay
        // of up to a minute run before the audience is read.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        BackendRule.settle();
        RecyclerView viewers = push.findViewById(R.id.livePush_user_audience_rv);
        assertEquals(1, viewers.getAdapter().getItemCount());
        assertEquals("20", text(push, R.id.livePush_contribution_tv));

        itemAt(viewers, 0).performClick();
        BackendRule.settle();
        View card = ((DialogFragment) push.getSupportFragmentManager().findFragmentByTag("ProfileDialogFragment")).getView();
        assertEquals("李雅琴", text(card, R.id.profile_nickname_tv));
        assertEquals("关注", text(card, R.id.profile_add_follow_btn));
        card.findViewById(R.id.profile_add_follow_btn).performClick();
        BackendRule.settle();
        // The card's follow button changes label once the follow request settles.
        assertEquals("已关注", text(card, R.id.profile_add_follow_btn));

        push.findViewById(R.id.livePush_contribution_ll).performClick();
        ContributionActivity ranking = next(push, ContributionActivity.class);
        ListView list = ranking.findViewById(R.id.contribution_lv);
        assertEquals("李雅琴", text(list.getAdapter().getView(0, null, list), R.id.item_user_name_tv));
    }

    @Test
    public void theGiftWindowOpensWithTheBalanceAndTheEndPageMovesToALiveRoom() throws Exception {
        VideoLivePushAuthActivity push = trialShow();
        push.findViewById(R.id.livePush_user_sendGift_bt).performClick();
        BackendRule.settle();
        LivePushGiftDialogActivity gifts = next(push, LivePushGiftDialogActivity.class);
        TabLayout tabs = gifts.findViewById(R.id.liveRoom_gift_tabLayout);
        assertEquals("礼物", tabs.getTabAt(0).getText().toString());
        // The gift window opens on its gift tab and shows the account's balance of 1000.
        assertEquals("蘑菇币:1000", text(gifts, R.id.livePush_gift_spareMoney_tv));

        // viewFinish is called directly to bring up the end dialog tagged
        // ViewerCloseDialogFragment; its "watch another" option starts the live room for 8001 and
        // finishes the push screen.
        push.viewFinish();
        BackendRule.settle();
        View end = ((DialogFragment) push.getSupportFragmentManager().findFragmentByTag("ViewerCloseDialogFragment")).getView();
        end.findViewById(R.id.live_finished_watch_other_tv).performClick();
        BackendRule.settle();
        // Taken from the application's queue rather than the activity's.
        Intent room = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LiveRoomActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("8001", room.getStringExtra("roomid"));
        assertTrue(push.isFinishing());
    }

    /** A user without a room of his own goes live on trial, as the trial start screen leads him. */
    private static VideoLivePushAuthActivity trialShow() throws Exception {
        // Account tk-10001 goes live in room 10001, which the server then marks "1".
        goLive("tk-10001");
        VideoLivePushAuthActivity push = Robolectric.buildActivity(VideoLivePushAuthActivity.class).setup().get();
        BackendRule.settle();
        assertEquals("1", room("10001").getString("livestatus"));
        assertEquals("小蘑菇", text(push, R.id.livePush_user_name));
        return push;
    }

    /** Signs in and taps "go live" as the live home does: the user status is cached and stored. */
    private static void goLive(String token) throws Exception {
        BackendRule.signIn(token);
        // The \A delimiter makes the whole response one token, so next() returns the full JSON
        // body.
        String json = new Scanner(new URL(System.getProperty("backend.url") + "/api/user/status?token=" + token).openStream(), "UTF-8")
                .useDelimiter("\\A").next();
        UserStatusJsonEntity status = new Gson().fromJson(json, UserStatusJsonEntity.class);
        // The status is both put in the singleton cache and saved through LiveHomeLogic, the two
        // places the javadoc says the live home keeps it.
        LivePushDataCache.getInstance().userStatus = status;
        LiveHomeLogic.saveUserStatus(status, RuntimeEnvironment.getApplication());
    }

    /** Starts the activity the screen asked for. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        BackendRule.settle();
        return activity;
    }

    /** Hands the chat service what the screen sends next. */
    private void sendThrough() {
        // Feeds the next recorded service intent to the running service with flags 0 and start id
        // 2; chat must already be started, or chat.get() throws NullPointerException.
        chat.get().onStartCommand(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(), 0, 2);
    }

    /**
     * The room's home record, whose livestatus and chat.port fields the tests read.
     */
    private static JSONObject room(String rid) throws Exception {
        return post("/api/room/home?rid=" + rid);
    }

    /**
     * openStream makes a plain GET; the body is read whole through the \A delimiter and parsed as
     * one JSON object, and try-with-resources closes the scanner.
     */
    private static JSONObject post(String path) throws Exception {
        try (Scanner in = new Scanner(new URL(System.getProperty("backend.url") + path).openStream(), "UTF-8")) {
            return new JSONObject(in.useDelimiter("\\A").next());
        }
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Same layout pass as elsewhere: 480 px wide and 4000 px tall, so that the row's holder
     * exists; a row outside that height gives null and throws.
     */
    private static View itemAt(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        rv.layout(0, 0, 480, 4000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

}
