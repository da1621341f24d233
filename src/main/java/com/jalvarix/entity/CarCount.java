/*
 * Serializable holder of one public String, cartCount, read and written directly without
 * accessors.
 */
package com.jalvarix.entity;

import java.io.Serializable;

public  class CarCount implements Serializable {
        public String cartCount;
    }
