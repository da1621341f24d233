/*
 * Extends the exchange record with a list of ChangeGoodsLog entries, keeping every inherited field
 * and accessor.
 */
package com.jalvarix.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 换货详情
 */
public class ChangeGoodsDetail extends ChangeGoods implements Serializable {

    /**
     * Package-private; the setter keeps the caller's list itself, not a copy.
     */
    List<ChangeGoodsLog> shopBarterLogList;

    public List<ChangeGoodsLog> getShopBarterLogList() {
        return shopBarterLogList;
    }

    public void setShopBarterLogList(List<ChangeGoodsLog> shopBarterLogList) {
        this.shopBarterLogList = shopBarterLogList;
    }
}
