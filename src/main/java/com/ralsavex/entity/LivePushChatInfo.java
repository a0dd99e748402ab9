/*
 * Carries one chat or broadcast message as string fields plus a type code and a handled flag. It
 * offers two ways to copy it: a shallow clone, and a deep copy made by serializing the object and
 * reading it back. Equality looks only at sender nickname, gift id and gift name, so two messages
 * with different text or gift counts can still be equal.
 */
package com.ralsavex.entity;

import base.fragment.base.fragment.util.LogUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 聊天部分的数据类
 */
public class LivePushChatInfo implements Serializable,Cloneable{

    private final static String TAG = "LivePushChatInfo";

    public String
            fuserid,fusername, fuserAvatar, fuserlevel,//发起人相关 消息发起人userId 昵称 头像 等级
            tuserid,tusername, tuserlevel,    //承受人相关
            word,       //通用消息
            showimg,    //房间封面
            giftname,   //打赏礼物名称
            giftid,     // 礼物id，用来获取礼物的顺序
            giftnum,    //打赏礼物数量
            gifttype,   // 礼物类型
            mountname, //坐骑/守护
            mountid,
            message, //广播消息
            ext, //扩张字段
            giftsortidx, // 礼物排序id，用静态点位的
            livestatus; // 直播状态

    public boolean isHandle = false; // 本地创建的时候使用到，表示是否处理过

    public int type = -1; // 广播类型，包括入场，礼物，系统广播

    @Override
    protected Object clone() throws CloneNotSupportedException{
        Object obj = null;
        try {
            // The shallow copy shares the same String instances as the source, and Strings cannot
            // be changed.
            obj = super.clone();
        } catch (CloneNotSupportedException e) {
            LogUtils.error(TAG, "clone: ", e);
        }
        return obj;
    }


    /**
     * 通过序列化进行深拷贝
     */
    public Object deepCopy() throws IOException, ClassNotFoundException {
        ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytesOut);
        // Writing to and reading back from an in-memory byte array yields a new object. Every
        // instance field here is a String, boolean or int, so all of them can be serialized.
        out.writeObject(this);

        ByteArrayInputStream bytesIn = new ByteArrayInputStream(bytesOut.toByteArray());
        ObjectInputStream in = new ObjectInputStream(bytesIn);
        return in.readObject();
    }

    @Override
    public boolean equals(Object o) {
        boolean f = false;
        if(o != null && o instanceof LivePushChatInfo){
            LivePushChatInfo info = (LivePushChatInfo)o;
            // 发送者昵称、礼物id和礼物名称都相同时视为相等
            if(same(fusername, info.fusername)
                    && same(giftid, info.giftid)
                    && same(giftname, info.giftname)){
                f = true;
            }
        }
        return f;
    }

    private static boolean same(String a, String b) {
        // Null-tolerant comparison: two nulls match, but a null against a value does not.
        return a == null ? b == null : a.equals(b);
    }
}
