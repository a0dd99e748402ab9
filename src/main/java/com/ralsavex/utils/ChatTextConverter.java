/*
 * Adds no behavior and only constructs the shared sensitive-word filter under a second name.
 */
package com.ralsavex.utils;

import android.content.Context;

import com.vellalin.music.core.utils.SensitivewordFilter;

/**
 * 聊天文字的敏感词过滤，与当前版本直播聊天用的是同一个过滤器
 */
public class ChatTextConverter extends SensitivewordFilter {

    public ChatTextConverter(Context context) {
        super(context);
    }
}
