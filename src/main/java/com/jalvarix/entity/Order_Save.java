/*
 * Result of submitting an order: only the paySn string.
 */
package com.jalvarix.entity;

/**
 * 提交订单结果
 */
public class Order_Save {

    private String paySn;

    public String getPaySn() {
        return paySn;
    }
}
