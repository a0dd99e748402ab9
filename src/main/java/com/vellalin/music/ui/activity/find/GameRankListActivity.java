/*
 * Shows one of three game leaderboards (fruit cutting, niuniu, lucky gift) in a single list,
 * picked by an index from the launch intent and changed through a dropdown under the title. One
 * fetch loads all three lists into mGameRankListEntity, and setListData hands the list for the
 * current index to the adapter, so switching needs no new request once data is loaded. While that
 * entity is still null, setListData counts a retry and fetches again, and httpGetGameRankList
 * stops once tryCount passes 2. The dropdown offers the two other indexes, and its dismiss
 * listener keeps isShow and the arrow icon in step.
 */
package com.vellalin.music.ui.activity.find;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import base.fragment.base.fragment.BaseFragmentActivity;

import com.ralsavex.adapter.GameRankListAdapter;
import com.ralsavex.entity.GameRankListEntity;
import com.ralsavex.model.ApiSubscriber;
import com.ralsavex.model.RoomModel;
import com.ralsavex.utils.FontUtils;
import com.ralsavex.widget.CircularProgressView;
import com.vellalin.music.R;

/**
 * 类描述：
 * 游戏排行榜
 */
public class GameRankListActivity extends BaseFragmentActivity implements View.OnClickListener {


    /**
     * Intent extra key for the starting index: 0 or 3 select fruit, 1 niuniu and 2 lucky gift, and
     * a missing key gives 1.
     */
    public static final String SELECT_TAG = "intent_select_position";

    private TextView game_rank_list_title_tv, game_rank_list_arrow_tv, game_rank_list_empty_tv;
    private PopupWindow mMenu;
    private ListView game_rank_list_lv;
    private GameRankListAdapter mAdapter;
    CircularProgressView loadingProgress;

    /**
     * Holds all three lists from the last successful fetch; it stays null until then, and
     * setListData treats null as a cue to fetch again.
     */
    GameRankListEntity mGameRankListEntity;

    /**
     * After any dropdown choice this is 0, 1 or 2; the value 3 can only come from the intent.
     */
    int currentSelect = 1;
    boolean isShow = false;
    /**
     * Raised only by setListData when there is no data yet; at 3, httpGetGameRankList returns
     * without sending a request.
     */
    int tryCount = 0;

    private void httpGetGameRankList() {
        if (tryCount > 2) {
            return;
        }
        subscription =
                RoomModel.getInstance().fetchGameRankList(new ApiSubscriber() {
                    @Override
                    public void onRequestStart() {
                        super.onRequestStart();
                        loadingProgress.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        loadingProgress.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onNext(Object t) {
                        onRankListLoaded((GameRankListEntity) t);
                    }

                    public void onRankListLoaded(GameRankListEntity rankListEntity) {
                        // A success clears the retry count, so later retries start again from
                        // zero.
                        tryCount = 0;
                        mGameRankListEntity = rankListEntity;
                        // Uses the index that is current now, which may have changed while the
                        // request was running.
                        setListData(currentSelect);
                        loadingProgress.setVisibility(View.INVISIBLE);
                    }
                });
    }

    //设置当前列表头部
    private void setCurrentTitle(int position) {
        // Same mapping as setListData and showMenuPopup: 3 is treated like 0, and any other value
        // falls back to niuniu.
        switch (position) {
            case 0:
            case 3:
                game_rank_list_title_tv.setText(R.string.cut_fruit);
                break;
            case 1:
                game_rank_list_title_tv.setText(R.string.beauty_niuniu);
                break;
            case 2:
                game_rank_list_title_tv.setText(R.string.luck_gift);
                break;
            default:
                game_rank_list_title_tv.setText(R.string.beauty_niuniu);
                break;

        }
    }

    //设置当前列表视图数据
    final void setListData(int position) {
        // With nothing loaded, the list stays unchanged and a fetch goes out; if it succeeds,
        // onRankListLoaded calls this method again with the then-current index.
        if (mGameRankListEntity == null) {
            tryCount++;
            httpGetGameRankList();
            return;
        }

        switch (position) {
            case 0:
            case 3:
                mAdapter.setData(mGameRankListEntity.fruitRankList);
                break;
            case 1:
                mAdapter.setData(mGameRankListEntity.niuniuRankList);
                break;
            case 2:
                mAdapter.setData(mGameRankListEntity.luckGiftRankList);
                break;
            default:
                mAdapter.setData(mGameRankListEntity.niuniuRankList);
                break;
        }

        // INVISIBLE hides the empty-state text but keeps its layout space.
        if (mAdapter.getCount() <= 0) {
            game_rank_list_empty_tv.setVisibility(View.VISIBLE);
        } else {
            game_rank_list_empty_tv.setVisibility(View.INVISIBLE);
        }
    }

    //显示切换菜单
    private void showMenuPopup() {
        // The popup and its two labels are built once and reused; later calls only set the label
        // text.
        if (mMenu == null) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.layout_game_rank_popup, null);
            mMenu = new PopupWindow(v, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, false);
            menu_tv1 = (TextView) v.findViewById(R.id.menu_tv1);
            menu_tv2 = (TextView) v.findViewById(R.id.menu_tv2);

            menu_tv1.setOnClickListener(this);
            menu_tv2.setOnClickListener(this);

            // The background, outside touch and focus settings let a touch outside the popup close
            // it, which runs the dismiss listener.
            mMenu.setBackgroundDrawable(new BitmapDrawable());
            mMenu.setOutsideTouchable(true);
            mMenu.setFocusable(true);

            mMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    isShow = false;
                    toggleMenu(false);
                }
            });
        }

        // Labels match the click handler: menu_tv1 names (current + 1) % 3 and menu_tv2 names
        // (current + 2) % 3; with current 1 (niuniu) they read lucky gift (2) and fruit (0).
        switch (currentSelect) {
            case 0:
            case 3:
                menu_tv1.setText(R.string.beauty_niuniu);
                menu_tv2.setText(R.string.luck_gift);
                break;
            case 1:
                menu_tv1.setText(R.string.luck_gift);
                menu_tv2.setText(R.string.cut_fruit);
                break;
            case 2:
                menu_tv1.setText(R.string.cut_fruit);
                menu_tv2.setText(R.string.beauty_niuniu);
                break;
            default:
                menu_tv1.setText(R.string.luck_gift);
                menu_tv2.setText(R.string.cut_fruit);
                break;

        }
        mMenu.showAsDropDown(game_rank_list_title_tv);
    }

    //切换菜单展开图标
    final void toggleMenu(boolean f) {
        // true shows the down-angle glyph and false the up-angle glyph, drawn with the icon
        // typeface set in initializeView.
        if (f) {
            game_rank_list_arrow_tv.setText(R.string.fa_angle_down);
        } else {
            game_rank_list_arrow_tv.setText(R.string.fa_angle_up);
        }
    }

    private TextView menu_tv1, menu_tv2;

    @Override
    protected void initializeData() {
        // Uses views found in initializeView, so it must run after that method.
        currentSelect = getIntent().getExtras().getInt(SELECT_TAG, 1);
        setCurrentTitle(currentSelect);
        toggleMenu(false);
        httpGetGameRankList();
    }

    @Override
    protected void initializeListener() {

        game_rank_list_title_tv.setOnClickListener(this);
        game_rank_list_arrow_tv.setOnClickListener(this);
    }

    @Override
    protected void initializeView() {
        game_rank_list_title_tv = (TextView) findViewById(R.id.game_rank_list_title_tv);
        game_rank_list_arrow_tv = (TextView) findViewById(R.id.game_rank_list_arrow_tv);
        game_rank_list_empty_tv = (TextView) findViewById(R.id.game_rank_list_empty_tv);
        loadingProgress = (CircularProgressView) findViewById(R.id.cpv);
        game_rank_list_arrow_tv.setTypeface(FontUtils.getIconTypeface());
        game_rank_list_lv = (ListView) findViewById(R.id.game_rank_list_lv);
        mAdapter = new GameRankListAdapter(mContext);
        game_rank_list_lv.setAdapter(mAdapter);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_button:
                onBackPressed();
                break;
            case R.id.game_rank_list_title_tv:
            case R.id.game_rank_list_arrow_tv:
                isShow = !isShow;
                toggleMenu(isShow);
                showMenuPopup();

                break;
            case R.id.menu_tv1:
                // Moves one step forward in the 0..2 cycle; from 3 it gives (3 + 1) % 3 = 1,
                // niuniu, which is the label shown for 3.
                currentSelect = (currentSelect + 1) % 3;
                setCurrentTitle(currentSelect);
                setListData(currentSelect);
                // Dismissing also resets isShow and the arrow through the dismiss listener.
                mMenu.dismiss();
                break;
            case R.id.menu_tv2:
                // Adding 2 modulo 3 steps one place back; from 0 it gives 2, lucky gift, which
                // matches menu_tv2's label.
                currentSelect = (currentSelect + 2) % 3;
                setCurrentTitle(currentSelect);
                setListData(currentSelect);
                mMenu.dismiss();
                break;

        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_game_rank_list);
    }
}
