package com.ralsavex.entity;

/**
 * EventBus 事件：牛牛开奖了，hasNewData 为 true 时成绩单重新载入
 */
public class EventNiuniuMatchScore {
    public boolean hasNewData;
}
