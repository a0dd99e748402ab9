/*
 * Pairs a count with a price, both stored as strings, with no base-class fields.
 */
package com.vellalin.music.bean;

public class MineRechargeItem {

    public String vellalinCount;
    public String vellalinPrice;

}
