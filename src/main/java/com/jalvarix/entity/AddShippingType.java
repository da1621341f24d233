/*
 * Serializable holder of an int type and three double values, each reached through a plain getter
 * and setter that store values unchanged.
 */
package com.jalvarix.entity;

import java.io.Serializable;

public class AddShippingType implements Serializable {

    /**
     * type starts at 0 explicitly; the three doubles start at 0.0 by default.
     */
    private int type = 0;
    private double py;
    private double kd;
    private double es;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getPy() {
        return py;
    }

    public void setPy(double py) {
        this.py = py;
    }

    public double getKd() {
        return kd;
    }

    public void setKd(double kd) {
        this.kd = kd;
    }

    public double getEs() {
        return es;
    }

    public void setEs(double es) {
        this.es = es;
    }
}
