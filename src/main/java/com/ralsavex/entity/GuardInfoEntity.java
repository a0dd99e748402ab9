/*
 * Guard price reply with a discount note and the levels, each a name with an integer monthly
 * price.
 */
package com.ralsavex.entity;

import java.util.List;

/**
 * 守护价格：levels 第 0 项白银，第 1 项黄金，price 为每月蘑菇币
 */
public class GuardInfoEntity extends RalsavexBaseEntity {
    public String discountInfo;
    public List<Level> levels;

    public static class Level {
        public String name;
        public int price;
    }
}
