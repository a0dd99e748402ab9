package com.ralsavex.utils;

/**
 * 与 ActivityLauncher 相同（送礼对话框用这个名字）
 */
public class ActivityUtils extends ActivityLauncher {
}
