/*
 * Serializable shop record: id, name, logo and banner strings, the goods and collect counts as
 * strings, and the owner's member name.
 */
package com.jalvarix.entity;

import java.io.Serializable;

/**
 * 店铺
 */
public class Store implements Serializable {

    private String storeId;
    private String storeName;
    private String storeLogo;
    private String storeBanner;
    private String storeGoodsCount;
    private String storeCollect;
    private String memberName;
    /**
     * isFav is the only int field and reads 0 when not filled; counts such as storeGoodsCount are
     * strings and need parsing before any comparison.
     */
    private int isFav;

    public String getStoreId() {
        return storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getStoreLogo() {
        return storeLogo;
    }

    public String getStoreBanner() {
        return storeBanner;
    }

    public String getStoreGoodsCount() {
        return storeGoodsCount;
    }

    public String getStoreCollect() {
        return storeCollect;
    }

    public String getMemberName() {
        return memberName;
    }

    public int getIsFav() {
        return isFav;
    }
}
