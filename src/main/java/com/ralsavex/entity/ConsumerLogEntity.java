/*
 * One page of spending records; each record keeps its content, coin amount and time as strings.
 */
package com.ralsavex.entity;

import java.util.List;

/**
 * 消费记录，一页
 */
public class ConsumerLogEntity extends RalsavexBaseEntity {
    public String totalPages;
    public List<RowsEntity> rowsData;

    public static class RowsEntity {
        public String content;
        public String coin;
        public String time;
    }
}
