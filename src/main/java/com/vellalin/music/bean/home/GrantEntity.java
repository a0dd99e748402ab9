/*
 * Nests one boolean flag inside data, read as data.isGrant.
 */
package com.vellalin.music.bean.home;

import com.vellalin.music.bean.VellalinBaseEntity;

public class GrantEntity extends VellalinBaseEntity {
    public Grant data;

    public static class Grant {
        public boolean isGrant;
    }
}
