/*
 * Page reply holding its rows and the total page count as a string.
 */
package com.ralsavex.entity;

import java.util.List;

/**
 * 一页用户（主播房间）列表：关注、粉丝、管理、观看记录共用
 */
public class UserPageEntity extends RalsavexBaseEntity {
    public List<UserEntity> rowsData;
    public String totalPages;
}
