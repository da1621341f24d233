/*
 * One entry of a return's history: state text, a preformatted time string and the operator,
 * read-only and Serializable for Intent extras.
 */
package com.jalvarix.entity;

import java.io.Serializable;

/**
 * 退货日志
 */
public class RejectLog implements Serializable {

    private String stateInfo;
    private String createTimeStr;
    private String operator;

    public String getStateInfo() {
        return stateInfo;
    }

    public String getCreateTimeStr() {
        return createTimeStr;
    }

    public String getOperator() {
        return operator;
    }
}
