// Part of the mall-server stand-in: cart, confirm order, coupons, invoice, prices, orders placed, pay signing, recharge.
package com.jalvarix.mallstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.LocalDate;
import java.util.*;
import java.util.function.Function;
import static com.jalvarix.mallstub.Db.*;

class CartRoutes {
    static final String WX_APP_ID = "wx5mallstub";

    static void register(MallServer s) {
        s.route("/cartapi/cartList", q -> q.db.member(q.p("memberId")) == null ? Reply.fail("会员不存在")
                : Reply.ok("成功", shops(q.db, q.db.where("carts", "memberId", q.p("memberId")))));
        s.route("/cartapi/updateCartCount", q -> {
            JsonObject c = q.db.find("carts", "cartId", q.p("cartId"));
            if (c == null) return Reply.fail("购物车中没有该商品");
            int n = Integer.parseInt(q.p("count")), stock = i(spec(q.db, c), "num");
            if (n >= 1 && n <= stock) {
                c.addProperty("goodsNum", n);
                return Reply.ok("修改成功", List.of());
            }
            Map<String, Object> m = Reply.fail(n < 1 ? "购买数量不能小于1" : "库存不足，最多可购买" + stock + "件");
            m.put("total", i(c, "goodsNum"));
            return m;
        });
        s.route("/cartapi/deleteCart", q -> {
            JsonObject c = q.db.find("carts", "cartId", q.p("cartId"));
            if (c == null) return Reply.fail("购物车中没有该商品");
            q.db.arr("carts").remove(c);
            return Reply.ok("删除成功", List.of());
        });
        s.route("/cartapi/deleteAllCart", q -> {
            if (q.db.member(q.p("memberId")) == null) return Reply.fail("会员不存在");
            q.db.where("carts", "memberId", q.p("memberId")).forEach(q.db.arr("carts")::remove);
            return Reply.ok("清空成功", List.of());
        });
        s.route("/cartapi/subToOrder", q -> {
            JsonObject m = q.db.member(q.p("memberId"));
            List<JsonObject> rows = rows(q.db, q.p("memberId"), q.p("cartId"));
            if (m == null || rows == null) return Reply.fail("购物车中没有这些商品");
            List<JsonObject> addr = new ArrayList<>(q.db.where("addresses", "memberId", q.p("memberId")));
            addr.sort(Comparator.comparing(a -> !"1".equals(s(a, "isDefault"))));
            return Reply.ok("成功", List.of(Map.of("cartVoList", shops(q.db, rows), "addressList", addr,
                    "couponCount", usable(q.db, q.p("memberId"), rows).size(), "memberAvailable", f2(d(m, "availablePredeposit")))));
        });
        s.route("/cartapi/addShipping", q -> {
            List<JsonObject> rows = rows(q.db, null, q.p("cartIds"));
            return rows == null ? Reply.fail("购物车中没有这些商品") : Reply.ok("成功", List.of(rates(q.db, rows, q.p("cityId"))));
        });
        s.route("/cartapi/addCouponMember", q -> {
            List<JsonObject> rows = rows(q.db, q.p("memberId"), q.p("cartIds"));
            return rows == null ? Reply.fail("购物车中没有这些商品") : Reply.ok("成功", usable(q.db, q.p("memberId"), rows));
        });
        s.route("/cartapi/getPrice", q -> {
            JsonObject m = q.db.member(q.p("memberId"));
            List<JsonObject> rows = rows(q.db, q.p("memberId"), q.p("cartIds"));
            Map<String, double[]> b = m == null || rows == null ? null : bill(q.db, q.p("memberId"), rows, q.p("cityId"), q.p("freight"), q.p("couponId"));
            if (b == null) return Reply.fail(rows == null ? "购物车中没有这些商品" : "优惠券不可用");
            double g = 0, f = 0, c = 0, cut = 0;
            for (double[] x : b.values()) {
                g += x[0];
                f += x[1];
                c += x[2];
                cut += x[3];
            }
            double pd = "1".equals(q.p("isPd")) ? Math.min(d(m, "availablePredeposit"), r2(g + f - c - cut)) : 0;
            return Reply.ok("成功", List.of(Map.of("totalGoodsPrice", r2(g), "totalFreight", r2(f), "couponPrice", c,
                    "predepositAmount", pd, "totalPrice", r2(g + f - c - cut - pd), "conditionPrice", cut)));
        });
        s.route("/orderapi/saveorder", CartRoutes::saveOrder);
        s.route("/orderapi/getOrderPay", q -> {
            List<JsonObject> l = payOrders(q.db, q.p("paySn"));
            if (l.isEmpty()) return Reply.fail("支付单不存在");
            double t = 0, a = 0;
            for (JsonObject o : l) {
                t += d(o, "goodsAmount") + d(o, "shippingFee");
                a += d(o, "orderAmount") + d(o, "predepositAmount");
            }
            return Reply.ok("成功", List.of(Map.of("paySn", s(l.get(0), "paySn"), "orderTotalPrice", f2(t), "payAmount", f2(a))));
        });
        // The sign here is the hex of Java's String.hashCode over the info string, not the RSA
        // signature that Alipay computes over order info.
        s.route("/alipay/api/alipaySignOrderInfo", q -> sign(q, a -> {
            String info = "out_trade_no=\"" + q.p("orderCode") + "\"&total_fee=\"" + a + "\"";
            return Reply.data(info + "&sign=\"" + Integer.toHexString(info.hashCode()) + "\"");
        }));
        // Every field is made locally: prepayid is "wx" plus the order code rather than an id that
        // WeChat Pay issues, partnerid is a fixed value, and sign is a String.hashCode hex, not
        // the MD5 or HMAC-SHA256 signature that WeChat Pay computes with the merchant key.
        s.route("/wxpay/api/towxpayInfo", q -> sign(q, a -> Reply.data(Map.of("appid", WX_APP_ID, "partnerid", "1900000109",
                "prepayid", "wx" + q.p("orderCode"), "packageValue", "Sign=WXPay", "noncestr", Long.toHexString(System.nanoTime()),
                "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", Integer.toHexString((q.p("orderCode") + a).hashCode())))));
        // The tn is derived here from the hash of the order code and amount plus a fixed offset,
        // where UnionPay issues it from its own backend, so the same code and amount always give
        // the same tn.
        s.route("/unionpay/api/tounionpay", q -> sign(q, a -> Map.of("result", 1, "msg", "成功",
                "tn", String.valueOf(Math.abs((long) (q.p("orderCode") + a).hashCode()) + 100000000000L))));
        s.route("/invoiceapi/addInvoice", q -> {
            String t = q.p("invTitle").trim(), c = q.p("invContent");
            if (q.db.member(q.p("memberId")) == null) return Reply.fail("会员不存在");
            if (!c.equals("1") && !c.equals("2")) return Reply.fail("发票内容有误");
            if (c.equals("2") && t.isEmpty()) return Reply.fail("请填写发票抬头");
            JsonObject v = new JsonObject();
            v.addProperty("invId", q.db.nextId("invoices"));
            v.addProperty("memberId", q.p("memberId"));
            v.addProperty("invState", q.p("invState"));
            v.addProperty("invContent", c);
            v.addProperty("invTitle", t.isEmpty() ? "个人" : t);
            q.db.arr("invoices").add(v);
            return Reply.ok("成功", List.of(pick(v, "invId", "invTitle", "invContent")));
        });
        s.route("/couponApi/couponMemberList", q -> {
            if (q.db.member(q.p("memberId")) == null) return Reply.fail("会员不存在");
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject mc : q.db.where("memberCoupons", "memberId", q.p("memberId"))) l.add(coupon(q.db, mc));
            return Reply.ok("成功", l);
        });
        s.route("/memberapi/memberAvailable", q -> {
            JsonObject m = q.db.member(q.p("memberId"));
            return m == null ? Reply.fail("会员不存在") : Reply.ok("成功", List.of(Map.of("availablePredeposit", d(m, "availablePredeposit"))));
        });
        s.route("/predepositApi/recharge", q -> {
            JsonObject m = q.db.member(q.p("memberId"));
            double a = q.p("amount").matches("\\d+(\\.\\d+)?") ? Double.parseDouble(q.p("amount")) : 0;
            if (m == null) return Reply.fail("会员不存在");
            if (a <= 0) return Reply.fail("充值金额必须大于0");
            JsonObject r = new JsonObject();
            r.addProperty("pdrId", q.db.nextId("recharges"));
            r.addProperty("pdrSn", "R" + day() + s(r, "pdrId"));
            r.addProperty("pdrMemberId", s(m, "memberId"));
            r.addProperty("pdrMemberName", s(m, "memberName"));
            r.addProperty("pdrAmount", f2(a));
            r.addProperty("pdrPaymentState", "0");
            q.db.arr("recharges").add(r);
            return Reply.ok("成功", List.of(r));
        });
    }

    /** Rows to orders, one per store, sharing one pay number; coupon, balance and stock are used up. */
    static Object saveOrder(Req q) {
        String mid = q.p("memberid");
        JsonObject m = q.db.member(mid), addr = q.db.find("addresses", "addressId", q.p("addressId"));
        List<JsonObject> rows = rows(q.db, mid, q.p("cartIds"));
        if (m == null || rows == null) return Reply.fail("购物车中没有这些商品");
        if (addr == null || !mid.equals(s(addr, "memberId"))) return Reply.fail("请选择收货地址");
        for (JsonObject c : rows)
            if (!Arrays.asList(q.p("storeIds").split(",")).contains(s(c, "storeId"))) return Reply.fail("店铺信息有误");
        if (!q.p("invoiceId").isEmpty() && !mid.equals(s(q.db.find("invoices", "invId", q.p("invoiceId")), "memberId")))
            return Reply.fail("发票不存在");
        for (JsonObject c : rows)
            if (i(c, "goodsNum") > i(spec(q.db, c), "num")) return Reply.fail(s(q.db.goods(s(c, "goodsId")), "goodsName") + "库存不足");
        JsonObject cp = chosen(q.db, mid, rows, q.p("couponId"));
        Map<String, double[]> b = bill(q.db, mid, rows, s(addr, "cityId"), q.p("freight"), q.p("couponId"));
        if (b == null) return Reply.fail("优惠券不可用");
        boolean cod = "2".equals(q.p("paytype"));
        double left = cod || !"1".equals(q.p("isPd")) ? 0 : d(m, "availablePredeposit"), had = left;
        String paySn = "P" + day() + q.db.nextId("paySn");
        for (Map.Entry<String, double[]> e : b.entrySet()) {
            double[] x = e.getValue();
            double total = r2(x[0] + x[1] - x[2] - x[3]), pd = Math.min(left, total);
            left = r2(left - pd);
            JsonObject o = new JsonObject();
            String id = q.db.nextId("orders");
            o.addProperty("orderId", id);
            o.addProperty("orderSn", day() + id);
            o.addProperty("paySn", paySn);
            o.addProperty("memberId", mid);
            o.addProperty("storeId", e.getKey());
            o.addProperty("storeName", s(q.db.store(e.getKey()), "storeName"));
            if (!q.p("invoiceId").isEmpty()) o.addProperty("invoiceId", q.p("invoiceId"));
            if (cp != null && e.getKey().equals(s(q.db.find("coupons", "couponId", s(cp, "couponId")), "storeId")))
                o.addProperty("couponId", s(cp, "couponId"));
            o.addProperty("orderState", cod || pd < total ? "10" : "20");
            o.addProperty("paymentName", cod ? "货到付款" : pd < total ? "在线支付" : "预存款支付");
            o.addProperty("shippingCode", "");
            o.addProperty("shippingExpressCode", "");
            o.addProperty("evaluationStatus", "0");
            o.addProperty("goodsAmount", f2(x[0]));
            o.addProperty("shippingFee", f2(x[1]));
            o.addProperty("orderTotalPrice", f2(total));
            o.addProperty("orderAmount", f2(total - pd));
            o.addProperty("predepositAmount", f2(pd));
            o.addProperty("addTime", System.currentTimeMillis());
            JsonObject a = addr.deepCopy();
            a.remove("memberId");
            a.remove("isDefault");
            o.add("address", a);
            JsonArray gl = new JsonArray();
            for (JsonObject c : rows)
                if (e.getKey().equals(s(c, "storeId"))) {
                    JsonObject g = q.db.goods(s(c, "goodsId")), sp = spec(q.db, c), og = new JsonObject();
                    int n = i(c, "goodsNum");
                    og.addProperty("recId", q.db.nextId("orderGoods"));
                    og.addProperty("orderId", id);
                    og.addProperty("goodsId", s(c, "goodsId"));
                    og.addProperty("specId", s(c, "specId"));
                    og.addProperty("goodsName", s(g, "goodsName"));
                    og.addProperty("goodsImage", s(g, "goodsImage"));
                    og.addProperty("specInfo", specInfo(q.db, sp, "&nbsp;"));
                    og.addProperty("goodsPrice", f2(d(sp, "price")));
                    og.addProperty("goodsPayPrice", f2(d(sp, "price") * n));
                    og.addProperty("goodsNum", n);
                    og.addProperty("evaluationStatus", 0);
                    og.addProperty("isCustomer", 0);
                    gl.add(og);
                    sp.addProperty("num", i(sp, "num") - n);
                    q.db.arr("carts").remove(c);
                }
            o.add("orderGoodsList", gl);
            q.db.arr("orders").add(o);
        }
        m.addProperty("availablePredeposit", f2(d(m, "availablePredeposit") - had + left));
        if (cp != null) q.db.find("memberCoupons", "couponMemberId", s(cp, "couponMemberId")).addProperty("couponIsUser", 1);
        return Reply.ok(cod ? "下单成功，请在收货时付款" : "下单成功", List.of(Map.of("paySn", paySn)));
    }

    /** The cart rows named in ids (comma list), or null if one is missing or, given memberId, not that member's. */
    static List<JsonObject> rows(Db db, String memberId, String ids) {
        List<JsonObject> l = new ArrayList<>();
        for (String id : ids.split(",")) {
            JsonObject c = db.find("carts", "cartId", id.trim());
            if (c == null || memberId != null && !memberId.equals(s(c, "memberId"))) return null;
            if (!l.contains(c)) l.add(c);
        }
        return l;
    }

    static JsonObject spec(Db db, JsonObject cart) {
        for (JsonElement e : db.goods(s(cart, "goodsId")).getAsJsonArray("goodsSpecs"))
            if (Objects.equals(s(e.getAsJsonObject(), "specId"), s(cart, "specId"))) return e.getAsJsonObject();
        return null;
    }

    /** "颜色：黑色" for each value of the spec, joined by sep. */
    static String specInfo(Db db, JsonObject spec, String sep) {
        StringJoiner j = new StringJoiner(sep);
        for (JsonElement v : spec.getAsJsonArray("specValues"))
            for (JsonObject sp : db.all("specs"))
                for (JsonElement x : sp.getAsJsonArray("values"))
                    if (v.getAsString().equals(s(x.getAsJsonObject(), "spValueId")))
                        j.add(s(sp, "spName") + "：" + s(x.getAsJsonObject(), "spValueName"));
        return j.toString();
    }

    /** The rows as the cart shows them, grouped by store; the name carries the chosen spec. */
    static List<JsonObject> shops(Db db, List<JsonObject> rows) {
        Map<String, JsonObject> m = new LinkedHashMap<>();
        for (JsonObject c : rows) {
            JsonObject g = db.goods(s(c, "goodsId")), sp = spec(db, c), o = pick(c, "cartId", "storeId", "goodsId", "specId", "goodsNum");
            String info = specInfo(db, sp, " ");
            o.addProperty("goodsName", s(g, "goodsName") + (info.isEmpty() ? "" : "（" + info + "）"));
            o.addProperty("goodsImages", s(g, "goodsImage"));
            o.addProperty("goodsPrice", d(sp, "price"));
            m.computeIfAbsent(s(c, "storeId"), id -> {
                JsonObject shop = pick(db.store(id), "storeId", "storeName");
                shop.add("list", new JsonArray());
                return shop;
            }).getAsJsonArray("list").add(o);
        }
        return new ArrayList<>(m.values());
    }

    /** A member's coupon as the coupon lists read it; timeLimit "0" once past its end date. */
    static JsonObject coupon(Db db, JsonObject mc) {
        JsonObject cp = db.find("coupons", "couponId", s(mc, "couponId")), st = db.store(s(cp, "storeId"));
        JsonObject o = pick(cp, "couponId", "storeId", "couponTitle", "couponPrice", "couponStartDate", "endTimeStr");
        o.addProperty("couponMemberId", s(mc, "couponMemberId"));
        o.addProperty("couponIsUser", i(mc, "couponIsUser"));
        o.addProperty("timeLimit", today().compareTo(s(cp, "endTimeStr")) > 0 ? "0" : "1");
        o.addProperty("storeName", s(st, "storeName"));
        o.addProperty("storeLabel", s(st, "storeLabel"));
        return o;
    }

    /** The member's coupons usable for the rows: unused, in date, of a store of the rows whose goods there reach its limit. */
    static List<JsonObject> usable(Db db, String memberId, List<JsonObject> rows) {
        Map<String, Double> sum = new HashMap<>();
        for (JsonObject c : rows) sum.merge(s(c, "storeId"), d(spec(db, c), "price") * i(c, "goodsNum"), Double::sum);
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject mc : db.where("memberCoupons", "memberId", memberId)) {
            JsonObject cp = db.find("coupons", "couponId", s(mc, "couponId"));
            Double g = sum.get(s(cp, "storeId"));
            if (i(mc, "couponIsUser") == 0 && g != null && g >= d(cp, "limitPrice")
                    && today().compareTo(s(cp, "couponStartDate")) >= 0 && today().compareTo(s(cp, "endTimeStr")) <= 0)
                l.add(coupon(db, mc));
        }
        return l;
    }

    /** The usable coupon of that couponId, null if none (or no couponId). */
    static JsonObject chosen(Db db, String memberId, List<JsonObject> rows, String couponId) {
        for (JsonObject o : usable(db, memberId, rows)) if (couponId.equals(s(o, "couponId"))) return o;
        return null;
    }

    /**
     * Freight per store of the rows, {py, kd, es}: the dearest freight of its goods whose seller does not bear it,
     * 5 more by express and 15 more by EMS; 5 more on each when the address's city (cityId) is not the store's.
     */
    static Map<String, Map<String, Double>> rates(Db db, List<JsonObject> rows, String cityId) {
        Map<String, Double> base = new LinkedHashMap<>();
        for (JsonObject c : rows) {
            JsonObject g = db.goods(s(c, "goodsId"));
            base.merge(s(c, "storeId"), i(g, "goodsTransfeeCharge") == 1 ? 0 : d(g, "freight"), Math::max);
        }
        String city = s(db.find("areas", "areaId", cityId), "areaName");
        Map<String, Map<String, Double>> m = new LinkedHashMap<>();
        base.forEach((st, b) -> {
            double far = b == 0 || Objects.equals(city, s(db.store(st), "cityName")) ? 0 : 5;
            m.put(st, b == 0 ? Map.of("py", 0.0, "kd", 0.0, "es", 0.0) : Map.of("py", b + far, "kd", b + far + 5, "es", b + far + 15));
        });
        return m;
    }

    /**
     * Per store of the rows: {goods, freight by its type in freight ("py|1,kd|2"; py if not named), coupon, 满减 cut};
     * null if couponId is given and names no usable coupon. The cut is the seed's fullCut rule: its cutPrice off
     * when the store's goods marked 满减 come to its limitPrice.
     */
    static Map<String, double[]> bill(Db db, String memberId, List<JsonObject> rows, String cityId, String freight, String couponId) {
        Map<String, String> type = new HashMap<>();
        for (String f : freight.split(",")) if (f.contains("|")) type.put(f.substring(f.indexOf('|') + 1), f.substring(0, f.indexOf('|')));
        Map<String, double[]> m = new LinkedHashMap<>();
        rates(db, rows, cityId).forEach((st, r) -> m.put(st, new double[]{0, r.getOrDefault(type.getOrDefault(st, "py"), r.get("py")), 0, 0}));
        Map<String, Double> marked = new HashMap<>();
        for (JsonObject c : rows) {
            double g = d(spec(db, c), "price") * i(c, "goodsNum");
            m.get(s(c, "storeId"))[0] += g;
            if ("满减".equals(s(db.goods(s(c, "goodsId")), "promotionClass"))) marked.merge(s(c, "storeId"), g, Double::sum);
        }
        JsonObject rule = db.root.getAsJsonObject("fullCut");
        marked.forEach((st, g) -> m.get(st)[3] = g >= d(rule, "limitPrice") ? d(rule, "cutPrice") : 0);
        JsonObject cp = chosen(db, memberId, rows, couponId);
        if (cp == null) return couponId.isEmpty() ? m : null;
        m.get(s(cp, "storeId"))[2] = d(cp, "couponPrice");
        return m;
    }

    /** The orders of a pay number, or the order of an order number. */
    static List<JsonObject> payOrders(Db db, String code) {
        List<JsonObject> l = db.where("orders", "paySn", code);
        return l.isEmpty() ? db.where("orders", "orderSn", code) : l;
    }

    /** Signs what f makes of the amount due on orderCode: an unpaid recharge record or unpaid orders paid online; others refused. */
    static Object sign(Req q, Function<String, Object> f) {
        JsonObject r = q.db.find("recharges", "pdrSn", q.p("orderCode"));
        double a = r == null ? 0 : "0".equals(s(r, "pdrPaymentState")) ? d(r, "pdrAmount") : 0;
        for (JsonObject o : r != null ? List.<JsonObject>of() : payOrders(q.db, q.p("orderCode")))
            if ("10".equals(s(o, "orderState")) && "在线支付".equals(s(o, "paymentName"))) a += d(o, "orderAmount");
        return a > 0 ? f.apply(f2(a)) : Reply.fail("支付单不存在或已支付");
    }

    static double r2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String f2(double v) {
        return String.format("%.2f", v);
    }

    /** Today as yyyy-MM-dd. */
    static String today() {
        return LocalDate.now().toString();
    }

    /** Today as yyyyMMdd. */
    static String day() {
        return today().replace("-", "");
    }
}
