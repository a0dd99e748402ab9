/*
 * Response holding one page of organizations plus the total page count.
 */
package com.vellalin.music.ralsavex;

import com.vellalin.music.bean.VellalinBaseEntity;

import java.util.List;

public class OrganizationList extends VellalinBaseEntity {

    public int totalPage;
    public List<Organization> list;

}
