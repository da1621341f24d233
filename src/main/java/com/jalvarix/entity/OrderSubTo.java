/*
 * Bundles what an order submission needs: the cart grouped as SC_Shop entries, the address list, a
 * coupon count and a member value, in a serializable bean with no logic.
 */
package com.jalvarix.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 提交订单时所需要的数据模型
 */
public class OrderSubTo implements Serializable {

    /**
     * Each element groups one store's cart entries.
     */
    private List<SC_Shop> cartVoList;
    private List<Address> addressList;
    /**
     * Coupon count defaults to 0 until set; no bounds are checked.
     */
    private int couponCount;
    private String memberAvailable;
    public List<Address> getAddressList() {
        return addressList;
    }

    public void setAddressList(List<Address> addressList) {
        this.addressList = addressList;
    }

    public List<SC_Shop> getCartVoList() {
        return cartVoList;
    }

    public void setCartVoList(List<SC_Shop> cartVoList) {
        this.cartVoList = cartVoList;
    }

    public int getCouponCount() {
        return couponCount;
    }

    public void setCouponCount(int couponCount) {
        this.couponCount = couponCount;
    }

    public String getMemberAvailable() {
        return memberAvailable;
    }

    public void setMemberAvailable(String memberAvailable) {
        this.memberAvailable = memberAvailable;
    }
}
