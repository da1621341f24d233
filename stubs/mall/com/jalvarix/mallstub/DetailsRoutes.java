// Part of the mall-server stand-in: goods details, specs, cart add, favourites, reviews list, store.
package com.jalvarix.mallstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.*;
import static com.jalvarix.mallstub.Db.s;

class DetailsRoutes {
    static void register(MallServer s) {
        s.route("/goods/api/goodsdetail", q -> {
            JsonObject g = q.db.goods(q.p("goodsId"));
            if (g == null) return Reply.fail("商品不存在");
            JsonObject st = q.db.store(s(g, "storeId"));
            JsonObject d = Db.pick(g, "goodsId", "goodsName", "goodsSubtitle", "storeId", "goodsStorePrice", "goodsCallyList", "goodsTransfeeCharge", "promotionClass");
            Set<String> used = new HashSet<>();
            int stock = 0;
            for (JsonElement e : g.getAsJsonArray("goodsSpecs")) {
                stock += Db.i(e.getAsJsonObject(), "num");
                for (JsonElement v : e.getAsJsonObject().getAsJsonArray("specValues")) used.add(v.getAsString());
            }
            // one group per spec name, holding the values this goods' combinations use
            JsonObject names = new JsonObject(), values = new JsonObject();
            for (JsonObject sp : q.db.all("specs")) {
                JsonArray l = new JsonArray();
                for (JsonElement v : sp.getAsJsonArray("values"))
                    if (used.contains(s(v.getAsJsonObject(), "spValueId"))) {
                        JsonObject o = v.getAsJsonObject().deepCopy();
                        o.addProperty("spId", s(sp, "spId"));
                        l.add(o);
                    }
                if (l.size() > 0) {
                    names.addProperty(s(sp, "spId"), s(sp, "spName"));
                    values.add(s(sp, "spId"), l);
                }
            }
            d.add("specName", names);
            d.add("goodsSpecValueAll", values);
            d.addProperty("goodsTotalStorage", String.valueOf(stock));
            for (String f : new String[] {"storeName", "storeLabel", "storeclassname", "cityName"}) d.addProperty(f, s(st, f));
            d.add("evaluateStore", Db.pick(st, "sevalDeliverycredit", "sevalDesccredit", "sevalServicecredit"));
            List<JsonObject> r = reviews(q.db, s(g, "goodsId"));
            d.addProperty("commentnum", String.valueOf(r.size()));
            d.add("evaluateGoodsList", MallServer.GSON.toJsonTree(r.subList(0, Math.min(3, r.size()))));
            d.addProperty("isFav", fav(q.db, q.p("memberId"), "1", s(g, "goodsId")) == null ? 0 : 1);
            return Reply.ok("成功", List.of(d));
        });
        s.route("/goods/api/getSpecByGoodsIdAndSpecIds", q -> {
            JsonObject g = q.db.goods(q.p("goodsId"));
            if (g == null) return Reply.fail("商品不存在");
            JsonObject sp = spec(g, q.p("specIds"));
            return sp == null ? Reply.fail("该规格不存在") : Reply.ok("成功", List.of(Db.pick(sp, "specId", "price", "num")));
        });
        s.route("/cartapi/addCart", q -> {
            String m = q.p("memberId");
            if (q.db.member(m) == null) return Reply.fail("会员不存在");
            JsonObject g = q.db.goods(q.p("goodsId"));
            if (g == null) return Reply.fail("商品不存在");
            JsonObject sp = spec(g, q.p("specId"));
            if (sp == null) return Reply.fail("该规格不存在");
            int n = q.n("count", 0);
            if (n < 1) return Reply.fail("购买数量不正确");
            // "1" (buy now) gets a row of its own; the cart adds to the row of the same spec
            JsonObject row = null;
            if (!"1".equals(q.p("saveType")))
                for (JsonObject c : q.db.where("carts", "memberId", m)) if (s(sp, "specId").equals(s(c, "specId"))) row = c;
            int had = Db.i(row, "goodsNum");
            if (had + n > Db.i(sp, "num")) return Reply.fail("库存不足");
            if (row == null) {
                row = new JsonObject();
                row.addProperty("cartId", q.db.nextId("carts"));
                row.addProperty("memberId", m);
                row.addProperty("storeId", s(g, "storeId"));
                row.addProperty("goodsId", s(g, "goodsId"));
                row.addProperty("specId", s(sp, "specId"));
                q.db.arr("carts").add(row);
            }
            row.addProperty("goodsNum", had + n);
            return Reply.ok("成功", List.of(Map.of("cartIds", s(row, "cartId"))));
        });
        s.route("/storeapi/storecollection", q -> {
            String m = q.p("memberId"), t = q.p("favType");
            if (q.db.member(m) == null) return Reply.fail("会员不存在");
            if (!"1".equals(t) && !"2".equals(t)) return Reply.fail("收藏类型不正确");
            JsonObject g = q.db.goods(q.p("goodsId"));
            if ("1".equals(t) && g == null) return Reply.fail("商品不存在");
            JsonObject st = q.db.store("1".equals(t) ? s(g, "storeId") : q.p("storeId"));
            if (st == null) return Reply.fail("店铺不存在");
            String id = "1".equals(t) ? s(g, "goodsId") : s(st, "storeId");
            JsonObject f = fav(q.db, m, t, id);
            boolean on = f == null;
            if (!on) q.db.arr("favorites").remove(f);
            else {
                f = new JsonObject();
                f.addProperty("memberId", m);
                f.addProperty("favType", t);
                f.addProperty("goodsId", "1".equals(t) ? id : "");
                f.addProperty("storeId", s(st, "storeId"));
                f.addProperty("favTime", String.valueOf(System.currentTimeMillis()));
                q.db.arr("favorites").add(f);
            }
            Map<String, Object> a = Reply.ok(on ? "收藏成功" : "取消收藏成功", List.of());
            a.put("isfav", on ? 1 : 0);
            return a;
        });
        s.route("/goods/api/goodsEvaluteList", q -> {
            if (q.db.goods(q.p("goodsId")) == null) return Reply.fail("商品不存在");
            List<JsonObject> r = reviews(q.db, q.p("goodsId"));
            return Reply.ok(Reply.slice(r, q.n("pageNo", 1), 10), r.size());
        });
        s.route("/storeapi/storedetail", q -> {
            JsonObject st = q.db.store(q.p("storeId"));
            if (st == null) return Reply.fail("店铺不存在");
            String id = s(st, "storeId");
            int fans = 0;
            for (JsonObject f : q.db.where("favorites", "storeId", id)) if ("2".equals(s(f, "favType"))) fans++;
            JsonObject o = st.deepCopy();
            o.addProperty("storeGoodsCount", String.valueOf(q.db.where("goods", "storeId", id).size()));
            o.addProperty("storeCollect", String.valueOf(fans));
            o.addProperty("isFav", fav(q.db, q.p("memberId"), "2", id) == null ? 0 : 1);
            return Reply.ok("成功", List.of(o));
        });
        s.route("/storeapi/storegoods", q -> {
            JsonObject st = q.db.store(q.p("storeId"));
            if (st == null) return Reply.fail("店铺不存在");
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject g : q.db.where("goods", "storeId", s(st, "storeId"))) {
                JsonObject o = Db.pick(g, "goodsId", "goodsName", "goodsImage", "goodsStorePrice", "goodsTransfeeCharge");
                List<JsonObject> r = reviews(q.db, s(g, "goodsId"));
                double sum = 0;
                for (JsonObject x : r) sum += Db.d(x, "gevalScore");
                o.addProperty("commentnum", String.valueOf(r.size()));
                o.addProperty("evaluate", r.isEmpty() ? "0" : String.format("%.1f", sum / r.size()));
                o.addProperty("cityName", s(st, "cityName"));
                l.add(o);
            }
            return Reply.ok(Reply.slice(l, q.n("pageno", 1), q.n("pagesize", 20)), l.size());
        });
    }

    /** The combination of goods g made of exactly these comma-joined spec value ids. */
    static JsonObject spec(JsonObject g, String ids) {
        Set<String> want = new HashSet<>(Arrays.asList(ids.split(",")));
        want.remove("");
        for (JsonElement e : g.getAsJsonArray("goodsSpecs")) {
            Set<String> have = new HashSet<>();
            for (JsonElement v : e.getAsJsonObject().getAsJsonArray("specValues")) have.add(v.getAsString());
            if (have.equals(want)) return e.getAsJsonObject();
        }
        return null;
    }

    /** The member's favourite of that type (1 goods, 2 store) for that goods or store id. */
    static JsonObject fav(Db db, String member, String type, String id) {
        for (JsonObject f : db.where("favorites", "memberId", member))
            if (type.equals(s(f, "favType")) && id.equals(s(f, "1".equals(type) ? "goodsId" : "storeId"))) return f;
        return null;
    }

    /** The goods' reviews, newest first; an anonymous one without its writer. */
    static List<JsonObject> reviews(Db db, String goodsId) {
        List<JsonObject> r = db.where("reviews", "gevalGoodsId", goodsId);
        r.replaceAll(x -> "1".equals(s(x, "gevalIsAnonymous")) ? Db.pick(x, "gevalId", "gevalGoodsId", "gevalScore", "gevalContent",
                "gevalIsAnonymous", "gevalImage", "gevalAddTime", "specInfo") : x);
        r.sort(Comparator.comparingDouble((JsonObject x) -> Db.d(x, "gevalAddTime")).reversed());
        return r;
    }
}
