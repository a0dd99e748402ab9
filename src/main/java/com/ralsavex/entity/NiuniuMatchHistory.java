/*
 * Each element of rowsData is one round: a list of hands, each with its count and its bomb and 公牛
 * flags.
 */
package com.ralsavex.entity;

import java.util.List;

/**
 * 牛牛开奖记录，新的在前；每局 5 家的牛数
 */
public class NiuniuMatchHistory extends RalsavexBaseEntity {
    public List<List<RowEntity>> rowsData;

    public static class RowEntity {
        public int niuNum;
        public boolean isBomb;
        public boolean isGongniu;
    }
}
