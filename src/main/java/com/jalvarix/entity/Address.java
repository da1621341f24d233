/*
 * Holds one delivery address with getters only and no constructor that sets fields, so its values
 * are filled from outside this class, for example by deserialization. Being Serializable, it can
 * travel as an Intent extra through the transfer overloads that take a Serializable value. The
 * three region id fields and the areaInfo text are kept separately, and nothing here keeps them
 * consistent.
 */
package com.jalvarix.entity;

import java.io.Serializable;

/**
 * 收货地址
 */
public class Address implements Serializable {

    private String addressId;
    private String trueName;
    private String mobPhone;
    private String telPhone;
    private String zipCode;
    private String areaInfo;
    private String address;
    private String provinceId;
    private String cityId;
    private String areaId;
    private String isDefault;

    public String getAddressId() {
        return addressId;
    }

    public String getTrueName() {
        return trueName;
    }

    public String getMobPhone() {
        return mobPhone;
    }

    public String getTelPhone() {
        return telPhone;
    }

    public String getZipCode() {
        return zipCode;
    }

    public String getAreaInfo() {
        return areaInfo;
    }

    public String getAddress() {
        return address;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public String getCityId() {
        return cityId;
    }

    public String getAreaId() {
        return areaId;
    }

    public String getIsDefault() {
        return isDefault;
    }
}
