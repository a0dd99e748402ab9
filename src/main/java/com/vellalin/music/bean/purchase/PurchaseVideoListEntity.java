/*
 * Maps the data array into purchaseVideoEntities, a list of PurchaseVideoEntity items, next to the
 * inherited fields.
 */
package com.vellalin.music.bean.purchase;

import com.google.gson.annotations.SerializedName;
import com.vellalin.music.bean.VellalinBaseEntity;

import java.util.List;

public class PurchaseVideoListEntity extends VellalinBaseEntity {
    @SerializedName("data")
    public List<PurchaseVideoEntity> purchaseVideoEntities;
}
