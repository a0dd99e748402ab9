/*
 * Server reply after sending flowers, with the remaining count kept as text.
 */
package com.ralsavex.entity;

public class SendFlowerResultJsonEntity extends RalsavexBaseEntity {
    /** 送出后还剩的花 */
    public String flower_left;
}
