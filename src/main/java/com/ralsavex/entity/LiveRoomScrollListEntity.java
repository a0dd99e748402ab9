/*
 * Each record pairs two users, fuser and tuser, with a gift and a count kept as a string.
 */
package com.ralsavex.entity;

/**
 * 房间里最近的送礼记录（头条滚动）。内部类 List 与 java.util.List 同名，这里写全名
 */
public class LiveRoomScrollListEntity extends RalsavexBaseEntity {
    public java.util.List<List> list;

    public static class List {
        public Fuser fuser;
        public Tuser tuser;
        public Gift gift;
        public String num;
    }

    /**
     * Fuser and Tuser have the same fields but are separate types, so one cannot be passed where
     * the other is expected.
     */
    public static class Fuser {
        public String id;
        public String nickname;
    }

    public static class Tuser {
        public String id;
        public String nickname;
    }

    public static class Gift {
        public String id;
        public String name;
        /** "1" 为头条礼物 */
        public String type;
        public String showimg;
    }
}
