// Part of the mall-server stand-in: addresses, areas, favourites lists.
package com.jalvarix.mallstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.*;
import static com.jalvarix.mallstub.Db.s;

class AddressRoutes {
    static final String[] FIELDS = {"trueName", "mobPhone", "telPhone", "zipCode", "areaInfo", "address", "provinceId", "cityId", "areaId"};

    static void register(MallServer s) {
        s.route("/address/api/addressList", q -> {
            if (q.db.member(q.p("memberId")) == null) return Reply.fail("会员不存在");
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject a : q.db.where("addresses", "memberId", q.p("memberId"))) {
                JsonObject o = a.deepCopy();
                o.remove("memberId");
                l.add(o);
            }
            return Reply.ok("成功", l);
        });
        s.route("/address/api/updateAddressDef", q -> {
            JsonObject a = q.db.find("addresses", "addressId", q.p("addressId"));
            if (a == null || !q.p("memberId").equals(s(a, "memberId"))) return Reply.fail("地址不存在");
            setDefault(q.db, a);
            return Reply.ok("设置成功", List.of());
        });
        s.route("/address/api/delAddress", q -> {
            JsonObject a = q.db.find("addresses", "addressId", q.p("addressId"));
            if (a == null) return Reply.fail("地址不存在");
            q.db.arr("addresses").remove(a);
            List<JsonObject> rest = q.db.where("addresses", "memberId", s(a, "memberId"));
            // the default goes to the first address left
            if ("1".equals(s(a, "isDefault")) && !rest.isEmpty()) setDefault(q.db, rest.get(0));
            return Reply.ok("删除成功", List.of());
        });
        s.route("/address/api/saveAddress", q -> {
            String m = q.p("memberId");
            if (q.db.member(m) == null) return Reply.fail("会员不存在");
            if (q.p("trueName").isEmpty() || !q.p("mobPhone").matches("1[3-9]\\d{9}") || q.p("address").isEmpty())
                return Reply.fail("收货人、手机号和地址不能为空");
            JsonObject p = q.db.find("areas", "areaId", q.p("provinceId")), c = q.db.find("areas", "areaId", q.p("cityId"));
            boolean leaf = q.db.where("areas", "parentId", q.p("cityId")).isEmpty();
            JsonObject d = q.db.find("areas", "areaId", q.p("areaId"));
            if (p == null || !"0".equals(s(p, "parentId")) || c == null || !q.p("provinceId").equals(s(c, "parentId"))
                    || (leaf ? !q.p("areaId").isEmpty() : d == null || !q.p("cityId").equals(s(d, "parentId"))))
                return Reply.fail("所在地区不正确");
            JsonObject a;
            if (q.params.containsKey("addressId")) {
                a = q.db.find("addresses", "addressId", q.p("addressId"));
                if (a == null || !m.equals(s(a, "memberId"))) return Reply.fail("地址不存在");
            } else {
                a = new JsonObject();
                a.addProperty("addressId", q.db.nextId("addresses"));
                a.addProperty("memberId", m);
                // a member's first address is the default
                a.addProperty("isDefault", q.db.where("addresses", "memberId", m).isEmpty() ? "1" : "0");
                q.db.arr("addresses").add(a);
            }
            for (String f : FIELDS) a.addProperty(f, q.p(f));
            return Reply.ok("保存成功", List.of());
        });
        s.route("/area/api/arealist", q -> Reply.ok("成功", areas(q.db, "0").asList()));
        s.route("/memberapi/memberfavotites", q -> {
            if (q.db.member(q.p("memberId")) == null) return Reply.fail("会员不存在");
            boolean goods = "1".equals(q.p("type"));
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject f : q.db.where("favorites", "memberId", q.p("memberId"))) {
                if (!q.p("type").equals(s(f, "favType"))) continue;
                JsonObject o = new JsonObject();
                o.addProperty("favTime", s(f, "favTime"));
                if (goods) {
                    JsonObject g = q.db.goods(s(f, "goodsId"));
                    if (g == null) continue;
                    JsonObject x = Db.pick(g, "goodsId", "goodsName", "goodsImage", "goodsStorePrice", "salenum");
                    List<JsonObject> r = q.db.where("reviews", "gevalGoodsId", s(g, "goodsId"));
                    double sum = 0;
                    for (JsonObject e : r) sum += Db.d(e, "gevalScore");
                    x.addProperty("commentnum", r.size());
                    x.addProperty("evaluate", r.isEmpty() ? 0 : sum / r.size());
                    o.add("goods", x);
                } else {
                    JsonObject st = q.db.store(s(f, "storeId"));
                    if (st == null) continue;
                    JsonObject x = Db.pick(st, "storeId", "storeName", "storeLogo");
                    x.addProperty("storeGoodsCount", q.db.where("goods", "storeId", s(st, "storeId")).size());
                    int n = 0;
                    for (JsonObject e : q.db.where("favorites", "storeId", s(st, "storeId"))) if ("2".equals(s(e, "favType"))) n++;
                    x.addProperty("storeCollect", n);
                    o.add("store", x);
                }
                l.add(o);
            }
            l.sort(Comparator.comparing((JsonObject o) -> Long.parseLong(s(o, "favTime"))).reversed());
            return Reply.ok(Reply.slice(l, q.n("pageno", 1), q.n("pageSize", 20)), l.size());
        });
    }

    static void setDefault(Db db, JsonObject a) {
        for (JsonObject o : db.where("addresses", "memberId", s(a, "memberId"))) o.addProperty("isDefault", o == a ? "1" : "0");
    }

    /** The areas under parent, each with its own below it in "childern" (absent on the last level). */
    static JsonArray areas(Db db, String parent) {
        JsonArray l = new JsonArray();
        for (JsonObject a : db.where("areas", "parentId", parent)) {
            JsonObject o = Db.pick(a, "areaId", "areaName");
            JsonArray c = areas(db, s(a, "areaId"));
            if (c.size() > 0) o.add("childern", c);
            l.add(o);
        }
        return l;
    }
}
