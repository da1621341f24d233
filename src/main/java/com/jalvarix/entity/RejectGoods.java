/*
 * Serializable return record: ids, goods name, a preformatted creation time, the amount and both
 * parties' messages, all as strings.
 */
package com.jalvarix.entity;

import java.io.Serializable;

/**
 * 退货
 */
public class RejectGoods implements Serializable {

    private String refundId;
    private String refundSn;
    private String goodsName;
    private String createTimeStr;
    private String refundAmount;
    private String buyerMessage;
    private String sellerMessage;
    /**
     * The three state codes are ints that read 0 when not filled; this class defines no meaning
     * for their values.
     */
    private int refundState;
    private int sellerState;
    private int goodsState;

    public String getRefundId() {
        return refundId;
    }

    public String getRefundSn() {
        return refundSn;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getCreateTimeStr() {
        return createTimeStr;
    }

    public String getRefundAmount() {
        return refundAmount;
    }

    public String getBuyerMessage() {
        return buyerMessage;
    }

    public String getSellerMessage() {
        return sellerMessage;
    }

    public int getRefundState() {
        return refundState;
    }

    public int getSellerState() {
        return sellerState;
    }

    public int getGoodsState() {
        return goodsState;
    }
}
