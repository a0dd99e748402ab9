/*
 * Callback carrying the amount of the chosen recharge item.
 */
package com.ralsavex.widget;

/**
 * 充值项的点击：rmb 为这一项的人民币金额（元）
 */
public interface RechargeListener {
    void onRecharge(int rmb);
}
