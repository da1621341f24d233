/*
 * Wraps the Adv list of one ad slot; null until filled.
 */
package com.jalvarix.entity;

import java.util.List;

/**
 * 广告位
 */
public class AdvResult {

    private List<Adv> advList;

    public List<Adv> getAdvList() {
        return advList;
    }
}
