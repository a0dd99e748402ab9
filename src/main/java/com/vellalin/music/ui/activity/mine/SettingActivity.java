/*
 * A settings screen: its rows open the feedback and about screens, and one row clears all stored
 * video watch-progress records while a progress dialog blocks the screen. Clearing runs in two
 * steps. A worker thread loads every record into a field and posts message 1 to the handler on the
 * main thread. The handler then starts a second worker thread that dismisses the dialog and
 * deletes those records through the view model. The clear-cache click uses the dialog and the view
 * model, so initData must have built both before it fires.
 */
package com.vellalin.music.ui.activity.mine;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.vellalin.music.R;
import com.vellalin.music.core.base.AbsBaseActivity;
import com.vellalin.music.data.VideoWatchProgressEntity;
import com.vellalin.music.data.VideoWatchProgressViewModel;
import com.vellalin.music.data.ViewModelFactory;
import com.vellalin.music.widget.CustomTopTitleBar;

import java.util.List;

public class SettingActivity extends AbsBaseActivity {
    private RelativeLayout setup_feedback_rl, setup_currentVersions_rl, setup_aboutUs_rl, setup_clear_cache_rl;
    private CustomTopTitleBar customTopTitleBar;
    private MaterialDialog materialDialog;
    /**
     * Holds the records that the loading thread finds for the deleting thread. The handler message
     * passes control between the two threads, so the deleting thread starts only after this field
     * is set.
     */
    VideoWatchProgressViewModel mViewModel;
    List<VideoWatchProgressEntity> videoWatchProgressEntitys;
    /**
     * No Looper is passed, so the handler runs its callback on the thread that creates the
     * activity, which is the main thread. Message code 1 is the only one handled, and it means the
     * records have been loaded.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                  deleteAll();
                    break;
                default:
                    break;
            }
            // Returning false leaves the message unconsumed, so Handler's own handleMessage also
            // runs; it does nothing here.
            return false;
        }
    });

    @Override
    protected int setLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initViewAndEvent(Bundle savedInstanceState) {
        customTopTitleBar = (CustomTopTitleBar) findView(R.id.custom_top_title_bar);
        customTopTitleBar.setLeftClickListener(new CustomTopTitleBar.LeftClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        setup_feedback_rl = (RelativeLayout) findView(R.id.setup_feedback_rl);
        setup_currentVersions_rl = (RelativeLayout) findView(R.id.setup_currentVersions_rl);
        setup_aboutUs_rl = (RelativeLayout) findView(R.id.setup_aboutUs_rl);
        setup_clear_cache_rl = (RelativeLayout) findView(R.id.setup_clear_cache_rl);
        setup_feedback_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jump2Activity(FeedbackActivity.class, null);
            }
        });
        setup_clear_cache_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The dialog stays up for the whole load-then-delete sequence and is dismissed only
               // in deleteAll.
               materialDialog.show();
                loadAll();

            }
        });
        setup_currentVersions_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        setup_aboutUs_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jump2Activity(AboutActivity.class, null);
            }
        });
    }

    @Override
    protected void initData() {
        // progress(true, 0) shows an indeterminate spinner. Since cancelable is false, the user
        // can't close the dialog; it closes only when deleteAll dismisses it.
        materialDialog=new MaterialDialog.Builder(mContext).title("清除缓存")
                .content("正在清除缓存...")
                .cancelable(false)
                .progress(true,0)
                .build();
        mViewModel = obtainViewModel(this);
    }

    private void loadAll() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The load runs off the main thread, and its result is published through the
                // shared field instead of a return value.
                videoWatchProgressEntitys = mViewModel.loadDataAll();
                mHandler.sendEmptyMessage(1);
            }
        }).start();
    }

    private void deleteAll() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                materialDialog.dismiss();
                // Deletes exactly the list that loadAll captured. Records saved after that load
                // are kept.
                mViewModel.deleteAll(videoWatchProgressEntitys);
            }
        }).start();
    }
    /**
     * The factory comes from an application-wide instance. ViewModelProviders scopes the view
     * model to the given activity, so repeated calls for the same activity return the same
     * instance.
     */
    public static VideoWatchProgressViewModel obtainViewModel(FragmentActivity activity) {
        ViewModelFactory viewModelFactory = ViewModelFactory.getInstance(activity.getApplication());
        return ViewModelProviders.of(activity, viewModelFactory).get(VideoWatchProgressViewModel.class);
    }
}
