/*
 * Builds String-to-String parameter maps: each static method puts its arguments into a new HashMap
 * under fixed key names and returns it. Several builders read the member id from
 * SystemEnv.getUser() at call time instead of taking it as an argument. Some drop optional keys
 * when TextUtils.isEmpty holds. Paged list builders mostly fix the page size at "20". Most print
 * the finished map to standard output before returning, and every call returns a new map, so
 * callers can add or change entries without touching later results.
 */
package com.jalvarix.volley;

import android.text.TextUtils;

import com.jalvarix.entity.Address;
import com.jalvarix.online.ActBase;
import com.jalvarix.online.SystemEnv;

import java.util.HashMap;
import java.util.Map;

public class URL {
    /**
     * Puts the three arguments under their own names; a null argument still creates its key,
     * because HashMap accepts null values.
     */
    public static Map<String, String> getLoginParams(String remember_me, String username, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("remember_me", remember_me);
        params.put("password", password);
        params.put("username", username);
        return params;
    }

    /**
     * Same pattern with four keys, all always present; no value is checked or transformed here.
     */
    public static Map<String, String> getThirdLoginParams(String openId, String type, String sex, String userName) {
        Map<String, String> params = new HashMap<>();
        params.put("openId", openId);
        params.put("type", type);
        params.put("sex", sex);
        params.put("userName", userName);
        return params;
    }

    /**
     * Paged goods query: pageSize is fixed at "20" and pageNo is the int rendered in decimal, so
     * pageNo 3 gives "3"; the other plain keys are put even when their value is null.
     */
    public static Map<String, String> getGoodsListParams(String sortOrder, String sortField, String areaId
                                                         , String brandId, int pageNo, String keyword, String searchType, String specFilter) {
        Map<String, String> params = new HashMap<>();
        params.put("sortOrder", sortOrder);
        params.put("sortField", sortField);
        params.put("areaId", areaId);
        params.put("pageSize", "20");
        params.put("pageNo", pageNo + "");
        params.put("keyword", keyword);
        params.put("searchType", searchType);
        // specFilter and brandId are optional: null or "" leaves the key out entirely rather than
        // putting an empty value.
        if (!TextUtils.isEmpty(specFilter)) {
            params.put("specFilter", specFilter);
        }
        if (!TextUtils.isEmpty(brandId)) {
            params.put("brandId", brandId);
        }
        System.out.println(params);
        return params;
    }

    /**
     * Single key; parentId passes through unchanged, null included.
     */
    public static Map<String, String> getGoodsClassParams(String parentId) {
        Map<String, String> params = new HashMap<>();
        params.put("parentId", parentId);
        return params;
    }

    public static Map<String, String> getADV(String apKey) {
        Map<String, String> params = new HashMap<>();
        params.put("apKey", apKey);
        return params;
    }

    /**
     * memberId comes from the caller here, not from SystemEnv.
     */
    public static Map<String, String> getAddressListParams(String memberId) {
        Map<String, String> params = new HashMap<>();
        params.put("memberId", memberId);
        System.out.println("params:" + params);
        return params;
    }

    /**
     * Both ids come from the caller; unlike getCartList, the member id is not read from SystemEnv.
     */
    public static Map<String, String> getSetDefaultParams(String memberId, String addressId) {
        Map<String, String> params = new HashMap<>();
        params.put("memberId", memberId);
        params.put("addressId", addressId);
        System.out.println("params:" + params);
        return params;
    }

    private static String addressId;

    public static Map<String, String> getDeleteAddressParams(String addressId) {
        URL.addressId = addressId;
        Map<String, String> params = new HashMap<>();
        params.put("addressId", addressId);
        System.out.println("params:" + params);
        return params;
    }

    /**
     * Takes no arguments: the member id is read from SystemEnv.getUser() when this runs, so the
     * map reflects whichever user SystemEnv holds at that moment.
     */
    public static Map<String, String> getCartList() {
        Map<String, String> params = new HashMap<>();
        String memberId = SystemEnv.getUser().getMemberId();
        params.put("memberId", memberId);
        System.out.println("params:" + params);
        return params;
    }

    /**
     * count is turned into text by concatenation, e.g. 5 becomes "5"; cartId is put as given.
     */
    public static Map<String, String> getUpdateCarCount(int count, String cartId) {
        Map<String, String> params = new HashMap<>();
        params.put("count", "" + count);
        params.put("cartId", cartId);
        System.out.println("params:" + params);
        return params;
    }


    public static Map<String, String> getDeleteCart(String cartId) {

        Map<String, String> params = new HashMap<>();
        params.put("cartId", cartId);
        System.out.println("params:" + params);
        return params;
    }

    /**
     * memberId comes from SystemEnv and the rest from arguments; count is already a String here,
     * unlike the int taken by getUpdateCarCount.
     */
    public static Map<String, String> getAddCart(String goodsId, String specId, String count, String saveType) {
        Map<String, String> params = new HashMap<>();

        params.put("memberId", SystemEnv.getUser().getMemberId());
        params.put("specId", specId);
        params.put("goodsId", goodsId);
        params.put("count", count);
        params.put("saveType", saveType);
        System.out.println("params:" + params);
        return params;
    }

    /**
     * Only memberId is put, taken from SystemEnv; no cart ids are involved.
     */
    public static Map<String, String> getDeleteAllCart() {

        Map<String, String> params = new HashMap<>();

        params.put("memberId", SystemEnv.getUser().getMemberId());
        System.out.println("params:" + params);
        return params;
    }

    /**
     * memberId is optional: null or "" omits it, so a call without a member yields a map holding
     * just goodsId.
     */
    public static Map<String, String> getGoodsDetails(String memberId, String goodsId) {

        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(memberId)) {
            params.put("memberId", memberId);
        }
        params.put("goodsId", goodsId);
        System.out.println("params:" + params);
        return params;
    }

    /**
     * All four keys are always present, with null values kept as null.
     */
    public static Map<String, String> getStoreCollect(String favType, String goodsId, String memberId,
                                                      String storeId) {
        Map<String, String> params = new HashMap<>();
        params.put("favType", favType);
        params.put("goodsId", goodsId);
        params.put("memberId", memberId);
        params.put("storeId", storeId);
        System.out.println("params:" + params);
        return params;
    }

    /**
     * Keys here are lowercase "pagesize" and "pageno", unlike "pageSize"/"pageNo" in
     * getGoodsListParams; map keys are case-sensitive, so keep each spelling. pageno is already a
     * String.
     */
    public static Map<String, String> getStoreGoods(String pageno, String storeId) {
        Map<String, String> params = new HashMap<>();
        params.put("pagesize", "20");
        params.put("pageno", pageno);
        params.put("storeId", storeId);
        System.out.println("params:" + params);
        return params;
    }

    /**
     * Both ids come from the caller and are always put.
     */
    public static Map<String, String> getStoreDetails(String memberId, String storeId) {
        Map<String, String> params = new HashMap<>();
        params.put("memberId", memberId);
        params.put("storeId", storeId);

        System.out.println("params:" + params);
        return params;
    }

    /**
     * cartIds is one String put as is; nothing here splits or joins it.
     */
    public static Map<String, String> getSubCartToOrder(String cartIds) {
        Map<String, String> params = new HashMap<>();
        params.put("cartIds", cartIds);
        System.out.println("params:" + params);
        return params;
    }

    /**
     * Takes a single cartId plus the member id from SystemEnv, whereas getSubCartToOrder takes a
     * cartIds string and no member.
     */
    public static Map<String, String> getSubToOrder(String cartId) {
        Map<String, String> params = new HashMap<>();
        String memberId = SystemEnv.getUser().getMemberId();
        params.put("memberId", memberId);
        params.put("cartId", cartId);
        System.out.println("params:" + params);
        return params;
    }

    public static Map<String, String> getAddShipping(String cartIds, Address address) {
        Map<String, String> params = new HashMap<>();
        params.put("cartIds", cartIds);
        // cityId is included only when both address and its city id are non-null; an empty city id
        // string is still put, because this test is a null check rather than TextUtils.isEmpty.
        if (address != null && address.getCityId() != null) {
            params.put("cityId", address.getCityId());
        }
        System.out.println("params:" + params);
        return params;
    }

    /**
     * memberId comes from SystemEnv. cityId, freight and couponId go through
     * ActBase.getUnNullString with "" as the second argument, while isPd and cartIds are put as
     * given.
     */
    public static Map<String, String> getPrice(String cityId, String freight, String couponId, String cartIds,
                                               String isPd) {
        Map<String, String> params = new HashMap<>();
        String memberId = SystemEnv.getUser().getMemberId();
        params.put("memberId", memberId);
        params.put("isPd", isPd);
        params.put("cityId", ActBase.getUnNullString(cityId, ""));
        params.put("freight", ActBase.getUnNullString(freight, ""));
        params.put("couponId", ActBase.getUnNullString(couponId, ""));
        params.put("cartIds", cartIds);
        System.out.println("params:" + params);
        return params;
    }

    /**
     * Mixed key casing: "pageSize" is fixed at "20" but the page key is lowercase "pageno", e.g.
     * pageno 1 gives "1". type goes through getUnNullString with "", and memberId is the caller's.
     */
    public static Map<String, String> getMyCollect(String type, int pageno, String memberId) {
        Map<String, String> params = new HashMap<>();
        params.put("type", ActBase.getUnNullString(type, ""));
        params.put("pageSize", "20");
        params.put("pageno", pageno + "");
        params.put("memberId", memberId);
        System.out.println("params:" + params);
        return params;
    }


    /**
     * The member key is lowercase "memberid" here and is filled from SystemEnv.
     */
    public static Map<String, String> getSaveOrder(String invoiceId, String isPd, String couponId,
                                                   String freight, String paytype, String addressId, String cartIds, String storeIds) {
        Map<String, String> params = new HashMap<>();
        String memberid = SystemEnv.getUser().getMemberId();
        params.put("memberid", memberid);
        // couponId, invoiceId, isPd and freight are optional: each is added only when neither null
        // nor "", so leaving one blank removes the key instead of putting an empty value.
        if (!TextUtils.isEmpty(couponId)) {
            params.put("couponId", couponId);
        }

        if (!TextUtils.isEmpty(invoiceId)) {
            params.put("invoiceId", invoiceId);
        }
        if (!TextUtils.isEmpty(isPd)) {
            params.put("isPd", isPd);
        }
        if (!TextUtils.isEmpty(freight)) {
            params.put("freight", freight);
        }
        // These four keys are always put, null values included.
        params.put("storeIds", storeIds);
        params.put("paytype", paytype);
        params.put("addressId", addressId);
        params.put("cartIds", cartIds);
        // Fixed values put on every call: hklx as "1" and jtxx as an empty string.
        params.put("hklx", "1");
        params.put("jtxx", "");
        System.out.println("params:" + params);
        return params;
    }

    /**
     * With a null or empty memberId the returned map is empty, not a map holding a blank key.
     */
    public static Map<String, String> getMemberDetail(String memberId) {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(memberId)) {
            params.put("memberId", memberId);
        }
        System.out.println("params:" + params);
        return params;
    }

    /**
     * "-1" is the one addressId value that drops the key; any other value, null or "" included, is
     * put. So "-1" yields ten keys and "8" yields eleven.
     */
    public static Map<String, String> saveAddress(String addressId, String mobPhone, String telPhone,
                                                  String address, String areaInfo,
                                                  String cityId, String areaId, String trueName,
                                                  String memberId, String zipCode, String provinceId) {
        Map<String, String> params = new HashMap<>();
        if (!"-1".equals(addressId)) {
            params.put("addressId", addressId);
        }
        params.put("telPhone", telPhone);
        params.put("mobPhone", mobPhone);
        params.put("address", address);
        params.put("areaInfo", areaInfo);
        params.put("cityId", cityId);
        params.put("areaId", areaId);
        params.put("trueName", trueName);
        params.put("memberId", memberId);
        params.put("zipCode", zipCode);
        params.put("provinceId", provinceId);
        System.out.println("params:" + params);
        return params;
    }

    /**
     * The single phone argument fills both the phone and email keys, and title is a fixed string
     * rather than an argument.
     */
    public static Map<String, String> feedback(String phone, String content) {
        Map<String, String> params = new HashMap<>();
        params.put("content", content);
        params.put("phone", phone);
        params.put("email", phone);
        // 2 marks an Android client
        params.put("phoneType", "2");
        params.put("title", "Android意见反馈");
        System.out.println("params:" + params);
        return params;
    }

    /**
     * Both keys are always put, null values included.
     */
    public static Map<String, String> goodsFilter(String keyword, String searchType) {
        Map<String, String> params = new HashMap<>();
        params.put("searchType", searchType);
        params.put("keyword", keyword);
        System.out.println("params:" + params);
        return params;
    }

    public static Map<String, String> specValue(String spid) {
        Map<String, String> params = new HashMap<>();
        params.put("spid", spid);
        System.out.println("params:" + params);
        return params;
    }

    public static Map<String, String> getBrandList(String classid) {
        Map<String, String> params = new HashMap<>();
        params.put("classid", classid);
        System.out.println("params:" + params);
        return params;
    }

    /**
     * Only memberId, read from SystemEnv when called.
     */
    public static Map<String, String> getcouponMemberList() {
        Map<String, String> params = new HashMap<>();
        params.put("memberId", SystemEnv.getUser().getMemberId());
        System.out.println("params:" + params);
        return params;
    }

    /**
     * memberId from SystemEnv plus the caller's cartIds string.
     */
    public static Map<String, String> getAddCouponMember(String cartIds) {
        Map<String, String> params = new HashMap<>();
        params.put("memberId", SystemEnv.getUser().getMemberId());
        params.put("cartIds", cartIds);
        System.out.println("params:" + params);
        return params;
    }

    /**
     * Keyed by orderCode, whereas getOrderPay below is keyed by paySn.
     */
    public static Map<String, String> getPay(String orderCode) {
        Map<String, String> params = new HashMap<>();
        params.put("orderCode", orderCode);
        System.out.println("params:" + params);
        return params;
    }


    public static Map<String, String> getOrderPay(String paySn) {
        Map<String, String> params = new HashMap<>();
        params.put("paySn", paySn);
        System.out.println("params:" + params);
        return params;
    }


    /**
     * pageSize is fixed at "20", pageNo is rendered from the int, memberId is read from SystemEnv,
     * and orderType is always put.
     */
    public static Map<String, String> getOrderList(String status, int pageNo, String orderType) {
        Map<String, String> params = new HashMap<>();
        // status is added only when TextUtils.isEmpty is false, so a null or "" status leaves the
        // key out.
        if (!TextUtils.isEmpty(status)) {
            if (status == null) {
                params.put("status", ",");
            } else {
                params.put("status", status);
            }

        }
        params.put("pageSize", "20");
        params.put("pageNo", pageNo + "");
        params.put("memberId", SystemEnv.getUser().getMemberId());
        params.put("orderType", orderType);
        System.out.println("params:" + params);
        return params;
    }

    public static Map<String, String> getCancleOrder(String ordersn) {
        Map<String, String> params = new HashMap<>();
        params.put("ordersn", ordersn);
        System.out.println("params:" + params);
        return params;
    }

    /**
     * The member key is lowercase "memberid", taken as an argument rather than from SystemEnv; the
     * map is returned without being printed.
     */
    public static Map<String, String> modifyPwd(String newpassword, String password, String memberid) {
        Map<String, String> params = new HashMap<>();
        params.put("newpassword", newpassword);
        params.put("password", password);
        params.put("memberid", memberid);
        return params;
    }

    /**
     * Only memberId, read from SystemEnv at call time.
     */
    public static Map<String, String> getSign() {
        Map<String, String> params = new HashMap<>();
        params.put("memberId", SystemEnv.getUser().getMemberId());
        System.out.println("params:" + params);
        return params;
    }

    public static Map<String, String> getRecommedgoodslist(String goodsflagsname) {
        Map<String, String> params = new HashMap<>();
        params.put("goodsflagsname", goodsflagsname);
        System.out.println("params:" + params);
        return params;
    }

    /**
     * Key is lowercase "orderid", unlike the "orderId" used by the refund builders.
     */
    public static Map<String, String> getOrderDetail(String orderid) {
        Map<String, String> params = new HashMap<>();
        params.put("orderid", orderid);
        System.out.println("params:" + params);
        return params;
    }

    public static Map<String, String> getSendCode(String mobile) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        System.out.println("params:" + params);
        return params;
    }

    /**
     * Three keys put as given; this map is returned without being printed.
     */
    public static Map<String, String> getRegisterParams(String name, String password, String verifyCode) {
        Map<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("password", password);
        params.put("verifyCode", verifyCode);
        return params;
    }

    /**
     * All five keys are always present, and the caller supplies memberId.
     */
    public static Map<String, String> getUpdateMemberParams(String areaInfo, String sex, String nichen, String birthday, String memberId) {
        Map<String, String> params = new HashMap<>();
        params.put("areaInfo", areaInfo);
        params.put("sex", sex);
        params.put("nichen", nichen);
        params.put("birthday", birthday);
        params.put("memberId", memberId);
        System.out.println("params:" + params);
        return params;
    }

    /**
     * gevalIsAnonymous is the only int, rendered as text (0 becomes "0"); the score Strings pass
     * unchanged, and memberId comes from SystemEnv.
     */
    public static Map<String, String> getSaveReview(int gevalIsAnonymous, String gevalContent, String gevalScore,
                                                    String sevalDeliverycredit, String sevalServicecredit, String sevalDesccredit, String recId, String orderSn) {
        Map<String, String> params = new HashMap<>();
        params.put("memberId", SystemEnv.getUser().getMemberId());
        params.put("gevalIsAnonymous", gevalIsAnonymous + "");
        params.put("gevalContent", gevalContent);
        params.put("gevalScore", gevalScore);
        params.put("sevalDeliverycredit", sevalDeliverycredit);
        params.put("sevalServicecredit", sevalServicecredit);
        params.put("sevalDesccredit", sevalDesccredit);
        params.put("recId", recId);
        params.put("orderSn", orderSn);
        System.out.println("params:" + params);
        return params;
    }


    /**
     * invState is fixed at "1"; content and title come from the caller and memberId from
     * SystemEnv.
     */
    public static Map<String, String> getSaveInv(String invContent, String invTitle) {
        Map<String, String> params = new HashMap<>();
        params.put("memberId", SystemEnv.getUser().getMemberId());
        params.put("invState", "1");
        params.put("invContent", invContent);
        params.put("invTitle", invTitle);
        System.out.println("params:" + params);
        return params;
    }

    public static Map<String, String> getAvailable() {
        Map<String, String> params = new HashMap<>();
        params.put("memberId", SystemEnv.getUser().getMemberId());
        System.out.println("params:" + params);
        return params;

    }

    /**
     * amount is the caller's String, put without parsing or formatting.
     */
    public static Map<String, String> getRecharge(String amount) {
        Map<String, String> params = new HashMap<>();
        params.put("memberId", SystemEnv.getUser().getMemberId());
        params.put("amount", amount);
        System.out.println("params:" + params);
        return params;
    }

    /**
     * Unlike the other paged builders, page size is an argument here; String.valueOf(10) gives
     * "10".
     */
    public static Map<String, String> getRejectList(int pageNo, int pageSize) {
        Map<String, String> params = new HashMap<>();
        params.put("memberId", SystemEnv.getUser().getMemberId());
        params.put("pageSize", String.valueOf(pageSize));
        params.put("pageNo", String.valueOf(pageNo));
        System.out.println("params:" + params);
        return params;
    }

    public static Map<String, String> getSubmitRejectGoods(String goodsNum, String orderGoodsId, String buyerMessage, String orderId) {
        Map<String, String> params = new HashMap<>();
        params.put("memberId", SystemEnv.getUser().getMemberId());
        params.put("goodsNum", goodsNum);
        params.put("orderGoodsId", orderGoodsId);
        params.put("buyerMessage", buyerMessage);
        params.put("orderId", orderId);
        System.out.println("params:" + params);
        return params;
    }

    /**
     * memberId is put last, from SystemEnv; in a HashMap the order of put calls does not change
     * the resulting contents.
     */
    public static Map<String, String> getSubmitRefund(String refundAmount, String buyerMessage, String orderGoodsId, String orderId) {
        Map<String, String> params = new HashMap<>();
        params.put("refundAmount", refundAmount);
        params.put("buyerMessage", buyerMessage);
        params.put("orderGoodsId", orderGoodsId);
        params.put("orderId", orderId);
        params.put("memberId", SystemEnv.getUser().getMemberId());
        System.out.println("params:" + params);
        return params;
    }

    public static Map<String, String> getRejectDetails(String refundId) {
        Map<String, String> params = new HashMap<>();
        params.put("memberId", SystemEnv.getUser().getMemberId());
        params.put("refundId", refundId);
        System.out.println("params:" + params);
        return params;
    }

    /**
     * Builds the same two keys as getConfirm below, memberId from SystemEnv plus barterId.
     */
    public static Map<String, String> getChangeGoodsDetails(String barterId) {
        Map<String, String> params = new HashMap<>();
        params.put("memberId", SystemEnv.getUser().getMemberId());
        params.put("barterId", barterId);
        System.out.println("params:" + params);
        return params;
    }

    public static Map<String, String> getConfirm(String barterId) {
        Map<String, String> params = new HashMap<>();
        params.put("memberId", SystemEnv.getUser().getMemberId());
        params.put("barterId", barterId);
        System.out.println("params:" + params);
        return params;
    }

    /**
     * Same shape as getBarterDelivery but keyed by refundId; no memberId is added.
     */
    public static Map<String, String> getRejectDelivery(String invoiceNo, String expressName, String refundId) {
        Map<String, String> params = new HashMap<>();
        params.put("invoiceNo", invoiceNo);
        params.put("expressName", expressName);
        params.put("refundId", refundId);
        System.out.println("params:" + params);
        return params;
    }

    public static Map<String, String> getBarterDelivery(String invoiceNo, String expressName, String barterId) {
        Map<String, String> params = new HashMap<>();
        params.put("invoiceNo", invoiceNo);
        params.put("expressName", expressName);
        params.put("barterId", barterId);
        System.out.println("params:" + params);
        return params;
    }

    /**
     * specIds is put even when null.
     */
    public static Map<String, String> getGoodsDetail(String goodsId, String specIds) {
        Map<String, String> params = new HashMap<>();
        params.put("goodsId", goodsId);
        params.put("specIds", specIds);
        System.out.println("params:" + params);
        return params;
    }



    /**
     * Only goodsId and pageNo; there is no page size key, unlike getGoodsListParams.
     */
    public static Map<String, String> getGoodsCommentMore(String goodsId, int pageNo) {
        Map<String, String> params = new HashMap<>();
        params.put("goodsId", goodsId);
        params.put("pageNo", String.valueOf(pageNo));
        System.out.println("params:" + params);
        return params;
    }

}
