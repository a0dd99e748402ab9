/*
 * Runs a video playback screen. It attaches itself to an injected presenter, passes the presenter
 * the video entity from the intent, and plays whatever URL arrives through setVideoUrl from the
 * PlayerView interface. EMVideoView callbacks drive the flow: onPrepared starts playback and sizes
 * the seek bar in whole seconds, a handler-posted runnable refreshes the elapsed time and seek bar
 * each second while playing, and onCompletion resets them. Touches on the control area show the
 * panel, and vertical drags on the left or right side of the screen change window brightness or
 * music volume. Rotation switches between a landscape full-screen mode with hidden system bars and
 * a portrait mode. The flags isPlay, isFinish and isSeeking are shared by the click handlers, the
 * player callbacks and the refresh runnable.
 */
package com.vellalin.music.module.player;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import base.fragment.base.fragment.utils.BrightnessUtils;
import base.fragment.base.fragment.utils.LogUtils;
import base.fragment.base.fragment.utils.PreferenceUtils;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.ralsavex.entity.video.VideoEntity;
import com.devbrackets.android.exomedia.core.video.scale.ScaleType;
import com.devbrackets.android.exomedia.listener.OnBufferUpdateListener;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.listener.OnSeekCompletionListener;
import com.devbrackets.android.exomedia.ui.widget.EMVideoView;
import com.vellalin.music.R;
import com.vellalin.music.di.component.AppComponent;
import com.vellalin.music.base.AbsBaseActivity;

import java.util.Locale;

import javax.inject.Inject;

public class PlayerActivity extends AbsBaseActivity implements OnBufferUpdateListener,
    OnCompletionListener, OnErrorListener,
    OnPreparedListener, OnSeekCompletionListener, PlayerView {
  private static final String TAG = "PlayerActivity";
  /**
   * Bounds of WindowManager.LayoutParams.screenBrightness, a fraction of full brightness, kept by
   * the drag handler.
   */
  private static final float MIN_BRIGHTNESS = 0.0F;
  private static final float MAX_BRIGHTNESS = 1.0F;
  @BindView(R.id.rl_title)
  RelativeLayout rl_title;
  @BindView(R.id.iv_back)
  ImageView iv_back;
  @BindView(R.id.tv_video_title)
  TextView tv_video_title;
  @BindView(R.id.control_area)
  View controlArea;
  @BindView(R.id.control_panel_ll)
  LinearLayout control_panel_ll;
  @BindView(R.id.control_iv)
  ImageView controlIv;
  @BindView(R.id.full_iv)
  ImageView fullIv;
  @BindView(R.id.control_sb)
  SeekBar controlSb;
  @BindView(R.id.start_time_tv)
  TextView startTimeTv;
  @BindView(R.id.end_time_tv)
  TextView endTimeTv;
  @BindView(R.id.bs_text)
  TextView bsText;
  @BindView(R.id.em_video_view)
  EMVideoView emVideoView;
  @BindView(R.id.cpv)
  ContentLoadingProgressBar cpv;
  @BindView(R.id.rl_tip_mask)
  RelativeLayout rl_tip_mask;
  @Inject
  PlayerPresenter mPlayerPresenter;
  /**
   * Play state the user asked for. onResume and onConfigurationChanged use it to restart the
   * player after the system pauses it.
   */
  private boolean isPlay = false;
  boolean isSeeking = false;
  boolean isFinish = true;
  private boolean isFullScreen = false;
  private boolean isMoveControlArea = false;
  private boolean isPanelShow = true;
  /**
   * Y of the previous touch event, the reference for the next ACTION_MOVE delta. It is set to -1
   * on ACTION_UP.
   */
  private int volumeDownY;
  private int scrollType = 0;//0 normal 1.bright 2.volume
  private int screenWidth;
  /**
   * Current window brightness as a 0..1 fraction, changed in 0.02 steps by left-side drags.
   */
  private float mCurrentBrightness = MAX_BRIGHTNESS;
  private Drawable volumeDrawable;
  private Drawable brightnessDrawable;
  private AudioManager mAudioManager;
  /**
   * Can be 0, which getCurrentVolumePercentage guards against before dividing.
   */
  private int maxVolume;
  /**
   * Total duration as "mm:ss", built in onPrepared.
   */
  private String totalTimeFormat;

  /**
   * countDownRunnable reposts itself, so removing the pending post ends the once-per-second
   * refresh chain.
   */
  private void cancelUpdateVideoPosition() {
    handler.removeCallbacks(countDownRunnable);
  }

  /**
   * Multiplies before dividing so integer division keeps precision. For example, volume 7 of max
   * 15 gives 700 / 15 = 46.
   */
  private int getCurrentVolumePercentage() {
    int currentVolume = mAudioManager
        .getStreamVolume(AudioManager.STREAM_MUSIC);
    int percentage = 0;
    if (maxVolume != 0) {
      percentage = currentVolume * 100 / maxVolume;
    }
    return percentage;
  }

  /**
   * Only hides in full screen, so in portrait the panel stays visible. It slides the panel down 50
   * px and the title up 50 px while fading both out.
   */
  final void hidePanel() {
     if (isFullScreen) {
       isPanelShow = false;
       control_panel_ll.animate().translationY(50).alpha(0f).start();
       rl_title.animate().translationY(-50).alpha(0f).start();
     }
  }

  /**
   * Immersive sticky mode needs API 19. Below that, neither the bars, the scale type nor the title
   * colour change.
   */
  private void hideSystemUI() {
    if (Build.VERSION.SDK_INT >= 19) {
      getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
          View.SYSTEM_UI_FLAG_LAYOUT_STABLE
          | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
          | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
          | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
          | View.SYSTEM_UI_FLAG_FULLSCREEN); // hide status bar

      emVideoView.setScaleType(ScaleType.CENTER_CROP);
      rl_title.setBackgroundColor(getResources().getColor(R.color.player_panel_color));
    }
  }

  /**
   * Sets a window-level override, so only this activity's window changes and the system setting is
   * left alone.
   */
  private void setBrightness(float brightness) {
    WindowManager.LayoutParams lp = getWindow().getAttributes();
    lp.screenBrightness = brightness;
    getWindow().setAttributes(lp);
  }

  /**
   * Removes any pending hide before posting a new one, so only one hide is queued and each touch
   * restarts the 3-second timer.
   */
  private void showPanel() {
    handler.removeCallbacks(hidePanelRunnable);
    isPanelShow = true;
    control_panel_ll.animate().translationY(0).alpha(1f).start();
    rl_title.animate().translationY(0).alpha(1f).start();
    handler.postDelayed(hidePanelRunnable, 3000);
  }

  private void showSystemUI() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      int uiOptions = View.SYSTEM_UI_FLAG_VISIBLE;
      getWindow().getDecorView().setSystemUiVisibility(uiOptions);

      emVideoView.setScaleType(ScaleType.CENTER_INSIDE);
      rl_title.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }
  }

  private void switchPlayStatus(boolean isPlay) {
    this.isPlay = isPlay;
    if (this.isPlay) {
      // isFinish is true before the first play and after onCompletion, and it selects restart()
      // over start().
      if (isFinish) {
        emVideoView.restart();
      } else {
        emVideoView.start();
      }
      isFinish = false;
      // Posts the refresh at once rather than delayed, so the time label updates as soon as
      // playback starts.
      updateVideoPosition();
      controlIv.setImageResource(R.drawable.ic_pause_26dp);
    } else {
      // Hides the loading indicator so pausing during buffering or a seek does not leave it
      // spinning.
      cpv.hide();
      emVideoView.pause();
      cancelUpdateVideoPosition();
      controlIv.setImageResource(R.drawable.ic_play_26dp);
    }
  }

  private void updateVideoPosition() {
    handler.post(countDownRunnable);
  }

  @Override
  protected int getContentViewID() {
    return R.layout.activity_player;
  }

  @Override
  public void hideLoading() {
    cpv.hide();
  }

  @Override
  protected void initViewsAndEvents() {
    // Attaches the view first and registers all player listeners before loadVideo runs at the end,
    // so no callback or setVideoUrl call can reach an unready screen.
    mPlayerPresenter.attachView(this);
    volumeDrawable = getResources().getDrawable(R.drawable.ic_volume_24dp);
    brightnessDrawable = getResources().getDrawable(R.drawable.ic_brightness_24dp);
    DisplayMetrics m = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(m);
    // Used by onTouchControlArea to split the screen into brightness, neutral and volume zones.
    screenWidth = m.widthPixels;

    mAudioManager = (AudioManager) getSystemService(
        Context.AUDIO_SERVICE);
    maxVolume = mAudioManager
        .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    emVideoView.setScaleType(ScaleType.CENTER_INSIDE);
    emVideoView.setOnPreparedListener(this);
    emVideoView.setOnCompletionListener(this);
    emVideoView.setOnSeekCompletionListener(this);
    emVideoView.setOnBufferUpdateListener(this);
    emVideoView.setOnErrorListener(this);
    // Reads the current screen brightness and applies it to the window, so later drags step from
    // the real level.
    mCurrentBrightness =
        BrightnessUtils.getScreenBrightness(this);
    setBrightness(mCurrentBrightness);

    int rotation = getWindowManager().getDefaultDisplay().getRotation();
    // Sets the initial full-screen state from the display rotation. showPanel's delayed hide only
    // acts when this is true.
    isFullScreen = rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270;
    showPanel();
    controlSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {

      }

      @Override
      public void onStartTrackingTouch(SeekBar seekbar) {
        // Stops countDownRunnable from moving the thumb while the user drags it.
        isSeeking = true;
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekbar) {
        showLoading();
        // Progress is in seconds because setMax takes duration / 1000, so it is converted back to
        // milliseconds (90 becomes 90000). onSeekComplete hides the loading indicator shown here.
        emVideoView.seekTo(seekbar.getProgress() * 1000);
        isSeeking = false;
      }
    });

    // The tip mask shows once. Either the first touch or a 3-second timer hides it and stores the
    // flag. onTouch returns false, so the touch is not consumed.
    boolean isShow = (boolean) PreferenceUtils.get(mContext, "is_video_tip_show", false);
    if (!isShow) {
      rl_tip_mask.setVisibility(View.VISIBLE);

      rl_tip_mask.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
          rl_tip_mask.setVisibility(View.GONE);
          PreferenceUtils.put(mContext, "is_video_tip_show", true);
          return false;
        }
      });

      rl_tip_mask.postDelayed(new Runnable() {
        @Override
        public void run() {
          rl_tip_mask.setVisibility(View.GONE);
          PreferenceUtils.put(mContext, "is_video_tip_show", true);
        }
      }, 3000);
    }

    tv_video_title.setText(getIntent().getStringExtra("video_title"));
    VideoEntity videoEntity = getIntent().getParcelableExtra("video_info");
    mPlayerPresenter.loadVideo(videoEntity);
  }

  @Override
  protected void injectDagger(AppComponent appComponent) {
    appComponent.inject(this);
  }

  @Override
  public void onBufferingUpdate(int percent) {
    LogUtils.debug(TAG, "onBufferingUpdate() called with: percent = [" + percent + "]");
  }

  Handler handler = new Handler();
  Runnable countDownRunnable = new Runnable() {
    @Override
    public void run() {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          // Same mm:ss formatting as onPrepared. For example, 125000 ms gives 125 s, so "2" and
          // "5" become "02:05". Minutes are not wrapped into hours.
          final long seconds =
              emVideoView.getCurrentPosition() / 1000;
          String minute = String.valueOf(seconds / 60);
          minute = seconds / 60 < 10 ? "0" + minute : minute;

          String second = String.valueOf(seconds % 60);
          second = seconds % 60 < 10 ? "0" + second : second;

          startTimeTv.setText(
              String.format(Locale.CHINA, "%s:%s", minute, second));
          if (!isSeeking) {
            controlSb.setProgress(
                emVideoView.getCurrentPosition() / 1000);
          }
          int buffer =
              emVideoView.getBufferPercentage();
          LogUtils.debug(TAG, "buffer: " + buffer);
          // The level must grow by at least 5 points past the last recorded value. If it does not,
          // the tip is shown only once per activity, since hasShowNetworkTip is never reset. If it
          // does, pause() then start() are called and the new level becomes the baseline.
          // preBuffer starts at -1, so the first check passes once buffer reaches 4.
          if (!isFinish && buffer < 100) {
            if ((preBuffer + 5) > buffer) {
              if (!hasShowNetworkTip) {
                showMessage("当前网络状况较差！");
                hasShowNetworkTip = true;
              }
            } else {
              emVideoView.pause();
              emVideoView.start();
              preBuffer = buffer;
            }
          }
          // Reschedules itself every 1000 ms. Only cancelUpdateVideoPosition or onDestroy ends the
          // chain.
          handler.postDelayed(countDownRunnable, 1000L);
        }
      });
    }
  };

  /**
   * Baseline buffer percentage for the stall check in countDownRunnable. -1 means nothing has been
   * recorded yet.
   */
  int preBuffer = -1;
  boolean hasShowNetworkTip = false;

  @OnClick(R.id.iv_back)
  void onClickBackBtn() {
    close();
  }

  /**
   * Always returns true, which consumes the gesture so ACTION_MOVE and ACTION_UP keep arriving.
   */
  @OnTouch(R.id.control_area)
  boolean onTouchControlArea(View v, MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        showPanel();
        volumeDownY = (int) event.getY();
        int x = (int) event.getX();
        // Splits the screen around a 128 px centre band. With a width of 1080, x below 476 selects
        // brightness, x above 604 selects volume, and the band between selects neither.
        if (x < (screenWidth - 128) / 2) {
          scrollType = 1;
        } else if (x > (screenWidth + 128) / 2) {
          scrollType = 2;
        } else {
          scrollType = 0;
        }
        break;
      case MotionEvent.ACTION_MOVE:
        if (scrollType == 2) {
          isMoveControlArea = true;
          bsText.setCompoundDrawablesWithIntrinsicBounds(null, volumeDrawable, null, null);
          // Only an upward move of more than 10 px since the previous event raises the volume by
          // one step. Because the reference updates on every move, a drag slower than 10 px per
          // event never changes the volume.
          if (volumeDownY - event.getY() > 10) {
            // FLAG_REMOVE_SOUND_AND_VIBRATE suppresses the feedback sound and vibration for each
            // step.
            mAudioManager.adjustStreamVolume(
                AudioManager.STREAM_MUSIC,
                AudioManager.ADJUST_RAISE,
                AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            bsText.setVisibility(View.VISIBLE);
          }
          if (event.getY() - volumeDownY > 10) {
            mAudioManager.adjustStreamVolume(
                AudioManager.STREAM_MUSIC,
                AudioManager.ADJUST_LOWER,
                AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            bsText.setVisibility(View.VISIBLE);
          }
          int percentage = getCurrentVolumePercentage();
          bsText.setText(String.format(Locale.getDefault(), "%d", percentage));
          volumeDownY = (int) event.getY();
        } else if (scrollType == 1) {
          isMoveControlArea = true;
          bsText.setCompoundDrawablesWithIntrinsicBounds(null, brightnessDrawable, null, null);
          // Brightness uses a 2 px threshold, and each qualifying move changes it by 0.02, which
          // shows as 2 points.
          int deta = 2;

          // These bounds checks keep the value within MIN_BRIGHTNESS..MAX_BRIGHTNESS.
          if (volumeDownY - event.getY() > deta && mCurrentBrightness + 0.02f <= MAX_BRIGHTNESS) {
            mCurrentBrightness += 0.02f;
            bsText.setVisibility(View.VISIBLE);
          }
          if (event.getY() - volumeDownY > deta && mCurrentBrightness - 0.02f >= MIN_BRIGHTNESS) {
            mCurrentBrightness -= 0.02f;
            bsText.setVisibility(View.VISIBLE);
          }
          // Repeated float additions of 0.02 can stop just short of 1, where the next +0.02 check
          // fails. Values from 0.987 up are snapped to exactly 1.
          if (mCurrentBrightness >= MAX_BRIGHTNESS - 0.013f) {
            mCurrentBrightness = MAX_BRIGHTNESS;
          }
          setBrightness(mCurrentBrightness);
          // Shown as a rounded percentage, so 0.5 displays as "50".
          bsText.setText(String.format(Locale.getDefault(), "%.0f", mCurrentBrightness * 100));
          volumeDownY = (int) event.getY();
        }
        break;
      case MotionEvent.ACTION_UP:
        volumeDownY = -1;
        scrollType = 0;
        bsText.setVisibility(View.INVISIBLE);
        break;
    }
    return true;
  }

  @OnClick(R.id.control_iv)
  void onClickControlIv() {
    switchPlayStatus(!isPlay);
  }

  @OnClick(R.id.full_iv)
  void onClickFullIv() {
    // Only requests the orientation. onConfigurationChanged updates the system bars, scale type
    // and panel once the change arrives.
    isFullScreen = !isFullScreen;
    if (isFullScreen) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    } else {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

  }

  @Override
  public void onCompletion() {
    cancelUpdateVideoPosition();
    startTimeTv.setText(totalTimeFormat);
    endTimeTv.setText(totalTimeFormat);
    // Clears the elapsed position so the next play starts visually at zero.
    controlSb.setProgress(0);
    startTimeTv.setText(String.format(Locale.CHINA, "%s:%s", "00", "00"));
    switchPlayStatus(false);
    // Set after switchPlayStatus(false), which leaves isFinish alone, so the next play takes the
    // restart() branch.
    isFinish = true;
    showMessage("播放结束");
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    DisplayMetrics m = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(m);
    // Rotation swaps width and height, and the touch zones depend on the new width.
    screenWidth = m.widthPixels;

    // Resumes the player if the user had been playing.
    if (isPlay) {
      emVideoView.start();
    }
    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
      isFullScreen = true;
      hideSystemUI();

    } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
      isFullScreen = false;
      showSystemUI();
      showPanel();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (handler != null) {
      // Drops every pending post, both the refresh and the panel hide, so none of them runs
      // against a released player.
      handler.removeCallbacksAndMessages(null);
    }

    if (emVideoView != null) {
      emVideoView.release();
    }
  }

  @Override
  public boolean onError() {
    return false;
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Leaves isPlay unchanged, so onResume restarts playback only if the user had been playing.
    emVideoView.pause();
    cancelUpdateVideoPosition();

  }

  @Override
  public void onPrepared() {
    // On the first prepare isFinish is still true, so this takes the restart() branch and starts
    // the refresh chain.
    switchPlayStatus(true);
    final long seconds =
        emVideoView.getDuration() / 1000;
    String minute = String.valueOf(seconds / 60);
    minute = seconds / 60 < 10 ? "0" + minute : minute;

    String second = String.valueOf(seconds % 60);
    second = seconds % 60 < 10 ? "0" + second : second;

    // For example, 245000 ms becomes 245 s, which formats as "04:05".
    totalTimeFormat = String.format(Locale.CHINA, "%s:%s", minute, second);
    endTimeTv.setText(
        totalTimeFormat);
    // The seek bar works in whole seconds, so any sub-second remainder of the duration is dropped.
    controlSb.setMax(
        emVideoView.getDuration() / 1000);
    hideLoading();
    emVideoView.start();
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (isPlay) {
      emVideoView.start();
      updateVideoPosition();
    }
  }

  @Override
  public void onSeekComplete() {
    hideLoading();
    // A seek after completion clears isFinish, so the next play resumes at the sought position
    // with start() instead of restart().
    isFinish = false;
    if (isPlay) {
      // Cancels before posting so only one refresh chain runs, and the label jumps to the new
      // position at once.
      cancelUpdateVideoPosition();
      updateVideoPosition();
    }
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    if (hasFocus) {
      // Reapplies the full-screen flags whenever focus returns while in full screen.
      if (isFullScreen) {
        hideSystemUI();
      }
    }
  }

  @Override
  public void setVideoUrl(String videoUrl) {
    emVideoView.setVideoURI(Uri.parse(videoUrl));
  }

  @Override
  public void showLoading() {
    cpv.show();
  }

  /**
   * Scheduled by showPanel with a 3000 ms delay.
   */
  private Runnable hidePanelRunnable = new Runnable() {
    @Override
    public void run() {
      hidePanel();
    }
  };
}
