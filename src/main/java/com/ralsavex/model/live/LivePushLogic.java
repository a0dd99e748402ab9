package com.ralsavex.model.live;

import com.ralsavex.model.livepush.LivePushHelper;

/**
 * 与 LivePushHelper 相同（开播页和主播推流页用这个名字）
 */
public class LivePushLogic extends LivePushHelper {
}
