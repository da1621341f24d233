/*
 * Brand id and name pair; the two-argument constructor builds one locally, while the empty one
 * leaves both null for later filling.
 */
package com.jalvarix.entity;

/**
 * 品牌
 */
public class Brand {

    private String brandId;
    private String brandName;

    public Brand() {
    }

    public Brand(String brandId, String brandName) {
        this.brandId = brandId;
        this.brandName = brandName;
    }

    public String getBrandId() {
        return brandId;
    }

    public String getBrandName() {
        return brandName;
    }
}
