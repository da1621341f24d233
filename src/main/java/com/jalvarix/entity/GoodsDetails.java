/*
 * Collects the data for a single goods item into one serializable bean: price and stock, names and
 * descriptions, spec data, a string list, favorite and shipping flags, and the goods and store
 * evaluations. It holds only state; fields start as null or 0 until set, and setters keep the
 * given lists and maps by reference. toString joins every field, nested collections included, into
 * one line.
 */
package com.jalvarix.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class GoodsDetails implements Serializable {


    /**
     * Evaluation list for this goods item; toString prints it in full, so a long list makes that
     * output long.
     */
    private List<EvaluateGoods> evaluateGoodsList;
    private EvaluateStore evaluateStore;

    private String goodsId;

    private String storeId;

    //商品价格
    private String goodsStorePrice;

    //商品副标题
    private String goodsSubtitle;

    //城市名字
    private String cityName;

    //商品小类
    private String storeclassname;

    //商品属性名 Map(spId,spValueName)
    private HashMap<String,String> specName;

    /**
     * Ordered list of strings for the goods; the caller's list reference is kept, so later changes
     * to that list show up here.
     */
    private List<String> goodsCallyList;

    //店铺名称
    private String storeName;

    //各规格的规格值列表
    private HashMap<String, List<GoodsSpec>> goodsSpecValueAll;


   //商品名称
    private String goodsName;

    //详情
    private String goodsDescription;

    //评价次数
    private String commentnum;

    //好评
    private String evaluate;

    //是否被收藏
    private int isFav;

    //活动
    private String promotionClass;

    //库存
    private String goodsTotalStorage;

    //是否包邮
    private int goodsTransfeeCharge;

    private String storeLabel;

    @Override
    public String toString() {
        // Builds the summary by String concatenation. Text fields are wrapped in single quotes,
        // while maps, lists, ints and nested objects are appended bare through their own toString.
        // A null text field prints as 'null' and a null collection as null. For example, goodsId
        // "7" and isFav 1 give goodsId='7' and isFav=1.
        return "GoodsDetails{" +
                "goodsId='" + goodsId + '\'' +
                ", storeId='" + storeId + '\'' +
                ", goodsStorePrice='" + goodsStorePrice + '\'' +
                ", goodsSubtitle='" + goodsSubtitle + '\'' +
                ", storeclassname='" + storeclassname + '\'' +
                ", cityName='" + cityName + '\'' +
                ", specName=" + specName +
                ", goodsCallyList=" + goodsCallyList +
                ", storeName='" + storeName + '\'' +
                ", goodsSpecValueAll=" + goodsSpecValueAll +
                ", goodsName='" + goodsName + '\'' +
                ", goodsDescription='" + goodsDescription + '\'' +
                ", commentnum='" + commentnum + '\'' +
                ", evaluate='" + evaluate + '\'' +
                ", isFav=" + isFav +
                ", promotionClass='" + promotionClass + '\'' +
                ", goodsTotalStorage='" + goodsTotalStorage + '\'' +
                ", goodsTransfeeCharge=" + goodsTransfeeCharge +
                ", evaluateGoodsList=" + evaluateGoodsList +
                ", evaluateStore=" + evaluateStore +
                ", storeLabel='" + storeLabel + '\'' +
                '}';
    }

    public String getStoreLabel() {
        return storeLabel;
    }

    public void setStoreLabel(String storeLabel) {
        this.storeLabel = storeLabel;
    }

    public EvaluateStore getEvaluateStore() {
        return evaluateStore;
    }

    public void setEvaluateStore(EvaluateStore evaluateStore) {
        this.evaluateStore = evaluateStore;
    }

    public List<EvaluateGoods> getEvaluateGoodsList() {
        return evaluateGoodsList;
    }

    public void setEvaluateGoodsList(List<EvaluateGoods> evaluateGoodsList) {
        this.evaluateGoodsList = evaluateGoodsList;
    }

    /**
     * Free-shipping flag is an int, 0 until set; this class gives no meaning to any value.
     */
    public int getGoodsTransfeeCharge() {
        return goodsTransfeeCharge;
    }

    /**
     * Stock is held as a String, so any numeric check needs parsing by the caller.
     */
    public String getGoodsTotalStorage() {
        return goodsTotalStorage;
    }

    public void setGoodsTotalStorage(String goodsTotalStorage) {
        this.goodsTotalStorage = goodsTotalStorage;
    }

    public void setGoodsTransfeeCharge(int goodsTransfeeCharge) {
        this.goodsTransfeeCharge = goodsTransfeeCharge;
    }

    public String getPromotionClass() {
        return promotionClass;
    }

    public void setPromotionClass(String promotionClass) {
        this.promotionClass = promotionClass;
    }

    /**
     * Favorite flag is an int defaulting to 0; it holds whatever the last setter call stored.
     */
    public int getIsFav() {
        return isFav;
    }

    public void setIsFav(int isFav) {
        this.isFav = isFav;
    }

    public String getEvaluate() {
        return evaluate;
    }

    public void setEvaluate(String evaluate) {
        this.evaluate = evaluate;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    /**
     * Price stays a String, so totals or comparisons need parsing by the caller; no format is
     * checked here.
     */
    public String getGoodsStorePrice() {
        return goodsStorePrice;
    }

    public void setGoodsStorePrice(String goodsStorePrice) {
        this.goodsStorePrice = goodsStorePrice;
    }

    public String getGoodsSubtitle() {
        return goodsSubtitle;
    }

    public void setGoodsSubtitle(String goodsSubtitle) {
        this.goodsSubtitle = goodsSubtitle;
    }

    public String getStoreclassname() {
        return storeclassname;
    }

    public void setStoreclassname(String storeclassname) {
        this.storeclassname = storeclassname;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    /**
     * Returns the stored HashMap itself, so edits made by the caller change this object's spec
     * names.
     */
    public HashMap<String, String> getSpecName() {
        return specName;
    }

    public void setSpecName(HashMap<String, String> specName) {
        this.specName = specName;
    }

    public List<String> getGoodsCallyList() {
        return goodsCallyList;
    }

    public void setGoodsCallyList(List<String> goodsCallyList) {
        this.goodsCallyList = goodsCallyList;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    /**
     * Each key maps to a List of GoodsSpec values; the returned map is the live field, so changes
     * by callers are shared with this object.
     */
    public HashMap<String, List<GoodsSpec>> getGoodsSpecValueAll() {
        return goodsSpecValueAll;
    }

    public void setGoodsSpecValueAll(HashMap<String, List<GoodsSpec>> goodsSpecValueAll) {
        this.goodsSpecValueAll = goodsSpecValueAll;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsDescription() {
        return goodsDescription;
    }

    public void setGoodsDescription(String goodsDescription) {
        this.goodsDescription = goodsDescription;
    }

    /**
     * Comment count is a String like the price, so nothing here increments or sums it.
     */
    public String getCommentnum() {
        return commentnum;
    }

    public void setCommentnum(String commentnum) {
        this.commentnum = commentnum;
    }
}
