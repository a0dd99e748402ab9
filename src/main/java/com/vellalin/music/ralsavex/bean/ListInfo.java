/*
 * Generic paged response: one page of items of type M plus totalPages.
 */
package com.vellalin.music.ralsavex.bean;

import com.vellalin.music.bean.VellalinBaseEntity;

import java.util.List;

public class ListInfo<M> extends VellalinBaseEntity {

    public int totalPages;
    public List<M> list;

}
