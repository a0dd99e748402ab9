package com.vellalin.music.live.entity;

import com.vellalin.music.core.utils.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 用来接收直播聊天数据的
 */
public class LivePushChatInfo implements Serializable,Cloneable {
    /**
     * Log tag used when clone fails.
     */
    private static final String TAG = "LivePushChatInfo";
    /** 用户名称**/
    public String fusername;
    /** 发言内容**/
    public String message;
    /**
     * 发言内容
     */
    public String word;
    /**
     * 发言人头像
     */
    public String fuserAvatar;
    /**
     * 是否处理Debug (false--->发出提示) <br>
     *     <br>
     * 当服务端出现问题的时候，发言弹窗会出现问题，在分包传输的过程中，会将自己一条消息分为两部分输出，导致双方都认为是两个用户，并且其中一个用户没有user等身份信息. <br>
     * 此时发言用户无名称，因此会将发言的人当做debug发言，此时显示一种类型即可. <br>
     */
    public boolean isHandle = false;
    /**
     * 用来在切换时重连群聊回调的状态值，若该值为2，那么则退出直播聊天室. <br>
     *     <br>
     * 若该值为1，只是普通切换流的操作. <br>
     *     <br>
     * 若该值为0，则收回主播
     */
    public String livestatus;
    /** 礼物：礼物id**/
    public String giftid;
    /** 礼物：礼物名称**/
    public String giftname;
    /** 礼物：送出礼物个数**/
    public String giftnum;
    /** 礼物：礼物索引**/
    public String giftsortidx;
    /** 我的坐骑：gifttype**/
    public String gifttype;
    /** 坐骑：坐骑id**/
    public String mountid;
    /** 坐骑：坐骑名称**/
    public String mountname;
    /** 更新情况：更新下载地址**/
    public String ext;
    /** 更新信息：更新海报信息**/
    public String showimg;
    /** 赠送礼物，服务端返回发言者信息：发言者id**/
    public String fuserid;
    /** 赠送礼物，服务端返回发言者信息：发言者等级**/
    public String fuserlevel;
    /** 被赠礼用户**/
    public String tuserid;
    /** 被赠礼用户**/
    public String tusername;
    /** 被赠礼用户**/
    public String tuserlevel;

    /**
     * 判定主播/直播状态下，是否添加
     *     <br> 0 ：聊天消息    1：室内公告    2：警告    3：非会员不可以滚动    4：关闭视频
     *     <br> 10：用户初来乍到                         11：乍到公告 公示系统用
     *     <br> 21-24：对方信息变更     
     *     <br> 31：进房间提示    32：离开房间    33：抢到红包  34：定时进房   38：用户处理抵赠或者取消操作
     *     <br> 50：关注主播     51：主播取消关注主播       
     *     <br> 85：身份变更    86 垄断赠送，巨额赠送，直播任务，关注主播及取消关注   91 推送平台公告
     *     <br> 131：可送的礼物列表 
     *     <br> 99：房间底部头条   97：公屏头条     111：直播间头条       -------11类型内的公告都是从11向下堆的
     *     <br> 200：补位  以shoType来定义  不给这一类型显示打赏时间
     */
    public int type = -1;

    /**
     * Two messages count as equal when sender name, gift id and gift name all match. Message text,
     * counts and type are ignored. This object's three compared fields must not be null.
     */
    @Override
    public boolean equals(Object o) {
        boolean b = false;
        if (o != null && o instanceof LivePushChatInfo) {
            LivePushChatInfo p = (LivePushChatInfo) o;
            if (this.fusername.equals(p.fusername) && this.giftid.equals(p.giftid)
                    && this.giftname.equals(p.giftname)) {
                b = true;
            }
        }
        return b;
    }

    /**
     * Built from the same three fields that equals compares.
     */
    @Override
    public int hashCode() {
        int h = fusername == null ? 0 : fusername.hashCode();
        h = 31 * h + (giftid == null ? 0 : giftid.hashCode());
        h = 31 * h + (giftname == null ? 0 : giftname.hashCode());
        return h;
    }

    /**
     * Shallow copy. The fields are Strings and an int, so sharing them with the copy is harmless.
     * The class implements Cloneable, so super.clone succeeds; the catch only logs and leaves
     * null.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        Object object = null;
        try {
            object = super.clone();
        } catch (CloneNotSupportedException e) {
            LogUtil.e(TAG, "clone: ", e);
        }
        return object;
    }

    /**
     * 深度克隆，利用序列化和反序列化完成
     *
     * @return Object
     * @throws IOException
     *             IOException
     * @throws ClassNotFoundException
     *             ClassNotFoundException
     */
    public Object deepCopy() throws IOException, ClassNotFoundException {
        // Copies by round-tripping through Java serialization. Every field type reachable from
        // this object must stay Serializable, or writeObject throws NotSerializableException.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bos);
        oos.writeObject(this); // 将当前对象写出 write current object
        // Reads back the bytes just written, giving an object graph separate from the original.
        ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
        ObjectInputStream ois = new ObjectInputStream(bis);
        // 将其读回，读回的Class对象是全新的 read back
        return ois.readObject();
    }

    /**
     * Prints only the gift fields; sender, message text and type are left out.
     */
    @Override
    public String toString() {
        return "LivePushChatInfo{" +
                "giftid='" + giftid + '\'' +
                ", giftname='" + giftname + '\'' +
                ", giftsortidx='" + giftsortidx + '\'' +
                ", giftnum='" + giftnum + '\'' +
                ", gifttype='" + gifttype + '\'' +
                '}';
    }

}
