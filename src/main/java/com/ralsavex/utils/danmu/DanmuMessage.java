/*
 * Immutable value holding one bullet comment. The shown DanmuControl reads only userId, name and
 * content, so id, title and avatarUrl are just carried along.
 */
package com.ralsavex.utils.danmu;

/**
 * 一条弹幕：谁（id、头像、昵称）说了什么
 */
public class DanmuMessage {

    public final long id;
    public final int userId;
    public final String title;
    public final String avatarUrl;
    public final String name;
    public final String content;

    public DanmuMessage(long id, int userId, String title, String avatarUrl, String name, String content) {
        this.id = id;
        this.userId = userId;
        this.title = title;
        this.avatarUrl = avatarUrl;
        this.name = name;
        this.content = content;
    }
}
