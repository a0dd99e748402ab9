/*
 * count and totalPages are strings. SingerEntity adds nothing to UserEntity and only gives search
 * results a type of their own.
 */
package com.ralsavex.entity;

import java.util.List;

/**
 * 搜主播的结果；没有结果时 recommendList 给出推荐
 */
public class SearchResultEntity extends RalsavexBaseEntity {
    public String count;
    public String totalPages;
    public List<SingerEntity> resultList;
    public List<SingerEntity> recommendList;

    public static class SingerEntity extends UserEntity {
    }
}
