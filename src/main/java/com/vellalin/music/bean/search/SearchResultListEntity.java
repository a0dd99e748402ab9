/*
 * Maps the data array into searchResultEntities, a list of SearchResultEntity items from this
 * package.
 */
package com.vellalin.music.bean.search;

import com.google.gson.annotations.SerializedName;
import com.vellalin.music.bean.VellalinBaseEntity;

import java.util.List;

public class SearchResultListEntity extends VellalinBaseEntity {
    @SerializedName("data")
    public List<SearchResultEntity> searchResultEntities;
}
