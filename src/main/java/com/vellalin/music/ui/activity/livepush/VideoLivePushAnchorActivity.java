/*
 * Anchor side of the video push, filling the hooks of BaseVideoLivePushActivity to set up
 * publishing and load room data. initializeData sets up the publisher and starts its preview on
 * the surface inflated in initializeView, turns the flash on when the cached flashMode is 1, then
 * sends start, contribution, audience and room-home requests. A successful room-home reply fills
 * the cache, updates the singer views, blurs the avatar and starts ChatSocketService with the chat
 * address and token, plus danmu when enabled. Publisher events reach mHandler as message codes.
 */
package com.vellalin.music.ui.activity.livepush;

import android.content.Intent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;

import base.fragment.base.fragment.utils.LogUtils;
import base.fragment.base.fragment.utils.ScreenUtils;
import base.fragment.base.fragment.utils.ToastUtils;

import cn.nodemedia.LivePublisher;

import com.base.http.Request;
import com.base.http.RequestManager;
import com.base.http.callback.ResultCallback;
import com.base.http.error.AppException;
import com.vellalin.music.live.entity.LiveRoomHome;
import com.ralsavex.model.LiveHomeLogic;
import com.ralsavex.model.live.LivePushLogic;
import com.vellalin.music.service.ChatSocketService;
import com.ralsavex.staticvariable.ApiUrls;
import com.ralsavex.utils.HttpUtils;
import com.vellalin.music.R;

import java.util.HashMap;

public class VideoLivePushAnchorActivity extends BaseVideoLivePushActivity implements View.OnClickListener {

    /**
     * 获取房间基本数据
     */
    private void httpGetRoomHomeForSinger(final int type) {
        // Type 1 goes to the inherited timed request; any other value, including the 0 used by
        // initializeData, sends a direct POST.
        if (type == 1) {
            httpTimingGetRoomHomeForSinger();
        } else {
            HashMap<String, String> map = new HashMap<>();
            map.put("rid", livePushDataSingletonCache.roomId);
            // The body is form-encoded in UTF-8 and carries only the room id under "rid".
            String content = HttpUtils.encodeParams(map, "UTF-8");

            Request request = new Request(ApiUrls.ROOM_HOME_URL, Request.RequestMethod.POST, Request.RequestTool.URLCONNECTION);
            HttpUtils.addHeaders(request, mContext);
            request.setCallback(new ResultCallback<LiveRoomHome>() {
                @Override
                public void onFailure(final AppException exception) {
                    LogUtils.error(exception);
                }

                @Override
                public void onSuccess(LiveRoomHome o) {
                    LiveRoomHome liveRoom = o;
                    // A null result or a status other than "1" stops here; for the latter the
                    // server's info text is shown as a toast.
                    if (liveRoom == null) {
                        return;
                    }
                    String status = liveRoom.status;
                    if (!status.equals("1")) {
                        ToastUtils.show(liveRoom.info);
                        return;
                    }

                    // Must run first, since the lines below read the chat ip, port and token from
                    // roomHome in the cache it fills.
                    LivePushLogic.fillRoomData(livePushDataSingletonCache, liveRoom);
                    setSingerData();
                    blur(liveRoom.avatar);
                    // 连接直播间长连接
                    String ip = livePushDataSingletonCache.roomHome.chat.ip;
                    String port = livePushDataSingletonCache.roomHome.chat.port;
                    String token = livePushDataSingletonCache.roomHome.chat.token;

                    Intent intent = new Intent(VideoLivePushAnchorActivity.this, ChatSocketService.class);
                    // The service gets type 0, the chat ip under the key "id", the port, the token
                    // and the room number.
                    intent.putExtra("type", 0);
                    intent.putExtra("id", ip);
                    intent.putExtra("port", port);
                    intent.putExtra("token", token);
                    intent.putExtra("roomNumber", livePushDataSingletonCache.roomId);
                    startService(intent);
                    // Danmu is set up only when the cached flag is on, keyed by this activity's
                    // toString.
                    if (livePushDataSingletonCache.danmuEnabled) {
                        LiveHomeLogic.initDanmu(mContext, VideoLivePushAnchorActivity.this.toString(), mDanmuControl);
                    }
                }
            });
            request.content = content;
            // With retryCount 0 a failed request is not retried; onFailure only logs it.
            request.retryCount = 0;
            request.setTag(toString());
            RequestManager.getInstance().execute(request);
        }
    }

    /**
     * 初始化视频直播
     */
    private void initLivePushVideo() {
        LivePublisher.init(this);
        LivePublisher.setDelegate(new LivePublisher.LivePublishDelegate() {
            @Override
            public void onEventCallback(int msg, String param) {
                // Only the event code is forwarded; param is dropped.
                mHandler.sendEmptyMessage(msg);
            }
        });
        LivePublisher.setAudioParam(32000, 1);
        LivePublisher.setVideoParam(720, 405, 15, 400000, 1);
        LivePublisher.setDenoiseEnable(true);         //是否开启降噪
        // Both branches differ only in the facing argument: cameraFacing 0 opens facing 0, and any
        // other value opens facing 1.
        if (livePushDataSingletonCache.cameraFacing == 0) {
            LivePublisher.startPreview(livePush_user_surfaceView, getWindowManager().getDefaultDisplay().getRotation(), 0);//开启预览+摄像头位置
        } else {
            LivePublisher.startPreview(livePush_user_surfaceView, getWindowManager().getDefaultDisplay().getRotation(), 1);//开启预览+摄像头位置
        }
    }

    @Override
    protected void getRoomData(int type) {
        httpGetRoomHomeForSinger(type);
    }


    @Override
    protected void initializeData() {
        initData();
        // 初始化推流器
        initLivePushVideo();
        // 打开闪光灯
        if (livePushDataSingletonCache.flashMode == 1) {
            // Runs after initLivePushVideo, so the publisher is initialised and previewing before
            // the flash is switched on.
            LivePublisher.setFlashEnable(true);
        }

        // 请求开启直播
        httpGetStartLive();
        /** 获取我的贡献接口 **/
        httpGetContribution();
        // 加载用户列表
        httpLoadAudience();
        // 获取房间数据
        httpGetRoomHomeForSinger(0);
    }

    @Override
    protected void initializeListener() {
        initListener();
    }

    @Override
    protected void initializeView() {
        // 初始化控件
        bindViews();
        // livePush_user_surfaceView is assigned from the inflated stub here and is later read by
        // startPreview in initLivePushVideo.
        ViewStub viewStub = (ViewStub) findViewById(R.id.livePush_user_surfaceView_vs);
        View e = viewStub.inflate();
        livePush_user_surfaceView = (SurfaceView) e.findViewById(R.id.livePush_user_surfaceView);
        // 高度设为屏幕高度
        e.setMinimumHeight(ScreenUtils.getScreenHeight());
        // The attention control is hidden on the anchor's own screen.
        livePush_user_attention.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void setContentView() {
        requestWindowFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.activity_livepush_video_user);
        initDataForSetContentView();
        livePushDataSingletonCache.liveRole = 1;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
