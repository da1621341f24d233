/*
 * A filter spec with id and name; goodsSpec is the locally chosen value, set through setGoodsSpec
 * and null until one is chosen.
 */
package com.jalvarix.entity;

/**
 * 筛选规格；goodsSpec 为本地选中的规格值
 */
public class Spec {

    private String spId;
    private String spName;
    private GoodsSpec goodsSpec;

    public String getSpId() {
        return spId;
    }

    public String getSpName() {
        return spName;
    }

    public GoodsSpec getGoodsSpec() {
        return goodsSpec;
    }

    public void setGoodsSpec(GoodsSpec goodsSpec) {
        this.goodsSpec = goodsSpec;
    }
}
