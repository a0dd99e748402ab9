/*
 * Profile reply whose fields are all strings; RoomModel.fetchUserInfo copies them into preferences
 * only when status is "1".
 */
package com.ralsavex.entity;

/**
 * 当前用户的资料与财富等级进度
 */
public class UserInfoJsonEntity extends RalsavexBaseEntity {
    public String nickname;
    public String avatar;
    public String coin;
    public String richlevel;
    /** 距下一财富等级还差的蘑菇币 */
    public String richLevelLeft;
    /** 当前等级的进度（0–100） */
    public String richLevelRatio;
    public String sex;
    public String birthday;
    public String address;
}
