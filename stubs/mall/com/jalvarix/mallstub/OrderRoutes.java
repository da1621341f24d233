// Part of the mall-server stand-in: orders, after-sale.
package com.jalvarix.mallstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.text.SimpleDateFormat;
import java.util.*;
import static com.jalvarix.mallstub.Db.*;

public class OrderRoutes {
    static void register(MallServer s) {
        s.route("/orderapi/orderlist", q -> {
            if (q.db.member(q.p("memberId")) == null) return Reply.fail("会员不存在");
            List<String> st = Arrays.asList(q.p("status").split(","));
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject o : q.db.where("orders", "memberId", q.p("memberId")))
                if (q.p("status").isEmpty() || st.contains(s(o, "orderState"))) l.add(o);
            l.sort((a, b) -> Double.compare(d(b, "addTime"), d(a, "addTime")));
            return Reply.ok(Reply.slice(l, q.n("pageNo", 1), q.n("pageSize", 1)), l.size());
        });
        s.route("/orderapi/orderdetail", q -> {
            JsonObject o = q.db.find("orders", "orderId", q.p("orderid"));
            return o == null ? Reply.fail("订单不存在") : Reply.ok("成功", List.of(o));
        });
        s.route("/orderapi/cancleorder", q -> {
            JsonObject o = q.db.find("orders", "orderSn", q.p("ordersn"));
            if (o == null) return Reply.fail("订单不存在");
            if (!List.of("10", "50").contains(s(o, "orderState"))) return Reply.fail("只能取消未付款的订单");
            o.addProperty("orderState", "0");
            JsonObject m = q.db.member(s(o, "memberId"));
            m.addProperty("availablePredeposit", CartRoutes.f2(d(m, "availablePredeposit") + d(o, "predepositAmount")));
            for (JsonObject c : q.db.where("memberCoupons", "memberId", s(o, "memberId")))
                if (Objects.equals(s(c, "couponId"), s(o, "couponId"))) c.addProperty("couponIsUser", 0);
            for (JsonElement e : o.getAsJsonArray("orderGoodsList")) {
                JsonObject g = e.getAsJsonObject(), sp = CartRoutes.spec(q.db, g);
                sp.addProperty("num", i(sp, "num") + i(g, "goodsNum"));
            }
            return Reply.ok("订单已取消", List.of());
        });
        s.route("/orderapi/finishorder", q -> {
            JsonObject o = q.db.find("orders", "orderSn", q.p("ordersn"));
            if (o == null) return Reply.fail("订单不存在");
            if (!"30".equals(s(o, "orderState"))) return Reply.fail("订单未发货，不能确认收货");
            o.addProperty("orderState", "40");
            return Reply.ok("已确认收货", List.of());
        });
        s.route("/reviews/api/saveReviews", q -> {
            JsonObject m = q.db.member(q.p("memberId")), o = q.db.find("orders", "orderSn", q.p("orderSn"));
            if (m == null || o == null || !q.p("memberId").equals(s(o, "memberId"))) return Reply.fail("订单不存在");
            if (!"40".equals(s(o, "orderState"))) return Reply.fail("订单未完成，不能评价");
            JsonObject g = line(o, q.p("recId"));
            if (g == null) return Reply.fail("订单商品不存在");
            if (i(g, "evaluationStatus") != 0) return Reply.fail("该商品已评价");
            int score = (int) num(q, "gevalScore");
            if (score < 1 || score > 5) return Reply.fail("请为商品评分");
            if (q.p("gevalContent").trim().isEmpty()) return Reply.fail("请填写评价内容");
            String id = q.db.nextId("reviews");
            q.db.arr("reviews").add(put(new JsonObject(), "gevalId", id, "gevalGoodsId", s(g, "goodsId"), "gevalOrderId", s(o, "orderId"),
                    "gevalOrderGoodsId", s(g, "recId"), "gevalFrommemberid", s(m, "memberId"), "gevalFrommembername", s(m, "memberName"),
                    "gevalFrommemberAvatar", s(m, "memberAvatar"), "gevalScore", "" + score, "gevalContent", q.p("gevalContent"),
                    "gevalIsAnonymous", "1".equals(q.p("gevalIsAnonymous")) ? "1" : "0", "gevalImage", pics(q, "review/" + id),
                    "gevalAddTime", "" + System.currentTimeMillis(), "specInfo", s(g, "specInfo")));
            g.addProperty("evaluationStatus", 1);
            boolean all = true;
            for (JsonElement e : o.getAsJsonArray("orderGoodsList")) all &= i(e.getAsJsonObject(), "evaluationStatus") == 1;
            if (all) o.addProperty("evaluationStatus", "1");
            return Reply.ok("评价成功", List.of());
        });
        s.route("/orderapi/refundOrder", q -> {
            JsonObject o = own(q);
            if (o == null) return Reply.fail("订单不存在");
            List<JsonObject> gs = new ArrayList<>();
            double max;
            if (q.p("orderGoodsId").isEmpty()) {
                if (!"20".equals(s(o, "orderState"))) return Reply.fail("只有待发货的订单可以整单退款");
                for (JsonElement e : o.getAsJsonArray("orderGoodsList")) gs.add(e.getAsJsonObject());
                max = d(o, "orderAmount") + d(o, "predepositAmount");
            } else {
                JsonObject g = line(o, q.p("orderGoodsId"));
                if (g == null) return Reply.fail("订单商品不存在");
                if (!List.of("20", "30", "40").contains(s(o, "orderState"))) return Reply.fail("该订单不能申请售后");
                gs.add(g);
                max = d(g, "goodsPayPrice");
            }
            double amount = num(q, "refundAmount");
            if (amount <= 0 || amount > max + 0.001) return Reply.fail("退款金额不正确");
            return request(q, o, gs, 0, amount);
        });
        s.route("/orderapi/returnOrder", q -> lineRequest(q, 1));
        s.route("/orderapi/barterOrder", q -> lineRequest(q, 2));
        s.route("/orderapi/returnList", q -> records(q, "refunds"));
        s.route("/orderapi/barterList", q -> records(q, "barters"));
        s.route("/orderapi/returnDetail", q -> detail(q, "refunds", "refundId"));
        s.route("/orderapi/barterDetail", q -> detail(q, "barters", "barterId"));
        s.route("/orderapi/returnDelivery", q -> delivery(q, "refunds", "refundId", 2));
        s.route("/orderapi/barterDelivery", q -> delivery(q, "barters", "barterId", 30));
        s.route("/orderapi/finishBarter", q -> {
            JsonObject b = mine(q, "barters", "barterId");
            if (b == null) return Reply.fail("换货记录不存在");
            if (i(b, "goodsState") != 4) return Reply.fail("商家尚未发出换货商品");
            step(b, "goodsState", 5, "买家确认收货，换货完成", s(b, "buyerName"));
            return Reply.ok("换货完成", List.of());
        });
    }

    /** The seller's part, for tests: accepts a pending refund or return ("refunds") or exchange ("barters"). */
    public static void sellerAccept(Db db, String key, String id) {
        JsonObject r = db.find(key, key.equals("refunds") ? "refundId" : "barterId", id);
        if (key.equals("barters")) {
            if (i(r, "sellerState") != 10) return;
            r.addProperty("sellerState", 30);
            step(r, "goodsState", 1, "商家同意换货，请寄回商品", "商家");
        } else if (i(r, "sellerState") == 1) {
            r.addProperty("sellerState", 2);
            if (i(r, "refundType") == 1) step(r, "goodsState", 1, "商家同意退货，请寄回商品", "商家");
            else step(r, "refundState", 3, "商家同意退款，退款完成", "商家");
        }
    }

    /** The seller's part, for tests: the returned goods arrived and the replacement is sent. */
    public static void sellerShipBarter(Db db, String barterId) {
        JsonObject b = db.find("barters", "barterId", barterId);
        if (i(b, "goodsState") == 2) step(b, "goodsState", 4, "商家已收到退回商品并发出新商品", "商家");
    }

    /** A return (kind 1) or an exchange (kind 2) of one order line. */
    private static Object lineRequest(Req q, int kind) {
        JsonObject o = own(q), g = o == null ? null : line(o, q.p("orderGoodsId"));
        if (g == null) return Reply.fail("订单商品不存在");
        if (!List.of("30", "40").contains(s(o, "orderState"))) return Reply.fail("订单未发货，请申请退款");
        int n = (int) num(q, "goodsNum"), bought = i(g, "goodsNum");
        if (n < 1 || n > bought) return Reply.fail("数量应在1到" + bought + "之间");
        return request(q, o, List.of(g), kind, d(g, "goodsPayPrice") * n / bought);
    }

    /** Records a refund (kind 0), return (1) or exchange (2) of the lines, which have none yet. */
    private static Object request(Req q, JsonObject o, List<JsonObject> gs, int kind, double amount) {
        if (q.p("buyerMessage").trim().isEmpty()) return Reply.fail("请填写原因和说明");
        StringJoiner names = new StringJoiner("、");
        for (JsonObject g : gs) {
            if (i(g, "isCustomer") != 0) return Reply.fail("该商品已申请售后");
            names.add(s(g, "goodsName"));
        }
        for (JsonObject g : gs) g.addProperty("isCustomer", 1);
        JsonObject m = q.db.member(s(o, "memberId")), g = gs.get(0);
        String key = kind == 2 ? "barters" : "refunds", id = q.db.nextId(key), now = now();
        JsonObject r = put(new JsonObject(), "orderId", s(o, "orderId"), "orderSn", s(o, "orderSn"),
                "orderGoodsId", q.p("orderGoodsId"), "goodsName", names.toString(), "goodsNum", (int) num(q, "goodsNum"),
                "buyerMessage", q.p("buyerMessage"), "sellerMessage", "", "picInfo", pics(q, key + "/" + id), "goodsState", 0,
                "createTime", System.currentTimeMillis(), "createTimeStr", now, "storeName", s(o, "storeName"));
        if (kind == 2) {
            put(r, "barterId", id, "barterSn", "B" + id, "goodsId", s(g, "goodsId"), "goodsImage", s(g, "goodsImage"),
                    "buyerId", s(m, "memberId"), "buyerName", s(m, "memberName"), "sellerState", 10, "shopBarterLogList", new JsonArray());
        } else {
            put(r, "refundId", id, "refundSn", "R" + id, "memberId", s(m, "memberId"), "refundType", kind, "refundAmount", CartRoutes.f2(amount),
                    "refundState", 1, "sellerState", 1, "returnLogList", new JsonArray());
        }
        log(r, kind == 0 ? "买家申请退款" : kind == 1 ? "买家申请退货" : "买家申请换货", s(m, "memberName"));
        q.db.arr(key).add(r);
        return Reply.ok("申请已提交", List.of());
    }

    private static Object records(Req q, String key) {
        List<JsonObject> l = q.db.where(key, key.equals("refunds") ? "memberId" : "buyerId", q.p("memberId"));
        Collections.reverse(l);
        return Reply.ok(Reply.slice(l, q.n("pageNo", 1), q.n("pageSize", 1)), l.size());
    }

    private static Object detail(Req q, String key, String idKey) {
        JsonObject r = mine(q, key, idKey);
        return r == null ? Reply.fail("记录不存在") : Reply.ok("成功", List.of(r));
    }

    /** The buyer sends the goods back once the seller accepted (sellerState agreed, goodsState 1). */
    private static Object delivery(Req q, String key, String idKey, int agreed) {
        JsonObject r = q.db.find(key, idKey, q.p(idKey));
        if (r == null) return Reply.fail("记录不存在");
        if (q.p("expressName").trim().isEmpty() || q.p("invoiceNo").trim().isEmpty()) return Reply.fail("请填写配送公司和快递单号");
        if (i(r, "sellerState") != agreed || i(r, "goodsState") != 1) return Reply.fail("当前状态不能填写物流");
        put(r, "expressName", q.p("expressName"), "invoiceNo", q.p("invoiceNo"));
        step(r, "goodsState", 2, "买家已寄回：" + q.p("expressName") + " " + q.p("invoiceNo"), "买家");
        return Reply.ok("提交成功", List.of());
    }

    private static JsonObject mine(Req q, String key, String idKey) {
        JsonObject r = q.db.find(key, idKey, q.p(idKey));
        return r != null && q.p("memberId").equals(s(r, key.equals("refunds") ? "memberId" : "buyerId")) ? r : null;
    }

    private static JsonObject own(Req q) {
        JsonObject o = q.db.find("orders", "orderId", q.p("orderId"));
        return o != null && q.p("memberId").equals(s(o, "memberId")) ? o : null;
    }

    private static JsonObject line(JsonObject o, String recId) {
        for (JsonElement e : o.getAsJsonArray("orderGoodsList"))
            if (recId.equals(s(e.getAsJsonObject(), "recId"))) return e.getAsJsonObject();
        return null;
    }

    private static void step(JsonObject r, String field, int value, String info, String operator) {
        r.addProperty(field, value);
        log(r, info, operator);
    }

    private static void log(JsonObject r, String info, String operator) {
        r.getAsJsonArray(r.has("barterId") ? "shopBarterLogList" : "returnLogList")
                .add(put(new JsonObject(), "stateInfo", info, "createTimeStr", now(), "operator", operator));
    }

    /** Keeps the uploaded "images", one path per file. */
    private static String pics(Req q, String prefix) {
        StringJoiner j = new StringJoiner(",");
        List<Req.Upload> l = q.files.getOrDefault("images", List.of());
        for (int k = 0; k < l.size(); k++) j.add(q.db.keep("/upload/" + prefix + "_" + (k + 1) + ".jpg", l.get(k).data()));
        return j.toString();
    }

    private static double num(Req q, String key) {
        try {
            return Double.parseDouble(q.p(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonObject put(JsonObject o, Object... kv) {
        for (int k = 0; k < kv.length; k += 2) o.add((String) kv[k], MallServer.GSON.toJsonTree(kv[k + 1]));
        return o;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
