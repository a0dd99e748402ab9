/*
 * Shared base for the live room screen, used by the host who publishes a stream (liveRole 1) and
 * by viewers who play one (liveRole 0); subclasses supply getRoomData. Setup must run
 * initDataForSetContentView, bindViews, initData and initListener in that order, since each step
 * uses objects the earlier ones create. While the activity is started, chat messages arrive
 * through EventBus and are routed to the chat list, a gift queue shown in two animation slots,
 * danmaku, or floating hearts. A minute timer on mHandler refreshes audience, contribution and
 * room data. release() stops the player or publisher, the timer, the shared cache and the
 * animations, and isClose keeps closeLivePush from running twice.
 */
package com.vellalin.music.ui.activity.livepush;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import base.fragment.base.fragment.BaseFragmentActivity;
import base.fragment.base.fragment.MyApplication;
import base.fragment.base.fragment.db.DbController;
import base.fragment.base.fragment.utils.JsonHelper;
import base.fragment.base.fragment.utils.KeyboardUtils;
import base.fragment.base.fragment.utils.LogUtils;
import base.fragment.base.fragment.utils.PreferenceUtils;
import base.fragment.base.fragment.utils.ScreenUtils;
import base.fragment.base.fragment.utils.ToastUtils;

import cn.nodemedia.LivePlayer;
import cn.nodemedia.LivePublisher;

import com.base.http.Request;
import com.base.http.RequestManager;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.ralsavex.adapter.FaceVPAdapter;
import com.ralsavex.adapter.PageChange;
import com.ralsavex.adapter.livepush.LivePushAudienceAdapter;
import com.ralsavex.adapter.livepush.LivePushChatRecordAdapter;
import com.ralsavex.cache.LivePushDataCache;
import com.ralsavex.entity.LivePushAnimationControls;
import com.ralsavex.entity.LivePushChatInfo;
import com.vellalin.music.live.entity.LiveRoomChatMessage;
import com.ralsavex.entity.LiveRoomGiftJsonEntity;
import com.vellalin.music.bean.user.UserStatusJsonEntity;
import com.ralsavex.model.ApiHelper;
import com.ralsavex.model.CggApi;
import com.ralsavex.model.RoomModel;
import com.ralsavex.model.TouchHelper;
import com.ralsavex.model.livepush.GiftAnimControl;
import com.ralsavex.model.livepush.LiveChatHelper;
import com.ralsavex.model.livepush.LiveRoomHelper;
import com.vellalin.music.service.ChatSocketService;
import com.ralsavex.staticvariable.ApiUrls;
import com.ralsavex.staticvariable.StaticResources;
import com.ralsavex.utils.ActivityLauncher;
import com.ralsavex.utils.ChatTextConverter;
import com.ralsavex.utils.DeviceUtils;
import com.ralsavex.utils.FontUtils;
import com.ralsavex.utils.HttpUtils;
import com.ralsavex.utils.ImageLoader;
import com.ralsavex.utils.blur.BlurTransformation;
import com.ralsavex.utils.danmu.DanmuControl;
import com.ralsavex.utils.danmu.DanmuMessage;
import com.ralsavex.widget.FrameAnimation;
import com.ralsavex.widget.LoadingDialogFactory;
import com.ralsavex.widget.ShareUtils;
import com.ralsavex.widget.live.ChatEditText;
import com.github.glomadrian.materialanimatedswitch.TextSwitch;
import com.vellalin.music.R;
import com.vellalin.music.ui.fragment.livepush.ProfileDialogFragment;
import com.vellalin.music.ui.fragment.livepush.TipDialogFragment;
import com.vellalin.music.ui.fragment.livepush.ViewerCloseDialogFragment;

import io.soldevex.periscopelibrary.PeriscopeLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;
import in.championswimmer.sfg.lib.SimpleFingerGestures;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.ui.widget.DanmakuView;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class BaseVideoLivePushActivity extends BaseFragmentActivity implements
    View.OnClickListener {
    private static final String TAG = "BaseVideoLivePush";
    /**
     * Recreated from ApiHelper by each method that sends a request through it.
     */
    protected CggApi cggApi;

    /**
     * Holds the application context set in initDataForSetContentView; the activity itself is kept
     * in mActivity.
     */
    public Context mContext = null;
    protected Activity mActivity = null;
    /**
     * Created and shown by httpGetGift and dismissed by the gift-list callback; it stays null
     * until the first gift request.
     */
    protected Dialog mLoading;

    protected IDanmakuView mDanmakuView;/**弹幕视图*/
    public DanmuControl mDanmuControl;/**弹幕控制器*/

    /**
     * Pending gift messages, created as a synchronized list in initData. enqueueMsg merges repeats
     * into it, and sendMsgAnim takes entries from the head.
     */
    protected List<LivePushChatInfo> msgQueue;
    protected GiftAnimControl msgAnimControl;/**礼物控制器*/
    /**
     * The two gift display slots, filled in bindViews.
     */
    protected ArrayList<LivePushAnimationControls> viewList;

    protected ImageView livePush_blur_iv;/**模糊背景*/

    protected RelativeLayout livePush_user_root_rl;

    protected FrameLayout livePush_root;/**根布局*/

    protected ProfileDialogFragment profileDialogFragment;/**用户资料卡*/

    /**用户信息区域**/
    protected RelativeLayout livePush_user_info_rl;
       /*头像**/
    protected ImageView livePush_user_userAvatar;
       /*用户名*/
    protected TextView livePush_user_name;
       /**贡献**/
    protected TextView livePush_contribution_tv;
    protected TextView livePush_contribution_angle_tv;
       /**在线人数**/
    protected TextView livePush_user_number;
      /**关注按钮**/
    protected ImageView livePush_user_attention;
       /**关闭直播按钮**/
    protected ImageView livePush_user_close;
        /**房间标题**/
    protected TextView livePush_room_title_tv;
        /**房间号**/
    protected TextView livePush_room_number_tv;
    protected SurfaceView livePush_user_surfaceView;
    protected SurfaceView livePush_viewer_surfaceView;
    protected RecyclerView livePush_user_audience_rv;
    protected LivePushAudienceAdapter livePushAudienceAdapter; /**观众列表adapter*/
    protected LinearLayout livePush_contribution_ll;
    protected TextView livePush_fans_number_tv;/**主播的粉丝数量**/
    /**赠送的礼物信息**/
    protected RelativeLayout livepush_sendgift_one_id;
    protected RelativeLayout livePush_user_sendGift_rl_one;/**动画区域*/
    protected ImageView livePush_user_sendGift_userAvatar_one;  /**赠送的用户头像*/
    protected TextView livePush_user_sendGift_name_one;/**赠送的用户名*/
    protected TextView livePush_user_sendGift_giftName_one;/**赠送的礼物名称*/
    protected RelativeLayout livePush_user_partInfo_rl_one;
    protected ImageView livePush_user_sendGift_image_one;/**赠送的礼物图标*/
    protected TextView livePush_user_sendGift_number_one;

    protected RelativeLayout livepush_sendgift_two_id;
    protected RelativeLayout livePush_user_sendGift_rl_two;/**动画区域*/
    protected ImageView livePush_user_sendGift_userAvatar_two;  /**赠送的用户头像*/
    protected TextView livePush_user_sendGift_name_two;/**赠送的用户名*/
    protected TextView livePush_user_sendGift_giftName_two;/**赠送的礼物名称*/
    protected RelativeLayout livePush_user_partInfo_rl_two;
    protected ImageView livePush_user_sendGift_image_two;/**赠送的礼物图标*/
    protected TextView livePush_user_sendGift_number_two;

    /**聊天记录区域**/
    protected RelativeLayout livePush_user_chatRecord_rl;

        /**直播聊天室聊天记录**/
    protected RecyclerView livePush_user_chatRecord;
    protected LivePushChatRecordAdapter livePushChatRecordAdapter;/**聊天记录adapter*/

    //点赞动画视图
    protected PeriscopeLayout livePush_periscope_layout;

    protected RelativeLayout livePush_face_viewpager_rl;

    protected RelativeLayout livepush_bottom_button_include_id;

        /**用户编辑区域按钮*/
    protected ImageView livePush_user_edit_iv;
        /**用户美颜按钮**/
    protected ImageView livePush_user_beauty_iv;
        /**前后置摄像头切换按钮**/
    protected ImageView livePush_user_switching_iv;
        /**用户闪光灯按钮**/
    protected ImageView livePush_user_flash_iv;
        /**用户分享按钮**/
    protected ImageView livePush_user_share_iv;
        /**礼物编辑按钮*/
    protected ImageView livePush_user_sendGift_bt;

    protected LinearLayout livePush_edit_include_id;

    protected TextSwitch livePush_barrage;
    protected ChatEditText livePush_msg_et;
    protected TextView livePush_msg_send_tv;
    protected ImageView livePush_msg_image_face;

    protected LinearLayout livePush_face_viewpager_ll;

    protected ViewPager livePush_face_viewpager;
    protected LinearLayout livePush_face_dots_container;
    protected ArrayList<String> staticFacesList;/**表情*/

    /**加载动画**/
    protected ImageView livePush_loading_iv;
    private FrameAnimation loadingAnim;
    /**
     * Whether the singer info area is expanded; clicks on livePush_user_info_rl flip it.
     */
    private boolean isShow = false;

    protected View livePush_good_ll;

    /**
     * Emoji pages added by initChatFaceViewPager, one per page.
     */
    protected ArrayList<View> views = new ArrayList<>();
    /** 与缓存有关的对象 */
    protected DbController dbController;

    /** 是否在推流 */
    protected volatile boolean isStarting = false;
    /** true表示开启音频 */
    protected boolean isMicOn = true;
    /** true表示开启视频 */
    protected boolean isCamOn = true;
    /** 关注信息 */
    protected String isFollow = "0";

    /**
     * Shared LivePushDataCache taken in initDataForSetContentView. release() clears it and sets
     * this field to null, so code reached after closing must check for null, as the chat event
     * handler and the audience callback do.
     */
    public LivePushDataCache livePushDataSingletonCache;
    /**
     * Every chat entry shown, in arrival order. setRecyclerViewData appends to it and gives the
     * whole list to the adapter each time.
     */
    protected LinkedList<LivePushChatInfo> livePsuhInfos = new LinkedList<>();
    /**
     * Created in initData and set on the chat list by setRecyclerViewData, replacing the vertical
     * manager from bindViews.
     */
    LinearLayoutManager linearLayoutManager;
    /**
     * Time in ms of the last like sent from the like area, used to send at most one like per
     * second.
     */
    protected long clickLikeTime;

    /**
     * Attached to the root layout only for viewers, by setGestureListener.
     */
    private SimpleFingerGestures swipeGestureDetector = new SimpleFingerGestures();

    /** 推流地址 */
    public String pubUrl;

    /**
     * 此变量主要是由于当用户点击完退出之后，由于每个对应的Activity都会有自己的返回操作
     * 会让本函数调用两次，该变量主要是防止这种情况发生.
     */
    protected boolean isClose = false;

    /**
     * Runs mRunnable; onDestroy sets it to null after removing all callbacks.
     */
    public Handler mHandler = new LivePushHandler(this);

    /**
     * Minute refresh loop, first posted by initData and removed in release.
     */
    Runnable mRunnable = new BaseVideoLivePushActivity$24(this);

    /**
     * Sets up state that needs the views from bindViews: view tags read by later handlers, the
     * first refresh 60 s from now, the loading animation, the default background and the banner
     * request.
     */
    protected void initData() {
        linearLayoutManager = new LinearLayoutManager(mContext);
        isStarting = false;
        // A synchronized list, because sendMsgAnim removes entries without holding the activity
        // lock that enqueueMsg and getMsg take.
        msgQueue = Collections.synchronizedList(new ArrayList<LivePushChatInfo>());
        livePush_user_info_rl.setTag(false);
        // sendChatMsgAndFlyWord casts this tag to Boolean, so it has to be set before the send
        // button is used.
        livePush_barrage.setTag(false);
        livePush_user_flash_iv.setTag(false);
        mHandler.postDelayed(mRunnable, 1000 * 60);
        livePush_loading_iv.setVisibility(View.VISIBLE);
        loadingAnim = new FrameAnimation(livePush_loading_iv, StaticResources.LOADING_FRAMES,
            50);
        blur();
        httpGetBannerImages();
    }

    /**
     * Adds a gift message to the queue, merging it into an equal waiting message by summing the
     * gift counts. The message is deep-copied first, so the merged count never changes the
     * caller's object. If copying fails, the message is dropped after the stack trace is printed.
     */
    private synchronized void enqueueMsg(LivePushChatInfo livePushChatInfo) {
        LivePushChatInfo info = null;
        try {
            info = (LivePushChatInfo) livePushChatInfo.deepCopy();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }
        if (info != null) {
            int len = msgQueue.size();
            boolean isAddMsg = false;
            if (len > 0) {
                isAddMsg = true;
                for (int i = 0; i < len; i++) {
                    // Equality comes from LivePushChatInfo.equals. On a match the giftnum strings
                    // are summed: "3" waiting plus "2" arriving leaves one entry with "5", and the
                    // scan stops. A non-numeric giftnum makes parseInt throw
                    // NumberFormatException.
                    if (info.equals(msgQueue.get(i))) {
                        int num = Integer.parseInt(msgQueue.get(i).giftnum) + Integer.parseInt(info.giftnum);
                        msgQueue.get(i).giftnum = num + "";
                        isAddMsg = false;
                        break;
                    }
                }
                if (isAddMsg) {
                    msgQueue.add(info);
                }
            } else {
                msgQueue.add(info);
            }
        }
    }

    /**
     * Peeks at the head of the queue without removing it and returns null when the queue is empty.
     * sendMsgAnim removes the head only once a slot is idle, so a gift waits in the queue while
     * both slots are busy.
     */
    private synchronized LivePushChatInfo getMsg() {
        LivePushChatInfo livePushChatInfo = null;
        int len = msgQueue.size();
        if (len > 0) {
            livePushChatInfo = msgQueue.get(0);
        }
        return livePushChatInfo;
    }

    /**
     * Moves queued gifts into idle slots one at a time, calling itself until the queue is empty or
     * getIdleIndex returns -1. Example: with both slots free and three gifts waiting, two start
     * and the third waits for the anim-end listener to call this again.
     */
    final void sendMsgAnim() {
        LivePushChatInfo livePushChatInfo = getMsg();
        if (livePushChatInfo != null) {
            int index = msgAnimControl.getIdleIndex();
            if (index != -1) {
                msgQueue.remove(0);
                // The index from getIdleIndex is used directly as an index into viewList, so the
                // slots must be registered with msgAnimControl in the same order as viewList.
                LivePushAnimationControls livePushAnimationControls = viewList.get(index);
                setGiftInfo(livePushAnimationControls, livePushChatInfo);
                msgAnimControl.startAnim(index);
                sendMsgAnim();
            }
        }
    }

    /**
     * Fills one slot's views from a gift message: the avatar and gift image through ImageLoader,
     * the sender name, a text built from giftnum and giftname, and a count label such as "x5".
     */
    public void setGiftInfo(LivePushAnimationControls livePushAnimationControls, LivePushChatInfo livePushChatInfo) {
        livePushAnimationControls.livepush_sendgift_id.setVisibility(View.VISIBLE);
        LogUtils.debug(TAG, "setGiftInfo() called with: showImage: " + livePushChatInfo.showimg);
        ImageLoader.getInstance().displayImage(this, livePushAnimationControls.livePush_user_sendGift_userAvatar, livePushChatInfo.fuserAvatar);
        livePushAnimationControls.livePush_user_sendGift_name.setText(livePushChatInfo.fusername);
        livePushAnimationControls.livePush_user_sendGift_giftName.setText(String.format("送%s个%s", livePushChatInfo.giftnum, livePushChatInfo.giftname));
        ImageLoader.getInstance().displayImage(mContext, livePushAnimationControls.livePush_user_sendGift_image, livePushChatInfo.showimg);
        livePushAnimationControls.livePush_user_sendGift_number.setText(String.format("x%s", livePushChatInfo.giftnum));
    }

    /**
     * Looks up every view and builds the parts that depend on them: danmaku control, emoji pages,
     * the two gift slots, and the audience and chat adapters. msgAnimControl must already exist,
     * so initDataForSetContentView has to run first.
     */
    protected void bindViews() {
        livePush_root = (FrameLayout) findViewById(R.id.livePush_root);
        livePush_loading_iv = (ImageView) findViewById(R.id.livePush_loading_iv);
        livePush_blur_iv = (ImageView) findViewById(R.id.livePush_blur_iv);
        float screenHeight = ScreenUtils.getScreenHeight();
        // The background is at least the screen height even when its layout would make it shorter.
        livePush_blur_iv.setMinimumHeight((int) screenHeight);
        livePush_user_root_rl = (RelativeLayout) findViewById(R.id.livePush_user_root_rl);
        livePush_user_info_rl = (RelativeLayout) findViewById(R.id.livePush_user_info_rl);
        livePush_user_userAvatar = (ImageView) findViewById(R.id.livePush_user_userAvatar);
        livePush_user_name = (TextView) findViewById(R.id.livePush_user_name);
        livePush_user_number = (TextView) findViewById(R.id.livePush_user_number);
        livePush_room_title_tv = (TextView) findViewById(R.id.livePush_room_title_tv);
        livePush_room_number_tv = (TextView) findViewById(R.id.livePush_room_number_tv);
        livePush_fans_number_tv = (TextView) findViewById(R.id.livePush_fans_number_tv);
        livePush_user_attention = (ImageView) findViewById(R.id.livePush_user_attention);

        livePush_user_close = (ImageView) findViewById(R.id.livePush_user_close);

        livePush_user_audience_rv = (RecyclerView) findViewById(R.id.livePush_user_audience_rv);
        livePush_user_audience_rv
            .setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        livePush_user_audience_rv.setOverScrollMode(View.OVER_SCROLL_NEVER);

        livePush_contribution_ll = (LinearLayout) findViewById(R.id.livePush_contribution_ll);
        livePush_contribution_tv = (TextView) findViewById(R.id.livePush_contribution_tv);
        livePush_contribution_angle_tv = (TextView) findViewById(R.id.livePush_contribution_angle_tv);

        FontUtils.setIconFont(mContext, livePush_contribution_angle_tv);

        // Applies the collapsed height, since isShow starts false.
        showUserInfo(isShow);

        livepush_sendgift_one_id = (RelativeLayout) findViewById(R.id.livepush_sendgift_one_id);

        livePush_user_sendGift_rl_one = (RelativeLayout) findViewById(R.id.livePush_user_sendGift_rl_one);
        livePush_user_partInfo_rl_one = (RelativeLayout) findViewById(R.id.livePush_user_partInfo_rl_one);
        livePush_user_sendGift_userAvatar_one = (ImageView) findViewById(R.id.livePush_user_sendGift_userAvatar_one);
        livePush_user_sendGift_name_one = (TextView) findViewById(R.id.livePush_user_sendGift_name_one);
        livePush_user_sendGift_giftName_one = (TextView) findViewById(R.id.livePush_user_sendGift_giftName_one);
        livePush_user_sendGift_image_one = (ImageView) findViewById(R.id.livePush_user_sendGift_image_one);
        livePush_user_sendGift_number_one = (TextView) findViewById(R.id.livePush_user_sendGift_number_one);

        livepush_sendgift_two_id = (RelativeLayout) findViewById(R.id.livepush_sendgift_two_id);

        livePush_user_sendGift_rl_two = (RelativeLayout) findViewById(R.id.livePush_user_sendGift_rl_two);
        livePush_user_partInfo_rl_two = (RelativeLayout) findViewById(R.id.livePush_user_partInfo_rl_two);
        livePush_user_sendGift_userAvatar_two = (ImageView) findViewById(R.id.livePush_user_sendGift_userAvatar_two);
        livePush_user_sendGift_name_two = (TextView) findViewById(R.id.livePush_user_sendGift_name_two);
        livePush_user_sendGift_giftName_two = (TextView) findViewById(R.id.livePush_user_sendGift_giftName_two);
        livePush_user_sendGift_image_two = (ImageView) findViewById(R.id.livePush_user_sendGift_image_two);
        livePush_user_sendGift_number_two = (TextView) findViewById(R.id.livePush_user_sendGift_number_two);


        mDanmakuView = (DanmakuView) findViewById(R.id.livePush_danmakuView);

        mDanmuControl = new DanmuControl(this);

        mDanmuControl.setDanmakuView(mDanmakuView);

        String userId = (String) PreferenceUtils.get(mContext, "userid", "");
        // A missing user id falls back to "1" so that parseInt gets a number; a stored id that is
        // not numeric still throws.
        userId = TextUtils.isEmpty(userId)?"1":userId;

        mDanmuControl.setUserId(Integer.parseInt(userId));

        livePush_user_chatRecord_rl = (RelativeLayout) findViewById(R.id.livePush_user_chatRecord_rl);
        livePush_user_chatRecord = (RecyclerView) findViewById(R.id.livePush_user_chatRecord);
        livePush_user_chatRecord.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        livePush_user_chatRecord.setOverScrollMode(View.OVER_SCROLL_NEVER);

        livePush_periscope_layout = (PeriscopeLayout) findViewById(R.id.livePush_periscope_layout);
        livePush_face_viewpager_rl = (RelativeLayout) findViewById(R.id.livePush_face_viewpager_rl);

        /*底部按钮*/
        livepush_bottom_button_include_id = (RelativeLayout) findViewById(R.id.livepush_bottom_button_include_id);
        livePush_user_edit_iv = (ImageView) findViewById(R.id.livePush_user_edit_iv);
        livePush_user_beauty_iv = (ImageView) findViewById(R.id.livePush_user_beauty_iv);
        livePush_user_switching_iv = (ImageView) findViewById(R.id.livePush_user_switching_iv);
        livePush_user_flash_iv = (ImageView) findViewById(R.id.livePush_user_flash_iv);
        livePush_user_share_iv = (ImageView) findViewById(R.id.livePush_user_share_iv);
        livePush_user_sendGift_bt = (ImageView) findViewById(R.id.livePush_user_sendGift_bt);

        livePush_edit_include_id = (LinearLayout) findViewById(R.id.livePush_edit_include_id);

        livePush_barrage = (TextSwitch) findViewById(R.id.livePush_barrage);
        livePush_msg_et = (ChatEditText) findViewById(R.id.livePush_msg_et);
        livePush_msg_send_tv = (TextView) findViewById(R.id.livePush_msg_send_tv);
        livePush_msg_image_face = (ImageView) findViewById(R.id.livePush_msg_image_face);
        livePush_face_viewpager_ll = (LinearLayout) findViewById(R.id.livePush_face_viewpager_ll);
        livePush_face_viewpager = (ViewPager) findViewById(R.id.livePush_face_viewpager);
        livePush_face_dots_container = (LinearLayout) findViewById(R.id.livePush_face_dots_container);
        /**表情页切换时，底部小圆点**/
        livePush_face_viewpager.setOnPageChangeListener(
            new PageChange(livePush_face_dots_container));
        // Must be assigned before initChatFaceViewPager, which builds the pages from this list.
        staticFacesList = StaticResources.STATIC_FACES;
        initChatFaceViewPager();
        viewList = new ArrayList<>();
        LivePushAnimationControls one = new LivePushAnimationControls(livepush_sendgift_one_id, livePush_user_sendGift_rl_one, livePush_user_partInfo_rl_one, livePush_user_sendGift_userAvatar_one,
            livePush_user_sendGift_name_one, livePush_user_sendGift_giftName_one, livePush_user_sendGift_image_one, livePush_user_sendGift_number_one);
        viewList.add(one);
        LivePushAnimationControls two = new LivePushAnimationControls(livepush_sendgift_two_id, livePush_user_sendGift_rl_two, livePush_user_partInfo_rl_two, livePush_user_sendGift_userAvatar_two,
            livePush_user_sendGift_name_two, livePush_user_sendGift_giftName_two, livePush_user_sendGift_image_two, livePush_user_sendGift_number_two);
        viewList.add(two);

        // Each slot's info block, gift image and count view are registered in viewList order,
        // which matches how sendMsgAnim maps an idle index back to a slot.
        int size = viewList.size();
        for (int i = 0; i < size; i++) {
            msgAnimControl.addAnimViews(viewList.get(i).livePush_user_partInfo_rl, viewList.get(i).livePush_user_sendGift_image, viewList.get(i).livePush_user_sendGift_number);
        }

        livePushAudienceAdapter = new LivePushAudienceAdapter(livePush_user_audience_rv);
        livePush_user_audience_rv.setAdapter(livePushAudienceAdapter);

        livePushChatRecordAdapter = new LivePushChatRecordAdapter(livePush_user_chatRecord);
        livePush_user_chatRecord.setAdapter(livePushChatRecordAdapter);
        /**发赞的视图**/
        livePush_good_ll = findViewById(R.id.livePush_good_ll);
    }

    /**
     * Appends a chat entry, hands the whole list back to the adapter, and scrolls to the newest
     * item. Example: with 4 entries shown, a fifth is added and the list scrolls to position 4.
     */
    final void setRecyclerViewData(LivePushChatInfo livePushChatInfo) {
        livePsuhInfos.add(livePushChatInfo);

        livePushChatRecordAdapter.setData(livePsuhInfos);

        // stackFromEnd keeps a short list anchored at the bottom of the chat area.
        linearLayoutManager.setStackFromEnd(true);

        livePush_user_chatRecord.setLayoutManager(linearLayoutManager);
        livePush_user_chatRecord.smoothScrollToPosition(livePsuhInfos.size() - 1);
    }

    /**
     * 根据是否展开用户信息，显示用户信息高度
     */
    private void showUserInfo(boolean isShow) {
        if (isShow) {
            ViewGroup.LayoutParams layoutParams = livePush_user_info_rl.getLayoutParams();

            layoutParams.height = (int) ScreenUtils.getDimension(R.dimen.d_livePush_singer_info_height_all);
            // This replaces the dimension assigned on the line above, so the expanded area takes
            // its content's height.
            layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            livePush_user_info_rl.setLayoutParams(layoutParams);

            livePush_user_info_rl.setTag(false);

        } else {
            ViewGroup.LayoutParams layoutParams = livePush_user_info_rl.getLayoutParams();

            // The collapsed area uses the fixed singer-info height, and the tag is set to true.
            layoutParams.height = (int) ScreenUtils.getDimension(R.dimen.d_livePush_singer_info_height);

            livePush_user_info_rl.setLayoutParams(layoutParams);

            livePush_user_info_rl.setTag(true);
        }
    }

    /**
     * Builds one emoji page and one 16 by 16 px indicator dot for each page that LiveChatHelper
     * counts, then marks the first dot selected. The face list must give at least one page, or
     * getChildAt(0) returns null and the last line throws.
     */
    private void initChatFaceViewPager() {
        int faceAllPageNum = LiveChatHelper.getPageCount(staticFacesList);
        for (int i = 0; i < faceAllPageNum; i++) {
            views.add(LiveChatHelper.createFacePage(this, mContext, i, staticFacesList, livePush_msg_et));
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                10 + 6, 10 + 6);
            livePush_face_dots_container.addView(
                LiveChatHelper.createDot(mContext, i),
                layoutParams);
        }
        FaceVPAdapter mVpAdapter = new FaceVPAdapter(views);
        livePush_face_viewpager.setAdapter(mVpAdapter);
        livePush_face_dots_container.getChildAt(0).setSelected(true);
    }

    /**
     * Shows a new ProfileDialogFragment under the tag "ProfileDialogFragment". Both callers first
     * set profileSource and the selected viewer or chat user in the shared cache.
     */
    final void openDialogFragment() {
        profileDialogFragment = ProfileDialogFragment.newInstance();
        getSupportFragmentManager().beginTransaction().remove(profileDialogFragment).add(
            profileDialogFragment, "ProfileDialogFragment").commit();
    }

    /**
     * Turns a chat message into a danmaku entry with the sender's id, avatar, name and ext text.
     * fuserid must be numeric, or parseInt throws.
     */
    private void sendDanmuMsg(LivePushChatInfo livePushChatInfo) {
        int userId = Integer.parseInt(livePushChatInfo.fuserid);

        DanmuMessage danmuInfo = new DanmuMessage(0L, userId, "",
            livePushChatInfo.fuserAvatar,livePushChatInfo.fusername,livePushChatInfo.ext);

        mDanmuControl.addDanmu(danmuInfo);
    }

    /**
     * Closes the input bar and emoji panel and brings back the bottom buttons, returning whether
     * the bar was open. dispatchTouchEvent ignores the result.
     */
    private boolean hideChatLayout() {
        boolean isEditShow = false;
        if (livePush_edit_include_id.getVisibility() == View.VISIBLE) {
            KeyboardUtils.hideSoftInput(this);
            livepush_bottom_button_include_id.setVisibility(View.VISIBLE);
            livePush_face_viewpager_ll.setVisibility(View.GONE);
            livePush_edit_include_id.setVisibility(View.GONE);
            isEditShow = true;
        }
        return isEditShow;
    }

    /**
     * Fills the header from the shared cache, and singerInfo must be set first. The follow button
     * shows only for viewers (liveRole 0), and an empty room title falls back to the stored
     * "priwelcome" preference.
     */
    public void setSingerData() {
        livePush_user_info_rl.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().displayImage(this, livePush_user_userAvatar, livePushDataSingletonCache.singerInfo.avatar);
        livePush_user_name.setText(livePushDataSingletonCache.singerName);
        if (livePushDataSingletonCache.liveRole == 0) {
            livePush_user_attention.setVisibility(View.VISIBLE);
        } else {
            livePush_user_attention.setVisibility(View.GONE);
        }

        String title = livePushDataSingletonCache.roomTitle;
        if (TextUtils.isEmpty(title)) {
            title = (String) PreferenceUtils.get(mContext, "priwelcome", "");
        }
        livePush_room_title_tv.setText(title);

        livePush_room_number_tv.setText(
            String.format("房间号：%s", livePushDataSingletonCache.singerInfo.showid));
        setViewerAndFollow(livePushDataSingletonCache.singerInfo.liveviewer, livePushDataSingletonCache.singerInfo.livefollow);
    }

    /**
     * Writes both counts into the header labels. Example: sum "35" and follow "120" fill both
     * labels, and the timing callback calls this again with fresh numbers.
     */
    protected void setViewerAndFollow(String sum, String follow) {
        livePush_user_number.setText(String.format("%s人", sum));
        livePush_fans_number_tv.setText(String.format("粉丝 %s", follow));
    }

    /**
     * Focus is moved to the message field first, so that field has focus when the keyboard is
     * shown.
     */
    public void showSoftInputView(final Activity activity) {
        livePush_msg_et.setFocusable(true);
        livePush_msg_et.requestFocus();
        KeyboardUtils.showSoftInput(activity);
    }

    /**
     * Routes clicks to onClick and attaches the helper listeners. It needs the adapters from
     * bindViews and msgAnimControl, and swipe-to-close is set up only for viewers (liveRole 0).
     */
    protected void initListener() {
        livePush_user_info_rl.setOnClickListener(this);
        livePush_user_attention.setOnClickListener(this);
        livePush_user_close.setOnClickListener(this);

        livePush_contribution_ll.setOnClickListener(this);

        livePush_user_edit_iv.setOnClickListener(this);
        livePush_user_beauty_iv.setOnClickListener(this);
        livePush_user_switching_iv.setOnClickListener(this);
        livePush_user_flash_iv.setOnClickListener(this);
        livePush_user_share_iv.setOnClickListener(this);
        livePush_user_sendGift_bt.setOnClickListener(this);

        livePush_msg_send_tv.setOnClickListener(this);

        livePush_msg_et.setOnTouchListener(new BaseVideoLivePushActivity$1(this));

        livePush_msg_image_face.setOnTouchListener(new BaseVideoLivePushActivity$12(this));

        livePush_barrage.setOnCheckedChangeListener(new BaseVideoLivePushActivity$18(this));

        msgAnimControl.setOnAnimEndListener(new BaseVideoLivePushActivity$19(this));

        livePushAudienceAdapter.setOnItemClickListener(new BaseVideoLivePushActivity$20(this));

        livePushChatRecordAdapter.setOnItemClickListener(new BaseVideoLivePushActivity$21(this));

        if (livePushDataSingletonCache.liveRole == 0) {
            setGestureListener();
        }

        livePush_good_ll.setOnTouchListener(new BaseVideoLivePushActivity$22(this));
    }

    /**
     * Pointer id and coordinates of the last ACTION_DOWN on the like area, kept for the touch
     * listener to compare at ACTION_UP.
     */
    int downPointId;
    float downX;
    float downY;

    /**
     * Asks ChatSocketService to send a like as type 24, the same type the chat handler turns into
     * a floating heart. It always returns true.
     */
    protected boolean sendGoodMsg() {
        Intent intent = new Intent(this, ChatSocketService.class);
        intent.putExtra("type", 24);
        startService(intent);
        return true;
    }


    /**
     * Hands touches on the root layout to the swipe detector, which is set to consume them; right
     * swipes then reach the close path in the swipe listener.
     */
    private void setGestureListener() {
        swipeGestureDetector.setDebug(true);
        swipeGestureDetector.setConsumeTouchEvents(true);
        swipeGestureDetector.setOnFingerGestureListener(new BaseVideoLivePushActivity$23(this));

        livePush_root.setOnTouchListener(swipeGestureDetector);
    }

    /**
     * Loads a remote image as the background. BlurTransformation(mContext, 10, 2) is applied only
     * when the first CPU info field is empty or "INTEL"; otherwise the image is shown without
     * blur.
     */
    public void blur(String imgUrl) {
        livePush_blur_iv.setVisibility(View.VISIBLE);
        DrawableRequestBuilder<String> bd =
            Glide.with(mContext).load(imgUrl).placeholder(R.drawable.liveroom_video_bg_no).error(R.drawable.liveroom_video_bg_no);
        Object[] board = DeviceUtils.getInstance().getCpuInfo();
        if ("".equals(board[0]) || "INTEL".equals(board[0])) {
            bd.bitmapTransform(new BlurTransformation(mContext, 10, 2));
        }
        bd.into(new BaseVideoLivePushActivity$16(this));
    }

    @Override public void onClick(View v) {
        int vId = v.getId();
        switch (vId) {
            case R.id.livePush_user_info_rl://点击用户信息区域
                // Flips the state and reapplies the info area height.
                isShow = !isShow;
                showUserInfo(isShow);
                break;
            case R.id.livePush_user_attention://关注按钮
                follow();
                break;
            case R.id.livePush_user_close:
                close();
                break;
            case R.id.livePush_contribution_ll:
                ActivityLauncher.startActivity(this, ContributionActivity.class);
                break;
            case R.id.livePush_user_edit_iv://键盘输入界面
                // Swaps the bottom buttons for the input bar and hides the emoji panel before the
                // keyboard is shown.
                livepush_bottom_button_include_id.setVisibility(View.GONE);
                livePush_edit_include_id.setVisibility(View.VISIBLE);

                livePush_face_viewpager_ll.setVisibility(View.GONE);
                showSoftInputView(mActivity);
                break;
            case R.id.livePush_user_switching_iv:
                LiveRoomHelper.switchCamera(livePush_user_switching_iv);
                break;
            case R.id.livePush_user_flash_iv://闪光灯
                LiveRoomHelper.switchFlash(livePush_user_flash_iv);
                break;
            case R.id.livePush_user_share_iv://分享
                new ShareUtils(this, mContext, livePushDataSingletonCache).show();
                break;
            case R.id.livePush_user_sendGift_bt://发送礼物
                // The gift list comes from the local store when present, and from httpGetGift
                // otherwise. Both paths set giftEntity before LivePushGiftDialogActivity starts.
                dbController = DbController.getInstance(mContext);
                String strData = dbController.get("");
                if (TextUtils.isEmpty(strData)) {
                    httpGetGift();
                } else {
                    JsonHelper gsonHelper = JsonHelper.getInstance();
                    livePushDataSingletonCache.giftEntity = gsonHelper.fromJson(strData, LiveRoomGiftJsonEntity.class);
                    startActivity(new Intent(this, LivePushGiftDialogActivity.class));
                }

                break;
            case R.id.livePush_msg_send_tv:
                sendChatMsgAndFlyWord();
                break;
            default:

                break;
        }

    }

    /**
     * Sends the typed text as a fly-word through the API when the barrage tag is true, or as a
     * plain chat message through sendMsg.
     */
    public void sendChatMsgAndFlyWord() {

        cggApi = ApiHelper.createApi(CggApi.class, mContext);
        String msg = livePush_msg_et.getText().toString();
        boolean b = (Boolean) livePush_barrage.getTag();
        if (b) {
            Map<String, String> map = ApiHelper.getCommonParams(mContext);
            map.put("rid", livePushDataSingletonCache.roomId);
            map.put("word", msg);
            cggApi.sendFlyWord(map).debounce(800L, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseVideoLivePushActivity$7(this));
        } else {
            // For plain chat the input is cleared only when sendMsg accepted the text, so rejected
            // text stays for editing.
            if (sendMsg(msg)) {
                livePush_msg_et.setText("");
                LiveRoomHelper.hideInputPanel(this, livePush_face_viewpager_ll);
            }
        }

    }

    /**
     * Implemented by subclasses. The refresh loop calls it with 1 or 5 depending on role, and the
     * follow callback calls it with -1.
     */
    protected abstract void getRoomData(int showType);

    /**
     * 获取轮播图。
     */
    private void httpGetBannerImages() {
        // Posts a form-encoded picture-wall query; its callback only appends a notice line to the
        // chat. Like the other requests here, it uses retryCount 0 and tags itself with this
        // activity's toString().
        Map<String, String> map = new HashMap<>();
        map.put("type", "9");
        map.put("limit", "0");
        String content = HttpUtils.encodeParams(map, "UTF-8");
        Request request = new Request(ApiUrls.PIC_WALL_URL, Request.RequestMethod.POST);
        HttpUtils.addHeaders(request, mContext);
        request.setCallback(new BaseVideoLivePushActivity$11(this));
        request.content = content;
        request.retryCount = 0;
        request.setTag(this.toString());
        RequestManager.getInstance().execute(request);
    }

    /**
     * Requests the room's contribution total. The subscriber updates the counter and the bar's
     * visibility on the main thread.
     */
    protected void httpGetContribution() {
        cggApi = ApiHelper.createApi(CggApi.class, mContext);
        String roomId = livePushDataSingletonCache.roomId;
        Map<String, String> map = ApiHelper.getCommonParams(this);
        map.put("rid", roomId);
        cggApi = ApiHelper.createApi(CggApi.class, this);
        cggApi.getContributionTotal(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(new BaseVideoLivePushActivity$5(this));
    }

    /**
     * 请求聊天
     */
    public boolean sendMsg(String chatMsg) {
        // Checks and sends a chat line through ChatSocketService, returning true only when the
        // line was passed to the service. The text is converted first, and the limits apply to the
        // converted length: viewers (liveRole 0) with richlevel 0 may send at most 7 characters,
        // and everyone at most 50. A missing user status or user ends the attempt with a toast.
        boolean isSendMsg = false;
        if (TextUtils.isEmpty(chatMsg)) {
            ToastUtils.show("\u60a8\u8fd8\u6ca1\u6709\u8f93\u5165\u804a\u5929\u5185\u5bb9\uff01");
        } else {
            String content = LiveChatHelper.convertMessage(mContext, livePushDataSingletonCache.chatTextConverter, chatMsg);
            int contentSize = content.length();
            UserStatusJsonEntity n = livePushDataSingletonCache.userStatus;
            if (n == null) {
                ToastUtils.show("\u53d1\u9001\u804a\u5929\u5185\u5bb9\u51fa\u9519\uff0c\u8bf7\u91cd\u65b0\u767b\u9646\u8fdb\u5165\u804a\u5929\u5ba4\uff01");
                return isSendMsg;
            }
            UserStatusJsonEntity.User user = n.user;
            if (user == null) {
                ToastUtils.show("\u53d1\u9001\u804a\u5929\u5185\u5bb9\u51fa\u9519\uff0c\u8bf7\u91cd\u65b0\u767b\u9646\u8fdb\u5165\u804a\u5929\u5ba4\uff01");
                return isSendMsg;
            }
            if (livePushDataSingletonCache.liveRole == 0) {
                // Example: a level-0 viewer sending 8 converted characters is stopped here. At
                // level 1 the same text passes and is refused only above 50 characters.
                if (Integer.valueOf(user.richlevel) == 0) {
                    if (contentSize > 7) {
                        ToastUtils.show(mContext, "0\u7ea7\u4e0d\u80fd\u8d85\u8fc77\u4e2a\u5b57!", Toast.LENGTH_SHORT);
                        return isSendMsg;
                    }
                }
            }
            if (contentSize > 50) {
                ToastUtils.show(mContext, "\u804a\u5929\u5185\u5bb9\u4e0d\u80fd\u8d85\u8fc750\u4e2a\u5b57!", Toast.LENGTH_SHORT);
                return isSendMsg;
            }

            Intent intent = new Intent(this, ChatSocketService.class);
            intent.putExtra("type", 1);
            intent.putExtra("chatType", 1);
            intent.putExtra("id", "0");
            intent.putExtra("content", content);
            startService(intent);
            isSendMsg = true;
        }
        return isSendMsg;
    }

    /**
     * First setup step: the contexts, the shared cache and msgAnimControl, which bindViews and
     * initListener need. The cache is fetched only when this field is null. A missing room id is
     * read from the "roomid" preference, and a new ChatTextConverter is attached for sendMsg.
     */
    protected void initDataForSetContentView() {
        mContext = MyApplication.getAppContext();
        mActivity = this;
        if (livePushDataSingletonCache == null) {
            livePushDataSingletonCache = LivePushDataCache.getInstance();
            if (livePushDataSingletonCache.roomId == null) {
                livePushDataSingletonCache.roomId =
                    (String) PreferenceUtils.get(mContext, "roomid", "");
            }
            livePushDataSingletonCache.chatTextConverter = new ChatTextConverter(mContext);
        }

        msgAnimControl = new GiftAnimControl();

        //禁止屏幕休眠
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Hosts (liveRole 1) get a confirmation dialog whose positive button closes the show. Viewers,
     * and calls after the cache was released, close at once.
     */
    public void close() {
        if (livePushDataSingletonCache != null && livePushDataSingletonCache.liveRole == 1) {
            TipDialogFragment tipDialogFragment = TipDialogFragment.newInstance();
            tipDialogFragment.setMsg("\u662f\u5426\u7ed3\u675f\u6388\u8ab2\uff1f");
            tipDialogFragment.setOnClickListener(new BaseVideoLivePushActivity$14(this));
            tipDialogFragment.show(getSupportFragmentManager(), "TipDialogFragment");
        } else {
            closeLivePush();
        }
    }

    /**
     * 关闭用户直播
     */
    public void closeLivePush() {
        // isClose makes the close run once even if both the dialog and a back press reach this
        // method; release() runs before the activity is finished.
        if (!isClose) {
            isClose = true;
            release();
            ActivityLauncher.finishActivity(this, true);
        }
    }

    /**
     * Asks the server to start a live session with is_app set to 1. The callback stores the RTMP
     * address and starts publishing.
     */
    protected void httpGetStartLive() {
        Map<String,String> map = new HashMap<>();
        map.put("is_app","1");

        String content = HttpUtils.encodeParams(map, "UTF-8");
        LogUtils.info("", "content: " + content);
        Request request = new Request(ApiUrls.START_LIVE, Request.RequestMethod.POST,
            Request.RequestTool.URLCONNECTION);
        HttpUtils.addHeaders(request, mContext);
        request.setCallback(new BaseVideoLivePushActivity$3(this));

        request.content = content;
        request.retryCount = 0;
        request.setTag(this.toString());
        RequestManager.getInstance().execute(request);
    }

    /**
     * Sends an empty-form stop-live request; release() calls it only for the host role.
     */
    private void httpGetStopLive() {
        Map<String, String> map = new HashMap<>();
        String content = HttpUtils.encodeParams(map, "UTF-8");

        Request request = new Request(ApiUrls.STOP_LIVE, Request.RequestMethod.POST,
            Request.RequestTool.URLCONNECTION);
        HttpUtils.addHeaders(request, mContext);
        request.setCallback(new BaseVideoLivePushActivity$4(this));
        request.content = content;
        request.retryCount = 0;
        request.setTag(this.toString());
        RequestManager.getInstance().execute(request);
    }

    /**
     * 获取房间观众信息
     */
    protected void httpLoadAudience() {
        // Posts the room id for the audience list, without HttpUtils.addHeaders; the minute
        // refresh loop calls it.
        Map<String, String> map = new HashMap<>();
        map.put("rid", livePushDataSingletonCache.roomId);
        String content = HttpUtils.encodeParams(map, "UTF-8");

        Request request = new Request(ApiUrls.LIVE_AUDIENCE, Request.RequestMethod.POST);
        request.setCallback(new BaseVideoLivePushActivity$2(this));
        request.content = content;
        request.retryCount = 0;
        request.setTag(this.toString());
        RequestManager.getInstance().execute(request);
    }

    /**
     * 定时获取主播的观众数与粉丝数
     */
    protected void httpTimingGetRoomHomeForSinger() {
        // Posts the room id for the host's periodic counts; the reply updates the viewer and
        // follower labels through setViewerAndFollow.
        HashMap<String, String> map = new HashMap<>();
        map.put("rid", livePushDataSingletonCache.roomId);
        String content = HttpUtils.encodeParams(map, "UTF-8");

        Request request = new Request(ApiUrls.SINGER_ROOM_TIMING, Request.RequestMethod.POST,
            Request.RequestTool.URLCONNECTION);
        HttpUtils.addHeaders(request, mContext);
        request.setCallback(new BaseVideoLivePushActivity$10(this));
        request.content = content;
        request.retryCount = 0;
        request.setTag(this.toString());
        RequestManager.getInstance().execute(request);
    }

    /**
     * Looks up a user by id for the profile card; a click on a chat line starts it.
     */
    protected void httpUserMessage(String uid) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", uid);
        String content = HttpUtils.encodeParams(map, "UTF-8");

        Request request =
            new Request(ApiUrls.USER_MESSAGE, Request.RequestMethod.POST,
                Request.RequestTool.URLCONNECTION);
        HttpUtils.addHeaders(request, mContext);
        request.setCallback(new BaseVideoLivePushActivity$8(this));
        request.content = content;
        request.retryCount = 0;
        request.setTag(this.toString());
        RequestManager.getInstance().execute(request);
    }

    /**
     * Shows the loading dialog, then posts an empty form for the gift list. The callback dismisses
     * the dialog on every outcome.
     */
    protected void httpGetGift() {
        mLoading = LoadingDialogFactory.getInstance().create(mActivity, false);
        mLoading.show();
        Map<String, String> map = new HashMap<>();
        String content = HttpUtils.encodeParams(map, "UTF-8");
        Request request =
            new Request(ApiUrls.GIFT_LIST, Request.RequestMethod.POST,
                Request.RequestTool.URLCONNECTION);
        HttpUtils.addHeaders(request, mContext);

        request.setCallback(new BaseVideoLivePushActivity$9(this));
        request.content = content;
        request.retryCount = 0;
        request.setTag(this.toString());
        RequestManager.getInstance().execute(request);
    }

    /**
     * isFollow "0" means not yet following, so the follow request goes out at once. Otherwise a
     * confirmation opens, and only its negative button, labelled for unfollowing, sends the
     * request.
     */
    public void follow() {
        if (!isFollow.equals("0")) {
            TipDialogFragment tipDialogFragment = TipDialogFragment.newInstance();
            tipDialogFragment.setMsg("\u771f\u7684\u8981\u5bf9\u6211\u53d6\u6d88\u5173\u6ce8\u5417\uff1f");
            tipDialogFragment.setPositiveText("再想想");
            tipDialogFragment.setNegativeText("取消关注");
            tipDialogFragment.setOnClickListener(new BaseVideoLivePushActivity$15(this));
            tipDialogFragment.show(getSupportFragmentManager(), "TipDialogFragment");
        } else {
            httpFollowArtists();
        }

    }

    /**
     * 关注或取消关注歌手
     */
    final void httpFollowArtists() {
        // Passes isFollow.equals("0") as the flag, so the same call follows when not following and
        // unfollows otherwise. The returned subscription is kept in subscription.
        BaseVideoLivePushActivity$6 subscriber = new BaseVideoLivePushActivity$6(this);
        subscription =
            RoomModel.getInstance().followArtist(subscriber, livePushDataSingletonCache.roomId,
                isFollow.equals("0"));
    }

    /**
     * mHandler is already null when release() runs here, so release skips its handler block. It
     * still stops the player or publisher if closeLivePush has not already released the cache.
     */
    @Override
    protected void onDestroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mDanmuControl != null) {
            mDanmuControl.destroy();
        }
        release();
        super.onDestroy();
        LogUtils.info("liveroom", " BaseVideoLivePushActivity onDestroy \u9000\u51fa");
    }

    /**
     * Can run twice, from closeLivePush and then from onDestroy, because most steps check for null
     * and null what they free. Viewers stop the player and detach its view and delegate; hosts
     * stop preview and publishing and send the stop-live request. The cache is cleared before this
     * reference is set to null.
     */
    protected void release() {
        if (mActivity != null) {
            LiveChatHelper.release(mActivity);
        }
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
            mHandler.removeCallbacksAndMessages(null);
        }

        if (livePushDataSingletonCache != null) {
            if (livePushDataSingletonCache.liveRole == 0) {
                try {
                    // Player errors are only logged, so the rest of the teardown still runs.
                    LivePlayer.stopPlay();
                    LivePlayer.setUIVIew(null);
                    LivePlayer.setDelegate(null);
                } catch (Exception e) {
                    LogUtils.error(e);
                }
            } else if (livePushDataSingletonCache.liveRole == 1) {
                LivePublisher.stopPreview();
                LivePublisher.stopPublish();

                httpGetStopLive();
            }

            livePushDataSingletonCache.clear();
            livePushDataSingletonCache = null;
        }

        if (msgAnimControl != null) {
            msgAnimControl.release();
            msgAnimControl = null;
        }

        if (loadingAnim != null) {
            loadingAnim.stop();
            loadingAnim = null;
        }
    }

    /**
     * Unregisters from EventBus, pairing with the register in onStart, so chat events stop
     * arriving while the activity is stopped.
     */
    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Same as blur(String), but loads the bundled background drawable; initData calls it.
     */
    protected void blur() {
        livePush_blur_iv.setVisibility(View.VISIBLE);
        DrawableRequestBuilder<Integer> bd =
            Glide.with(mContext).load(Integer.valueOf(R.drawable.liveroom_video_bg_no)).placeholder(R.drawable.liveroom_video_bg_no)
                .error(R.drawable.liveroom_video_bg_no);
        Object[] board = DeviceUtils.getInstance().getCpuInfo();
        if ("".equals(board[0]) || "INTEL".equals(board[0])) {
            bd.bitmapTransform(new BlurTransformation(mContext, 10, 2));
        }
        bd.into(new BaseVideoLivePushActivity$17(this));
    }

    /**
     * EventBus delivers chat messages here on the main thread. Handled messages of type 11 go to
     * the gift queue when gifttype is 1 or more, or to danmaku when giftname is empty. Type 24
     * adds a heart, and every handled type except 24 is also appended to the chat list. Among
     * unhandled messages, only type 5 seen by a viewer opens the viewer-close dialog.
     */
    public void onEventMainThread(LiveRoomChatMessage liveRoomChatMessage) {
        LivePushChatInfo info = LiveRoomHelper.parseChatInfo(liveRoomChatMessage.chatMessage);

        if (info.isHandle) {
            if (info.type == 11) {
                // gifttype must be numeric or Integer.valueOf throws, and giftname must be
                // non-null for the equals check.
                if (Integer.valueOf(info.gifttype) >= 1) {
                    enqueueMsg(info);
                    sendMsgAnim();
                } else if (info.giftname.equals("")) {
                    sendDanmuMsg(info);
                }
            } else if (info.type == 24) {
                livePush_periscope_layout.addHeart();
            }

            if (info.type != 24) {
                setRecyclerViewData(info);
            }

        } else {
            // The cache is gone once the show is closed, while the bus still delivers until onStop.
            if (info.type == 5 && livePushDataSingletonCache != null && livePushDataSingletonCache.liveRole == 0) {
                viewFinish();
            }
        }
    }

    /**
     * Shows a non-cancelable ViewerCloseDialogFragment and attaches the listener that either moves
     * to another room or closes the screen.
     */
    public void viewFinish() {

        ViewerCloseDialogFragment vcDialogFragment = new ViewerCloseDialogFragment();
        getSupportFragmentManager().beginTransaction().remove(vcDialogFragment).add(vcDialogFragment, "ViewerCloseDialogFragment").commit();
        vcDialogFragment.setCancelable(false);

        vcDialogFragment.setOnClickListener(new BaseVideoLivePushActivity$13(this));
    }

    /**
     * On each ACTION_DOWN outside the input bar, the chat layout is hidden. The event is still
     * passed on as usual, so it also reaches the view under the finger.
     */
    @Override public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            LinearLayout v = livePush_edit_include_id;

            if (TouchHelper.getInstance().isTouchOutside(v, ev)) {
                hideChatLayout();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Back first closes an open input bar and shows the bottom buttons again; only when the bar is
     * hidden does it go through close().
     */
    @Override public void onBackPressed() {
        if (livePush_edit_include_id.getVisibility() == View.VISIBLE) {
            livePush_edit_include_id.setVisibility(View.GONE);
            livepush_bottom_button_include_id.setVisibility(View.VISIBLE);
        } else {
            close();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    /**
     * Danmaku playback follows the activity's resume and pause.
     */
    @Override
    public void onResume() {
        super.onResume();
        mDanmuControl.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mDanmuControl.pause();
    }
}
