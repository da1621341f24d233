/*
 * Groups one store's cart lines (SC_Goods) with its id, name, selected cart ids, totals and
 * shipping data, as a serializable bean without logic. Totals and counts are Strings stored as
 * given, so nothing here sums the list or keeps the totals in step with it.
 */
package com.jalvarix.entity;

import java.io.Serializable;
import java.util.List;

public class SC_Shop implements Serializable {
    //商家配送
    private AddShippingType addShipping;
    /**
     * Read through isAddShipping() and written through setIsAddShipping(); the field defaults to
     * false.
     */
    public boolean isAddShipping() {
        return isAddShipping;
    }

    public void setIsAddShipping(boolean isAddShipping) {
        this.isAddShipping = isAddShipping;
    }

    private boolean isAddShipping;

    /**
     * Starts selected: a new instance stays checked until setChecked(false) is called.
     */
    private boolean isChecked=true;

    public AddShippingType getAddShipping() {
        return addShipping;
    }

    public void setAddShipping(AddShippingType addShipping) {
        this.addShipping = addShipping;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getCartIds() {
        return cartIds;
    }

    public void setCartIds(String cartIds) {
        this.cartIds = cartIds;
    }

	/**
	 * Fixed serialization version; changing it makes previously serialized instances fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1012327187131867040L;
	private List<SC_Goods> list;
	private String storeId;
	private String storeName;
	/**
	 * All selected cart ids are held in one String; any splitting happens outside this class.
	 */
	private String cartIds;
	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getGoodsTotalFreight() {
		return goodsTotalFreight;
	}

	public void setGoodsTotalFreight(String goodsTotalFreight) {
		this.goodsTotalFreight = goodsTotalFreight;
	}

	/**
	 * Freight total is a String like the other totals, so adding it to the goods total needs
	 * parsing by the caller.
	 */
	private String goodsTotalFreight;
	public List<SC_Goods> getList() {
		return list;
	}

	public void setList(List<SC_Goods> list) {
		this.list = list;
	}

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public String getGoodsNum() {
		return goodsNum;
	}

	public void setGoodsNum(String goodsNum) {
		this.goodsNum = goodsNum;
	}

	public String getGoodsTotalPrice() {
		return goodsTotalPrice;
	}

	public void setGoodsTotalPrice(String goodsTotalPrice) {
		this.goodsTotalPrice = goodsTotalPrice;
	}

	private String goodsNum;
	private String goodsTotalPrice;
}
