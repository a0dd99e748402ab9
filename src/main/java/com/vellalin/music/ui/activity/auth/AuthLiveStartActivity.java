/*
 * Shows a camera preview before a live broadcast and lets the user enter a title, flip the camera,
 * toggle the flash and share, then hands off to VideoLivePushAuthActivity. Camera, flash and live
 * type choices go into the LivePushDataCache singleton, which the push screen reads. Each onStart
 * restarts the preview, rebuilds the two dialogs and sends a user status request; its callback
 * sets canLive and may show a dialog. The start click checks title length and canLive before
 * handing off. previewHandedOver keeps onStop from stopping the static LivePublisher once the push
 * screen has taken it over.
 */
package com.vellalin.music.ui.activity.auth;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.fragment.base.fragment.BaseActivity;
import base.fragment.base.fragment.util.LogUtils;
import base.fragment.base.fragment.util.PreferenceUtils;
import base.fragment.base.fragment.util.ToastUtils;

import cn.nodemedia.LivePublisher;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.base.http.Request;
import com.base.http.Request.RequestMethod;
import com.base.http.Request.RequestTool;
import com.base.http.RequestManager;
import com.base.http.callback.ResultCallback;
import com.base.http.error.AppException;
import com.ralsavex.cache.LivePushDataCache;
import com.vellalin.music.bean.user.UserStatusJsonEntity;
import com.ralsavex.model.livepush.LivePushHelper;
import com.ralsavex.staticvariable.ApiUrls;
import com.ralsavex.utils.ActivityLauncher;
import com.ralsavex.utils.HttpUtils;
import com.ralsavex.widget.ShareUtils;
import com.vellalin.music.R;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;

public class AuthLiveStartActivity extends BaseActivity implements View.OnClickListener {
	private Activity activity;
	private ImageView closeButton;
	private SurfaceView coverView;
	private EditText titleEdit;
	private ImageView changeCameraView;
	private ImageView prettyView;
	private ImageView flashView;
	private LinearLayout shareLayout;
	private TextView startLiveView;

	/**
	 * Singleton shared with the push screen; this screen writes cameraFacing, flashState and
	 * liveType into it.
	 */
	private LivePushDataCache cache;


	@Override
	protected void setContentLayout() {
		setContentView(R.layout.activity_live_start);
		cache = LivePushDataCache.getInstance();
		activity = this;
	}

	@Override
	protected void initializeView() {
		closeButton = (ImageView) findViewById(R.id.close_iv);
		coverView = (SurfaceView) findViewById(R.id.cover_iv);
		titleEdit = (EditText) findViewById(R.id.title_et);
		changeCameraView = (ImageView) findViewById(R.id.change_camera_iv);
		prettyView = (ImageView) findViewById(R.id.pretty_iv);
		flashView = (ImageView) findViewById(R.id.change_flash_iv);
		shareLayout = (LinearLayout) findViewById(R.id.share_btn_ll);
		startLiveView = (TextView) findViewById(R.id.start_live_tv);
	}

	@Override
	protected void initializeListener() {
		closeButton.setOnClickListener(this);
		changeCameraView.setOnClickListener(this);
		prettyView.setOnClickListener(this);
		flashView.setOnClickListener(this);
		startLiveView.setOnClickListener(this);
		// Every direct child of the share row gets this listener; onClick matches only the four
		// share ids, and any other child falls to the default branch.
		for (int i = 0; i < shareLayout.getChildCount(); i++) {
			shareLayout.getChildAt(i).setOnClickListener(this);
		}
	}

	@Override
	protected void initializeData() {
		// Restores the last title that goToLivePush saved under "priwelcome", trimmed.
		String priWelcome = (String) PreferenceUtils.get(activityContext, "priwelcome", "");
		if (!TextUtils.isEmpty(priWelcome)){
			titleEdit.setText(priWelcome.trim());
		}
		// Seeds the flash view's tag with false before any switchFlash call receives this view.
		flashView.setTag(false);
	}

	public void onStartLiveClick(){

		String title = titleEdit.getText().toString();
		int titleLength = 15;//直播房间名长度
		// A 16-character title fails here: a toast with 15 formatted into it is shown, and the
		// method returns without starting.
		if (title.length() > titleLength) {
			ToastUtils.show(String.format("\u6807\u9898\u4e0d\u80fd\u8d85\u8fc7%d\u5b57\uff01", titleLength));
			return;
		}

		// canLive is true only after httpGetUserStatus succeeds with status "1". Before that
		// response arrives, or after a failure, this branch shows only a toast.
		if (canLive){
			goToLivePush(title);
		}else{
			ToastUtils.show("\u4e0d\u80fd\u8fdb\u5165\u624b\u673a\u6388\u8bfe\u4e2d\uff01");
		}

	}

	//转到直播界面
	private void goToLivePush(String title){

		// Saves the title even when it is empty, so the next visit restores it.
		PreferenceUtils.put(activityContext, "priwelcome", title);
		stopLivePreview();
		// The flag is set before finish because onStop runs after the push screen has started.
		// Stopping the static publisher at that point would stop the push screen's preview.
		previewHandedOver = true;
		cache.liveType = 1;
		ActivityLauncher.startActivity(activityContext, VideoLivePushAuthActivity.class);
		finish();
	}

	//启动直播的时候判断用户状态
	private void httpGetUserStatus(Context context) {
		// Sends an empty parameter map, so the user is identified only by the headers that
		// addHeaders adds.
		HashMap<String, String> map = new HashMap<>();
		String content = HttpUtils.encodeParams(map, "UTF-8");
		Request request = new Request(ApiUrls.USER_STATUS_URL, RequestMethod.POST, RequestTool.URLCONNECTION);
		HttpUtils.addHeaders(request, context);
		request.setCallback(new ResultCallback<UserStatusJsonEntity>() {

			@Override
			public void onFailure(AppException e) {
				LogUtils.logError(e);
			}

			@Override
			public void onSuccess(UserStatusJsonEntity response) {

				if (response != null && response.user != null) {
					// Status "1" enables live. When is_try_live is also "1", rapplying "0" shows
					// the review dialog and rapplying "1" shows the start dialog. Any other value
					// shows no dialog.
					if (response.status.equals("1")) {
						canLive = true;
						if (response.user.is_try_live.equals("1")) {
							if (response.user.rapplying.equals("0")) {
								reviewDialog.show();
							} else if (response.user.rapplying.equals("1")) {
								liveStartDialog.show();
							}
						}
					} else {
						canLive = false;
					}
				}

			}

		});
		request.content = content;
		// Makes a single attempt with no retry. The request is tagged with this instance's
		// toString.
		request.retryCount = 0;
		request.setTag(this.toString());
		RequestManager.getInstance().add(request);
	}

	//显示弹窗
	private void showAuthDialogs(){

		// Both dialogs are rebuilt on every onStart, because onStart calls this method.
		if (reviewDialog!=null){
			reviewDialog = null;
		}

		reviewDialog = new MaterialDialog.Builder(activity)
				.cancelable(true)
				.title("\u60a8\u8fd8\u672a\u901a\u8fc7\u5ba1\u6838")
				.content("\u901a\u8fc7\u5ba1\u6838\u60a8\u624d\u53ef\u4ee5\u51fa\u73b0\u5728\u9996\u9875\u3002\n\u60a8\u7684\u7cbe\u5f69\u8bfe\u5802\u4e5f\u4f1a\u88ab\u66f4\u591a\u4eba\u770b\u5230\u54e6\u3002")
				.positiveText("\u9a6c\u4e0a\u5ba1\u6838")
				.negativeText("\u5148\u8bd5\u8bd5\u518d\u8bf4")
				.onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(com.afollestad.materialdialogs.MaterialDialog materialDialog, DialogAction dialogAction) {
						// Stops the preview before opening the application screen. onStart
						// restarts it when this screen returns.
						stopLivePreview();
						ActivityLauncher.startActivity(activityContext, ApplySingerActivity.class);
					}
				})
				.onNegative(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
						// Declining the review leads straight to the start dialog.
						liveStartDialog.show();
					}
				})
				.build();

		if (liveStartDialog != null){
			liveStartDialog = null;
		}

		liveStartDialog = new MaterialDialog.Builder(activity)
				.cancelable(false)
				.title("\u73b0\u5728\u53ef\u4ee5\u5f00\u8bfe\u5566\uff01")
				.content("\uff08\u6e29\u99a8\u63d0\u793a\uff1a\u53ea\u6709\u901a\u8fc7\u5ba1\u6838\u60a8\u7684\u8bfe\u5802\u624d\u80fd\u51fa\u73b0\u5728\u9996\u9875\u54e6\uff01\uff09\n")
				.positiveText("\u786e\u5b9a")
				.onPositive( new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
					}
				})
				.build();


		// Sent after both dialogs exist, because the callback may show either one.
		httpGetUserStatus(activityContext);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.close_iv:
				onBackPressed();
				break;
			case R.id.change_camera_iv:
				LivePushHelper.switchCamera(changeCameraView);
				// Toggles between 0 and 1. The push screen maps 0 to the back camera and 1 to the
				// front camera.
				cache.cameraFacing = (cache.cameraFacing == 0 ? 1 : 0);
				break;
			case R.id.change_flash_iv:
				// With the front camera selected (value 1), a toast is shown and the method
				// returns early, so flashState stays unchanged.
				if (cache.cameraFacing == 1) {
					ToastUtils.show(R.string.s_livePush_noSupport_flash);
					return;
				}
				LivePushHelper.switchFlash(flashView);
				// The push screen turns the flash on when this value is 1.
				cache.flashState = (cache.flashState == 0 ? 1 : 0);
				break;
			case R.id.wx_share_tv:
				share(SHARE_MEDIA.WEIXIN);
				break;
			case R.id.pyq_share_tv:
				share(SHARE_MEDIA.WEIXIN_CIRCLE);
				break;
			case R.id.qq_share_tv:
				share(SHARE_MEDIA.QQ);
				break;
			case R.id.qzone_share_tv:
				share(SHARE_MEDIA.QZONE);
				break;
			case R.id.start_live_tv:
				onStartLiveClick();
				break;
			default:
				break;
		}
	}

	public void stopLivePreview() {
		// Stops preview and publishing on the static LivePublisher, which affects whichever screen
		// is using it.
		LivePublisher.stopPreview();
		LivePublisher.stopPublish();
	}

	public void share(SHARE_MEDIA share_media) {
		// The share image, text and link all come from string resources.
		UMImage image = new UMImage(activity, activityContext.getString(R.string.s_liveRoom_share_living_share_image));
		String content = activityContext.getString(R.string.s_liveRoom_share_living_share_content);
		String url = activityContext.getString(R.string.s_liveRoom_share_living_share_url);
		ShareUtils.getInstance(activity).share(share_media, activity, content, url, image, shareListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// onStart starts the preview again when the screen returns. After goToLivePush the push
		// screen owns the publisher, so it is left running.
		if (!previewHandedOver) {
			stopLivePreview();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every return to the foreground, pairing with the stop in onStop.
		startPreview();
		showAuthDialogs();
	}

	private void startPreview(){
		LivePublisher.init(this);
		LivePublisher.startPreview(coverView, getWindowManager().getDefaultDisplay().getRotation(), 0);
	}


	/**
	 * All share callbacks are empty, so share results are ignored.
	 */
	private UMShareListener shareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA share_media) {
		}

		@Override
		public void onError(SHARE_MEDIA share_media, Throwable throwable) {

		}

		@Override
		public void onCancel(SHARE_MEDIA share_media) {

		}
	};

	MaterialDialog reviewDialog;
	MaterialDialog liveStartDialog;
	/**
	 * Stays false until a user status response with status "1" arrives.
	 */
	boolean canLive = false;
	private boolean previewHandedOver = false;

}
