/*
 * Runs a live-room screen: a polled course check decides whether the stream may play, and room
 * details loaded from the server start the chat socket service and the player. It also shows a
 * headline marquee, gift animations and a flower counter. State is shared through the
 * LiveRoomDataCache singleton, which setContentView fills or reads, later replies update and
 * release() clears. Once initializeData has run, a posted checkCourseNeedBuy leads to
 * getRoomHome(0), the scroll list, a heartbeat repeated every 60 seconds on mHandler, and a course
 * recheck every 30 seconds on checkCourseHandler. Fragments call back through the listener
 * interfaces to reach the input bar, tabs and animations.
 */
package com.vellalin.music.ui.activity.liveroom;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.fragment.base.fragment.BaseFragmentActivity;
import base.fragment.base.fragment.MyApplication;
import base.fragment.base.fragment.util.FileUtils;
import base.fragment.base.fragment.util.KeyboardUtils;
import base.fragment.base.fragment.util.LogUtils;
import base.fragment.base.fragment.util.NetworkUtils;
import base.fragment.base.fragment.util.PreferenceUtils;
import base.fragment.base.fragment.util.ScreenUtils;
import base.fragment.base.fragment.util.ToastUtils;

import cn.nodemedia.LivePlayer;

import com.base.http.Request;
import com.base.http.RequestManager;
import com.base.http.callback.FileCallback;
import com.base.http.callback.JsonCallback;
import com.base.http.callback.StringCallback;
import com.base.http.error.AppException;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.ralsavex.adapter.FaceVPAdapter;
import com.ralsavex.adapter.PageChange;
import com.ralsavex.adapter.liveroom.LiveRoomAdapter;
import com.ralsavex.cache.LiveRoomDataCache;
import com.vellalin.music.live.entity.ChatInfo;
import com.ralsavex.entity.RalsavexBaseEntity;
import com.ralsavex.entity.FlowerJsonEntity;
import com.vellalin.music.live.entity.LiveRoomHome;
import com.ralsavex.entity.LiveRoomScrollListEntity;
import com.ralsavex.model.ApiHelper;
import com.ralsavex.model.ApiSubscriber;
import com.ralsavex.model.CggApi;
import com.ralsavex.model.LiveHomeLogic;
import com.ralsavex.model.LoginModel;
import com.ralsavex.model.RoomModel;
import com.ralsavex.model.TouchHelper;
import com.ralsavex.model.helper.LiveRoomUiHelper;
import com.ralsavex.model.helper.anim.FlyAnimHelper;
import com.vellalin.music.service.ChatSocketService;
import com.ralsavex.staticvariable.ApiUrls;
import com.ralsavex.staticvariable.CguouguoEnum;
import com.ralsavex.staticvariable.FaceList;
import com.ralsavex.utils.ActivityLauncher;
import com.ralsavex.utils.FontUtils;
import com.ralsavex.utils.HttpUtils;
import com.ralsavex.utils.LiveRoomHelper;
import com.ralsavex.utils.UmengUtils;
import com.ralsavex.widget.ShareUtils;
import com.ralsavex.widget.live.ChatEditText;
import com.ralsavex.widget.live.GiftAnimationCallback;
import com.vellalin.music.R;
import com.vellalin.music.ui.fragment.liveroom.LiveRoomActionListener;
import com.vellalin.music.ui.fragment.liveroom.LiveRoomAudienceFragment;
import com.vellalin.music.ui.fragment.liveroom.LiveRoomChatListener;
import com.vellalin.music.ui.fragment.liveroom.LiveRoomChatRoomFragment;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 直播间
 */

public class LiveRoomActivity extends BaseFragmentActivity implements View.OnClickListener,
        GiftAnimationCallback, LiveRoomActionListener, LiveRoomChatListener {

    /**
     * Compared with the status string of a course-check reply: "1" (NO_NEED) means the room may be
     * watched, and any other status is handled as "0" (NEED_BUY). These are also the only values
     * lastCourseStatus and currentCourseStatus hold.
     */
    private static final String NEED_BUY = "0";
    private static final String ROOM_ID_ERROR = "2";
    private static final String NO_NEED = "1";

    private static final String TAG = "LiveRoomActivity";

    /**
     * fullScreenEnum and soundEnum are read by btnMenu to colour the full-screen and sound items
     * of the popup menu; they start as not full screen and as video.
     */
    public CguouguoEnum.LiveRoomFullScreenFlag fullScreenEnum = CguouguoEnum.LiveRoomFullScreenFlag.NOFULLSCREEN;
    public CguouguoEnum.LiveRoomFlag giftEnum = CguouguoEnum.LiveRoomFlag.ABLE;
    public CguouguoEnum.LiveRoomFullSoundVideoFlag soundEnum = CguouguoEnum.LiveRoomFullSoundVideoFlag.VIDEO;
    /**
     * Set true only when setRoomHeadline starts a marquee, and false when a headline image
     * download fails; showRoomHeadlines(true) reveals the marquee only while it is true.
     */
    boolean isLiveRoomHeadlines = false;

    /**
     * "0" means not followed. It drives the follow label in getRoomHome, the add/un choice in
     * httpFollowArtists and the follow item of the menu, and it stays null until the first
     * successful getRoomHome.
     */
    String isFollow;//用户是否关注
    /**
     * Shared room cache taken in setContentView; release() clears and nulls it, and parseRoomHome
     * checks for that null so replies arriving after leaving are dropped.
     */
    LiveRoomDataCache liveRoomDataSingletonCache;

    String roomId = null; //直播间房间id
    String showid = null; //云通信系统id
    String nickname = null; //主播昵称
    String ownerid = null;//主播id
    String livestatus = null;//主播是否在直播
    private CggApi clientApi;

    /**
     * Set once getRoomHome has started the stream. It is cleared when a recheck finds the course
     * must be bought, and again in release(), so a later getRoomHome may start playback.
     */
    boolean videoFlag = false; //视频是否播放
    public long exitTime = 0L;
    /**
     * 0 takes the room from the cache; any other value reads "roomid" from the intent extras, and
     * 1 also logs it as a push.
     */
    int enterLiveRoomType = 0;

    ImageView liveRoom_msg_image_face;
    ImageView liveRoom_loading_iv;

    /**
     * 礼物的播放
     */
    private ArrayList<ChatInfo> animationList = new ArrayList<ChatInfo>();
    /**
     * True while one gift animation is in flight. playAnimation starts the next queued gift only
     * when it is false, and callbackPlay clears it, so gifts in animationList play one at a time
     * in arrival order.
     */
    private volatile boolean isRunning = false;
    GiftAnimationCallback giftAnimationCallback = this;
    /**
     * Loaded from the "present_effect" preference (default true) in initializeData; when false,
     * showAnimator queues nothing and no gift animations play.
     */
    private boolean isRun = true;
    /**
     * Status of the previous and of the current course check. Both start at "0", so no video plays
     * until a check reports "1"; getRoomHome starts playback only when currentCourseStatus is "1".
     */
    String lastCourseStatus = "0";
    String currentCourseStatus = "0";

    /**
     * Runs the first course check and the 30-second rechecks. release() does not clear it; only
     * onDestroy does.
     */
    private Handler checkCourseHandler = new Handler();

    /**
     * Heartbeat loop: each run sends a heartbeat and reposts itself on mHandler 60 seconds later,
     * so it keeps going until release() or onDestroy drops mHandler's callbacks.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            httpGetHeartHeat();
            mHandler.postDelayed(this, 60000L);
        }
    };

    /**
     * 检查是否购买课程
     */
    final void checkCourseNeedBuy() {
        // First course check. Both status fields are set to the same value, so the first recheck
        // sees no change and takes no action.
        Subscription subscription = RoomModel.getInstance().checkCourse(new ApiSubscriber<RalsavexBaseEntity>() {
            @Override
            public void onError(final Throwable e) {
                // onError and onCompleted each start the 30-second recheck chain; by the Rx
                // contract a stream ends with only one of them, so the chain starts even when this
                // first check fails.
                super.onError(e);
                checkCourseNeedBuyInterval();
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                checkCourseNeedBuyInterval();
            }

            @Override
            public void onNext(RalsavexBaseEntity baseEntity) {
                handleCourseStatus(baseEntity);
            }

            private void handleCourseStatus(RalsavexBaseEntity baseEntity) {
                if (NO_NEED.equals(baseEntity.status)) {
                    currentCourseStatus = NO_NEED;
                    lastCourseStatus = NO_NEED;
                } else {
                    currentCourseStatus = NEED_BUY;
                    lastCourseStatus = NEED_BUY;
                    // The reply's info text is shown; getRoomHome below still loads the room, but
                    // it will not play the video while currentCourseStatus is "0".
                    ToastUtils.showLong(baseEntity.info);
                }

                // Whatever the status, the room, scroll list and a heartbeat are requested, and
                // the 60-second heartbeat loop starts one second later.
                getRoomHome(0);
                getRoomScrollList();
                httpGetHeartHeat();
                mHandler.postDelayed(mRunnable, 1000L);
            }
        }, roomId);
        // The subscription is kept in pendingSubscriptions, as each recheck's is.
        pendingSubscriptions.add(subscription);
    }

    final void checkCourseNeedBuyInterval() {

        // Acts only when the status changes. Example: last "0", reply "1" gives a room reload and
        // a restarted heartbeat loop, and getRoomHome now plays because current is "1". Last "1",
        // reply "0" gives the info toast, a stopped player and a cleared videoFlag. The same
        // status twice only stores it.
        Subscription subscription = RoomModel.getInstance().checkCourse(new ApiSubscriber<RalsavexBaseEntity>() {
            @Override
            public void onNext(RalsavexBaseEntity baseEntity) {
                handleCourseStatus(baseEntity);
            }

            private void handleCourseStatus(RalsavexBaseEntity baseEntity) {
                if (NO_NEED.equals(baseEntity.status)) {
                    currentCourseStatus = NO_NEED;
                    if (NEED_BUY.equals(lastCourseStatus)) {
                        getRoomHome(0);
                        getRoomScrollList();
                        httpGetHeartHeat();
                        mHandler.postDelayed(mRunnable, 1000L);
                    }
                    // Stored after the comparison, so the next recheck compares against this
                    // reply.
                    lastCourseStatus = currentCourseStatus;
                } else {
                    currentCourseStatus = NEED_BUY;
                    if (NO_NEED.equals(lastCourseStatus)) {
                        ToastUtils.showLong(baseEntity.info);
                        // Clearing videoFlag lets a later getRoomHome start the stream again once
                        // the course is available.
                        videoFlag = false;
                        try {
                            LivePlayer.stopPlay();
                        } catch (Exception e) {
                            LogUtils.error(e);
                        }
                    }
                    lastCourseStatus = currentCourseStatus;
                }
            }
        }, roomId);
        pendingSubscriptions.add(subscription);

        // The next recheck is posted when this request is sent, not when it answers, so checks run
        // every 30 seconds however long a reply takes, until onDestroy clears checkCourseHandler.
        Runnable r = new Runnable() {
            @Override
            public void run() {
                checkCourseNeedBuyInterval();
            }
        };
        checkCourseHandler.postDelayed(r, 30000L);

    }

    /**
     * 进入直播间
     * @param rjClick 进入类型，-1 时只更新房间信息
     * Chat Fragment 持有Activity的引用，可以直接调用Activity的方法
     */
    final void getRoomHome(final int rjClick){

        //根据点击的类型
        if(rjClick==1 || rjClick==2 || rjClick==3 || rjClick==4){  //刷新聊天室token
            // Values 1 to 4 close the soft keyboard here. The same values later dismiss the chat
            // fragment's login popup and mark the cache as logged in.
            LiveRoomUiHelper.closeSoftInput(this);
        }

        // The only body parameter is the room id, form-encoded as UTF-8.
        HashMap<String, String> map = new HashMap<>();
        map.put("rid", roomId);
        String content = HttpUtils.encodeParams(map, "UTF-8");
        LogUtils.debug("ralsavex", "content: " + content);

        final Request request = new Request(ApiUrls.ROOM_HOME_URL, Request.RequestMethod.POST, Request.RequestTool.URLCONNECTION);
        HttpUtils.addHeaders(request, mContext);
        request.setCallback(new StringCallback() {

            @Override
            public void onFailure(AppException e) {
                LogUtils.error(e);
            }

            @Override
            public void onSuccess(Object response) {
                parseRoomHome((String)response);
            }

            public void parseRoomHome(String response){
                if (!TextUtils.isEmpty(response)) {
                    com.google.gson.Gson gson = new com.google.gson.Gson();
                    LiveRoomHome homeEntity;
                    try {
                        homeEntity = gson.fromJson(response, LiveRoomHome.class);
                    } catch (Exception e) {
                        LogUtils.error(e);
                        return;
                    }
                    // Only status "1" updates the screen; any other status just shows the
                    // response's info text.
                    if (homeEntity.status.equals("1")) {
                        // release() nulls the cache, so a reply that arrives after leaving the
                        // room stops here.
                        if (liveRoomDataSingletonCache == null) {
                            return;
                        }
                        // However the room was entered, the host details are taken from this
                        // response, saved to the cache and preferences, and copied into the
                        // activity's fields.
                            //保存主播的信息
                            liveRoomDataSingletonCache.ownerId = homeEntity.ownerid;
                            liveRoomDataSingletonCache.showId = homeEntity.showid;
                            liveRoomDataSingletonCache.nickname = homeEntity.nickname;
                            liveRoomDataSingletonCache.liveStatus = homeEntity.livestatus;
                            LiveHomeLogic.saveRoomId(mContext, homeEntity.id);//存入sp
                            liveRoomDataSingletonCache.roomInfo = LiveHomeLogic.buildRoomInfo(liveRoomDataSingletonCache);
                            nickname = liveRoomDataSingletonCache.nickname;
                            ownerid = liveRoomDataSingletonCache.ownerId;
                            showid = liveRoomDataSingletonCache.showId;
                            livestatus = liveRoomDataSingletonCache.liveStatus;
                            liveRoom_nick_name.setText(nickname);

                        // livestatus is parsed as an integer. 0 means the host is not live: only a
                        // toast is shown and the player is not started.
                        if(Integer.valueOf(homeEntity.livestatus) == 0){ //主播没有开始直播
                           ToastUtils.show(mContext, R.string.s_liveRoom_liveStatus_no);
                        }else { //主播正在直播
                            //判断当前网络状态
                            if (!NetworkUtils.isWifi(mContext)) {
                                //显示提示正在流量播放
                                ToastUtils.show("您在移动网络中观看直播，请注意流量或者切换到WIFI情况下观看！");
                            }

                            //播放直播视频
                            LogUtils.debug("liveroom", "rtmp " + homeEntity.liveurl.rtmp_up + " roomid " + homeEntity.id);
                            // livestatus was just copied from a non-zero homeEntity.livestatus, so
                            // its "0" test is false here and videoFlag alone keeps a playing
                            // stream from restarting; the course must also be "1". Example: first
                            // entry with course "1" plays and sets videoFlag, and a later follow
                            // refresh (-1) skips playback.
                            if ((livestatus.equals("0") || !videoFlag)  && "1".equals(currentCourseStatus)) {
                                videoPlay(homeEntity.liveurl.rtmp_up);
                                videoFlag = true;
                            }
                            livestatus = "1";
                        }

                        if (!TextUtils.isEmpty(homeEntity.liveflower)) {
                            liveRoom_guibi_number.setText(homeEntity.liveflower);
                        }

                        isFollow = homeEntity.isfollow;
                        // Example: isfollow "0" and livefollow "12" give the two-line label
                        // "关注\n12"; any other isfollow shows "已关注" above the count.
                        String title = isFollow.equals("0") ? "关注" : "已关注";
                        liveRoom_follow.setText(String.format("%s\n%s", title, homeEntity.livefollow));

                        // -1 refreshes the labels only. Every other value stores this response in
                        // the cache and starts ChatSocketService with the chat server it names.
                        if(rjClick != -1) {
                            if(liveRoomDataSingletonCache == null){
                                liveRoomDataSingletonCache = LiveRoomDataCache.getInstance();
                            }
                            liveRoomDataSingletonCache.liveRoomHome = homeEntity;
                            String ip = liveRoomDataSingletonCache.liveRoomHome.chat.ip;
                            String port = liveRoomDataSingletonCache.liveRoomHome.chat.port;
                            String token = liveRoomDataSingletonCache.liveRoomHome.chat.token;
                            Intent intent = new Intent(LiveRoomActivity.this, ChatSocketService.class);
                            // The service gets type 0 on first entry and type 2 on any other
                            // entry; those other entries also send a heartbeat right away.
                            if (rjClick == 0) {
                                intent.putExtra("type", 0);
                            } else {
                                intent.putExtra("type", 2);
                                if (rjClick == 1 || rjClick == 2 || rjClick == 3 || rjClick == 4) {
                                    liveRoomChatRoomFragment.dismissLoginPopupWindow();
                                    liveRoomDataSingletonCache.isLogin = true;
                                }

                                //刷新token时发送心跳包
                                httpGetHeartHeat();
                            }
                            // The chat server's ip travels under the key "id", next to port, token
                            // and the room id as "roomNumber".
                            intent.putExtra("id", ip);
                            intent.putExtra("port", port);
                            intent.putExtra("token", token);
                            intent.putExtra("roomNumber", roomId);
                            startService(intent);

                            // notifyServer gets the activity's toString(), the same value used as
                            // the tag of every request here.
                            if (liveRoomDataSingletonCache.isLogin) {
                                LiveHomeLogic.notifyServer(mContext,toString());
                            }
                        }

                    }else{
                        ToastUtils.show(homeEntity.info);
                    }
                }
            }

        });
        // Every request in this class follows this pattern: an encoded body, no retries, the
        // activity's toString() as tag, then queued on the shared RequestManager.
        request.content = content;
        request.retryCount = 0;
        request.setTag(this.toString());
        RequestManager.getInstance().add(request);

    }

    /**
     * 获取滚动列表
     */
    final void getRoomScrollList(){

        // Posts an empty parameter map; JsonCallback parses the reply into
        // LiveRoomScrollListEntity.
        HashMap<String, String> map = new HashMap<>();
        String content = HttpUtils.encodeParams(map, "UTF-8");
        LogUtils.debug("ralsavex", "content: " + content + " " + mContext.getResources().getDisplayMetrics().density);
        final Request request = new Request(ApiUrls.ROOM_SCROLL_LIST, Request.RequestMethod.POST, Request.RequestTool.URLCONNECTION);
        HttpUtils.addHeaders(request, mContext);
        request.setCallback(new JsonCallback<LiveRoomScrollListEntity>() {

            @Override
            public void onFailure(AppException e) {
                    LogUtils.error(e);
            }

            @Override
            public void onSuccess(LiveRoomScrollListEntity response) {
                showGiftFromList(response);
            }

            // Only the first entry with sender, receiver and gift all present and a gift type of 1
            // is used; entries lacking any of them are skipped. Example: types "2", "1", "1"
            // download only the second entry's image, then the loop stops.
            public void showGiftFromList(LiveRoomScrollListEntity entity){
                if(entity != null) {

                    int size = entity.list.size();
                    for (int i=0;i<size; i++) {
                        final LiveRoomScrollListEntity.List list = entity.list.get(i);
                        if (list != null) {
                            LiveRoomScrollListEntity.Fuser fuser = entity.list.get(i).fuser;
                            LiveRoomScrollListEntity.Tuser tuser = entity.list.get(i).tuser;
                            LiveRoomScrollListEntity.Gift gift = entity.list.get(i).gift;

                            if(fuser == null || tuser == null || gift == null || gift.type == null){
                                continue;
                            }

                            int type = Integer.valueOf(gift.type);
                            if (type == 1) {
                                getRoomScrollListForImage(list);
                                break;
                            }
                        }

                    }

                }

            }

        });
        request.content = content;
        request.retryCount = 0;
        request.setTag(toString());
        RequestManager.getInstance().add(request);
    }

    /**
     * Both overloads download to the same fixed file, ralsavex/gift/gift.jpg, on external storage.
     * Any earlier file is deleted first, so an old picture cannot be shown with a new headline. A
     * later download overwrites an earlier one.
     */
    private void getRoomScrollListForImage(final LiveRoomScrollListEntity.List list){
            // The gift's showimg URL is fetched with GET and an empty parameter map.
            HashMap<String, String> map = new HashMap<>();
            String content = HttpUtils.encodeParams(map, "UTF-8");

            final Request request = new Request(list.gift.showimg, Request.RequestMethod.GET, Request.RequestTool.URLCONNECTION);
            LogUtils.debug("liveroom", "filename url " + list.gift.showimg);

            String fileDirPath;
            fileDirPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator + "ralsavex"
                    + File.separator + "gift";

            //创建文件夹
            FileUtils.createDir(fileDirPath);
            // The FileCallback writes the download to this path, and the same path is handed to
            // buildHeadline.
            final String fileName = fileDirPath + File.separator + "gift.jpg";

            //如果存在，删除
            FileUtils.deleteFile(fileName);

            HttpUtils.addHeaders(request, mContext);
            request.setCallback(new FileCallback() {
                @Override
                public void onFailure(AppException e) {
                    // After a failed download, showRoomHeadlines(true) will not reveal the
                    // marquee, because the flag is false.
                    isLiveRoomHeadlines = false;
                    LogUtils.error(e);
                }

                @Override
                public void onSuccess(Object response) {
                    showHeadline((String)response);
                }

                public void showHeadline(String response){
                    // Only a non-empty response builds a headline; an empty one leaves the current
                    // marquee untouched.
                    if(!TextUtils.isEmpty(response)){
                            SpannableStringBuilder spannableStringBuilder = LiveRoomUiHelper.buildHeadline(mContext,list,fileName);
                            //设置跑马灯
                            setRoomHeadline(spannableStringBuilder);
                     }

               }

              }.setFilePath(fileName));
            request.content = content;
            request.retryCount = 0;
            request.setTag(toString());
            RequestManager.getInstance().add(request);
    }

    /**
     * 下载直播间头条图片并显示头条
     * @param info 头条消息
     */
    public void getRoomScrollListForImage(final ChatInfo info){
        // Headline messages without a roomTouTiao13 image are ignored. Otherwise the flow matches
        // the private overload, with the text built from the ChatInfo instead of a list entry.
        if (info.roomTouTiao13 == null || info.roomTouTiao13.showimg == null) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        String content = HttpUtils.encodeParams(map, "UTF-8");

        final Request request = new Request(info.roomTouTiao13.showimg, Request.RequestMethod.GET, Request.RequestTool.URLCONNECTION);
        LogUtils.debug("liveroom", "filename url " + info.roomTouTiao13.showimg);

        String fileDirPath;
        fileDirPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + "ralsavex"
                + File.separator + "gift";

        //创建文件夹
        FileUtils.createDir(fileDirPath);
        final String fileName = fileDirPath + File.separator + "gift.jpg";

        //如果存在，删除
        FileUtils.deleteFile(fileName);

        HttpUtils.addHeaders(request, mContext);
        request.setCallback(new FileCallback() {
            @Override
            public void onFailure(AppException e) {
                isLiveRoomHeadlines = false;
                LogUtils.error(e);
            }

            @Override
            public void onSuccess(Object response) {
                showHeadline((String)response);
            }

            public void showHeadline(String response){
                if(!TextUtils.isEmpty(response)){
                    SpannableStringBuilder spannableStringBuilder = LiveRoomUiHelper.buildHeadline(mContext,info,fileName);
                    //设置跑马灯
                    setRoomHeadline(spannableStringBuilder);
                }
            }

        }.setFilePath(fileName));
        request.content = content;
        request.retryCount = 0;
        request.setTag(toString());
        RequestManager.getInstance().add(request);
    }

    private ObjectAnimator animator2;
    /**
     * 设置直播间头条
     * @param context
     */
    final void setRoomHeadline(SpannableStringBuilder context){
        // Empty text leaves the current marquee and isLiveRoomHeadlines untouched. The previous
        // animator is cancelled before its TextView is removed, so only one marquee animation
        // runs.
        if(!TextUtils.isEmpty(context)) {
            if (animator2 != null) {
                animator2.cancel();
            }
            //先将所有子view清除
            liveRoom_marquee_ll.removeAllViews();

            TextView textView = new TextView(mContext);

            //添加控件
            liveRoom_marquee_ll.addView(textView);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            textView.setLayoutParams(layoutParams);

            textView.setText(context);
            textView.setTextSize(10);
            textView.setSingleLine(true);
            textView.setTextColor(Color.WHITE);
            textView.setGravity(Gravity.CENTER);

            liveRoom_marquee_ll.setVisibility(View.VISIBLE);

            final float width = ScreenUtils.getScreenWidth();
            float start = textView.getTranslationX();

            // The five values are spread evenly over 25 seconds, 6.25 s apart. Example with a
            // 1080-pixel screen and start 0: still until 6.25 s, slide to -1080 by 12.5 s, slide
            // back to 0 by 18.75 s, still until 25 s, then repeat without end.
            animator2 = ObjectAnimator.ofFloat(textView, "translationX", start, start, -width, start, start);
            animator2.setDuration(25000);
            animator2.setInterpolator(new LinearInterpolator());
            animator2.setRepeatCount(ObjectAnimator.INFINITE);
            animator2.start();

            // This lets showRoomHeadlines bring the marquee back after it has been hidden.
            isLiveRoomHeadlines = true;
    }
    }

    /**
     * 关注艺人
     */
    final void httpFollowArtists(){
        // A new API client is built on each call. The target uid is the room id, and the action
        // flips the current state: "add" when isFollow is "0", "un" otherwise, so isFollow must
        // have been set by getRoomHome first.
        clientApi = ApiHelper.createApi(CggApi.class, mContext);

        Map<String, String> map = ApiHelper.getCommonParams(mContext);
        map.put("uid",roomId);
        map.put("type",isFollow.equals("0") ? "add" : "un");

        // The reply is handled on the main thread; an error shows a network toast and leaves the
        // label as it was.
        clientApi.updateFollowStatus(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                ToastUtils.show("网络不给力");
            }

            @Override
            public void onNext(Object object) {
                handleSubscribeResult((RalsavexBaseEntity) object);
            }
        });

    }

    private void handleSubscribeResult(RalsavexBaseEntity response){
        RalsavexBaseEntity mRalsavexBaseEntity = response;
        // On success the room is reloaded with -1, which refreshes the follow label and count
        // without restarting the chat service.
        if("1".equals(mRalsavexBaseEntity.status)){
            getRoomHome(-1);//更新房间信息

        }else{
            ToastUtils.show(mRalsavexBaseEntity.info);
        }
    }

    /**
     * @description 发送心跳包
     */
    final void httpGetHeartHeat() {
        // Returns only when there is neither user info nor a logged-in mark in the cache; either
        // one is enough for the heartbeat to be sent.
        if (liveRoomDataSingletonCache.userInfo == null && !liveRoomDataSingletonCache.isLogin) {
            return;
        }

        HashMap<String, String> map = new HashMap<String, String>();
        String content = HttpUtils.encodeParams(map, "UTF-8");
        Request request = new Request(ApiUrls.HEART_BEAT, Request.RequestMethod.POST, Request.RequestTool.URLCONNECTION);
        HttpUtils.addHeaders(request, mContext);
        request.setCallback(new JsonCallback<FlowerJsonEntity>() {

            @Override
            public void onFailure(AppException e) {
                LogUtils.error(e);
            }

            @Override
            public void onSuccess(FlowerJsonEntity response) {
                updateFlowerCount(response);
            }

            private void updateFlowerCount(FlowerJsonEntity flower) {
                // Each level of the reply may be absent; the count is shown only when flower_left
                // is present, in both the chat fragment and the landscape counter.
                if (flower != null && flower.flower != null && flower.flower.flower_left != null) {
                    liveRoomChatRoomFragment.setGuoGuoNumber(String.valueOf(flower.flower.flower_left));
                    liveRoom_guobi_number_tv.setText(String.valueOf(flower.flower.flower_left));
                    LogUtils.debug("liveroom", "heartbeat " + flower.flower.flower_left);
                }
            }

        });
        request.content = content;
        request.retryCount = 0;
        request.setTag(this.toString());
        RequestManager.getInstance().add(request);
    }

    private ArrayList<View> views = new ArrayList<View>();
    private void initChatFaceViewPager() {
        //有几个页面，每个页面显示什么图标
        int pageCount = LiveRoomUiHelper.getPageCount(staticFacesList);

        //生成并保存所有的view
        for (int index = 0; index < pageCount; index++) {
            // Each page gets one view and one dot; the dots are added with 16 by 16 pixel layout
            // params.
            views.add(LiveRoomUiHelper.createFacePage(this, mContext, index, staticFacesList, liveroom_msg_et));// 生成相应的View并存起来

            // 生成Dot
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(16, 16);
            mDotsLayout.addView(LiveRoomUiHelper.createDot(mContext, index), layoutParams);
        }

        //适配器
        FaceVPAdapter mVpAdapter = new FaceVPAdapter(views);
        // Selecting child 0 of the dots below needs at least one face page; with no pages
        // getChildAt(0) returns null.
        mViewPager.setAdapter(mVpAdapter);

        //默认显示第一个dot
        mDotsLayout.getChildAt(0).setSelected(true);
    }

    /**
     * Video setting
     */

    private void initNodemediaVideo(){
        //NodeMedia Video
        LivePlayer.init(mContext);
        // Each player event becomes a Message whose what is the event code and whose data bundle
        // holds the text under "msg", sent to mHandler.
        LivePlayer.setDelegate(new LivePlayer.LivePlayerDelegate() {
            @Override
            public void onEventCallback(int i, String s) {
                Message msg = Message.obtain();
                Bundle data = new Bundle();
                data.putString("msg", s);
                msg.setData(data);
                msg.what = i;
                mHandler.sendMessage(msg);
            }
        });
        // The surface view is handed to the player, which is why initializeView calls this only
        // after looking that view up.
        LivePlayer.setUIVIew(liveRoom_surfaceview);
    }

    private void playAnimation() {
            // Takes from the head, so gifts play in the order showAnimator added them. isRunning
            // is set before the image loads, so a second call during loading does nothing.
            if(!isRunning) {
                if (animationList.size() > 0) {
                    final ChatInfo info = animationList.get(0);
                    animationList.remove(0);
                    isRunning = true;
                    // giftnum must be an integer string for Integer.parseInt.
                    final int giftNum =Integer.parseInt(info.giftnum);
                    // Glide loads the gift image as a 100 by 100 bitmap; on success the helper
                    // plays the animation over liveRoom_root with this activity as callback.
                    Glide.with(mContext).load(info.showimg).asBitmap().into(new SimpleTarget<Bitmap>(100,100){
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                            LiveRoomUiHelper.playGiftAnimation(mContext, giftAnimationCallback,bitmap,liveRoom_root,giftNum,info);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            // When the image fails, callbackPlay clears isRunning and moves to the
                            // next gift, so one bad image does not stall the queue.
                            super.onLoadFailed(e,errorDrawable);
                            callbackPlay();
                        }
                    });

                } else {
                    isRunning = false;
                }
            }
    }

    /**
     * Shared teardown for the back paths, run before finishing. Nulling animationList stops
     * further gift queuing. The shared cache singleton is cleared as well.
     */
    private void release(){
        // Once animationList is null, showAnimator and callbackPlay stop queuing and playing
        // gifts.
        if(animationList != null){
            animationList.clear();
        }
        animationList = null;
        liveRoom_viewPager.removeOnPageChangeListener(listener);
        videoFlag = false;
        // Also runs in onDestroy; here it stops the stream before the activity finishes.
        stopPlayAndUnregister();

        if (liveRoomDataSingletonCache != null) {
            // Clearing the shared cache means the next entry starts from an empty cache;
            // parseRoomHome also checks this field for null.
            liveRoomDataSingletonCache.clear();
            liveRoomDataSingletonCache = null;
        }

        //取消虚拟键盘
        LiveRoomUiHelper.closeSoftInput(this);
        // The heartbeat runnable and any queued player messages are dropped; checkCourseHandler
        // keeps its rechecks until onDestroy.
        mHandler.removeCallbacks(mRunnable);
        mHandler.removeCallbacksAndMessages(null);

        // The marquee animator exists only after a headline was shown, so both the children and
        // the animator are checked before cancelling.
        if(liveRoom_marquee_ll.getChildCount() > 0 && animator2!=null){
            animator2.cancel();
        }

        LogUtils.debug("liveroom", " LiveRoomActivity release 释放");

    }

    /**
     * Stops the player and unregisters the login receiver, from release() on the back paths and
     * again from onDestroy for any other way out. The receiver is dropped once unregistered, since
     * unregistering twice throws; the wrapping catches it throwing when it was never registered.
     */
    private void stopPlayAndUnregister() {
        // A player error is logged and ignored, so the receiver is still unregistered.
        try {
            LivePlayer.stopPlay();
        } catch (Exception e) {
            LogUtils.error(e);
        }
        if (mLoginFroWXReceiver != null) {
            try {
                unregisterReceiver(mLoginFroWXReceiver);
            } catch (Exception e) {
                LogUtils.error(e);
            }
            mLoginFroWXReceiver = null;
        }
    }

    private void selectTab() {
        // Tab 0 is the chat-room fragment, the first added in initializeData; gift and chat
        // actions switch to it before acting.
        TabLayout.Tab tabAt = liveRoom_tabLayout.getTabAt(0);
        if (tabAt != null) {
            tabAt.select();
        }
    }

    ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Example: swiping from chat (0) to audience, position stays 0 while the offset rises,
            // and the input hides only once position 1 is reported with offset 0. Swiping back,
            // position turns 0 with the offset falling, and the input shows once it drops below
            // 0.5.
            if(position == 0){
                if(positionOffset<0.5){ //显示输入框
                    showEditText();
                }
            }else if(positionOffset<0.5) { //隐藏输入框
                goneEditText();
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * 启动弹出菜单
     * @param anchor
     */
    private PopupWindow popupMenu;
    /**
     * A new popup, 100 dp wide, is built on each call and kept in popupMenu so
     * onConfigurationChanged can close it.
     */
    public void btnMenu(View anchor) {
        // 引入窗口配置文件
        View view = LayoutInflater.from(this).inflate(R.layout.liveroom_menu, null);
        boolean isLand = ScreenUtils.isLandscape(mContext);

        // 创建PopupWindow对象
        popupMenu = new PopupWindow(view, ScreenUtils.dp2px(mContext, 100), ViewGroup.LayoutParams.WRAP_CONTENT);

            popupMenu.setFocusable(true);
            popupMenu.setOutsideTouchable(true);
            popupMenu.setBackgroundDrawable(new BitmapDrawable());


            // 设置popupWindow显示的位置，参数依次是参照View，x轴的偏移量，y轴的偏移量
            int location[] = new int[2];
            // The popup sits 40 dp below the anchor's top-left screen point, and in landscape 70
            // dp further left. Example: anchor at (900, 20) with density 2 gives (760, 100) in
            // landscape and (900, 100) in portrait.
            anchor.getLocationOnScreen(location);

            //设置动画
            popupMenu.setAnimationStyle(R.style.popwin_anim_alert);
            if(isLand){ //横屏
                popupMenu.showAtLocation(anchor,
                        Gravity.NO_GRAVITY,
                        location[0] - ScreenUtils.dp2px(mContext,70),
                        location[1] + ScreenUtils.dp2px(mContext, 40));
            }else { //竖屏
                popupMenu.showAtLocation(anchor,
                        Gravity.NO_GRAVITY,
                        location[0],
                        location[1] + ScreenUtils.dp2px(mContext, 40));
            }

        //设置整屏按钮背景颜色
        LiveHomeLogic.setFullScreenMenu(fullScreenEnum, view);

        //设置声音按钮背景颜色
        LiveHomeLogic.setSoundMenu(soundEnum,view);

        //更新关注按钮背景颜色
        LiveHomeLogic.setFollowMenu(isFollow,view);

        // 设置点击事件
        RelativeLayout menu_full = (RelativeLayout) view.findViewById(R.id.liveRoom_menu_fullScreen_rl);
        // Each item's listener gets this activity and the popup.
        menu_full.setOnClickListener(new MenuFullScreenClickListener(this,popupMenu));

        //设置点击事件
        RelativeLayout menu_full_sound= (RelativeLayout) view.findViewById(R.id.liveRoom_menu_sound_rl);
        menu_full_sound.setOnClickListener(new MenuSoundClickListener(this,popupMenu));

        //设置点击事件
        RelativeLayout menu_like = (RelativeLayout) view.findViewById(R.id.liveRoom_menu_like_rl);
        menu_like.setOnClickListener(new MenuLikeClickListener(this, popupMenu));

        //设置点击事件
        RelativeLayout menu_bug = (RelativeLayout) view.findViewById(R.id.liveRoom_menu_bug_rl);
        menu_bug.setOnClickListener(new MenuBugClickListener(this,popupMenu));
    }

    final void videoPlay(String rtmp_up){
        // Buffer limits are set before every startPlay; getRoomHome passes the room's rtmp_up URL
        // here and connectVideo passes the message's livename.
        LivePlayer.setBufferTime(100);
        LivePlayer.setMaxBufferTime(1000);
        LivePlayer.startPlay(rtmp_up);
    }

    private View liveRoom_title_land;
    RelativeLayout liveRoom_root;
    private RelativeLayout liveRoom_title, liveRoom_ll;
    private LinearLayout liveRoom_below_ll;
    private ImageView liveRoom_share;
    private TextView liveRoom_back, liveRoom_menu;
    private LinearLayout liveRoom_total_ll, liveRoom_marquee_ll;
    private LinearLayout liveRoom_guobi_number_ll;
    private RelativeLayout liveRoom_guobi_number_rl;
    TextView liveRoom_nick_name,liveRoom_guibi_number, liveRoom_follow, liveRoom_guobi_number_tv;
    private ImageView liveRoom_guobi_number_iv, activity_liveRoom_guoguo_iv;
    SurfaceView liveRoom_surfaceview;
    private TabLayout liveRoom_tabLayout;
    private RelativeLayout face_viewpager_rl;

    //兼容两个横竖屏切换的view
    private TextView liveRoom_back_land ,liveRoom_nick_name_land ,liveRoom_share_land ,liveRoom_menu_land;


    /**
     * static face viewpager
     */
    private ViewPager mViewPager;
    private LinearLayout mDotsLayout;
    private ArrayList<String> staticFacesList;//表情包集合

    /**
     * 屏幕常亮权限
     */
    private PowerManager.WakeLock mWakeLock;

    LiveRoomChatRoomFragment liveRoomChatRoomFragment;
    private LiveRoomAudienceFragment liveRoomAudienceFragment;
    private ViewPager liveRoom_viewPager;

    /**
     * chat
     */
    LinearLayout chat_face_container;
    //聊天
    private ChatEditText liveroom_msg_et;
    private TextView liveRoom_msg_send_tv;
    //表情
    private RelativeLayout liveroom_msg_send_include;

    /**
     * 微信登录广播
     */
    private LoginForWXReceiver mLoginFroWXReceiver;

    /**
     * Receives the player's event messages and runs the 60-second heartbeat loop; release()
     * empties its queue and onDestroy nulls it.
     */
    Handler mHandler = new LiveRoomHandler(this);

    @Override
    protected void setContentView() {

        LogUtils.debug("liveroom", " LiveRoomActivity setContentView");

        // requestWindowFeature must be called before content is set, hence its place before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_liveroom);
        LogUtils.debug("umeng", UmengUtils.getDeviceInfo(mContext));

        //是否直接进入直播
        Intent intent = getIntent();
        // The int extra "enterLiveRoomType" is read first; a non-empty string extra "type"
        // overrides it and must be numeric. Example: type "1" with roomid "88" is a push entry,
        // and room "88" is saved to the cache.
        enterLiveRoomType = intent.getIntExtra("enterLiveRoomType", 0);

        String roomidType = intent.getStringExtra("type");
        if(!TextUtils.isEmpty(roomidType)){
            enterLiveRoomType = Integer.parseInt(roomidType);
        }

        //构建数据缓存单例
        if (liveRoomDataSingletonCache == null) {
            // The field starts null, so on first entry the singleton is taken here; type 0 trusts
            // the room already stored in it.
            liveRoomDataSingletonCache = LiveRoomDataCache.getInstance();

            if(enterLiveRoomType == 0){
                roomId = liveRoomDataSingletonCache.roomId;
                nickname = liveRoomDataSingletonCache.nickname;
                ownerid = liveRoomDataSingletonCache.ownerId;
                showid = liveRoomDataSingletonCache.showId;
                livestatus = liveRoomDataSingletonCache.liveStatus;
            }else {
                roomId = intent.getExtras().getString("roomid");
                if (enterLiveRoomType == 1) { //处理推送
                    LogUtils.debug("liveroom", "push roomid " + roomId);
                }

                //将roomId 放入单例缓存
                liveRoomDataSingletonCache.roomId = roomId;
            }

            // A new LiveRoomHelper is placed in the cache on each entry.
            liveRoomDataSingletonCache.liveRoomHelper = new LiveRoomHelper(mContext);

        }

        //保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }


    /**
     * 初始化数据
     */
    @Override
    protected void initializeData() {

        //是否显示动画
        isRun = (Boolean) PreferenceUtils.get(mContext, "present_effect", true);

        // The login state is stored in the shared cache, where httpGetHeartHeat and the landscape
        // counter check read it.
        boolean isLogin = LoginModel.isLogin(mContext);
        liveRoomDataSingletonCache.isLogin = isLogin;

        // Order matters: index 0 is the chat room, used by selectTab and by the saved tab
        // position, and index 1 is the audience list, the only fragment given roomId.
        ArrayList<Fragment> fragments = new ArrayList<>();
        liveRoomChatRoomFragment = LiveRoomChatRoomFragment.newInstance();
        liveRoomAudienceFragment = LiveRoomAudienceFragment.newInstance();
        fragments.add(liveRoomChatRoomFragment);
        fragments.add(liveRoomAudienceFragment);

        //向fragment传递参数
        Bundle bundle = new Bundle();
        bundle.putString("roomId",roomId);
        liveRoomAudienceFragment.setArguments(bundle);

        LiveRoomAdapter liveRoomAdapter = new LiveRoomAdapter(getSupportFragmentManager(), mContext, fragments);
        liveRoom_viewPager.setAdapter(liveRoomAdapter);

        liveRoom_tabLayout.setupWithViewPager(liveRoom_viewPager);

        //固定Tab模式
        liveRoom_tabLayout.setTabMode(TabLayout.MODE_FIXED);

        // Posting defers the first course check until the current callback returns; the room load,
        // heartbeat loop and 30-second rechecks all follow from it.
        checkCourseHandler.post(new Runnable() {
            @Override
            public void run() {
                checkCourseNeedBuy();
            }
        });

    }

    /**
     * 初始化注册事件监听
     */
    @Override
    protected void initializeListener() {
        liveRoom_root.setOnClickListener(this);
        liveRoom_back.setOnClickListener(this);
        liveRoom_menu.setOnClickListener(this);
        liveRoom_share.setOnClickListener(this);

        liveRoom_follow.setOnClickListener(this);
        liveRoom_guobi_number_rl.setOnClickListener(this);

        liveRoom_surfaceview.setOnClickListener(this);
        // Shows the nickname from the cache, or null, until getRoomHome replaces it.
        liveRoom_nick_name.setText(nickname);

        liveRoom_msg_send_tv.setOnClickListener(this);

        liveRoom_viewPager.addOnPageChangeListener(listener);

        // Returning false leaves the edit text's own touch handling, such as focus and the
        // keyboard, in place.
        liveroom_msg_et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LiveRoomUiHelper.hideFacePanel(chat_face_container);
                return false;
            }
        });
        liveRoom_msg_image_face.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KeyboardUtils.hideSoftInput(LiveRoomActivity.this);

                // The face panel is shown 200 ms after the keyboard is told to hide, not at once.
                liveRoom_msg_image_face.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LiveRoomUiHelper.showFacePanel(chat_face_container);
                    }
                },200);

                return false;
            }
        });


        //设置登录广播监听
        mLoginFroWXReceiver = new LoginForWXReceiver(this);
        // The receiver listens for the login broadcast action; stopPlayAndUnregister removes it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.vellalin.music.action.wxlogin");
        registerReceiver(mLoginFroWXReceiver, filter);
    }

    /**
     * 初始化view
     */
    @Override
    protected void initializeView() {
        liveRoom_root  = (RelativeLayout) findViewById(R.id.liveRoom_root);
        liveRoom_title = (RelativeLayout) findViewById(R.id.liveRoom_title);
        liveRoom_back = (TextView) findViewById(R.id.liveRoom_back);
        liveRoom_nick_name = (TextView) findViewById(R.id.liveRoom_nick_name);
        liveRoom_share = (ImageView) findViewById(R.id.liveRoom_share);
        liveRoom_menu = (TextView) findViewById(R.id.liveRoom_menu);
        liveRoom_guibi_number = (TextView) findViewById(R.id.liveRoom_guobi_number);

        FontUtils.setIconFont(mContext, liveRoom_back, liveRoom_menu);

        liveRoom_total_ll = (LinearLayout) findViewById(R.id.liveRoom_total_ll);
        liveRoom_guobi_number_ll = (LinearLayout) findViewById(R.id.liveRoom_guobi_number_ll);
        liveRoom_guobi_number_iv = (ImageView) findViewById(R.id.liveRoom_guobi_number_iv);
        liveRoom_surfaceview = (SurfaceView) findViewById(R.id.liveRoom_surfaceview);
        liveRoom_loading_iv = (ImageView) findViewById(R.id.liveRoom_loading_iv);
        liveRoom_guobi_number_rl = (RelativeLayout) findViewById(R.id.liveRoom_guobi_number_rl);
        activity_liveRoom_guoguo_iv = (ImageView) findViewById(R.id.activity_liveRoom_guoguo_iv);
        liveRoom_guobi_number_tv = (TextView) findViewById(R.id.liveRoom_guobi_number_tv);

        // loadingAnimation is static and shared by every instance, so the interpolator set here
        // applies to all of them.
        loadingAnimation.setInterpolator(new LinearInterpolator());

        initNodemediaVideo();

        //视频下面部分
        liveRoom_below_ll = (LinearLayout) findViewById(R.id.liveRoom_below_ll);
        //聊天框上面部分
        liveRoom_ll = (RelativeLayout) findViewById(R.id.liveRoom_ll);

        liveRoom_tabLayout = (TabLayout) findViewById(R.id.liveRoom_tabLayout);
        liveRoom_follow = (TextView) findViewById(R.id.liveRoom_follow);
        liveRoom_viewPager = (ViewPager) findViewById(R.id.liveRoom_viewPager);
        liveRoom_marquee_ll = (LinearLayout) findViewById(R.id.liveRoom_marquee_ll);

        liveRoom_surfaceview.setBackgroundResource(R.drawable.liveroom_video_bg_no);

        liveroom_msg_send_include = (RelativeLayout) findViewById(R.id.liveroom_msg_send_include);
        liveroom_msg_et = (ChatEditText) findViewById(R.id.liveRoom_msg_et);
        liveRoom_msg_send_tv = (TextView) findViewById(R.id.liveRoom_msg_send_tv);
        liveRoom_msg_image_face = (ImageView) findViewById(R.id.liveRoom_msg_image_face);
        face_viewpager_rl = (RelativeLayout) findViewById(R.id.face_viewpager_rl);
        chat_face_container = (LinearLayout) findViewById(R.id.chat_face_container);

        //表情盘
        mViewPager = (ViewPager) findViewById(R.id.face_viewpager);
        mDotsLayout = (LinearLayout) findViewById(R.id.face_dots_container);
        mViewPager.setOnPageChangeListener(new PageChange(mDotsLayout));

        // The face list must be set before initChatFaceViewPager, which builds its pages from it.
        staticFacesList = FaceList.STATIC_FACES;
        initChatFaceViewPager();

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.liveRoom_root: //虚拟输入框隐藏
                LiveRoomUiHelper.hideFacePanel(chat_face_container);
                KeyboardUtils.hideSoftInput(this);
                break;
            case R.id.liveRoom_back:
                // Both back buttons run release() before finishing, as onBackPressed does.
                release();
                ActivityLauncher.finishActivity(this, true);
                break;
            case R.id.liveRoom_share:
                new ShareUtils(this, mContext, liveRoomDataSingletonCache).share();
                break;
            case R.id.liveRoom_menu:
                btnMenu(v);
                break;
            case R.id.liveRoom_surfaceview:
                // liveRoom_title_land exists only in landscape, built in onConfigurationChanged,
                // so the toggle is guarded by the orientation check.
                if (ScreenUtils.isLandscape(mContext)) {
                    if(liveRoom_title_land.getVisibility() == View.VISIBLE){
                        liveRoom_title_land.setVisibility(View.GONE);
                    }else {
                        liveRoom_title_land.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.liveRoom_guobi_number_rl: {
                liveRoomChatRoomFragment.sendGuobi();
                break;
            }
            case R.id.liveRoom_follow: {
                // Users without user info get the chat fragment's login popup instead of a follow
                // request.
                if (liveRoomDataSingletonCache.userInfo == null) {
                    liveRoomChatRoomFragment.openPopupWindowByLogin(v);
                    return;
                }
                httpFollowArtists();
                break;
            }

            case R.id.liveRoom_msg_et: //Edittext的点击
                LiveRoomUiHelper.hideFacePanel(chat_face_container);
                break;
            case R.id.liveRoom_msg_image_face: //表情
                KeyboardUtils.hideSoftInput(this);
                LiveRoomUiHelper.showFacePanel(chat_face_container);
                break;
            case R.id.liveRoom_msg_send_tv:

                //收起表情
                chatContent = liveroom_msg_et.getText().toString();
                // The text is cleared only when the fragment accepts the message; otherwise it
                // stays in the box and in chatContent for another try.
                if (liveRoomChatRoomFragment.sendMsg(chatContent, v)) {
                    liveroom_msg_et.setText("");
                    chatContent = null;
                }
                KeyboardUtils.hideSoftInput(this);
                LiveRoomUiHelper.hideFacePanel(chat_face_container);
                break;
            //横屏
            case R.id.liveRoom_back_land:
                release();
                ActivityLauncher.finishActivity(this, true);
                break;
            case R.id.liveRoom_share_land:
                new ShareUtils(this, mContext, liveRoomDataSingletonCache).share();
                break;
            case R.id.liveRoom_menu_land:
                btnMenu(v);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtils.debug("liveroom", " LiveRoomActivity onStart");
    }

    /**
     * 临时表情录入控制变量
     */
    private String chatContent = "";
    @Override
    public void goneEditText() {
        face_viewpager_rl.setVisibility(View.GONE);
        //隐藏聊天输入框
        liveroom_msg_send_include.setVisibility(View.GONE);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) liveRoom_total_ll.getLayoutParams();
        // With the input bar gone, the content needs no bottom gap; showEditText puts the 40 dp
        // back.
        lp.bottomMargin=0;
        liveRoom_total_ll.setLayoutParams(lp);
    }

    @Override
    public void goneInputAndFace() {
       KeyboardUtils.hideSoftInput(this);
        LiveRoomUiHelper.hideFacePanel(chat_face_container);
    }

    //横竖屏切换
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        LogUtils.debug("liveroom", " LiveRoomActivity onConfigurationChanged");
        //切换界面
        boolean isThemeBol = ScreenUtils.isLandscape(mContext);
        // The popup's position was worked out for the old orientation, so it is closed.
        if(popupMenu != null && popupMenu.isShowing()){
            popupMenu.dismiss();
        }

        if (isThemeBol) { //landscape
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            liveRoom_title.setVisibility(View.GONE);
            liveRoom_below_ll.setVisibility(View.GONE);
            face_viewpager_rl.setVisibility(View.GONE);

            liveRoom_guobi_number_rl.setVisibility(View.VISIBLE);
            // The landscape counter is shown only for a logged-in user with user info and a count
            // above zero; the label text is parsed as an integer.
            if(liveRoomDataSingletonCache.isLogin && liveRoomDataSingletonCache.userInfo!=null){
                String guoguoNumber = liveRoom_guobi_number_tv.getText().toString();
                if(!TextUtils.isEmpty(guoguoNumber) && Integer.parseInt(guoguoNumber)>0){
                    liveRoom_guobi_number_tv.setVisibility(View.VISIBLE);
                }
            }

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) liveRoom_total_ll.getLayoutParams();
            params.bottomMargin = 0;
            liveRoom_total_ll.setLayoutParams(params);

            /**
             * 动态加载处理
             */
            FrameLayout.LayoutParams liveRoom_guobi_number_ll_params = (FrameLayout.LayoutParams) liveRoom_guobi_number_ll.getLayoutParams();
            liveRoom_guobi_number_ll_params.bottomMargin = ScreenUtils.dp2px(10);
            liveRoom_guobi_number_ll.setLayoutParams(liveRoom_guobi_number_ll_params);


            // Any earlier landscape title is removed before a new one is inflated, so the root
            // holds at most one.
            if (liveRoom_title_land != null) {
                liveRoom_root.removeView(liveRoom_title_land);
            }
            LayoutInflater inflate = LayoutInflater.from(this);
            // Inflated without attaching, then added last so it is drawn above the other children
            // of liveRoom_root; it starts hidden and a tap on the video toggles it.
            liveRoom_title_land = inflate.inflate(R.layout.liveroom_title_include, liveRoom_root, false);

            liveRoom_back_land = (TextView) liveRoom_title_land.findViewById(R.id.liveRoom_back_land);
            liveRoom_nick_name_land = (TextView) liveRoom_title_land.findViewById(R.id.liveRoom_nick_name_land);
            liveRoom_share_land = (TextView) liveRoom_title_land.findViewById(R.id.liveRoom_share_land);
            liveRoom_menu_land = (TextView) liveRoom_title_land.findViewById(R.id.liveRoom_menu_land);

            FontUtils.setIconFont(mContext, liveRoom_back_land, liveRoom_share_land, liveRoom_menu_land);

            liveRoom_nick_name_land.setText(nickname);
            liveRoom_back_land.setOnClickListener(this);
            liveRoom_share_land.setOnClickListener(this);
            liveRoom_menu_land.setOnClickListener(this);

            liveRoom_title_land.setVisibility(View.GONE);
            liveRoom_root.addView(liveRoom_title_land);
        } else {
            // Portrait undoes the landscape flags, shows the normal title and input areas, hides
            // the landscape counter and restores the 40 dp bottom gap.
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            liveRoom_title.setVisibility(View.VISIBLE);
            liveRoom_below_ll.setVisibility(View.VISIBLE);
            face_viewpager_rl.setVisibility(View.VISIBLE);
            liveRoom_guobi_number_rl.setVisibility(View.GONE);
            liveRoom_guobi_number_tv.setVisibility(View.GONE);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) liveRoom_total_ll.getLayoutParams();
            params.bottomMargin = ScreenUtils.dp2px(40);
            liveRoom_total_ll.setLayoutParams(params);

            /**
             * 动态加载处理
             */
            FrameLayout.LayoutParams liveRoom_guobi_number_ll_params = (FrameLayout.LayoutParams) liveRoom_guobi_number_ll.getLayoutParams();
            liveRoom_guobi_number_ll_params.bottomMargin = ScreenUtils.dp2px(10);
            liveRoom_guobi_number_ll.setLayoutParams(liveRoom_guobi_number_ll_params);


            // The field is nulled here, and onClick checks the orientation before touching it.
            liveRoom_root.removeView(liveRoom_title_land);
            liveRoom_title_land = null;
        }
    }

    /**
     * 显示输入框，并调整布局位置
     */
    @Override
    public void showEditText() {
        // Restores the input bar and face area together with the 40 dp bottom gap that
        // goneEditText removes.
        liveroom_msg_send_include.setVisibility(View.VISIBLE);
        face_viewpager_rl.setVisibility(View.VISIBLE);

        //显示聊天输入框
        liveroom_msg_send_include.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) liveRoom_total_ll.getLayoutParams();
        lp.bottomMargin = ScreenUtils.dp2px(40);
        liveRoom_total_ll.setLayoutParams(lp);
    }

    @Override
    public void connectLiveRoomSocket(int flag) {
        // The chat fragment's flag goes straight into getRoomHome as rjClick, so 1 to 4 mark a
        // login and anything other than 0 and -1 reconnects the chat service.
        getRoomHome(flag);
    }

    @Override
    public void onBackPressed() {
        // The first back press only closes an open face panel; a later one releases and finishes.
        if(chat_face_container.getVisibility()==View.VISIBLE){
            chat_face_container.setVisibility(View.GONE);
        }else {
            release();
            ActivityLauncher.finishActivity(this, true);
            super.onBackPressed();
        }
    }

    /*******************************************************
     *** 礼物爱心
     * @param num
     ******************************************************/
    @Override
    public void setGuoGuoNumber(String num) {
        // The label is set at once to the given value; the heartbeat sent first may overwrite it
        // with the server's count when it answers.
        httpGetHeartHeat();
        liveRoom_guobi_number_tv.setText(num);
    }

    @Override
    public void showGuoGuoAnimator(ImageView imageView) {
        // In landscape the flight starts at the activity's own button, otherwise at the view
        // passed in; a 30 dp image flies to liveRoom_guobi_number_ll.
        int[] startLocation = new int[2];
        if (ScreenUtils.isLandscape(mContext)) {
            activity_liveRoom_guoguo_iv.getLocationInWindow(startLocation);
        }else {
            imageView.getLocationInWindow(startLocation);
        }

        ImageView guoguo_animator = new ImageView(mContext);
        guoguo_animator.setImageResource(R.drawable.liveroom_chat_zui_gift);
        guoguo_animator.setMaxHeight(20);
        guoguo_animator.setMaxWidth(20);

        int size = 30;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ScreenUtils.dp2px(size), ScreenUtils.dp2px(size));
        guoguo_animator.setLayoutParams(layoutParams);
        FlyAnimHelper.getInstance().startAnimation(this, liveRoom_guobi_number_ll, guoguo_animator, startLocation);
    }

    @Override
    public void sendGiftCallBack(int type) {
        // Switches to the chat tab, then asks the chat fragment to send a gift of this type with
        // null as its first argument; setTabFroSendGift only switches.
        selectTab();
        liveRoomChatRoomFragment.sendGift(null, type);
    }

    @Override
    public void setTabFroSendGift(int type) {
        selectTab();
    }

    /**********************************************************
     *** 显示礼物的动画
     * @param info
     **********************************************************/
    @Override
    public void showAnimator(ChatInfo info) {
        // Gifts are queued only in portrait, only when effects are on and only before release()
        // nulls the list; gifts arriving in landscape are dropped, not deferred.
        if (!ScreenUtils.isLandscape(mContext)) {
                if (isRun && animationList != null) {
                    animationList.add(info);
                    playAnimation();
                }
        }
    }

    @Override
    public void connectVideo(ChatInfo info) {
        // Plays info.livename, and only when the message reports live status "1" and carries a
        // non-empty update_down_url.
        if ("1".equals(info.livestatus) && !TextUtils.isEmpty(info.update_down_url)) {
            videoPlay(info.livename);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, and the event is always passed on, so the touched view
        // still receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            //点击除了输入框和IM表情盘以外的区域时，收起键盘和表情框
            if (TouchHelper.getInstance().isTouchOutside(liveroom_msg_send_include, ev)) {
                LiveRoomUiHelper.hideFacePanel(chat_face_container);
                KeyboardUtils.hideSoftInput(LiveRoomActivity.this);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        // Both handlers drop every pending callback and are nulled, which ends the heartbeat loop
        // and the course rechecks.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        if (checkCourseHandler != null) {
            checkCourseHandler.removeCallbacksAndMessages(null);
            checkCourseHandler = null;
        }
        // A second call after release() only stops the player again, because the receiver field is
        // already null.
        stopPlayAndUnregister();
        // With the delegate detached, player events no longer reach mHandler.
        LivePlayer.setDelegate(null);
        super.onDestroy();
        LogUtils.debug("liveroom", " LiveRoomActivity onDestroy 退出");
    }


    @Override
    public void showRoomHeadlines(ChatInfo info) {
        getRoomScrollListForImage(info);
    }

    @Override
    public void showRoomHeadlines(boolean flag) {
        // true reveals the marquee only if a headline has been set; false hides it in every case.
        if(flag){
            if(isLiveRoomHeadlines) {
                liveRoom_marquee_ll.setVisibility(View.VISIBLE);
            }
        }else {
            liveRoom_marquee_ll.setVisibility(View.GONE);
        }
    }

    /**
     * 私聊
     * @param sid
     */
    @Override
    public void privateChat(final int sid) {
        selectTab();
        // false marks a private chat; publicChat passes true for the same person id.
        liveRoomChatRoomFragment.setChatPerson(sid,false);
    }

    /**
     * 去聊天
     * @param sid
     */
    @Override
    public void publicChat(final int sid) {
        selectTab();
        liveRoomChatRoomFragment.setChatPerson(sid,true);
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.debug("liveroom", " LiveRoomActivity onStop 不可见");

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Every request other than 102 goes to the Tencent SDK with the chat fragment's listener.
        // 102 is the login screen, whose OK result carries username and password for the fragment
        // to log in.
        if (requestCode != 102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, liveRoomChatRoomFragment.iUiListener);
        }
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 102: {
                if (resultCode == Activity.RESULT_OK) { //登录
                    String userName = data.getStringExtra("username");
                    String userPassword = data.getStringExtra("password");
                    liveRoomChatRoomFragment.userLogin(userName, userPassword);
                }
            } break;
        }
    }

    /**
     * 加载旋转动画
     */
    static final Animation loadingAnimation = AnimationUtils.loadAnimation(MyApplication.getInstance(), R.anim.loading_rotate);

    @Override
    public void callbackPlay() {
        // This always clears isRunning. Only in portrait does it continue the queue.
        isRunning = false;
        // In landscape the queue waits. Since showAnimator adds nothing in landscape, the
        // remaining gifts resume the next time a gift arrives in portrait.
        if(!ScreenUtils.isLandscape(mContext)){
            if(animationList!=null) {
                playAnimation();
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getInt gives 0 when the key is absent, which selects the chat tab.
        int flag = savedInstanceState.getInt("liveroom_flag");
        liveRoom_viewPager.setCurrentItem(flag);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The selected tab index is saved and later restored into the view pager; the two
        // positions match because setupWithViewPager links tab and pager.
        int flag = liveRoom_tabLayout.getSelectedTabPosition();
        outState.putInt("liveroom_flag", flag);
    }
}
