/*
 * Wraps a single AyaEntity object under the data key, not a list.
 */
package com.vellalin.music.bean.home;

import com.google.gson.annotations.SerializedName;
import com.vellalin.music.bean.VellalinBaseEntity;

public class AyaListEntity extends VellalinBaseEntity {

    @SerializedName("data")
    public AyaEntity data;
}
