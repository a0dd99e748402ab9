/*
 * Thin static forwarders to the page start and page end events of Umeng's MobclickAgent.
 */
package com.ralsavex.utils;

import com.umeng.analytics.MobclickAgent;

/**
 * 页面统计（友盟）
 */
public class PageTracker {

    public static void onPageStart(String page) {
        MobclickAgent.onPageStart(page);
    }

    public static void onPageEnd(String page) {
        MobclickAgent.onPageEnd(page);
    }
}
