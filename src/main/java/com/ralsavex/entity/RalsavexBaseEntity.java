package com.ralsavex.entity;

/**
 * 旧版接口的应答外壳：status 为 "1" 表示成功，"-1" 要先登录，"-2" 余额不足；info 为说明文字
 */
public class RalsavexBaseEntity {
    public String status;
    public String info;
}
