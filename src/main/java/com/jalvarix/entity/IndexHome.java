/*
 * One home-page floor: its name, type string, gcId and the goods shown in it; goodsList stays null
 * until filled.
 */
package com.jalvarix.entity;

import java.util.List;

/**
 * 首页楼层
 */
public class IndexHome {

    private String floorName;
    private String floorType;
    private String gcId;
    private List<Goods> goodsList;

    public String getFloorName() {
        return floorName;
    }

    public String getFloorType() {
        return floorType;
    }

    public String getGcId() {
        return gcId;
    }

    public List<Goods> getGoodsList() {
        return goodsList;
    }
}
