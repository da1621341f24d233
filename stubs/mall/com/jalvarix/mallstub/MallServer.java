// Part of the mall-server stand-in: the HTTP server, request parsing and routing.
package com.jalvarix.mallstub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class MallServer {
    static final Path DIR = Path.of("stubs/mall");
    static final String JSON = "application/json; charset=utf-8";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, Handler> routes = new HashMap<>();
    private HttpServer http;
    private ExecutorService pool;
    private volatile Db db;

    public static MallServer start(int port) throws IOException {
        MallServer s = new MallServer();
        s.reset();
        s.route("/upload/", q -> {
            // an uploaded file answers with its bytes, an image path of the seed data with a placeholder
            byte[] uploaded = q.db.uploads.get(q.path);
            if (uploaded == null && !q.db.seed.contains(q.path)) return null;
            q.type = uploaded != null ? "image/jpeg" : "image/png";
            return uploaded != null ? uploaded : Files.readAllBytes(DIR.resolve("img/c" + Math.floorMod(q.path.hashCode(), 6) + ".png"));
        });
        HomeRoutes.register(s);
        AccountRoutes.register(s);
        GoodsRoutes.register(s);
        DetailsRoutes.register(s);
        CartRoutes.register(s);
        AddressRoutes.register(s);
        OrderRoutes.register(s);
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.http.createContext("/", s::serve);
        s.http.setExecutor(s.pool = Executors.newCachedThreadPool());
        s.http.start();
        return s;
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8089).port());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public synchronized void reset() throws IOException {
        db = Db.load();
    }

    public Db db() {
        return db;
    }

    /** A path ending in "/" serves every path below it. */
    public void route(String path, Handler h) {
        routes.put(path, h);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> params = new HashMap<>();
        Map<String, List<Req.Upload>> files = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), params);
        byte[] body = ex.getRequestBody().readAllBytes();
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (ct.startsWith("multipart/form-data")) multipart(body, ct.replaceAll(".*boundary=\"?([^\";]+).*", "$1"), params, files);
        else if (ct.startsWith("application/x-www-form-urlencoded")) form(new String(body, UTF_8), params);
        Handler h = routes.get(path);
        for (Map.Entry<String, Handler> e : routes.entrySet())
            if (h == null && e.getKey().endsWith("/") && path.startsWith(e.getKey())) h = e.getValue();
        Req q = new Req(path, params, files, db);
        int code = 200;
        Object out;
        try {
            synchronized (this) {
                out = h == null ? null : h.handle(q);
            }
            if (out == null) {
                code = 404;
                out = Reply.fail("no such path");
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            q.type = JSON;
            out = Reply.fail(String.valueOf(e));
        }
        byte[] b = out instanceof byte[] ? (byte[]) out : out instanceof String ? ((String) out).getBytes(UTF_8) : GSON.toJson(out).getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", q.type);
        ex.sendResponseHeaders(code, b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }

    private static void form(String s, Map<String, String> m) {
        if (s != null && !s.isEmpty()) for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
    }

    private static void multipart(byte[] body, String boundary, Map<String, String> m, Map<String, List<Req.Upload>> files) {
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + boundary))) {
            int i = part.indexOf("\r\n\r\n");
            if (i < 0) continue;
            String head = part.substring(0, i), name = attr(head, "name"), file = attr(head, "filename");
            byte[] data = part.substring(i + 4, Math.max(i + 4, part.length() - 2)).getBytes(ISO_8859_1);
            if (file == null) m.put(name, new String(data, UTF_8));
            else files.computeIfAbsent(name, k -> new ArrayList<>()).add(new Req.Upload(new String(file.getBytes(ISO_8859_1), UTF_8), data));
        }
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }
}
