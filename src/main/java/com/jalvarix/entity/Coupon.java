/*
 * Carries one coupon's data: store details, title, description, picture, price, start and end
 * dates as text, and int codes for lock, limit, state and counts. Each private field has a plain
 * getter and setter that store values unchanged; none validates or derives anything, and only
 * timeLimit has a non-default starting value.
 */
package com.jalvarix.entity;

import java.io.Serializable;

public class Coupon implements Serializable {
    /**
     * Dates such as couponAddTime, couponStartDate and endTimeStr are Strings, so no format is
     * enforced and no comparison between start and end is made here.
     */
    private String couponAddTime;
    private String couponPic;             //优惠券图片
    private int couponIock;               //是否锁定
    private String endTimeStr;
    private int couponLimit;              //优惠券类型
    private int couponRecommend;
    /**
     * couponPrice is an int, so only whole units fit: a price like 9.5 cannot be stored unless the
     * caller first rounds or truncates it.
     */
    private int couponPrice;
    private String storeId;
    private String couponStartDate;
    private String couponClassId;
    /**
     * Int flags and counts default to 0 when unset, so a coupon never given a couponState reads
     * the same as one set to 0.
     */
    private int couponState;
    private int couponAllowState;
    private int couponIsUser;
    private String couponTitle;
    private String couponDesc;
    /**
     * couponstorage and couponusage are independent ints; nothing here keeps one within the bounds
     * of the other.
     */
    private int couponstorage;
    private int coupClick;
    /**
     * couponId and couponClassId are Strings and are not checked for null or emptiness.
     */
    private String couponId;
    private String couponMemberId;
    /**
     * storeLabel and storeName are stored apart from storeId and are not looked up from it.
     */
    private String storeLabel;
    private String storeName;
    private int couponusage;

    /**
     * A new Coupon reports timeLimit as "1" until setTimeLimit is called; passing null replaces it
     * with null.
     */
    private String timeLimit = "1";


    public String getCouponAddTime() {
        return couponAddTime;
    }

    public void setCouponAddTime(String couponAddTime) {
        this.couponAddTime = couponAddTime;
    }

    public String getCouponPic() {
        return couponPic;
    }

    public void setCouponPic(String couponPic) {
        this.couponPic = couponPic;
    }

    public int getCouponIock() {
        return couponIock;
    }

    public void setCouponIock(int couponIock) {
        this.couponIock = couponIock;
    }

    public String getEndTimeStr() {
        return endTimeStr;
    }

    public void setEndTimeStr(String endTimeStr) {
        this.endTimeStr = endTimeStr;
    }

    public int getCouponLimit() {
        return couponLimit;
    }

    public void setCouponLimit(int couponLimit) {
        this.couponLimit = couponLimit;
    }

    public int getCouponRecommend() {
        return couponRecommend;
    }

    public void setCouponRecommend(int couponRecommend) {
        this.couponRecommend = couponRecommend;
    }

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public String getCouponClassId() {
        return couponClassId;
    }

    public void setCouponClassId(String couponClassId) {
        this.couponClassId = couponClassId;
    }

    public String getStoreLabel() {
        return storeLabel;
    }

    public void setStoreLabel(String storeLabel) {
        this.storeLabel = storeLabel;
    }

    public int getCoupClick() {
        return coupClick;
    }

    public void setCoupClick(int coupClick) {
        this.coupClick = coupClick;
    }

    public String getCouponDesc() {
        return couponDesc;
    }

    public void setCouponDesc(String couponDesc) {
        this.couponDesc = couponDesc;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public int getCouponstorage() {
        return couponstorage;
    }

    public void setCouponstorage(int couponstorage) {
        this.couponstorage = couponstorage;
    }

    public String getCouponMemberId() {
        return couponMemberId;
    }

    public void setCouponMemberId(String couponMemberId) {
        this.couponMemberId = couponMemberId;
    }

    public int getCouponIsUser() {
        return couponIsUser;
    }

    public void setCouponIsUser(int couponIsUser) {
        this.couponIsUser = couponIsUser;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public int getCouponState() {
        return couponState;
    }

    public void setCouponState(int couponState) {
        this.couponState = couponState;
    }

    public int getCouponAllowState() {
        return couponAllowState;
    }

    public void setCouponAllowState(int couponAllowState) {
        this.couponAllowState = couponAllowState;
    }

    public int getCouponusage() {
        return couponusage;
    }

    public void setCouponusage(int couponusage) {
        this.couponusage = couponusage;
    }

    public int getCouponPrice() {
        return couponPrice;
    }

    public void setCouponPrice(int couponPrice) {
        this.couponPrice = couponPrice;
    }

    public String getCouponStartDate() {
        return couponStartDate;
    }

    public void setCouponStartDate(String couponStartDate) {
        this.couponStartDate = couponStartDate;
    }

    public String getCouponTitle() {
        return couponTitle;
    }

    public void setCouponTitle(String couponTitle) {
        this.couponTitle = couponTitle;
    }

    public String getTimeLimit() {
        return timeLimit;
    }

    public void setTimeLimit(String timeLimit) {
        this.timeLimit = timeLimit;
    }
}
