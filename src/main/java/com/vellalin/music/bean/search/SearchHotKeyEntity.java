/*
 * Reads data as one single string rather than as a list of keys.
 */
package com.vellalin.music.bean.search;

import com.google.gson.annotations.SerializedName;
import com.vellalin.music.bean.VellalinBaseEntity;

public class SearchHotKeyEntity extends VellalinBaseEntity {
    @SerializedName("data")
    public String data;
}
