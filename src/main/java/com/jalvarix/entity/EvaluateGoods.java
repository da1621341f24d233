/*
 * Carries one goods evaluation as a serializable record whose fields are all Strings: the
 * geval-prefixed fields, order and spec details, and a second group of goods and time fields.
 * Accessors store and return values unchanged, with no parsing of score, price or time text.
 * toString builds a single line naming every field with its value in single quotes, listing the
 * second group first, so it gives a complete dump of the object.
 */
package com.jalvarix.entity;

import java.io.Serializable;

/**
 * 商品评价
 */

public class EvaluateGoods implements Serializable {

    /**
     * Every field, including gevalScore, gevalGoodsPrice and gevalIsAnonymous, is a String, so
     * numeric or flag values are neither converted nor range-checked here; a score of "abc" is
     * stored as readily as "5".
     */
    private String gevalImage;
    private String gevalExplain;
    private String gevalRemark;
    private String gevalState;
    private String gevalFrommembername;
    private String gevalFrommemberid;
    private String gevalStorename;
    private String gevalStoreId;
    private String gevalAddTime;
    private String gevalIsAnonymous;
    private String gevalContent;
    private String gevalScore;
    private String gevalGoodsPrice;
    private String gevalGoodsName;
    /**
     * gevalGoodsId and goodsId are separate fields, as are goodsImage and gevalImage; setting one
     * never fills the other, so a caller reading either must have set that one.
     */
    private String gevalGoodsId;
    private String gevalOrderGoodsId;
    private String gevalOrderNo;
    private String gevalOrderId;
    private String gevalId;
    private String gevalFrommemberAvatar;
    /**
     * orderAddTime and gevalAddTime are independent text times; neither is derived from the other.
     */
    private String orderAddTime;
    private String specInfo;
    private String goodsImage;
    /**
     * createTimeStr is stored as given and not computed from createdTime or any other time field.
     */
    private String createTimeStr;

    private String goodsId;
    private String goods;
    /**
     * endTime and startTime are plain Strings with no check that start comes before end.
     */
    private String endTime;
    private String startTime;
    private String updatedTime;
    private String createdTime;
    /**
     * isDel is text, not a boolean; any value, including null, is accepted.
     */
    private String isDel;

    /**
     * Concatenates all 31 fields in a fixed order that differs from declaration order. An unset
     * field prints as 'null' inside the quotes, since concatenating a null String yields the text
     * null; for an instance with only gevalId set to "7", the result contains gevalId='7' and
     * every other value shows as 'null'. A field added to the class is not printed until it is
     * added here too.
     */
    @Override
    public String toString() {
        // The whole result is built in one + expression, starting with EvaluateGoods{ and ending
        // with }.
        return "EvaluateGoods{" +
                "goodsImage='" + goodsImage + '\'' +
                ", goodsId='" + goodsId + '\'' +
                ", goods='" + goods + '\'' +
                ", endTime='" + endTime + '\'' +
                ", startTime='" + startTime + '\'' +
                ", updatedTime='" + updatedTime + '\'' +
                ", createdTime='" + createdTime + '\'' +
                ", isDel='" + isDel + '\'' +
                ", gevalImage='" + gevalImage + '\'' +
                ", gevalExplain='" + gevalExplain + '\'' +
                ", gevalRemark='" + gevalRemark + '\'' +
                ", gevalState='" + gevalState + '\'' +
                ", gevalFrommembername='" + gevalFrommembername + '\'' +
                ", gevalFrommemberid='" + gevalFrommemberid + '\'' +
                ", gevalStorename='" + gevalStorename + '\'' +
                ", gevalStoreId='" + gevalStoreId + '\'' +
                ", gevalAddTime='" + gevalAddTime + '\'' +
                ", gevalIsAnonymous='" + gevalIsAnonymous + '\'' +
                ", gevalContent='" + gevalContent + '\'' +
                ", gevalScore='" + gevalScore + '\'' +
                ", gevalGoodsPrice='" + gevalGoodsPrice + '\'' +
                ", gevalGoodsName='" + gevalGoodsName + '\'' +
                ", gevalGoodsId='" + gevalGoodsId + '\'' +
                ", gevalOrderGoodsId='" + gevalOrderGoodsId + '\'' +
                ", gevalOrderNo='" + gevalOrderNo + '\'' +
                ", gevalOrderId='" + gevalOrderId + '\'' +
                ", gevalId='" + gevalId + '\'' +
                ", gevalFrommemberAvatar='" + gevalFrommemberAvatar + '\'' +
                ", orderAddTime='" + orderAddTime + '\'' +
                ", specInfo='" + specInfo + '\'' +
                ", createTimeStr='" + createTimeStr + '\'' +
                '}';
    }

    public String getCreateTimeStr() {
        return createTimeStr;
    }

    public void setCreateTimeStr(String createTimeStr) {
        this.createTimeStr = createTimeStr;
    }

    public String getGevalFrommemberAvatar() {
        return gevalFrommemberAvatar;
    }

    public void setGevalFrommemberAvatar(String gevalFrommemberAvatar) {
        this.gevalFrommemberAvatar = gevalFrommemberAvatar;
    }

    public String getOrderAddTime() {
        return orderAddTime;
    }

    public void setOrderAddTime(String orderAddTime) {
        this.orderAddTime = orderAddTime;
    }

    public String getSpecInfo() {
        return specInfo;
    }

    public void setSpecInfo(String specInfo) {
        this.specInfo = specInfo;
    }

    public String getGoodsImage() {
        return goodsImage;
    }

    public void setGoodsImage(String goodsImage) {
        this.goodsImage = goodsImage;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    /**
     * goods is a plain String, not a goods object; its contents are not interpreted here.
     */
    public String getGoods() {
        return goods;
    }

    public void setGoods(String goods) {
        this.goods = goods;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getUpdatedTime() {
        return updatedTime;
    }

    public void setUpdatedTime(String updatedTime) {
        this.updatedTime = updatedTime;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getIsDel() {
        return isDel;
    }

    public void setIsDel(String isDel) {
        this.isDel = isDel;
    }

    public String getGevalImage() {
        return gevalImage;
    }

    public void setGevalImage(String gevalImage) {
        this.gevalImage = gevalImage;
    }

    public String getGevalExplain() {
        return gevalExplain;
    }

    public void setGevalExplain(String gevalExplain) {
        this.gevalExplain = gevalExplain;
    }

    public String getGevalRemark() {
        return gevalRemark;
    }

    public void setGevalRemark(String gevalRemark) {
        this.gevalRemark = gevalRemark;
    }

    public String getGevalState() {
        return gevalState;
    }

    public void setGevalState(String gevalState) {
        this.gevalState = gevalState;
    }

    public String getGevalFrommembername() {
        return gevalFrommembername;
    }

    public void setGevalFrommembername(String gevalFrommembername) {
        this.gevalFrommembername = gevalFrommembername;
    }

    public String getGevalFrommemberid() {
        return gevalFrommemberid;
    }

    public void setGevalFrommemberid(String gevalFrommemberid) {
        this.gevalFrommemberid = gevalFrommemberid;
    }

    public String getGevalStorename() {
        return gevalStorename;
    }

    public void setGevalStorename(String gevalStorename) {
        this.gevalStorename = gevalStorename;
    }

    public String getGevalStoreId() {
        return gevalStoreId;
    }

    public void setGevalStoreId(String gevalStoreId) {
        this.gevalStoreId = gevalStoreId;
    }

    public String getGevalAddTime() {
        return gevalAddTime;
    }

    public void setGevalAddTime(String gevalAddTime) {
        this.gevalAddTime = gevalAddTime;
    }

    /**
     * Returns the anonymity text exactly as set; no boolean conversion is done, so callers compare
     * the text themselves.
     */
    public String getGevalIsAnonymous() {
        return gevalIsAnonymous;
    }

    public void setGevalIsAnonymous(String gevalIsAnonymous) {
        this.gevalIsAnonymous = gevalIsAnonymous;
    }

    public String getGevalContent() {
        return gevalContent;
    }

    public void setGevalContent(String gevalContent) {
        this.gevalContent = gevalContent;
    }

    /**
     * Returns the score as stored text; a caller wanting a number must parse it and handle null or
     * malformed values.
     */
    public String getGevalScore() {
        return gevalScore;
    }

    public void setGevalScore(String gevalScore) {
        this.gevalScore = gevalScore;
    }

    public String getGevalGoodsPrice() {
        return gevalGoodsPrice;
    }

    public void setGevalGoodsPrice(String gevalGoodsPrice) {
        this.gevalGoodsPrice = gevalGoodsPrice;
    }

    public String getGevalGoodsName() {
        return gevalGoodsName;
    }

    public void setGevalGoodsName(String gevalGoodsName) {
        this.gevalGoodsName = gevalGoodsName;
    }

    public String getGevalGoodsId() {
        return gevalGoodsId;
    }

    public void setGevalGoodsId(String gevalGoodsId) {
        this.gevalGoodsId = gevalGoodsId;
    }

    public String getGevalOrderGoodsId() {
        return gevalOrderGoodsId;
    }

    public void setGevalOrderGoodsId(String gevalOrderGoodsId) {
        this.gevalOrderGoodsId = gevalOrderGoodsId;
    }

    public String getGevalOrderNo() {
        return gevalOrderNo;
    }

    public void setGevalOrderNo(String gevalOrderNo) {
        this.gevalOrderNo = gevalOrderNo;
    }

    public String getGevalOrderId() {
        return gevalOrderId;
    }

    public void setGevalOrderId(String gevalOrderId) {
        this.gevalOrderId = gevalOrderId;
    }

    public String getGevalId() {
        return gevalId;
    }

    public void setGevalId(String gevalId) {
        this.gevalId = gevalId;
    }
}
