/*
 * Gson model for the organization detail response: the profile (name, counts, intro and
 * recruitment HTML, coupon data), the owner, a list of vice members and the viewer's own role.
 * Every class here implements Serializable, so the whole object can travel in a fragment Bundle.
 * Integer constants name the member kinds.
 */
package com.vellalin.music.ralsavex.bean;

import com.google.gson.annotations.SerializedName;
import com.vellalin.music.bean.VellalinBaseEntity;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * 说明：机构详情的数据类
 */
public class OrganizationDetail extends VellalinBaseEntity implements Serializable {

    /**
     * Kept only in source, so it is absent at runtime and restricts no value by itself.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface MemberType {

    }

    /**
     * Fixed codes 0 through 4, running from the empty type to the normal member.
     */
    public static final int TYPE_EMPTY = 0;//空类型
    public static final int TYPE_CHAIRMAN = 1;//校长类型
    public static final int TYPE_VICE = 2;//副校长
    public static final int TYPE_SENIOR_MEMBER = 3;//高级成员
    public static final int TYPE_NORMAL_MEMBER = 4;//普通成员

    @SerializedName("profile")
    public ProfileEntity organizationInfo;
    @SerializedName("owner")
    public MemberEntity ownerInfo;
    @SerializedName("viceList")
    public List<MemberEntity> viceList;
    /**
     * Has no SerializedName, so Gson reads the JSON key myInfo as written.
     */
    public MyInfoEntity myInfo;

    /**
     * The teacher and member counts arrive as strings and are shown as text, while ticketPrice is
     * an int.
     */
    public static class ProfileEntity implements Serializable {
        public String id;
        @SerializedName("name")
        public String organizationName;//机构名称
        @SerializedName("create_at")
        public String createTime;//创建时间
        @SerializedName("logo")
        public String logoUrl;//机构logo
        @SerializedName("family_info")
        public String organizationIntroHtml;//机构简介
        @SerializedName("recruit_info")
        public String recruitInfoHtml;//招聘信息
        public String welcome;//欢迎公告
        @SerializedName("singercnt")
        public String teacherNum;//老师数
        @SerializedName("membercnt")
        public String memberNum;//机构成员数
        @SerializedName("study_coupon_info")
        public String ticketInfo;//款待券的信息
        @SerializedName("study_coupon_price")
        public int ticketPrice;//款待券金额
    }

    public static class MemberEntity implements Serializable {
        public String id;
        public String nickname;//名字
        @SerializedName("nickname_all")
        public String nicknameAll;//名字
        @SerializedName("pic")
        public String avatarUrl;
        /**
         * Has no SerializedName, so the JSON key must be memberType itself.
         */
        public int memberType;//成员类型
    }

    public static class MyInfoEntity implements Serializable {//我的成员信息

        /**
         * Mapped from the JSON key btnrole.
         */
        @SerializedName("btnrole")
        public int userRole;//我的角色
    }


}
