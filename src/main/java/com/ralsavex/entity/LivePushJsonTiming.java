/*
 * Viewer and follower counts, both kept as strings from the JSON.
 */
package com.ralsavex.entity;

/**
 * 主播房间的观众数与粉丝数
 */
public class LivePushJsonTiming extends RalsavexBaseEntity {
    public String liveviewer;
    public String livefollow;
}
