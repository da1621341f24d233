/*
 * One line of an order: the goods, its spec text, list and paid prices as strings, and the
 * quantity as an int.
 */
package com.jalvarix.entity;

import java.io.Serializable;

/**
 * 订单商品
 */
public class OrderGoods implements Serializable {

    private String recId;
    private String orderId;
    private String goodsId;
    private String goodsName;
    private String goodsImage;
    private String specInfo;
    private String goodsPrice;
    private String goodsPayPrice;
    /**
     * goodsNum, isCustomer and evaluationStatus are ints and read 0 when not filled.
     */
    private int goodsNum;
    private int isCustomer;
    private int evaluationStatus;

    public String getRecId() {
        return recId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsImage() {
        return goodsImage;
    }

    public String getSpecInfo() {
        return specInfo;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public String getGoodsPayPrice() {
        return goodsPayPrice;
    }

    public int getGoodsNum() {
        return goodsNum;
    }

    public int getIsCustomer() {
        return isCustomer;
    }

    public int getEvaluationStatus() {
        return evaluationStatus;
    }

    /**
     * The only setter, so this value can be changed locally after the object is filled; it is an
     * int, whereas Order keeps its evaluationStatus as a String.
     */
    public void setEvaluationStatus(int evaluationStatus) {
        this.evaluationStatus = evaluationStatus;
    }
}
