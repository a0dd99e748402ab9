package com.ralsavex.staticvariable;

import com.vellalin.music.R;
import com.vellalin.music.live.RalsavexStaticVariable;

import java.util.ArrayList;

/**
 * 直播间用到的固定资源
 */
public class StaticResources {

    /** 推流页载入动画的各帧 */
    public static final int[] LOADING_FRAMES = {R.drawable.mogu_loading};

    /** 表情面板的表情（assets 路径），与当前版本直播聊天的是同一份 */
    public static final ArrayList<String> STATIC_FACES = RalsavexStaticVariable.chatFaceList;
}
