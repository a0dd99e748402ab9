/*
 * A name paired with an image resource id, both settable, unlike the read-only response beans.
 */
package com.vellalin.music.bean.aya;

/**
 * 街舞家族头像：名字和本地图片。
 */
public class AyaAvatar {
    private String name;
    private int resId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }
}
