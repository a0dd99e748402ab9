/*
 * Exercises the live room screen under Robolectric with the BackendRule backend. A room is opened
 * by id through an intent, or by clicking a cell of the first channel's grid in LiveFragment,
 * which is hosted in a bare FragmentActivity. Chat flows start ChatSocketService through
 * ChatMember, join a second socket member, and pass the app's outgoing messages to the service
 * with sendThrough; leave() releases both after each test. Coin spending is checked on the server
 * through status(). The "more" panel's dialogs are reached by adding LiveRoomMoreFragment over the
 * room and reading its child fragment manager.
 */
package com.vellalin.music.ui.activity.liveroom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.vellalin.music.BackendRule;
import com.vellalin.music.ChatMember;
import com.vellalin.music.R;
import com.vellalin.music.service.ChatSocketService;
import com.vellalin.music.ui.activity.recharge.RechargeActivity;
import com.vellalin.music.ui.fragment.LiveFragment;
import com.vellalin.music.ui.fragment.liveroom.LiveRoomMoreFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The earlier version's live room, opened by room id as the member pages open it, or from a channel's grid. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Null unless a test starts chat; join and sendThrough both need it set first.
     */
    private ServiceController<ChatSocketService> chat;
    private ChatMember member;

    /**
     * Runs after every test and releases only what the test created.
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

    /**
     * Opens the room with the same two extras every test here uses, and settles so the room's data
     * is on screen before it is returned.
     */
    private static LiveRoomActivity open(String roomId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveRoomActivity.class)
                .putExtra("enterLiveRoomType", 3).putExtra("roomid", roomId);
        LiveRoomActivity room = Robolectric.buildActivity(LiveRoomActivity.class, intent).setup().get();
        BackendRule.settle();
        return room;
    }

    /** Opens the room at position of the first channel's grid (after the banner's two places), as a user taps it. */
    private static LiveRoomActivity fromChannel(int position) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment and creates its view before the settle, so the pager can
        // be found right after.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, LiveFragment.newInstance()).commitNow();
        BackendRule.settle();
        ViewPager pager = host.findViewById(R.id.fragment_live_viewpager);
        Fragment channel = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(0);
        BackendRule.settle();
        ((GridView) channel.getView().findViewById(R.id.content_view)).performItemClick(null, position, position);
        return next(host, LiveRoomActivity.class);
    }

    /** Starts the activity the screen asked for. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Reads the intent recorded on from, checks its class, and builds the activity from it so
        // that its extras are kept.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        BackendRule.settle();
        return activity;
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Each row of the list must itself be a TextView.
     */
    private static String line(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
    }

    /** A field of the account's state on the server. */
    private static String status(String token, String field) throws Exception {
        try (Scanner in = new Scanner(new URL(System.getProperty("backend.url") + "/api/user/status?token=" + token).openStream(), "UTF-8")) {
            return new JSONObject(in.useDelimiter("\\A").next()).getJSONObject("user").getString(field);
        }
    }

    private void sendThrough() {
        // Delivers the next recorded service intent to the running service with flags 0 and start
        // id 2; chat.get() throws if no chat was started.
        chat.get().onStartCommand(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(), 0, 2);
    }

    /** Joins a room's chat beside the app, on the chat server the app's room named. */
    private ChatMember join(String room, String token) throws Exception {
        // Takes the port from the extra the app started the service with; room and token go into
        // the socket URL's path and query.
        return new ChatMember("ws://127.0.0.1:" + chat.getIntent().getStringExtra("port") + "/room/" + room + "?token=" + token);
    }

    @Test
    public void watchesTheRoomWithItsHeadlineAndFollowsSharesAndUsesTheMenu() throws Exception {
        BackendRule.signIn("tk-10001");
        LiveRoomActivity room = open("8003");
        assertEquals("钢琴小雨", text(room, R.id.liveRoom_nick_name));
        // The surface has no background here, while the paid room below keeps one, so a null
        // background marks a room that plays.
        assertNull(room.liveRoom_surfaceview.getBackground());
        TextView headline = (TextView) ((ViewGroup) room.findViewById(R.id.liveRoom_marquee_ll)).getChildAt(0);
        // startsWith is used because the headline may carry more text after the gift line.
        assertTrue(headline.getText().toString().startsWith("音乐爱好者 送给 钢琴小雨 1个头条火箭"));

        // The button shows its label and the follower count on two lines; following moves the
        // count from 1 to 2.
        assertEquals("关注\n1", text(room, R.id.liveRoom_follow));
        room.findViewById(R.id.liveRoom_follow).performClick();
        BackendRule.settle();
        assertEquals("已关注\n2", text(room, R.id.liveRoom_follow));
        room.findViewById(R.id.liveRoom_share).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        ((ViewPager) room.findViewById(R.id.liveRoom_viewPager)).setCurrentItem(1);
        BackendRule.settle();
        ListView audience = room.findViewById(R.id.audience_lv);
        assertEquals("观众 1 人 小蘑菇", text(room, R.id.audience_count_tv) + " "
                + text(audience.getAdapter().getView(0, null, audience), R.id.item_user_name_tv));

        room.findViewById(R.id.liveRoom_menu).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("已关注", text(menu.getContentView(), R.id.liveRoom_menu_like_tv));
        menu.getContentView().findViewById(R.id.liveRoom_menu_sound_rl).performClick();
        // Choosing sound only hides the surface view; the popup is looked up again after the next
        // tap, and its sound entry then offers video instead.
        assertEquals(View.INVISIBLE, room.liveRoom_surfaceview.getVisibility());
        room.findViewById(R.id.liveRoom_menu).performClick();
        menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("看视频", text(menu.getContentView(), R.id.liveRoom_menu_sound_tv));
        menu.getContentView().findViewById(R.id.liveRoom_menu_fullScreen_rl).performClick();
        // The full-screen entry asks for landscape orientation.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, room.getRequestedOrientation());
    }

    @Test
    public void leavingARoomBeforeItHasLoadedClosesIt() {
        BackendRule.signIn("tk-10001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveRoomActivity.class)
                .putExtra("enterLiveRoomType", 3).putExtra("roomid", "8001");
        LiveRoomActivity room = Robolectric.buildActivity(LiveRoomActivity.class, intent).setup().get();
        // Back is pressed before settling, so the room is left while its loading is still pending,
        // and it must still finish.
        room.onBackPressed();
        BackendRule.settle();
        assertTrue(room.isFinishing());
    }

    @Test
    public void aPaidRoomIsNotPlayedBeforeItsCourseIsBought() {
        BackendRule.signIn("tk-10001");
        LiveRoomActivity room = open("8004");
        // Room 8004 shows a toast asking for the course to be bought for 300 coins, and its
        // surface keeps the background instead of playing.
        assertTrue(ShadowToast.showedToast("本节直播课需购买后观看（300蘑菇币）"));
        assertTrue(room.liveRoom_surfaceview.getBackground() != null);
    }

    @Test
    public void chatsPubliclyAndPrivatelyWithAnotherMemberOfTheRoom() throws Exception {
        BackendRule.signIn("tk-10001");
        LiveRoomActivity room = open("8001");
        chat = ChatMember.startChat();
        // The member joins the same room 8001 as a second account, so it hears the app's public
        // line.
        member = join("8001", "tk-10002");

        ((EditText) room.findViewById(R.id.liveRoom_msg_et)).setText("大家好");
        room.findViewById(R.id.liveRoom_msg_send_tv).performClick();
        // The app's message is only recorded as a service start until sendThrough delivers it.
        sendThrough();
        JSONObject heard = member.next();
        assertEquals("小蘑菇 大家好", heard.getJSONObject("fuser").getString("nickname") + " " + heard.getString("message"));

        // Type 1 with tid "0" is a public line; type 2 goes privately to tid 10001, the signed-in
        // account.
        member.send("{\"type\":1,\"tid\":\"0\",\"message\":\"老师好[:1]\"}");
        member.send("{\"type\":2,\"tid\":\"10001\",\"message\":\"悄悄话\"}");
        // Waiting for the private text, which is sent last, before reading both lists; the private
        // message also raises the unread counter to 1.
        ChatMember.awaitHeard("悄悄话");
        ListView lines = room.findViewById(R.id.liveRoom_listView);
        assertEquals("音乐爱好者：老师好[:1]", line(lines, lines.getCount() - 1));
        ListView whispers = room.findViewById(R.id.liveRoom_private_listView);
        assertEquals("音乐爱好者 悄悄对 小蘑菇 说：悄悄话", line(whispers, 0));
        assertEquals("1", text(room, R.id.liveRoom_msg_number_tv));
    }

    /** Opens the gift window from the room's chat page and picks a gift of its first page and a number. */
    private static LiveRoomGiftDialogActivity chooseGift(LiveRoomActivity room, int position, int numberRow) {
        room.findViewById(R.id.liveRoom_msg_gift_send_tv).performClick();
        BackendRule.settle();
        LiveRoomGiftDialogActivity gifts = next(room, LiveRoomGiftDialogActivity.class);
        // The pager's first child is the grid of the first gift page.
        GridView grid = (GridView) ((ViewPager) gifts.findViewById(R.id.liveRoom_gift_vp)).getChildAt(0);
        grid.performItemClick(grid.getChildAt(position), position, position);
        // A touch down on the number field opens a dialog listing numbers; its content's first
        // child is that list.
        gifts.findViewById(R.id.liveRoom_gift_giftNumber_et).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView numbers = (ListView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        // With numberRow 1, the number field reads 10 afterwards.
        numbers.performItemClick(numbers.getAdapter().getView(numberRow, null, numbers), numberRow, numberRow);
        return gifts;
    }

    @Test
    public void sendsAGiftWithCoinsAndAFlowerInARoomOfTheChannelGrid() throws Exception {
        BackendRule.signIn("tk-10001");
        // The account starts at 1000 coins, as the refused-gift test below confirms; ten of the
        // first gift leave 900, so that gift costs 10 each.
        LiveRoomActivity room = fromChannel(2);
        LiveRoomGiftDialogActivity gifts = chooseGift(room, 0, 1);
        assertEquals("小鹿老师 10", text(gifts, R.id.liveRoom_gift_name_tv) + " " + text(gifts, R.id.liveRoom_gift_giftNumber_et));
        gifts.findViewById(R.id.liveRoom_gift_giftSend_tv).performClick();
        BackendRule.settle();
        assertEquals("送礼成功", ShadowToast.getTextOfLatestToast());
        assertTrue(gifts.isFinishing());
        assertEquals("900", status("tk-10001", "coin"));

        // Clicking the counter area and settling leaves the chat page's counter at 9.
        room.findViewById(R.id.liveRoom_guobi_number_rl).performClick();
        BackendRule.settle();
        assertEquals("9", text(room.liveRoomChatRoomFragment.getView(), R.id.liveRoom_guobi_number_tv));
    }

    @Test
    public void aGiftBeyondTheCoinsIsRefusedAndTheRechargeIsOffered() throws Exception {
        BackendRule.signIn("tk-10001");
        // The gift at position 3 with a quantity of 10 is refused, and the balance stays at 1000.
        LiveRoomGiftDialogActivity gifts = chooseGift(open("8001"), 3, 1);
        gifts.findViewById(R.id.liveRoom_gift_giftSend_tv).performClick();
        BackendRule.settle();
        assertEquals("蘑菇币不足，请先充值", ShadowToast.getTextOfLatestToast());
        assertEquals("1000", status("tk-10001", "coin"));
        // The voucher link from the refused gift opens the recharge screen.
        gifts.findViewById(R.id.liveRoom_gift_voucher_tv).performClick();
        assertEquals(RechargeActivity.class.getName(), shadowOf(gifts).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ordersASongFromTheListAndRaisesItsPrice() throws Exception {
        BackendRule.signIn("tk-10001");
        LiveRoomActivity room = open("8006");
        room.findViewById(R.id.btn_msg_music).performClick();
        LiveRoomSongActivity songs = next(room, LiveRoomSongActivity.class);
        // The tip states a default price of 200 coins for a song.
        assertTrue(text(songs, R.id.song_tip_tv).contains("默认200蘑菇币"));
        ListView list = songs.findViewById(R.id.song_list_lv);
        list.getAdapter().getView(0, null, list).performClick();
        BackendRule.settle();
        assertEquals("点歌成功", ShadowToast.getTextOfLatestToast());

        songs.findViewById(R.id.song_ordered_rb).performClick();
        BackendRule.settle();
        ListView orders = songs.findViewById(R.id.song_ordered_lv);
        orders.getAdapter().getView(0, null, orders).performClick();
        MaterialDialog raise = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Raising the order's price goes through a MaterialDialog whose positive button confirms
        // it, after which the dialog is closed.
        raise.getActionButton(DialogAction.POSITIVE).performClick();
        BackendRule.settle();
        assertEquals("加价成功", ShadowToast.getTextOfLatestToast());
        assertFalse(raise.isShowing());
        View order = orders.getAdapter().getView(0, null, orders);
        // The order now shows 300 coins; the balance goes from 1000 to 700, 200 for the order plus
        // 100 for the raise.
        assertEquals("平凡之路 - 朴树 小蘑菇  300蘑菇币", text(order, R.id.song_item_name_tv) + " " + text(order, R.id.song_item_info_tv));
        assertEquals("700", status("tk-10001", "coin"));
    }

    /** The room's "more" panel: LiveRoomActivity has no place for it, so the test shows it over the room. */
    private static LiveRoomMoreFragment more(LiveRoomActivity room) {
        LiveRoomMoreFragment more = LiveRoomMoreFragment.newInstance();
        // commitNow makes the panel's view exist at once, so shown() can click its items.
        room.getSupportFragmentManager().beginTransaction().add(android.R.id.content, more).commitNow();
        return more;
    }

    /**
     * Clicks a panel item and runs the child manager's pending transactions, so the dialog
     * fragment is added before it is looked up by tag; a wrong tag makes the lookup return null
     * and getView throw.
     */
    private static View shown(LiveRoomMoreFragment more, int item, String tag) {
        more.getView().findViewById(item).performClick();
        more.getChildFragmentManager().executePendingTransactions();
        BackendRule.settle();
        return ((DialogFragment) more.getChildFragmentManager().findFragmentByTag(tag)).getView();
    }

    @Test
    public void theArchiveReportsTheRoomAndTheGiftFeedAndContributionListTheGivers() throws Exception {
        BackendRule.signIn("tk-10001");
        LiveRoomActivity room = open("8001");
        LiveRoomMoreFragment more = more(room);
        View archive = shown(more, R.id.more_archives_tv, "ArchiveDialogFragment");
        assertEquals("小鹿老师", text(archive, R.id.archive_username_tv));
        archive.findViewById(R.id.archive_report_iv).performClick();
        // The report icon on the archive card opens ReportActivity, whose title-bar text submits
        // the report.
        ReportActivity report = next(room, ReportActivity.class);
        ((EditText) report.findViewById(R.id.report_et)).setText("直播内容与课程不符");
        report.findViewById(R.id.title_right_text).performClick();
        BackendRule.settle();
        assertEquals("举报已提交，我们会尽快处理", ShadowToast.getTextOfLatestToast());

        ListView dynamic = shown(more, R.id.more_gift_dynamic_tv, "GiftDynamicDialog").findViewById(R.id.live_list_lv);
        // Each row of the gift feed is a TextView holding the whole sentence.
        assertEquals("音乐爱好者 送给 小鹿老师 3个钢琴", ((TextView) dynamic.getAdapter().getView(0, null, dynamic)).getText().toString());

        View contribution = shown(more, R.id.more_contribution_tv, "ContributionDialogFragment");
        ViewPager pages = contribution.findViewById(R.id.contribution_view_pager);
        // Page 1 of the contribution pager is the 30-day list; instantiateItem returns that page's
        // fragment so its list can be read.
        assertEquals("30天贡献", pages.getAdapter().getPageTitle(1));
        ListView month = ((Fragment) pages.getAdapter().instantiateItem(pages, 1)).getView().findViewById(R.id.data_lv);
        View first = month.getAdapter().getView(0, null, month);
        assertEquals("音乐爱好者 3000蘑菇币", text(first, R.id.item_user_name_tv) + " " + text(first, R.id.item_user_info_tv));
    }

    @Test
    public void aGuardABroadcastAndAFlyWordArePaidWithCoinsAndReachTheRooms() throws Exception {
        BackendRule.signIn("tk-10002");
        LiveRoomActivity room = open("8001");
        chat = ChatMember.startChat();
        // The member joins a different room, 8002, so the broadcast is shown to reach rooms other
        // than the sender's.
        member = join("8002", "tk-10001");
        LiveRoomMoreFragment more = more(room);

        View guards = shown(more, R.id.more_guard_tv, "GuardDialogFragment");
        ListView list = guards.findViewById(R.id.live_list_lv);
        assertEquals("音乐爱好者", text(list.getAdapter().getView(0, null, list), R.id.item_user_name_tv));
        guards.findViewById(R.id.live_list_action_tv).performClick();
        more.getChildFragmentManager().executePendingTransactions();
        BackendRule.settle();
        View buy = ((DialogFragment) more.getChildFragmentManager().findFragmentByTag("BuyGuardDialogFragment")).getView();
        // Buying the guard costs 30000 coins, and the purchase is confirmed by a toast.
        assertEquals("共需蘑菇币：30000", text(buy, R.id.cost_tv));
        buy.findViewById(R.id.guard_open_tv).performClick();
        BackendRule.settle();
        assertEquals("开通成功", ShadowToast.getTextOfLatestToast());

        more.getView().findViewById(R.id.more_broadcast_tv).performClick();
        BroadcastActivity broadcast = next(room, BroadcastActivity.class);
        assertTrue(text(broadcast, R.id.broadcast_tip_tv).contains("500蘑菇币"));
        ((EditText) broadcast.findViewById(R.id.broadcast_et)).setText("晚上好");
        broadcast.findViewById(R.id.broadcast_confirm_btn).performClick();
        BackendRule.settle();
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // The broadcast arrives in the other room with a bracketed broadcast prefix before its
        // text.
        assertEquals("【广播】晚上好", member.next().getString("message"));

        more.getView().findViewById(R.id.more_fly_msg_tv).performClick();
        FlyWordActivity fly = next(room, FlyWordActivity.class);
        ((EditText) fly.findViewById(R.id.fly_word_et)).setText("飞起来");
        fly.findViewById(R.id.fly_word_confirm_btn).performClick();
        // The fly word needs no sendThrough; the test waits for it to come back through the chat,
        // and it then appears as a normal line in the room.
        ChatMember.awaitHeard("飞起来");
        ListView lines = room.findViewById(R.id.liveRoom_listView);
        assertEquals("音乐爱好者：飞起来", line(lines, lines.getCount() - 1));
        assertEquals("19400", status("tk-10002", "coin"));
    }

    @Test
    public void aLongPastedFlyWordIsCutToFifty() {
        EditText word = Robolectric.buildActivity(FlyWordActivity.class).setup().get().findViewById(R.id.fly_word_et);
        // Builds 3000 copies of one character and inserts them straight into the Editable; the
        // field keeps 50, so the cap holds for inserted text as well as typed text.
        word.getText().insert(0, new String(new char[3000]).replace('\0', '飞'));
        assertEquals(50, word.length());
    }
}
