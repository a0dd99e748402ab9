/*
 * Holds data and requestUrl strings; data has no annotation, so it is matched by its field name.
 */
package com.vellalin.music.bean.pay;

import com.google.gson.annotations.SerializedName;
import com.vellalin.music.bean.VellalinBaseEntity;

public class AliPayInfo extends VellalinBaseEntity {
    public String data;
    @SerializedName("requestUrl")
    public String requestUrl;
}
