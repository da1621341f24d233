/*
 * One advertisement's resource URL and link URL, both read-only strings.
 */
package com.jalvarix.entity;

/**
 * 广告
 */
public class Adv {

    private String resUrl;
    private String advUrl;

    public String getResUrl() {
        return resUrl;
    }

    public String getAdvUrl() {
        return advUrl;
    }
}
