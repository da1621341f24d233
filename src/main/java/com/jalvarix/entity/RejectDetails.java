/*
 * Extends RejectGoods with a list of RejectLog entries, adding only that list and its accessors.
 */
package com.jalvarix.entity;

import java.io.Serializable;
import java.util.List;

public class RejectDetails extends RejectGoods implements Serializable {

    private List<RejectLog> returnLogList;

    public List<RejectLog> getReturnLogList() {
        return returnLogList;
    }

    public void setReturnLogList(List<RejectLog> returnLogList) {
        this.returnLogList = returnLogList;
    }
}
