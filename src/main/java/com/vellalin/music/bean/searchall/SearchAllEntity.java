/*
 * Keeps data private behind getData, unlike the sibling responses whose data field is public.
 */
package com.vellalin.music.bean.searchall;

import com.vellalin.music.bean.VellalinBaseEntity;

/**
 * 综合搜索：老师、课程、公开课和资讯。
 */
public class SearchAllEntity extends VellalinBaseEntity {

    private SearchAllData data;

    public SearchAllData getData() {
        return data;
    }
}
