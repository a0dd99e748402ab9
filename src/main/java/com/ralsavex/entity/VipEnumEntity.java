/*
 * Reply listing month counts as ints, the values buyVip sends as num.
 */
package com.ralsavex.entity;

/**
 * 可以购买的会员月数
 */
public class VipEnumEntity extends RalsavexBaseEntity {
    public int[] numEnum;
}
