/*
 * Reply with one ranking list; each entry's coin arrives as a string.
 */
package com.ralsavex.entity;

import java.util.List;

/**
 * 牛牛的一个排行榜（手气榜或打赏榜）
 */
public class NiuniuRankListEntity extends RalsavexBaseEntity {
    public List<RankEntity> rankList;

    public static class RankEntity {
        public String nickname;
        public String coin;
    }
}
