/*
 * Reply listing a room's ordered songs, each with the orderer's nickname and coin bid; id is the
 * key that raiseOrder sends.
 */
package com.ralsavex.entity;

import java.util.List;

/**
 * 房间里已点的歌，出价高的在前
 */
public class SongOrderListEntity extends RalsavexBaseEntity {
    public List<OrderEntity> orderList;

    public static class OrderEntity {
        public String id;
        public String name;
        public String author;
        public String nickname;
        public int coin;
    }
}
