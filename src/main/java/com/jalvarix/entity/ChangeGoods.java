/*
 * Carries one exchanged order line as a plain serializable record: order and barter identifiers,
 * buyer and store details, both sides' express ids and messages, and several int state codes.
 * Every field is private and reached only through a matching getter and setter that store or
 * return the value unchanged, with no validation or derived values. ChangeGoodsDetail extends it
 * to add a log list, so fields added here also appear on the detail.
 */
package com.jalvarix.entity;

import java.io.Serializable;

/**
 * 商品在售中-----换货商品
 */

public class ChangeGoods implements Serializable {

    /**
     * Identifiers are kept as Strings and never parsed here, so whatever the caller supplies is
     * stored as is, including null or empty text.
     */
    private String orderGoodsId;
    private String orderId;
    private String orderSn;
    /**
     * barterId and barterSn are separate fields; setting one does not fill in the other, and the
     * same holds for orderId and orderSn.
     */
    private String barterId;
    private String barterSn;
    private String goodsId;
    private String buyerId;
    private String buyerName;
    private String storeName;
    /**
     * The buyer and seller express ids are independent of each other and of any state field.
     */
    private String buyerExpressId;
    private String sellerExpressId;
    private String reasonId;
    /**
     * Int state fields start at 0 when unset, so an object never given a goodsState cannot be told
     * apart from one set to 0 explicitly; the same holds for sellerState, orderGoodsType and
     * orderLock.
     */
    private int goodsState;
    private String buyerMessage;
    private String sellerMessage;
    private String goodsName;
    private String reasonInfo;
    /**
     * createTimeStr is not derived from createTime: setting createTime to 1000 leaves
     * createTimeStr null until it is set separately, so callers must fill both if both are read.
     */
    private String createTimeStr;
    /**
     * goodsNum is an int with no bound checked, so 0 or negative counts are stored as given.
     */
    private int goodsNum;
    private String goodsImage;
    private String storeId;
    private String picInfo;
    private int orderGoodsType;
    private int sellerState;
    /**
     * createTime is a long and stays 0 when never set.
     */
    private long createTime;
    private int orderLock;

    public String getOrderGoodsId() {
        return orderGoodsId;
    }

    public void setOrderGoodsId(String orderGoodsId) {
        this.orderGoodsId = orderGoodsId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getBuyerId() {
        return buyerId;
    }

    public void setBuyerId(String buyerId) {
        this.buyerId = buyerId;
    }

    public String getBuyerExpressId() {
        return buyerExpressId;
    }

    public void setBuyerExpressId(String buyerExpressId) {
        this.buyerExpressId = buyerExpressId;
    }

    public String getSellerExpressId() {
        return sellerExpressId;
    }

    public void setSellerExpressId(String sellerExpressId) {
        this.sellerExpressId = sellerExpressId;
    }

    public int getGoodsState() {
        return goodsState;
    }

    public void setGoodsState(int goodsState) {
        this.goodsState = goodsState;
    }

    public String getReasonId() {
        return reasonId;
    }

    public void setReasonId(String reasonId) {
        this.reasonId = reasonId;
    }

    public String getGoodsImage() {
        return goodsImage;
    }

    public void setGoodsImage(String goodsImage) {
        this.goodsImage = goodsImage;
    }

    public String getSellerMessage() {
        return sellerMessage;
    }

    public void setSellerMessage(String sellerMessage) {
        this.sellerMessage = sellerMessage;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public int getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(int goodsNum) {
        this.goodsNum = goodsNum;
    }

    public String getCreateTimeStr() {
        return createTimeStr;
    }

    public void setCreateTimeStr(String createTimeStr) {
        this.createTimeStr = createTimeStr;
    }

    public String getReasonInfo() {
        return reasonInfo;
    }

    public void setReasonInfo(String reasonInfo) {
        this.reasonInfo = reasonInfo;
    }

    public String getBarterId() {
        return barterId;
    }

    public void setBarterId(String barterId) {
        this.barterId = barterId;
    }

    public String getBarterSn() {
        return barterSn;
    }

    public void setBarterSn(String barterSn) {
        this.barterSn = barterSn;
    }

    public String getPicInfo() {
        return picInfo;
    }

    public void setPicInfo(String picInfo) {
        this.picInfo = picInfo;
    }

    public int getOrderGoodsType() {
        return orderGoodsType;
    }

    public void setOrderGoodsType(int orderGoodsType) {
        this.orderGoodsType = orderGoodsType;
    }

    public int getSellerState() {
        return sellerState;
    }

    public void setSellerState(int sellerState) {
        this.sellerState = sellerState;
    }

    public String getBuyerName() {
        return buyerName;
    }

    public void setBuyerName(String buyerName) {
        this.buyerName = buyerName;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getBuyerMessage() {
        return buyerMessage;
    }

    public void setBuyerMessage(String buyerMessage) {
        this.buyerMessage = buyerMessage;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getOrderLock() {
        return orderLock;
    }

    public void setOrderLock(int orderLock) {
        this.orderLock = orderLock;
    }
}
