// Part of the mall-server stand-in: members: login, register, codes, password, profile, feedback.
package com.jalvarix.mallstub;

import com.google.gson.JsonObject;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.List;
import java.util.Map;
import java.util.Random;
import static com.jalvarix.mallstub.Db.s;

class AccountRoutes {
    private static final Random RND = new Random();

    static void register(MallServer s) {
        s.route("/loginapi/login", q -> {
            JsonObject m = q.db.memberByName(q.p("username"));
            if (m == null || !q.p("password").equals(s(m, "password"))) return Reply.fail("用户名或密码错误");
            return Reply.ok("登录成功", List.of(Db.pick(m, "memberId", "memberName")));
        });
        // one member per third-party account (openId + type), made on its first sign-in
        s.route("/memberapi/thirdLogin", q -> {
            if (q.p("openId").isEmpty()) return Reply.fail("授权信息不完整");
            JsonObject m = null;
            for (JsonObject x : q.db.where("members", "thirdOpenId", q.p("openId")))
                if (q.p("type").equals(s(x, "thirdType"))) m = x;
            if (m == null) {
                String name = q.p("userName");
                m = newMember(q.db, name.isEmpty() || q.db.memberByName(name) != null ? q.p("type") + "_" + q.p("openId") : name);
                m.addProperty("memberSex", q.p("sex"));
                m.addProperty("thirdOpenId", q.p("openId"));
                m.addProperty("thirdType", q.p("type"));
            }
            return Reply.ok("登录成功", List.of(Db.pick(m, "memberId", "memberName")));
        });
        s.route("/memberapi/memberDetail", q -> {
            String id = q.p("memberId");
            JsonObject m = q.db.member(id);
            if (m == null) return Reply.fail("会员不存在");
            JsonObject u = m.deepCopy();
            for (String f : new String[]{"password", "thirdOpenId", "thirdType"}) u.remove(f);
            u.addProperty("favGoodsCount", count(q.db, "favorites", id, "favType", "1"));
            u.addProperty("favStoreCount", count(q.db, "favorites", id, "favType", "2"));
            u.addProperty("noPayOrder", count(q.db, "orders", id, "orderState", "10"));
            u.addProperty("noReceiveOrder", count(q.db, "orders", id, "orderState", "30"));
            u.addProperty("finishOrder", count(q.db, "orders", id, "orderState", "40"));
            return Reply.ok("成功", List.of(u));
        });
        // a code goes to the mobile only; the request it allows checks it (register, password reset)
        s.route("/floor/api/verifyCode", q -> {
            if (!q.p("mobile").matches("1\\d{10}")) return Reply.fail("手机号不正确");
            sms(q.db, q.p("mobile"));
            return Reply.ok("验证码已发送", List.of());
        });
        s.route("/memberapi/register", q -> {
            String name = q.p("name");
            if (!q.p("verifyCode").equals(lastCode(q.db, name))) return Reply.fail("验证码错误");
            if (name.isEmpty() || q.p("password").isEmpty()) return Reply.fail("用户名和密码不能为空");
            if (q.db.memberByName(name) != null || q.db.find("members", "memberMobile", name) != null)
                return Reply.fail("该用户名已被注册");
            JsonObject m = newMember(q.db, name);
            m.addProperty("password", q.p("password"));
            if (name.matches("1\\d{10}")) m.addProperty("memberMobile", name);
            return Reply.ok("注册成功", List.of());
        });
        s.route("/memberapi/findCode", q -> {
            JsonObject m = q.db.find("members", "memberMobile", q.p("mobile"));
            if (m == null) return Reply.fail("该手机号未注册");
            sms(q.db, q.p("mobile"));
            return Reply.data(Map.of("memberId", s(m, "memberId")));
        });
        // old password "" = reset with the code findCode sent to the member's mobile; else the old password must match
        s.route("/memberapi/updatePassword", q -> {
            JsonObject m = q.db.member(q.p("memberid"));
            if (m == null) return Reply.fail("会员不存在");
            if (q.p("newpassword").isEmpty()) return Reply.fail("新密码不能为空");
            String old = q.p("password");
            if (old.isEmpty()) {
                String code = lastCode(q.db, s(m, "memberMobile"));
                if (code == null) return Reply.fail("请先获取验证码");
                if (!code.equals(q.p("verifyCode"))) return Reply.fail("验证码错误");
            } else if (!old.equals(s(m, "password"))) return Reply.fail("原密码错误");
            m.addProperty("password", q.p("newpassword"));
            return Reply.ok("修改成功", List.of());
        });
        s.route("/memberapi/updateMember", q -> {
            JsonObject m = q.db.member(q.p("memberId"));
            if (m == null) return Reply.fail("会员不存在");
            if (!q.p("birthday").isEmpty()) {
                try {
                    long t = LocalDate.parse(q.p("birthday")).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
                    m.addProperty("memberBirthday", String.valueOf(t));
                } catch (DateTimeParseException e) {
                    return Reply.fail("出生日期格式不正确");
                }
            }
            for (String[] f : new String[][]{{"nichen", "memberTruename"}, {"sex", "memberSex"}, {"areaInfo", "memberAreainfo"}})
                if (q.params.containsKey(f[0])) m.addProperty(f[1], q.p(f[0]));
            List<Req.Upload> face = q.files.get("face");
            if (face != null && !face.isEmpty()) {
                String path = "/upload/avatar/" + s(m, "memberId") + "_" + q.db.nextId("avatars") + "_" + face.get(0).fileName();
                m.addProperty("memberAvatar", q.db.keep(path, face.get(0).data()));
            }
            return Reply.ok("修改成功", List.of());
        });
        s.route("/feedbackApi/feeback", q -> {
            if (q.p("content").trim().isEmpty()) return Reply.fail("反馈内容不能为空");
            JsonObject f = new JsonObject();
            f.addProperty("feedbackId", q.db.nextId("feedbacks"));
            for (String k : new String[]{"content", "phone", "email", "phoneType", "title"}) f.addProperty(k, q.p(k));
            q.db.arr("feedbacks").add(f);
            return Reply.ok("反馈成功", List.of());
        });
    }

    private static JsonObject newMember(Db db, String name) {
        JsonObject m = new JsonObject();
        m.addProperty("memberId", db.nextId("members"));
        m.addProperty("memberName", name);
        m.addProperty("memberConsumePoints", 0);
        m.addProperty("availablePredeposit", "0.00");
        db.arr("members").add(m);
        return m;
    }

    private static String count(Db db, String key, String memberId, String field, String value) {
        int n = 0;
        for (JsonObject o : db.where(key, "memberId", memberId)) if (value.equals(s(o, field))) n++;
        return String.valueOf(n);
    }

    /** The code last sent to the mobile, or null. */
    private static String lastCode(Db db, String mobile) {
        List<JsonObject> l = db.where("sms", "mobile", mobile);
        return l.isEmpty() ? null : s(l.get(l.size() - 1), "code");
    }

    /** A fresh code "sent" to the mobile; the sent texts are kept in "sms". */
    private static void sms(Db db, String mobile) {
        String code = String.format("%06d", RND.nextInt(1000000));
        JsonObject x = new JsonObject();
        x.addProperty("mobile", mobile);
        x.addProperty("code", code);
        db.arr("sms").add(x);
    }
}
