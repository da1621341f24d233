/*
 * Holds three store score values as Strings, each with a plain getter and setter; nothing here
 * parses, averages or range-checks them.
 */
package com.jalvarix.entity;

import java.io.Serializable;

/**
 * 商品评分结果
 */

public class EvaluateStore implements Serializable {

    /**
     * Values are kept as text, so "4.5" and "abc" are stored alike and null is allowed.
     */
    private String sevalServicecredit;
    private String sevalDeliverycredit;
    private String sevalDesccredit;

    public String getSevalServicecredit() {
        return sevalServicecredit;
    }

    public void setSevalServicecredit(String sevalServicecredit) {
        this.sevalServicecredit = sevalServicecredit;
    }

    public String getSevalDeliverycredit() {
        return sevalDeliverycredit;
    }

    public void setSevalDeliverycredit(String sevalDeliverycredit) {
        this.sevalDeliverycredit = sevalDeliverycredit;
    }

    public String getSevalDesccredit() {
        return sevalDesccredit;
    }

    public void setSevalDesccredit(String sevalDesccredit) {
        this.sevalDesccredit = sevalDesccredit;
    }
}
