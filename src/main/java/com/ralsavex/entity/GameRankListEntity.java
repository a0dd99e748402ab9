/*
 * Reply with three game rankings; each entry holds a nickname, an avatar and a coin amount, all as
 * strings.
 */
package com.ralsavex.entity;

import java.util.List;

/**
 * 游戏排行：水果机、牛牛、幸运礼物
 */
public class GameRankListEntity extends RalsavexBaseEntity {
    public List<RankEntity> fruitRankList;
    public List<RankEntity> niuniuRankList;
    public List<RankEntity> luckGiftRankList;

    public static class RankEntity {
        public String nickname;
        public String avatar;
        public String coin;
    }
}
