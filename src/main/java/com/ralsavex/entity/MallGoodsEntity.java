/*
 * Reply with a list of goods, each with an id, name, image and integer price.
 */
package com.ralsavex.entity;

import java.util.List;

/**
 * 商城的一类商品（座驾或道具）
 */
public class MallGoodsEntity extends RalsavexBaseEntity {
    public List<Goods> goodsList;

    public static class Goods {
        public String id;
        public String name;
        public String img;
        public int price;
    }
}
