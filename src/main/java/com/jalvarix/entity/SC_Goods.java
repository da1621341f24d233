/*
 * A shopping-cart line. Unlike Goods, price is a double and quantity an int, so a line total is
 * goodsPrice * goodsNum, e.g. 12.5 * 2 = 25.0.
 */
package com.jalvarix.entity;

import java.io.Serializable;

/**
 * 购物车商品
 */
public class SC_Goods implements Serializable {

    private String cartId;
    private String storeId;
    private String goodsId;
    private String goodsName;
    private String goodsImages;
    private double goodsPrice;
    private int goodsNum;
    /**
     * Initialised to true, so a line counts as selected until setChecked(false); quantity and
     * checked are the only mutable fields.
     */
    private boolean checked = true;

    public String getCartId() {
        return cartId;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsImages() {
        return goodsImages;
    }

    public double getGoodsPrice() {
        return goodsPrice;
    }

    public int getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(int goodsNum) {
        this.goodsNum = goodsNum;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
