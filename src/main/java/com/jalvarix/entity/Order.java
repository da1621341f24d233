/*
 * Holds an order with its money amounts kept as strings, a nested Address and a list of
 * OrderGoods. Every field is read-only here. For the order to travel as an Intent extra, the whole
 * object graph must be Serializable, and Address and OrderGoods both implement it.
 */
package com.jalvarix.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 订单
 */
public class Order implements Serializable {

    private String orderId;
    private String orderSn;
    private String storeName;
    private String orderState;
    private String paymentName;
    private String shippingCode;
    private String shippingExpressCode;
    private String evaluationStatus;
    /**
     * Total, goods amount, shipping fee, order amount and predeposit amount are separate strings;
     * nothing in this class relates or checks them against each other.
     */
    private String orderTotalPrice;
    private String goodsAmount;
    private String shippingFee;
    private String orderAmount;
    private String predepositAmount;
    private Address address;
    /**
     * Null when never filled, not an empty list, so callers iterating it should check first.
     */
    private List<OrderGoods> orderGoodsList;

    public String getOrderId() {
        return orderId;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getOrderState() {
        return orderState;
    }

    public String getPaymentName() {
        return paymentName;
    }

    public String getShippingCode() {
        return shippingCode;
    }

    public String getShippingExpressCode() {
        return shippingExpressCode;
    }

    public String getEvaluationStatus() {
        return evaluationStatus;
    }

    public String getOrderTotalPrice() {
        return orderTotalPrice;
    }

    public String getGoodsAmount() {
        return goodsAmount;
    }

    public String getShippingFee() {
        return shippingFee;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public String getPredepositAmount() {
        return predepositAmount;
    }

    public Address getAddress() {
        return address;
    }

    public List<OrderGoods> getOrderGoodsList() {
        return orderGoodsList;
    }
}
