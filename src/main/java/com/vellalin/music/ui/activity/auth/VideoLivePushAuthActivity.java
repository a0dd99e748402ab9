/*
 * Runs the live push screen reached from the start screen. It sets role and type in the shared
 * cache, inflates the camera surface and sets up LivePublisher, using the camera facing and flash
 * state chosen earlier. A start-live request returns the push URL; on success, publishing begins,
 * isPublishing is set and a room-home request is made. That request fills the cache from the
 * response, starts ChatSocketService with the chat address and token, and loads live home data
 * once publishing is set. Publisher events are forwarded to mHandler.
 */
package com.vellalin.music.ui.activity.auth;

import android.content.Intent;
import android.hardware.Camera;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;

import base.fragment.base.fragment.util.LogUtils;
import base.fragment.base.fragment.util.PreferenceUtils;
import base.fragment.base.fragment.util.ScreenUtils;
import base.fragment.base.fragment.util.ToastUtils;

import cn.nodemedia.LivePublisher;

import com.base.http.Request;
import com.base.http.Request.RequestMethod;
import com.base.http.Request.RequestTool;
import com.base.http.RequestManager;
import com.base.http.callback.ResultCallback;
import com.base.http.error.AppException;
import com.vellalin.music.live.entity.LivePushJsonEntity;
import com.vellalin.music.live.entity.LiveRoomHome;
import com.ralsavex.model.LiveHomeLogic;
import com.ralsavex.model.livepush.LivePushHelper;
import com.vellalin.music.service.ChatSocketService;
import com.ralsavex.staticvariable.ApiUrls;
import com.ralsavex.utils.HttpUtils;
import com.vellalin.music.R;
import com.vellalin.music.ui.activity.livepush.BaseVideoLivePushActivity;

import java.util.HashMap;

public class VideoLivePushAuthActivity extends BaseVideoLivePushActivity implements View.OnClickListener{

	@Override
	protected void setContentView(){
		// Window features must be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.activity_livepush_video_user);
		initDataForSetContentView();
		// Overwrites role and type whatever the previous screen set, so the room-home request
		// below takes the user-id path.
		livePushDataSingletonCache.liveRole = 1;
		livePushDataSingletonCache.liveType = 1;
	}

	@Override
	protected void initializeView() {
		bindViews();
		//推流界面
		View view = ((ViewStub) findViewById(R.id.livePush_user_surfaceView_vs)).inflate();
		livePush_user_surfaceView = (SurfaceView) view.findViewById(R.id.livePush_user_surfaceView);
		//set action view height
		view.setMinimumHeight(ScreenUtils.getScreenHeight());
	}

	@Override
	protected void initializeData() {
		//初始化直播间数据
		initData();
		//初始化直播
		initLivePushVideo();

		//打开闪光灯
		if (livePushDataSingletonCache.flashState == 1){
			LivePublisher.setFlashEnable(true);
		}

		// These three requests are sent independently, and their responses may arrive in any
		// order.
		httpGetStartLive();
		httpGetContribution();
		httpLoadAudience();
	}

	@Override
	protected void initializeListener() {
		//绑定控制view
		initListener();
	}

	private void initLivePushVideo(){
		//初始化直播
		LivePublisher.init(this);
		//setListener
		LivePublisher.setDelegate(new LivePublisher.LivePublishDelegate() {
			@Override
			public void onEventCallback(int event, String msg) {
				// Only the event code reaches the handler, as the message's what; msg is dropped.
				mHandler.sendEmptyMessage(event);
			}
		});
		LivePublisher.setAudioParam(32000, 1);
		LivePublisher.setVideoParam(720, 405, 15, 400 * 1000, 1);
		LivePublisher.setDenoiseEnable(true);
		//判断前后摄像头
		if (livePushDataSingletonCache.cameraFacing == 0) {
			LivePublisher.startPreview(livePush_user_surfaceView, this.getWindowManager().getDefaultDisplay().getRotation(), Camera.CameraInfo.CAMERA_FACING_BACK);
		} else {
			LivePublisher.startPreview(livePush_user_surfaceView, this.getWindowManager().getDefaultDisplay().getRotation(), Camera.CameraInfo.CAMERA_FACING_FRONT);
		}
	}

	@Override
	protected void getRoomData(int type) {
		httpGetRoomHomeForSinger(type);
	}

	public void httpGetRoomHomeForSinger(int type) {
		// Type 1 hands off to the timed variant; any other value makes one request now.
		if (type == 1){
			httpTimingGetRoomHomeForSinger();
		}else {
			HashMap<String, String> map = new HashMap<String, String>();
			// With liveType 0 the room id is sent. Otherwise the stored user id is sent as rid and
			// is also copied into the cache.
			if (livePushDataSingletonCache.liveType == 0) {
				map.put("rid", livePushDataSingletonCache.roomId);
			} else {
				livePushDataSingletonCache.userId = (String) PreferenceUtils.get(mContext, "userid", "");
				map.put("rid", livePushDataSingletonCache.userId);
			}
			String content = HttpUtils.encodeParams(map, "UTF-8");
			Request request = new Request(ApiUrls.ROOM_HOME_URL, RequestMethod.POST, RequestTool.URLCONNECTION);
			HttpUtils.addHeaders(request, mContext);
			request.setCallback(new ResultCallback<LiveRoomHome>() {

				@Override
				public void onFailure(AppException e) {
					LogUtils.logError(e);
				}

				@Override
				public void onSuccess(LiveRoomHome response) {
					if (response != null) {
						if (!response.status.equals("1")) {
							ToastUtils.show(response.info);
						} else {
							// Must run before the chat fields are read, because ip, port and token
							// are read back from the cache's roomHome.
							LivePushHelper.fillRoomData(livePushDataSingletonCache, response);
							setSingerData();
							blur(response.avatar);
							//聊天
							String ip = livePushDataSingletonCache.roomHome.chat.ip;
							String port = livePushDataSingletonCache.roomHome.chat.port;
							String token = livePushDataSingletonCache.roomHome.chat.token;
							Intent intent = new Intent(VideoLivePushAuthActivity.this, ChatSocketService.class);
							intent.putExtra("type", 0);
							// The chat ip is passed under the extra key "id".
							intent.putExtra("id", ip);
							intent.putExtra("port", port);
							intent.putExtra("token", token);
							intent.putExtra("roomNumber", livePushDataSingletonCache.roomId);
							startService(intent);

							// Live home is loaded only after start-live has succeeded; a room-home
							// response that arrives earlier skips this step.
							if (livePushDataSingletonCache.isPublishing){
								LiveHomeLogic.loadLiveHome(mContext, toString(), mDanmuControl);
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
	}

	@Override
	protected void httpGetStartLive() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("is_app", "1");
		String content = HttpUtils.encodeParams(map, "UTF-8");
		LogUtils.log("ralsavex", "content: " + content);
		Request request = new Request(ApiUrls.START_LIVE, RequestMethod.POST, RequestTool.URLCONNECTION);
		HttpUtils.addHeaders(request, mContext);
		request.setCallback(new ResultCallback<LivePushJsonEntity>() {

			@Override
			public void onFailure(AppException e) {
				LogUtils.logError(e);
			}

			@Override
			public void onSuccess(LivePushJsonEntity response) {

				if (response != null) {
					if (!response.status.equals("1")) {
						ToastUtils.show(response.info);
					} else {
						pubUrl = response.rtmp_up;
						LivePublisher.setVideoOrientation(0);
						// An empty URL skips startPublish, but isPublishing is still set and the
						// room-home request is still made.
						if (!TextUtils.isEmpty(pubUrl)) {
							LivePublisher.startPublish(pubUrl);
						}
						livePushDataSingletonCache.isPublishing = true;
						// Type 0 makes an immediate single room-home request.
						httpGetRoomHomeForSinger(0);
					}
				}

			}
		});
		request.content = content;
		request.retryCount = 0;
		request.setTag(toString());
		RequestManager.getInstance().add(request);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
