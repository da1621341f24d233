// Part of the mall-server stand-in: start and home tab (banner, floors, sign-in, cart badge) and the article and goods intro pages.
package com.jalvarix.mallstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.LocalDate;
import java.util.*;
import static com.jalvarix.mallstub.Db.s;

class HomeRoutes {
    static final String HTML = "text/html; charset=utf-8";

    static void register(MallServer s) {
        s.route("/advApi/adv", q -> {
            JsonObject a = q.db.find("adverts", "apKey", q.p("apKey"));
            return a == null ? Reply.fail("没有该广告位") : Reply.ok("成功", List.of(a));
        });
        s.route("/floor/api/indexList", q -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject f : q.db.all("floors")) {
                JsonObject o = Db.pick(f, "floorName", "floorType", "gcId");
                JsonArray g = new JsonArray();
                for (JsonElement id : f.getAsJsonArray("goodsIds")) {
                    JsonObject x = q.db.goods(id.getAsString());
                    if (x != null) g.add(Db.pick(x, "goodsId", "goodsName", "goodsImage", "goodsStorePrice"));
                }
                o.add("goodsList", g);
                l.add(o);
            }
            return Reply.ok("成功", l);
        });
        s.route("/floor/api/sign", q -> {
            JsonObject m = q.db.member(q.p("memberId"));
            if (m == null) return Reply.fail("会员不存在");
            String day = LocalDate.now().toString();
            for (JsonObject x : q.db.where("signs", "memberId", q.p("memberId")))
                if (day.equals(s(x, "signDate"))) return Reply.fail("今天已经签到过了");
            JsonObject x = new JsonObject();
            x.addProperty("memberId", q.p("memberId"));
            x.addProperty("signDate", day);
            q.db.arr("signs").add(x);
            int n = Db.i(q.db.root, "signPoints");
            m.addProperty("memberConsumePoints", Db.i(m, "memberConsumePoints") + n);
            return Reply.ok("签到成功，获得" + n + "积分", List.of());
        });
        s.route("/cartapi/cartCount", q -> {
            if (q.db.member(q.p("memberId")) == null) return Reply.fail("会员不存在");
            int n = 0;
            for (JsonObject c : q.db.where("carts", "memberId", q.p("memberId"))) n += Db.i(c, "goodsNum");
            return Reply.ok("成功", List.of(Map.of("cartCount", String.valueOf(n))));
        });
        s.route("/article/Api/content", q -> {
            JsonObject a = q.db.find("articles", "articleId", q.p("articleId"));
            q.type = HTML;
            return a == null ? page("文章不存在", "") : page(s(a, "articleTitle"), s(a, "articleContent"));
        });
        s.route("/m/goods/goodsIntroduce", q -> {
            JsonObject g = q.db.goods(q.p("goodsId"));
            q.type = HTML;
            if (g == null) return page("商品不存在", "");
            Set<String> used = new HashSet<>();
            int stock = 0;
            for (JsonElement e : g.getAsJsonArray("goodsSpecs")) {
                stock += Db.i(e.getAsJsonObject(), "num");
                for (JsonElement v : e.getAsJsonObject().getAsJsonArray("specValues")) used.add(v.getAsString());
            }
            StringBuilder b = new StringBuilder("<p>" + s(g, "goodsSubtitle") + "</p><p>价格：￥" + s(g, "goodsStorePrice")
                    + "　市场价：￥" + s(g, "goodsMarketPrice") + "</p><p>品牌：" + s(q.db.find("brands", "brandId", s(g, "brandId")), "brandName")
                    + "　店铺：" + s(q.db.store(s(g, "storeId")), "storeName") + "</p>");
            for (JsonObject sp : q.db.all("specs")) {
                StringJoiner j = new StringJoiner(" ");
                for (JsonElement v : sp.getAsJsonArray("values"))
                    if (used.contains(s(v.getAsJsonObject(), "spValueId"))) j.add(s(v.getAsJsonObject(), "spValueName"));
                if (j.length() > 0) b.append("<p>").append(s(sp, "spName")).append("：").append(j).append("</p>");
            }
            b.append("<p>库存：").append(stock).append("件　").append(Db.i(g, "goodsTransfeeCharge") == 1 ? "卖家承担运费" : "运费：￥" + s(g, "freight")).append("</p>");
            for (JsonElement i : g.getAsJsonArray("goodsCallyList")) b.append("<img src=\"").append(i.getAsString()).append("\" width=\"100%\"/>");
            return page(s(g, "goodsName"), b.toString());
        });
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
    }
}
