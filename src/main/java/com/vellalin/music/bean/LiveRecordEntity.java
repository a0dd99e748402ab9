package com.vellalin.music.bean;

/**
 * 直播记录。
 */
public class LiveRecordEntity {
}
