package com.ralsavex.model;

/**
 * 与 UserLoginModel 相同的登录状态
 */
public class RalsavexAppService extends UserLoginModel {
}
