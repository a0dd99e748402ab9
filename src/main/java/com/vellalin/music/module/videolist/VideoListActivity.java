/*
 * Shows a room's videos with pull-to-refresh, paging on scroll, per-row and select-all checkboxes,
 * and a buy button labelled with the summed price of the selected videos not yet bought. Loading
 * and buying go to the injected presenter, which answers through the view callbacks loadFirst,
 * loadMore and showDialog. The presenter is attached before the first load in initViewsAndEvents
 * and detached in onDestroy. The room id comes from the "roomid" intent extra and is reused for
 * pull-to-refresh and for the reload after a login that returns on request code 100.
 */
package com.vellalin.music.module.videolist;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import base.fragment.adapter.OnItemChildClickListener;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralsavex.adapter.video.VideoListAdapter;
import com.ralsavex.entity.video.VideoEntity;
import com.ralsavex.utils.ActivityLauncher;
import com.ralsavex.widget.LoginRegisterPopupWindow;
import com.vellalin.music.R;
import com.vellalin.music.base.AbsBaseActivity;
import com.vellalin.music.di.component.AppComponent;
import com.vellalin.music.module.player.PlayerActivity;
import com.vellalin.music.ui.activity.member.MemberLoginActivity;
import com.vellalin.music.ui.activity.recharge.RechargeActivity;
import com.vellalin.music.ui.fragment.livepush.TipDialogFragment;
import com.vellalin.music.ui.fragment.livepush.TipDialogListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

/**
 * 直播间视频列表页面
 */
public class VideoListActivity extends AbsBaseActivity implements VideoListView {

    /**
     * Buy-button label; the %d slot takes the total coin price, formatted with the default locale
     * wherever it is used.
     */
    private static final String PRICE_FORMAT = "立即购买(%d蘑菇币)";

    /**
     * Dialog kinds for showDialog, which uses them to pick the positive text, one or two buttons,
     * and the positive action: coin shortage opens recharge and not-logged-in opens login for
     * request code 100.
     */
    static final int TYPE_COIN_NOT_ENOUGH = 1;
    static final int TYPE_NOT_BUY = 2;
    static final int TYPE_BUY_SUCCESS = 3;
    static final int TYPE_NOT_LOGIN = 4;

    /**
     * Set by injectDagger; initViewsAndEvents uses it at once, so injection must come first.
     */
    @Inject
    VideoListPresenter mVideoListPresenter;

    @BindView(R.id.toolbar_title)
    Toolbar toolbar_title;
    @BindView(R.id.srl)
    SwipeRefreshLayout srl;
    @BindView(R.id.rv_video_list)
    RecyclerView rv_video_list;
    @BindView(R.id.cb_select_all)
    AppCompatCheckBox cb_select_all;
    @BindView(R.id.btn_buy_video)
    Button btn_buy_video;
    @BindView(R.id.tv_bought_list_empty)
    TextView tv_empty;
    private LoginRegisterPopupWindow popupWindowLoginAndRegister;


    /**
     * Holds the entities whose isBuy and isSelected flags drive calculatePrice; its whole list is
     * what the buy button sends.
     */
    VideoListAdapter mAdapter;


    /**
     * Mirrors the select-all checkbox; the checkbox click flips this flag rather than reading the
     * box, so every other selection change reassigns it from mAdapter.isAllSelected.
     */
    boolean isSelectAll = false;
    /**
     * Item count at the last load-more request, -1 before any; a new request needs a different
     * count, so sitting at the end before new items arrive does not ask again.
     */
    int mLastLoad = -1;

    String roomId;

    /**
     * True while a load-more is pending; set in onScrolled and cleared only in loadMore.
     */
    protected boolean isLoadMore = false;
    private RecyclerView.OnScrollListener onScrollListener;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_video_list;
    }

    @Override
    protected void initViewsAndEvents() {
        mVideoListPresenter.attachView(this);

        // No selection yet, so the button starts disabled with a price of 0.
        btn_buy_video.setEnabled(false);
        btn_buy_video.setText(String.format(Locale.getDefault(), PRICE_FORMAT, 0));

        rv_video_list.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new VideoListAdapter(rv_video_list);
        rv_video_list.setAdapter(mAdapter);

        toolbar_title.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        srl.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe gesture stays off until loadFirst turns it back on, so a second pull
                // can't start another load meanwhile.
                srl.setEnabled(false);
                // If the id was never read, it is taken from the intent again before reloading.
                if (TextUtils.isEmpty(roomId)) {
                    roomId = getIntent().getStringExtra("roomid");
                }

                mVideoListPresenter.loadVideoList(roomId);
            }
        });

        onScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
                            .getLayoutManager();
                    // Refresh is allowed only while the first item is fully visible, that is, with
                    // the list at its top.
                    if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                        srl.setEnabled(true);
                    } else {
                        srl.setEnabled(false);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // No paging while a refresh is replacing the list.
                if (srl.isRefreshing()) {
                    return;
                }

                if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
                            .getLayoutManager();
                    int totalItemCount = layoutManager.getItemCount();
                    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    // Fires within three items of the end: with 20 items and item 17 the last
                    // visible, 20 - 3 = 17 <= 17 triggers; mLastLoad becomes 20 and blocks repeats
                    // until the count changes.
                    if (!isLoadMore
                            && mLastLoad != totalItemCount
                            && (totalItemCount - 3) <= lastVisibleItem) {
                        isLoadMore = true;
                        mLastLoad = totalItemCount;
                        mVideoListPresenter.loadMoreVideoList();
                    }
                }
            }
        };

        rv_video_list.addOnScrollListener(onScrollListener);

        mAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(ViewGroup parent, View childView, final int position) {
                if (childView.getId() == R.id.rl_root) {   //整个item点击
                    // Bought rows open the player; unbought rows are selected and offered for
                    // single purchase.
                    if (mAdapter.getItem(position).isBuy) {//已购买
                        //跳转到播放页面
                        navigateToVideoPlayer(mAdapter.getItem(position));
                    } else {//未购买
                        // Selects without toggling, so the row's price is counted in the button
                        // whether or not the dialog ends in a purchase.
                        mAdapter.setItemSelected(position, true);
                        isSelectAll = mAdapter.isAllSelected();
                        cb_select_all.setChecked(mAdapter.isAllSelected());
                        calculatePrice();

                        TipDialogFragment dialogFragment = TipDialogFragment.newInstance();
                        dialogFragment.IsChooseDialog(true);
                        dialogFragment.setMsg(String.format(Locale.getDefault(), "您尚未购买此视频\n只需%d蘑菇币就可观看", mAdapter.getItem(position).price));
                        dialogFragment.setPositiveText(R.string.buy_now);
                        dialogFragment.setOnClickListener(new TipDialogListener() {
                            @Override
                            public void onPositiveClick(DialogFragment dialog) {
                                // position was fixed when the row was tapped; the entity is looked
                                // up again when the button is pressed.
                                mVideoListPresenter.buyVideo(mAdapter.getItem(position));
                            }

                            @Override
                            public void onNegativeClick(DialogFragment dialog) {

                            }
                        });

                        dialogFragment.showDialog(getSupportFragmentManager(), "dialog_not_buy");
                    }
                } else if (childView.getId() == R.id.cb_select) {//点击 CheckBox 区域
                    //更新 UI
                    mAdapter.toggleSelected(position);
                    isSelectAll = mAdapter.isAllSelected();
                    cb_select_all.setChecked(mAdapter.isAllSelected());
                    calculatePrice();
                }
            }
        });

        cb_select_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag and pushes it to every row; calculatePrice then counts only the
                // unbought ones.
                isSelectAll = !isSelectAll;
                mAdapter.setAllSelected(isSelectAll);
                //计算总金额
                calculatePrice();
            }
        });

        // The first load uses the intent's room id; later refreshes and the login reload reuse
        // this field.
        roomId = getIntent().getStringExtra("roomid");

        mVideoListPresenter.loadVideoList(roomId);
    }


    @Override
    protected void injectDagger(AppComponent appComponent) {
        appComponent.inject(VideoListActivity.this);
    }

    @Override
    public void loadFirst(List<VideoEntity> videoEntityList) {
        // Ends the spinner and turns the gesture back on after the refresh disabled it.
        if (srl.isRefreshing()) {
            srl.setRefreshing(false);
        }
        srl.setEnabled(true);

        // On a null or empty list the empty label is shown and the adapter is given an empty list.
        if (videoEntityList != null && videoEntityList.size() > 0) {
            tv_empty.setVisibility(View.INVISIBLE);
            cb_select_all.setVisibility(View.VISIBLE);
            mAdapter.setData(videoEntityList);
        } else {
            tv_empty.setVisibility(View.VISIBLE);
            cb_select_all.setVisibility(View.INVISIBLE);
            mAdapter.setData(new ArrayList<VideoEntity>());
        }

        // New data carries no on-screen selection, so select-all and the button return to their
        // starting state.
        isSelectAll = false;
        cb_select_all.setChecked(false);

        btn_buy_video.setEnabled(false);
        btn_buy_video.setText(String.format(Locale.getDefault(), PRICE_FORMAT, 0));

    }

    @Override
    public void loadMore(List<VideoEntity> videoEntityList) {
        // Appends the page and clears the pending flag so the next scroll to the end can page
        // again.
        mAdapter.addMoreData(videoEntityList);
        isLoadMore = false;
    }

    public void showLoginDialog() {
        // Request code 100 makes onActivityResult reload the list after a successful login.
        ActivityLauncher.startActivityForResult(this, MemberLoginActivity.class, 100);

    }

    /**
     * Sums price over selected entities not yet bought: selected unbought prices 5 and 8 plus a
     * selected bought 3 give 13. The button is enabled only when the sum is nonzero, so selecting
     * only price-0 videos leaves it disabled.
     */
    final void calculatePrice() {
        int totalCount = 0;
        for (VideoEntity videoEntity : mAdapter.getData()) {
            if (!videoEntity.isBuy && videoEntity.isSelected) {
                totalCount += videoEntity.price;
            }
        }

        btn_buy_video.setEnabled(totalCount != 0);

        btn_buy_video.setText(String.format(Locale.getDefault(), PRICE_FORMAT, totalCount));
    }

    public void navigateToVideoPlayer(VideoEntity videoEntity) {
        Bundle bundle = new Bundle();
        // The player receives the whole entity under "video_info" and its title separately under
        // "video_title".
        bundle.putParcelable("video_info", videoEntity);
        bundle.putString("video_title", videoEntity.title);
        ActivityLauncher.startActivity(mContext, PlayerActivity.class, bundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100://登录成功之后刷新视频列表
                // The list is reloaded only on a confirmed login and with a known room id.
                if (resultCode == RESULT_OK) {
                    if (!TextUtils.isEmpty(roomId)) {
                        mVideoListPresenter.loadVideoList(roomId);
                    }
                }
                break;

        }
    }

    @OnClick(R.id.btn_buy_video)
    void onClickBuyVideo() {
        // Sends the full list; the selection travels in each entity's isSelected flag.
        mVideoListPresenter.buyVideos(mAdapter.getData());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detached after super; the scroll listener is removed only if both it and the list exist.
        mVideoListPresenter.detachView();
        if (rv_video_list != null && onScrollListener != null) {
            rv_video_list.removeOnScrollListener(onScrollListener);
        }

    }

    @Override
    public void showDialog(String message, final int dialogType) {

        TipDialogFragment dialogFragment = TipDialogFragment.newInstance();
        dialogFragment.setMsg(message);
        // Only the purchase-success kind gets a single button; for example TYPE_BUY_SUCCESS shows
        // the plain positive text, while TYPE_NOT_BUY shows the buy text with two buttons.
        dialogFragment.IsChooseDialog(dialogType != VideoListActivity.TYPE_BUY_SUCCESS);
        if (dialogType == VideoListActivity.TYPE_COIN_NOT_ENOUGH)
            dialogFragment.setPositiveText(R.string.recharge_right_now);
        else if(dialogType == VideoListActivity.TYPE_NOT_BUY)
            dialogFragment.setPositiveText(R.string.buy_now);
        else
            dialogFragment.setPositiveText(R.string.positive);
        dialogFragment.setOnClickListener(new TipDialogListener() {
            @Override
            public void onPositiveClick(DialogFragment dialog) {
                // Only the login and coin-shortage kinds act on the positive button; the other
                // kinds just close.
                if (dialogType == VideoListActivity.TYPE_NOT_LOGIN) {//提示登录
                    ActivityLauncher.startActivityForResult(VideoListActivity.this, MemberLoginActivity.class, 100);
                }else if (dialogType == VideoListActivity.TYPE_COIN_NOT_ENOUGH){
                    ActivityLauncher.startActivity(mContext, RechargeActivity.class);
                }
            }

            @Override
            public void onNegativeClick(DialogFragment dialog) {
            }
        });
        dialogFragment.showDialog(getSupportFragmentManager(), "dialog_tip");
    }
}
