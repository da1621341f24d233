/*
 * Serializable class with no fields beyond a fixed serialVersionUID of 1.
 */
package com.jalvarix.entity;

import java.io.Serializable;

/**
 * 分类
 */

public class Classify implements Serializable {
    private static final long serialVersionUID = 1L;
}
