/*
 * Pairs a favorited goods item with its store and the favorite time, kept as a plain String, in a
 * serializable bean with no logic.
 */
package com.jalvarix.entity;

import java.io.Serializable;

/**
 * 收藏的商品
 */
public class GoodsCollect implements Serializable {
	private Store store;
	private Goods goods;
	private String favTime;
	public Store getStore() {
		return store;
	}
	public void setStore(Store store) {
		this.store = store;
	}
	public String getFavTime() {
		return favTime;
	}
	public void setFavTime(String favTime) {
		this.favTime = favTime;
	}
	public Goods getGoods() {
		return goods;
	}
	public void setGoods(Goods goods) {
		this.goods = goods;
	}

}
