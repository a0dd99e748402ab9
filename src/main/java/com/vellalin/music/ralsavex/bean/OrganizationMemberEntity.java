/*
 * One section of members under a type label; the constructor starts the list empty, so members can
 * be added without a null check.
 */
package com.vellalin.music.ralsavex.bean;

import java.util.ArrayList;
import java.util.List;

public class OrganizationMemberEntity {
    public String memberType;//成员类型
    public List<OrganizationDetail.MemberEntity> memberEntityList;

    public OrganizationMemberEntity() {
        if (memberEntityList == null) {
            memberEntityList = new ArrayList<>();
        }
    }
}
