/*
 * Carries an integer coin value beside the fields inherited from VellalinBaseEntity.
 */
package com.vellalin.music.bean;

public class BuyResultEntity extends VellalinBaseEntity {

    public int coin;
}
