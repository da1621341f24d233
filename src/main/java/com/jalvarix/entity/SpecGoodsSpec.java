/*
 * Price and stock count of one spec combination, as a double and an int.
 */
package com.jalvarix.entity;

/**
 * 规格组合的价格和库存
 */
public class SpecGoodsSpec {

    private double price;
    private int num;

    public double getPrice() {
        return price;
    }

    public int getNum() {
        return num;
    }
}
