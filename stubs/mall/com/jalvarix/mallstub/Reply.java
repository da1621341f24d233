// Part of the mall-server stand-in: the answer envelopes.
package com.jalvarix.mallstub;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Reply {
    /** {"result":1,"msg":msg,"list":list,"total":list.size()} */
    public static Map<String, Object> ok(String msg, List<?> list) {
        Map<String, Object> m = head(1, msg);
        m.put("list", list);
        m.put("total", list.size());
        return m;
    }

    /** A page of a longer list: total counts them all. */
    public static Map<String, Object> ok(List<?> list, int total) {
        Map<String, Object> m = ok("成功", list);
        m.put("total", total);
        return m;
    }

    /** Page `page` (from 1) of the list, `size` (at least 1) a page. */
    public static <T> List<T> slice(List<T> l, int page, int size) {
        size = Math.max(1, size);
        int from = Math.min(l.size(), Math.max(0, (page - 1) * size));
        return l.subList(from, Math.min(l.size(), from + size));
    }

    public static Map<String, Object> fail(String msg) {
        return head(0, msg);
    }

    /** {"result":1,"msg":"成功","data":d} */
    public static Map<String, Object> data(Object d) {
        Map<String, Object> m = head(1, "成功");
        m.put("data", d);
        return m;
    }

    private static Map<String, Object> head(int result, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("result", result);
        m.put("msg", msg);
        return m;
    }
}
