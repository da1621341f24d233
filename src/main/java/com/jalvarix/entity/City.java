/*
 * Represents one node of an area tree: each City holds its own id, name and delete flag as Strings
 * plus a list of child City objects, so nesting can go to any depth.
 */
package com.jalvarix.entity;

import java.io.Serializable;
import java.util.List;

public class City implements Serializable {

    private String areaId;
    /**
     * countChilren is a String stored apart from childern; it is not computed from the list size,
     * so the two hold whatever each was set to.
     */
    private String countChilren;
    private String areaName;
    private String isDel;
    private List<City> childern;

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getCountChilren() {
        return countChilren;
    }

    public void setCountChilren(String countChilren) {
        this.countChilren = countChilren;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getIsDel() {
        return isDel;
    }

    public void setIsDel(String isDel) {
        this.isDel = isDel;
    }

    public List<City> getChildern() {
        return childern;
    }

    public void setChildern(List<City> childern) {
        this.childern = childern;
    }
}
