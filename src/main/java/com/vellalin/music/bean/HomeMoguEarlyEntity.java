/*
 * Wraps a single poster string in a nested data object, read as data.poster.
 */
package com.vellalin.music.bean;

public class HomeMoguEarlyEntity extends VellalinBaseEntity {
    public Poster data;

    public static class  Poster {
        public String poster;
    }
}
