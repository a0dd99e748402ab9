/*
 * Heartbeat reply; flower_left arrives as a string, so it must be parsed before any arithmetic.
 */
package com.ralsavex.entity;

/**
 * 心跳应答：flower.flower_left 为用户手里的花
 */
public class FlowerJsonEntity extends RalsavexBaseEntity {
    public Flower flower;

    public static class Flower {
        public String flower_left;
    }
}
