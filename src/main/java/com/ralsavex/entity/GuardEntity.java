/*
 * One page of guarded rooms; totalPages is a string, and each row keeps its level as the text "1"
 * or "2".
 */
package com.ralsavex.entity;

import java.util.List;

/**
 * 我守护的房间，一页
 */
public class GuardEntity extends RalsavexBaseEntity {
    public String totalPages;
    public List<RowsEntity> rowsData;

    public static class RowsEntity {
        /** 房间 id */
        public String id;
        public String nickName;
        public String avatar;
        /** 1 白银守护，2 黄金守护 */
        public String level;
        public String expire;
    }
}
