/*
 * Reply carrying the badge list; each badge has a name, an image and an integer price.
 */
package com.ralsavex.entity;

import java.util.List;

public class BadgeListEntity extends RalsavexBaseEntity {
    public List<BadgeEntity> badgeList;

    public static class BadgeEntity {
        public String badgeName;
        public String badgeImg;
        public int badgePrice;
    }
}
