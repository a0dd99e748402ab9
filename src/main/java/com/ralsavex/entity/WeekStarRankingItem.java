/*
 * Reply for CggApi.getWeekStarList; each Week pairs a recv list and a send list that reuse
 * RankingItem.UserEntity.
 */
package com.ralsavex.entity;

import java.util.List;

/**
 * 周星榜：recv 收礼的主播，send 送礼的用户
 */
public class WeekStarRankingItem extends RalsavexBaseEntity {
    public List<Week> list;

    public static class Week {
        public List<RankingItem.UserEntity> recv;
        public List<RankingItem.UserEntity> send;
    }
}
