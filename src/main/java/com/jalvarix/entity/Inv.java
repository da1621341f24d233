/*
 * Read-only invoice record with id, title and content; being Serializable, it can be passed
 * between screens as an Intent extra.
 */
package com.jalvarix.entity;

import java.io.Serializable;

/**
 * 发票
 */
public class Inv implements Serializable {

    private String invId;
    private String invTitle;
    private String invContent;

    public String getInvId() {
        return invId;
    }

    public String getInvTitle() {
        return invTitle;
    }

    public String getInvContent() {
        return invContent;
    }
}
