/*
 * Gift reply grouped by tab, where each Data holds a title and its gifts.
 */
package com.ralsavex.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 礼物列表，按页签分组（礼物、仓库）。内部类 List 与 java.util.List 同名，所以用 ArrayList
 */
public class LiveRoomGiftJsonEntity extends RalsavexBaseEntity {
    public ArrayList<Data> list;

    public static class Data {
        public String title;
        public ArrayList<List> list;
    }

    /**
     * Serializable, so a single gift can be put into an Intent or Bundle.
     */
    public static class List implements Serializable {
        public String id;
        public String name;
        /** 每个的价格（蘑菇币） */
        public int price;
        public String image;
        /** "100" 为仓库里的道具 */
        public String type;
        /** 仓库里还有的个数 */
        public int count;
        public boolean isSelected;
    }
}
