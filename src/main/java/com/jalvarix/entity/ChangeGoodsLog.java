/*
 * Holds one log entry for an exchange as a serializable record of String ids and states, a long
 * creation time and its text form, each set and read through plain accessors that store values
 * unchanged.
 */
package com.jalvarix.entity;

import java.io.Serializable;

/**
 * 换货日志
 */

public class ChangeGoodsLog implements Serializable {
    private String barterId;
    /**
     * barterState and changeState are separate Strings; setting one does not change the other.
     */
    private String barterState;
    private String operator;
    private long createTime;
    private String changeState;
    private String stateInfo;
    private String id;
    /**
     * createTimeStr is not computed from createTime; each must be set on its own, and createTime
     * stays 0 if unset.
     */
    private String createTimeStr;

    public void setBarterId(String barterId) {
        this.barterId = barterId;
    }

    public void setBarterState(String barterState) {
        this.barterState = barterState;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setChangeState(String changeState) {
        this.changeState = changeState;
    }

    public void setStateInfo(String stateInfo) {
        this.stateInfo = stateInfo;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCreateTimeStr(String createTimeStr) {
        this.createTimeStr = createTimeStr;
    }

    public String getBarterId() {
        return barterId;
    }

    public String getBarterState() {
        return barterState;
    }

    public String getOperator() {
        return operator;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getChangeState() {
        return changeState;
    }

    public String getStateInfo() {
        return stateInfo;
    }

    public String getId() {
        return id;
    }

    public String getCreateTimeStr() {
        return createTimeStr;
    }
}
