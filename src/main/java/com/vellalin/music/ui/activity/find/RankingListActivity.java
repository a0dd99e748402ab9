/*
 * Shows a complete ranking list. The title string id from the "rankType" extra both labels the
 * screen and picks the ranking to request: the two week-star titles query the week-star list, and
 * every other title maps to a rank type for the general list. "rank_is_artist" decides whether
 * rows show the singer or the wealth level and received or sent amounts, and which week-star list
 * is shown. An empty result shows a toast.
 */
package com.vellalin.music.ui.activity.find;

import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import base.fragment.base.fragment.BaseActivity;
import base.fragment.base.fragment.util.ToastUtils;

import com.ralsavex.adapter.BaseListAdapter;
import com.ralsavex.entity.RankingItem;
import com.ralsavex.entity.WeekStarRankingItem;
import com.ralsavex.model.ApiHelper;
import com.ralsavex.model.ApiSubscriber;
import com.ralsavex.model.CggApi;
import com.ralsavex.widget.CustomRankingListItem;
import com.vellalin.music.R;

import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 一个排行榜的完整名单。extras：rankType 为榜的标题（字符串资源 id），由它定出向服务端要的榜；
 * rank_is_artist 为 true 时显示主播等级，否则显示财富等级。
 */
public class RankingListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * A string resource id, used both as the title and as the key for the ranking type. It
     * defaults to the charm ranking when the extra is missing.
     */
    private int title;
    private boolean isArtist;
    private BaseListAdapter<RankingItem.UserEntity> adapter;

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_ranking_list);
    }

    @Override
    protected void initializeView() {
        title = getIntent().getIntExtra("rankType", R.string.s_ranking_charm);
        // A missing extra counts as an artist ranking.
        isArtist = getIntent().getBooleanExtra("rank_is_artist", true);
        ((TextView) findViewById(R.id.title_text)).setText(title);
        adapter = new BaseListAdapter<RankingItem.UserEntity>(this, R.layout.item_ranking_list) {
            @Override
            protected void bind(View itemView, int position, RankingItem.UserEntity user) {
                CustomRankingListItem item = (CustomRankingListItem) itemView;
                // Rank follows list order, so position 0 shows as 1.
                item.setRanking(position + 1);
                item.setAvatar(user.avatar);
                item.setUsername(user.nickname);
                String level = isArtist ? user.singerlevel : user.richlevel;
                // An empty level string is shown as level 0.
                item.setRightImageLevel(TextUtils.isEmpty(level) ? 0 : Integer.parseInt(level), isArtist);
                item.setDesp((isArtist ? "收到：" : "送出：") + user.value);
            }
        };
        ((ListView) findViewById(R.id.ranking_list_lv)).setAdapter(adapter);
    }

    @Override
    protected void initializeData() {
        CggApi api = ApiHelper.createApi(CggApi.class, this);
        Map<String, String> params = ApiHelper.getCommonParams(this);
        params.put("datetype", "all");
        params.put("datediff", "0");
        if (title == R.string.s_ranking_week_artist || title == R.string.s_ranking_week_rich) {
            params.put("ranktype", "weekstar");
            subscription = api.getWeekStarList(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiSubscriber<WeekStarRankingItem>() {
                        @Override
                        public void onNext(WeekStarRankingItem week) {
                            // Only the first week-star entry is used, showing its recv or send
                            // list. A null or empty week list leaves the screen unchanged and
                            // shows no toast.
                            if (week.list != null && week.list.size() > 0) {
                                show(isArtist ? week.list.get(0).recv : week.list.get(0).send);
                            }
                        }
                    });
        } else {
            // For example, the rich title sends "sendgift", popularity sends "recvflower", demand
            // sends "recvsong", and any other title, including the default charm title, sends
            // "recvgift".
            params.put("ranktype", title == R.string.s_ranking_rich ? "sendgift" : title == R.string.s_ranking_popularity ? "recvflower"
                    : title == R.string.s_ranking_demand ? "recvsong" : "recvgift");
            subscription = api.getRankList(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiSubscriber<RankingItem>() {
                        @Override
                        public void onNext(RankingItem ranking) {
                            show(ranking.list);
                        }
                    });
        }
    }

    private void show(List<RankingItem.UserEntity> list) {
        // The count is checked after setData, so the toast reflects what the adapter actually
        // holds.
        adapter.setData(list);
        if (adapter.getCount() == 0) {
            ToastUtils.show("还没有人上榜");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_button) {
            onBackPressed();
        }
    }
}
