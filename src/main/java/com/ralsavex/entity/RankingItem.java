/*
 * Inside this file the nested UserEntity hides com.ralsavex.entity.UserEntity from the same
 * package, so the list holds the nested type.
 */
package com.ralsavex.entity;

import java.util.List;

/**
 * 排行榜：按 value（蘑菇币、花或点歌数）从多到少
 */
public class RankingItem extends RalsavexBaseEntity {
    public List<UserEntity> list;

    public static class UserEntity {
        public String id;
        public String nickname;
        public String avatar;
        public String richlevel;
        public String singerlevel;
        public String value;
    }
}
