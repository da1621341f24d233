// Part of the mall-server stand-in: the data, loaded from stubs/mall/data.json and kept as Gson trees.
package com.jalvarix.mallstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.nio.file.Files;
import java.util.*;

public class Db {
    /** The top-level object of data.json; arrays are added as routes need them. */
    public final JsonObject root;
    /** data.json as read: the image paths it names are answered with placeholders. */
    final String seed;
    /** The bytes of each uploaded file, by the path it is answered at. */
    final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, Integer> seq = new HashMap<>();

    private Db(String seed) {
        this.seed = seed;
        this.root = JsonParser.parseString(seed).getAsJsonObject();
    }

    static Db load() throws IOException {
        return new Db(Files.readString(MallServer.DIR.resolve("data.json")));
    }

    /** Keeps an uploaded file's bytes, answered at path (under /upload/); returns path. */
    public String keep(String path, byte[] data) {
        uploads.put(path, data);
        return path;
    }

    /** The array under key, made empty if absent. */
    public JsonArray arr(String key) {
        if (!root.has(key)) root.add(key, new JsonArray());
        return root.getAsJsonArray(key);
    }

    public List<JsonObject> all(String key) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : arr(key)) l.add(e.getAsJsonObject());
        return l;
    }

    public List<JsonObject> where(String key, String field, String value) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : all(key)) if (Objects.equals(value, s(o, field))) l.add(o);
        return l;
    }

    public JsonObject find(String key, String field, String value) {
        List<JsonObject> l = where(key, field, value);
        return l.isEmpty() ? null : l.get(0);
    }

    public JsonObject member(String id) {
        return find("members", "memberId", id);
    }

    public JsonObject memberByName(String name) {
        return find("members", "memberName", name);
    }

    public JsonObject goods(String id) {
        return find("goods", "goodsId", id);
    }

    public JsonObject store(String id) {
        return find("stores", "storeId", id);
    }

    /** A new id for key: "1001", "1002", ... (seed ids stay below 1000). */
    public String nextId(String key) {
        return String.valueOf(1000 + seq.merge(key, 1, Integer::sum));
    }

    /** The field as text, or null. */
    public static String s(JsonObject o, String f) {
        JsonElement e = o == null ? null : o.get(f);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** The field as a number, 0 when absent or empty. */
    public static double d(JsonObject o, String f) {
        String v = s(o, f);
        return v == null || v.isEmpty() ? 0 : Double.parseDouble(v);
    }

    public static int i(JsonObject o, String f) {
        return (int) d(o, f);
    }

    /** A copy holding only the given fields. */
    public static JsonObject pick(JsonObject o, String... fields) {
        JsonObject c = new JsonObject();
        for (String f : fields) if (o.has(f)) c.add(f, o.get(f).deepCopy());
        return c;
    }
}
