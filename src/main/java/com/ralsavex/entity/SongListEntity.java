/*
 * Reply listing a host's songs, with one order price shared by every song.
 */
package com.ralsavex.entity;

import java.util.List;

/**
 * 主播的歌单和点歌价格
 */
public class SongListEntity extends RalsavexBaseEntity {
    public int songPrice;
    public List<SongEntity> songList;

    public static class SongEntity {
        public String name;
        public String author;
    }
}
