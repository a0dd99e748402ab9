/*
 * Reply with two integer prices, one for each broadcast and one for each fly-screen message.
 */
package com.ralsavex.entity;

/**
 * 广播和飞屏每条的价格（蘑菇币）
 */
public class SpecialGiftPrice extends RalsavexBaseEntity {
    public int broadcastPrice;
    public int flyPrice;
}
