// Part of the mall-server stand-in: goods classes, lists, filters, new goods.
package com.jalvarix.mallstub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.*;
import static com.jalvarix.mallstub.Db.s;

class GoodsRoutes {
    static void register(MallServer s) {
        s.route("/goods/api/classlist", q -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject c : q.db.where("goodsClasses", "gcParentId", q.p("parentId"))) {
                JsonObject o = Db.pick(c, "gcId", "gcName", "gcpic", "gcParentId");
                o.addProperty("hasChild", q.db.where("goodsClasses", "gcParentId", s(c, "gcId")).isEmpty() ? 0 : 1);
                o.addProperty("searchType", "gcIdSearch");
                l.add(o);
            }
            return Reply.ok("成功", l);
        });
        s.route("/goods/api/goodslist", q -> {
            List<JsonObject> l = search(q);
            if (l == null) return Reply.fail("搜索类型不存在");
            String b = q.p("brandId"), f = q.p("specFilter");
            l.removeIf(g -> !b.isEmpty() && !b.equals(s(g, "brandId")) || !f.isEmpty() && !hasSku(g, Arrays.asList(f.split(","))));
            String field = q.p("sortField");
            // An empty sortField is the default order, newest first, whatever sortOrder says.
            sort(l, field.isEmpty() || field.equals("goodsAddTime") ? "addTime" : field, field.isEmpty() || q.p("sortOrder").equals("desc"));
            List<JsonObject> page = new ArrayList<>();
            for (JsonObject g : Reply.slice(l, q.n("pageNo", 1), q.n("pageSize", 20))) page.add(row(q.db, g));
            return Reply.ok(page, l.size());
        });
        s.route("/goods/api/goodsfilter", q -> {
            List<JsonObject> l = search(q);
            if (l == null) return Reply.fail("搜索类型不存在");
            Set<String> used = new HashSet<>();
            for (JsonObject g : l)
                for (JsonElement e : g.getAsJsonArray("goodsSpecs"))
                    for (JsonElement v : e.getAsJsonObject().getAsJsonArray("specValues")) used.add(v.getAsString());
            List<Map<String, String>> specs = new ArrayList<>();
            if (!l.isEmpty()) specs.add(Map.of("spId", "0000", "spName", "品牌"));
            for (JsonObject sp : q.db.all("specs"))
                for (JsonElement v : sp.getAsJsonArray("values"))
                    if (used.contains(s(v.getAsJsonObject(), "spValueId"))) {
                        specs.add(Map.of("spId", s(sp, "spId"), "spName", s(sp, "spName")));
                        break;
                    }
            return Reply.ok("成功", List.of(Map.of("specList", specs)));
        });
        s.route("/goods/api/specvalue", q -> {
            String id = q.p("spid");
            List<JsonObject> l = new ArrayList<>();
            if (id.startsWith("0000")) {
                for (JsonObject b : q.db.all("brands")) l.add(Db.pick(b, "brandId", "brandName"));
                return Reply.ok("成功", l);
            }
            JsonObject sp = q.db.find("specs", "spId", id);
            if (sp == null) return Reply.fail("规格不存在");
            for (JsonElement v : sp.getAsJsonArray("values")) {
                JsonObject o = v.getAsJsonObject().deepCopy();
                o.addProperty("spId", id);
                l.add(o);
            }
            return Reply.ok("成功", l);
        });
        s.route("/recommendGoodsApi/api/Recommedgoodslist", q -> {
            if (!q.p("goodsflagsname").equals("newgoods")) return Reply.fail("推荐类型不存在");
            List<JsonObject> l = q.db.all("goods");
            sort(l, "addTime", true);
            l.replaceAll(g -> row(q.db, g));
            return Reply.ok("成功", l);
        });
    }

    /** Goods of the class keyword and its sub-classes, or whose name holds the keyword; null for another searchType. */
    static List<JsonObject> search(Req q) {
        String t = q.p("searchType"), k = q.p("keyword");
        if (!t.equals("gcIdSearch") && !t.equals("keywordSearch")) return null;
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject g : q.db.all("goods")) {
            boolean in = false;
            if (t.equals("keywordSearch")) in = s(g, "goodsName").toLowerCase().contains(k.toLowerCase());
            else for (String c = s(g, "gcId"); c != null && !in; c = s(q.db.find("goodsClasses", "gcId", c), "gcParentId")) in = c.equals(k);
            if (in) l.add(g);
        }
        return l;
    }

    /** Whether one of the goods' specs holds all the values. */
    static boolean hasSku(JsonObject g, List<String> values) {
        for (JsonElement e : g.getAsJsonArray("goodsSpecs")) {
            Set<String> v = new HashSet<>();
            for (JsonElement x : e.getAsJsonObject().getAsJsonArray("specValues")) v.add(x.getAsString());
            if (v.containsAll(values)) return true;
        }
        return false;
    }

    static void sort(List<JsonObject> l, String field, boolean desc) {
        Comparator<JsonObject> c = Comparator.comparingDouble(g -> Db.d(g, field));
        l.sort(desc ? c.reversed() : c);
    }

    /** A goods as the lists show it: reviews give commentnum and evaluate, the store its city. */
    static JsonObject row(Db db, JsonObject g) {
        JsonObject o = Db.pick(g, "goodsId", "goodsName", "goodsImage", "goodsStorePrice", "salenum", "goodsTransfeeCharge");
        List<JsonObject> r = db.where("reviews", "gevalGoodsId", s(g, "goodsId"));
        double sum = 0;
        for (JsonObject x : r) sum += Db.d(x, "gevalScore");
        o.addProperty("commentnum", r.size());
        o.addProperty("evaluate", r.isEmpty() ? 0 : sum / r.size());
        o.addProperty("cityName", s(db.store(s(g, "storeId")), "cityName"));
        return o;
    }
}
