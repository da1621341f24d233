/*
 * Describes one spec value of a goods item, a spec id, the value's id and its display name, all
 * Strings, in a serializable bean whose toString prints the three quoted.
 */
package com.jalvarix.entity;

import java.io.Serializable;

public class GoodsSpec implements Serializable {
    private String spId;

    private String spValueId;

    private String spValueName;

    @Override
    public String toString() {
        // Null fields print inside the quotes, for example spId='null'.
        return "GoodsSpec{" +
                "spId='" + spId + '\'' +
                ", spValueId='" + spValueId + '\'' +
                ", spValueName='" + spValueName + '\'' +
                '}';
    }

    public String getSpId() {
        return spId;
    }

    public void setSpId(String spId) {
        this.spId = spId;
    }

    public String getSpValueId() {
        return spValueId;
    }

    public void setSpValueId(String spValueId) {
        this.spValueId = spValueId;
    }

    public String getSpValueName() {
        return spValueName;
    }

    public void setSpValueName(String spValueName) {
        this.spValueName = spValueName;
    }

}
