/*
 * Plain holder of one round's profits as ints, plus the top winner's coins and nickname.
 */
package com.ralsavex.entity;

/**
 * 牛牛一局的收益：总收益、四个位置各自的收益，本局赢得最多的用户
 */
public class NiuniuData {
    public int totalProfit;
    public int num1profit;
    public int num2profit;
    public int num3profit;
    public int num4profit;
    public int maxCoin;
    public String maxNickname;
}
