/*
 * Holds a goods record, keeping most values, including store price and the comment and sale
 * counts, as strings, so any arithmetic needs parsing by the caller. Only id, name, image and
 * store price have setters, which lets code build or patch a Goods locally; the rest are
 * read-only. It is Serializable, so it can be passed as an Intent extra.
 */
package com.jalvarix.entity;

import java.io.Serializable;

/**
 * 商品
 */
public class Goods implements Serializable {

    private String goodsId;
    private String goodsName;
    private String goodsImage;
    private String goodsStorePrice;
    private String commentnum;
    private String salenum;
    /**
     * The only numeric field here, held as int unlike the other values, so it reads 0 when never
     * filled.
     */
    private int goodsTransfeeCharge;
    private String cityName;
    private String evaluate;

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsImage() {
        return goodsImage;
    }

    public void setGoodsImage(String goodsImage) {
        this.goodsImage = goodsImage;
    }

    public String getGoodsStorePrice() {
        return goodsStorePrice;
    }

    public void setGoodsStorePrice(String goodsStorePrice) {
        this.goodsStorePrice = goodsStorePrice;
    }

    public String getCommentnum() {
        return commentnum;
    }

    public String getSalenum() {
        return salenum;
    }

    public int getGoodsTransfeeCharge() {
        return goodsTransfeeCharge;
    }

    public String getCityName() {
        return cityName;
    }

    public String getEvaluate() {
        return evaluate;
    }
}
