/*
 * Search filter option: a display name plus a selection flag that starts as false.
 */
package com.ralsavex.entity.video;

import com.ralsavex.entity.RalsavexBaseEntity;

/**
 * 视频搜索过滤condition的实体类
 */
public class VideoFilterEntity extends RalsavexBaseEntity{

    public String name;
    public boolean isSelected = false; // 是否选择
}
