// Part of the mall-server stand-in: a request as routes see it.
package com.jalvarix.mallstub;

import java.util.List;
import java.util.Map;

public class Req {
    public record Upload(String fileName, byte[] data) {}

    public final String path;
    /** Query, form and multipart fields together. */
    public final Map<String, String> params;
    public final Map<String, List<Upload>> files;
    public final Db db;
    /** Content type of the answer. */
    public String type = MallServer.JSON;

    Req(String path, Map<String, String> params, Map<String, List<Upload>> files, Db db) {
        this.path = path;
        this.params = params;
        this.files = files;
        this.db = db;
    }

    /** The param, or "" when absent. */
    public String p(String key) {
        return params.getOrDefault(key, "");
    }

    /** The param as a whole number, or def when absent or not one. */
    public int n(String key, int def) {
        try {
            return Integer.parseInt(p(key).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
