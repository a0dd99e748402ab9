/*
 * Shows several leaderboards at once, each as a CustomRankingItem with the top three users'
 * nicknames and levels, and opens a full list when an item is tapped. Each board is read from
 * DbController's cache first. Only when the cache entry is empty is a POST sent to the rank URL,
 * and a non-empty reply is cached under the same key before it is parsed, so only successful
 * replies fill the cache. General boards are parsed by parseRankDataJson. The week-star board
 * arrives as one reply that holds both a received and a sent list, and these are split across two
 * items. Tapping an item passes a title resource id and an artist flag to RankingListActivity.
 */
package com.vellalin.music.ui.activity.find;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import base.fragment.base.fragment.BaseFragmentActivity;
import base.fragment.base.fragment.utils.LogUtils;
import base.fragment.base.fragment.db.DbController;

import com.base.http.Request;
import com.base.http.RequestManager;
import com.base.http.callback.RequestCallback;
import com.base.http.error.AppException;
import com.ralsavex.entity.RankingItem;
import com.ralsavex.entity.RankingItem.UserEntity;
import com.ralsavex.entity.WeekStarRankingItem;
import com.ralsavex.staticvariable.ApiUrls;
import com.ralsavex.utils.ActivityLauncher;
import com.ralsavex.utils.HttpUtils;
import com.ralsavex.widget.CustomRankingItem;
import com.google.gson.Gson;
import com.vellalin.music.R;

import java.util.HashMap;
import java.util.List;

/**
 * 排行榜
 */
public class RankActivity extends BaseFragmentActivity implements View.OnClickListener {
    private static final String TAG = "RankActivity";
    /**
     * Set in initializeData before any load, because both loaders build their cache keys and read
     * the cache through it.
     */
    DbController dbController;
    private CustomRankingItem ranking_charm_item;
    private CustomRankingItem ranking_rich_item;
    private CustomRankingItem ranking_popularity_item;
    private CustomRankingItem ranking_demand_item;
    private CustomRankingItem ranking_charm_gvg;
    private CustomRankingItem ranking_rich_gvg;
    private CustomRankingItem ranking_week_artist_item;
    private CustomRankingItem ranking_week_rich_item;
    /**
     * Sent as datetype in every request and used in every cache key; datediff is always "0" beside
     * it.
     */
    private String DATETYPE = "all";

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_rank);
    }

    /**
     * 获取对应的排行榜数据
     *
     * @param rankType      排行榜数据类型
     * @param rankingItem   渲染数据的控件
     * @param isArtistLevel 是否取主播等级，否则取财富等级
     */
    private void getRankDataByType(String rankType, final CustomRankingItem rankingItem, final boolean isArtistLevel) {
        // The key is built from the lowercase entity class name, the rank type, the date type and
        // "0", so recvgift and sendgift, for example, get separate entries.
        final String cacheKey = dbController.buildCacheKey(RankingItem.class.getSimpleName().toLowerCase(), rankType, DATETYPE, "0");
        String cache = dbController.getCache(cacheKey);
        // Any non-empty cached text is parsed at once with no request; only an empty or missing
        // entry leads to a network call.
        if(TextUtils.isEmpty(cache)) {
            String URL = ApiUrls.RANK_URL;
            Request request = new Request(URL, Request.RequestMethod.POST);
            //添加参数
            HashMap<String, String> params = new HashMap<>();
            params.put("ranktype", rankType);
            params.put("datetype", DATETYPE);
            params.put("datediff", "0");
            request.content = HttpUtils.encodeParams(params, "UTF-8");
            LogUtils.debug(TAG, "url: " + URL);
            LogUtils.debug(TAG, "content: " + request.content);
            request.setCallback(new RequestCallback() {
                @Override
                public void onFailure(AppException e) {

                }

                @Override
                public void onSuccess(Object response) {
                    handleResponse((String) response);
                }

                public void handleResponse(String response) {
                    // An empty reply is neither cached nor parsed.
                    if (!TextUtils.isEmpty(response)) {
                        dbController.saveCache(response, cacheKey);
                        parseRankDataJson(response, isArtistLevel, rankingItem);
                    }
                }
            });
            RequestManager.getInstance().execute(request);
        }else {
            // On a cache hit the item is filled on the spot, in the same call.
            parseRankDataJson(cache,isArtistLevel,rankingItem);
        }
    }

    /**
     * 解析数据
     *
     * @param response      response
     * @param isArtistLevel
     * @param rankingItem
     */
     final void parseRankDataJson(String response, boolean isArtistLevel, CustomRankingItem rankingItem) {
        // If the reply parses to null or has no list, the method returns and the item keeps
        // whatever it showed before.
        RankingItem rankingItem1 = new Gson().fromJson(response, RankingItem.class);
        List<UserEntity> list = rankingItem1 == null ? null : rankingItem1.list;
        if (list == null) {
            return;
        }
        int mRichLevel;

        // Only the first three users are shown; a shorter list fills only that many slots and
        // leaves the rest as they were.
        for (int i = 0; i < list.size() && i < 3; i++) {
            UserEntity userEntity = list.get(i);
            String richLevel;
            // The same flag picks singerlevel over richlevel and tells the item which kind of
            // level to draw.
            if (isArtistLevel) {
                richLevel = userEntity.singerlevel;
            } else {
                richLevel = userEntity.richlevel;
            }
            // Reset for each user so an empty level shows as 0 rather than the previous user's
            // value; a non-numeric level string makes Integer.parseInt throw
            // NumberFormatException.
            mRichLevel = 0;
            if (!TextUtils.isEmpty(richLevel))
                mRichLevel = Integer.parseInt(richLevel);

            switch (i) {
                case 0:
                    rankingItem.setRanking_first_tv(list.get(0).nickname);
                    rankingItem.setFirstLevel(mRichLevel, isArtistLevel);
                    break;
                case 1:
                    rankingItem.setRanking_second_tv(list.get(1).nickname);
                    rankingItem.setSecondLevel(mRichLevel, isArtistLevel);
                    break;
                case 2:
                    rankingItem.setRanking_third_tv(list.get(2).nickname);
                    rankingItem.setThirdLevel(mRichLevel, isArtistLevel);
                    break;
            }
        }

    }

    /**
     * 获取周星榜数据
     *
     * @param rankType 排行榜数据类型
     */
    private void getWeekStarData(String rankType) {
        // Follows the same cache-then-network flow as getRankDataByType, but uses
        // WeekStarRankingItem in the key and parses the week-star layout.
        final String cacheKey = dbController.buildCacheKey(WeekStarRankingItem.class.getSimpleName().toLowerCase(), rankType, DATETYPE, "0");
        String cache = dbController.getCache(cacheKey);
        if(TextUtils.isEmpty(cache)) {
            String URL = ApiUrls.RANK_URL;
            Request request = new Request(URL, Request.RequestMethod.POST);
            //添加参数
            HashMap<String, String> params = new HashMap<>();
            params.put("ranktype", rankType);
            params.put("datetype", DATETYPE);
            params.put("datediff", "0");
            request.content = HttpUtils.encodeParams(params, "UTF-8");
            LogUtils.debug(TAG, "url: " + URL);
            LogUtils.debug(TAG, "content: " + request.content);
            request.setCallback(new RequestCallback() {
                @Override
                public void onFailure(AppException e) {

                }

                @Override
                public void onSuccess(Object response) {
                    handleResponse((String) response);
                }

                public void handleResponse(String response) {
                    if (!TextUtils.isEmpty(response)) {
                        // The raw reply is cached before parsing, so a reply that parses badly
                        // stays in the cache and is parsed again on later loads.
                        dbController.saveCache(response, cacheKey);
                        parseWeekDataJson(response);
                    }
                }
            });
            RequestManager.getInstance().execute(request);
        }else {
            parseWeekDataJson(cache);
        }
    }

    /**
     * 解析周星地数据
     *
     * @param response
     */
     final void parseWeekDataJson(String response) {
        WeekStarRankingItem week = new Gson().fromJson(response, WeekStarRankingItem.class);
        // Only the first week entry is used: its recv list fills the artist item with singer
        // levels, and its send list fills the rich item with rich levels.
        if (week.list != null && week.list.size() > 0) {
            setWeekStarData(week.list.get(0).recv, ranking_week_artist_item, true);
            setWeekStarData(week.list.get(0).send, ranking_week_rich_item, false);
        }
    }

    /**
     * 渲染数据到控件上
     *
     * @param list          数据
     * @param rankingItem   控件
     * @param isArtistLevel
     */
    private void setWeekStarData(List<UserEntity> list, CustomRankingItem rankingItem, boolean isArtistLevel) {
        int mLevel;
        // Same top-three rule as parseRankDataJson; with fewer than three users, only that many
        // slots are filled.
        for (int i = 0; i < list.size() && i < 3; i++) {
            UserEntity userEntity = list.get(i);

            String richLevel;
            if (isArtistLevel) {
                richLevel = userEntity.singerlevel;
            } else {
                richLevel = userEntity.richlevel;
            }
            mLevel = 0;
            if (!TextUtils.isEmpty(richLevel))
                mLevel = Integer.parseInt(richLevel);

            switch (i) {
                case 0:
                    rankingItem.setRanking_first_tv(list.get(0).nickname);
                    rankingItem.setFirstLevel(mLevel, isArtistLevel);
                    break;
                case 1:
                    rankingItem.setRanking_second_tv(list.get(1).nickname);
                    rankingItem.setSecondLevel(mLevel, isArtistLevel);
                    break;
                case 2:
                    rankingItem.setRanking_third_tv(list.get(2).nickname);
                    rankingItem.setThirdLevel(mLevel, isArtistLevel);
                    break;
            }
        }
    }

    @Override
    protected void initializeData() {
        // Opened first because every loader below uses it for the cache. The charm, popularity and
        // song-request boards use artist levels, the rich board uses rich levels, and the two gvg
        // items get no data here.
        dbController = DbController.getInstance(mContext); //数据库
        //魅力榜
        getRankDataByType("recvgift", ranking_charm_item, true);
        //财富榜
        getRankDataByType("sendgift", ranking_rich_item, false);
        //人气榜
        getRankDataByType("recvflower", ranking_popularity_item, true);
        //点歌榜
        getRankDataByType("recvsong", ranking_demand_item, true);
        //周星榜
        getWeekStarData("weekstar");
    }

    @Override
    protected void initializeListener() {
        // The back button has its own listener here and is never registered with this activity, so
        // onClick does not receive it.
        findViewById(R.id.title_left_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ranking_charm_item.setOnClickListener(this);
        ranking_rich_item.setOnClickListener(this);
        ranking_popularity_item.setOnClickListener(this);
        ranking_demand_item.setOnClickListener(this);
        ranking_charm_gvg.setOnClickListener(this);
        ranking_rich_gvg.setOnClickListener(this);
        ranking_week_artist_item.setOnClickListener(this);
        ranking_week_rich_item.setOnClickListener(this);
    }

    @Override
    protected void initializeView() {
        ranking_charm_item = (CustomRankingItem) findViewById(R.id.ranking_charm_item);
        ranking_rich_item = (CustomRankingItem) findViewById(R.id.ranking_rich_item);
        ranking_popularity_item = (CustomRankingItem) findViewById(R.id.ranking_popularity_item);
        ranking_demand_item = (CustomRankingItem) findViewById(R.id.ranking_demand_item);
        ranking_charm_gvg = (CustomRankingItem) findViewById(R.id.ranking_charm_gvg);
        ranking_rich_gvg = (CustomRankingItem) findViewById(R.id.ranking_rich_gvg);
        ranking_week_artist_item = (CustomRankingItem) findViewById(R.id.ranking_week_artist_item);
        ranking_week_rich_item = (CustomRankingItem) findViewById(R.id.ranking_week_rich_item);
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        int title;
        // Defaults to true. Only the rich, rich group and week rich entries switch it off.
        boolean isArtist = true;
        // Each case maps to a title string id sent as rankType. The charm and charm gvg items
        // share one title, as do rich and rich gvg, so each pair sends the same extras.
        switch (v.getId()) {
            case R.id.ranking_charm_item:
                title = R.string.s_ranking_charm;
                break;
            case R.id.ranking_rich_item:
                title = R.string.s_ranking_rich;
                isArtist = false;
                break;
            case R.id.ranking_popularity_item:
                title = R.string.s_ranking_popularity;
                break;
            case R.id.ranking_demand_item:
                title = R.string.s_ranking_demand;
                break;
            case R.id.ranking_charm_gvg:
                title = R.string.s_ranking_charm;
                break;
            case R.id.ranking_rich_gvg:
                title = R.string.s_ranking_rich;
                isArtist = false;
                break;
            case R.id.ranking_week_artist_item:
                title = R.string.s_ranking_week_artist;
                break;
            case R.id.ranking_week_rich_item:
                title = R.string.s_ranking_week_rich;
                isArtist = false;
                break;
            default:
                // Any other view opens nothing.
                return;
        }
        //清空bundle
        bundle.clear();
        //获取标题
        bundle.putInt("rankType", title);
        //是否是主播
        bundle.putBoolean("rank_is_artist", isArtist);
        // The bundle holds the title resource id as an int under rankType and the flag under
        // rank_is_artist.
        ActivityLauncher.startActivity(mContext, RankingListActivity.class, bundle);

    }

}
