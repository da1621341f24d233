/*
 * Holds the member profile, including favourite, points, predeposit and order counts, all as
 * strings. It is not Serializable; SystemEnv keeps it as JSON under the key "user". App holds the
 * current instance in memory, and ActBase and BaseFragment read it through getLoginUser.
 */
package com.jalvarix.entity;

/**
 * 会员
 */
public class User {

    /**
     * memberId is the value getLoginUserId returns in ActBase and BaseFragment.
     */
    private String memberId;
    private String memberName;
    private String memberTruename;
    private String memberAvatar;
    private String memberSex;
    private String memberBirthday;
    private String memberAreainfo;
    private String favGoodsCount;
    private String favStoreCount;
    private String memberConsumePoints;
    private String availablePredeposit;
    /**
     * The three order counts are strings, so they must be parsed before any numeric comparison or
     * arithmetic.
     */
    private String noPayOrder;
    private String noReceiveOrder;
    private String finishOrder;

    public String getMemberId() {
        return memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getMemberTruename() {
        return memberTruename;
    }

    public String getMemberAvatar() {
        return memberAvatar;
    }

    public String getMemberSex() {
        return memberSex;
    }

    public String getMemberBirthday() {
        return memberBirthday;
    }

    public String getMemberAreainfo() {
        return memberAreainfo;
    }

    public String getFavGoodsCount() {
        return favGoodsCount;
    }

    public String getFavStoreCount() {
        return favStoreCount;
    }

    public String getMemberConsumePoints() {
        return memberConsumePoints;
    }

    public String getAvailablePredeposit() {
        return availablePredeposit;
    }

    public String getNoPayOrder() {
        return noPayOrder;
    }

    public String getNoReceiveOrder() {
        return noReceiveOrder;
    }

    public String getFinishOrder() {
        return finishOrder;
    }
}
