/*
 * Same shape as UserPageEntity, typed separately as CggApi.getViewHistory's reply.
 */
package com.ralsavex.entity;

public class ViewHistoryEntity extends UserPageEntity {
}
