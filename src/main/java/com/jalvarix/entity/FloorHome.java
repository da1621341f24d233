/*
 * Describes one home page floor entry as a serializable record of Strings for banner, category id,
 * name, link, image and color, plus an int isShow, with plain accessors that store values
 * unchanged.
 */
package com.jalvarix.entity;

import java.io.Serializable;

/**
 * 楼层
 */

public class FloorHome implements Serializable {
    /**
     * bannerImg : 楼层轮播图片
     * sort : 排序
     * gcId : 分类id
     * floorUrl : 路径
     * floorImg : 二级分类图片
     * floorColor : 二级分类色
     */

    private String bannerImg;
    /**
     * sort is text, so comparing two values with String.compareTo orders "10" before "9"; a
     * numeric order needs the values parsed first.
     */
    private String sort;
    /**
     * bannerUrl, floorName and subName are not in the field list above but are stored and read the
     * same way.
     */
    private String bannerUrl;
    private String gcId;
    private String floorName;
    private String floorUrl;
    private String floorImg;
    private String floorColor;
    private String subName;
    //是否显示
    private int isShow;

    public String getFloorName() {
        return floorName;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public String getSubName() {
        return subName;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    /**
     * isShow defaults to 0 when unset, so an entry never given a value reads the same as one set
     * to 0.
     */
    public int getIsShow() {
        return isShow;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    public String getBannerImg() {
        return bannerImg;
    }

    public void setBannerImg(String bannerImg) {
        this.bannerImg = bannerImg;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public String getGcId() {
        return gcId;
    }

    public void setGcId(String gcId) {
        this.gcId = gcId;
    }

    public String getFloorUrl() {
        return floorUrl;
    }

    public void setFloorUrl(String floorUrl) {
        this.floorUrl = floorUrl;
    }

    public String getFloorImg() {
        return floorImg;
    }

    public void setFloorImg(String floorImg) {
        this.floorImg = floorImg;
    }

    public String getFloorColor() {
        return floorColor;
    }

    public void setFloorColor(String floorColor) {
        this.floorColor = floorColor;
    }

}
