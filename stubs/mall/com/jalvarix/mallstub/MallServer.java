// Part of the mall-server stand-in: the HTTPS server, the proxy tunnel its clients reach it through, request parsing and routing.
package com.jalvarix.mallstub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class MallServer {
    static final Path DIR = Path.of("stubs/mall");
    static final String JSON = "application/json; charset=utf-8";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** The host of the app's server URL, which the certificate names. */
    static final String HOST = "www.mall-api.example";
    private static final char[] STORE_PASSWORD = "mall-stand-in".toCharArray();
    private final Map<String, Handler> routes = new HashMap<>();
    private HttpsServer https;
    private ServerSocket tunnel;
    private KeyStore keys;
    private ExecutorService pool;
    private volatile Db db;

    /** port: where the tunnel listens, its clients' HTTPS proxy (0 = a free port). */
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
        s.keys = selfSignedKeys();
        s.https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.https.setHttpsConfigurator(new HttpsConfigurator(s.context(true)));
        s.https.createContext("/", s::serve);
        s.https.setExecutor(s.pool = Executors.newCachedThreadPool());
        s.https.start();
        s.tunnel = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        s.pool.execute(s::acceptTunnels);
        return s;
    }

    /** A key and a certificate for HOST, made by the JDK's keytool into a file of its own. */
    private static KeyStore selfSignedKeys() throws IOException {
        Path file = Files.createTempDirectory("mall-stand-in").resolve("keys.p12");
        try {
            Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-alias", "mall", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
                    "-dname", "CN=" + HOST, "-ext", "san=dns:" + HOST, "-storetype", "PKCS12",
                    "-keystore", file.toString(), "-storepass", new String(STORE_PASSWORD))
                    .redirectErrorStream(true).start();
            String out = new String(p.getInputStream().readAllBytes(), UTF_8);
            if (p.waitFor() != 0) throw new IOException("keytool: " + out);
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(file)) {
                ks.load(in, STORE_PASSWORD);
            }
            return ks;
        } catch (InterruptedException | GeneralSecurityException e) {
            throw new IOException(e);
        } finally {
            Files.deleteIfExists(file);
            Files.deleteIfExists(file.getParent());
        }
    }

    /** TLS with this stand-in's key (server), or trusting its certificate (client). */
    private SSLContext context(boolean server) throws IOException {
        try {
            SSLContext c = SSLContext.getInstance("TLS");
            if (server) {
                KeyManagerFactory k = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                k.init(keys, STORE_PASSWORD);
                c.init(k.getKeyManagers(), null, null);
            } else {
                TrustManagerFactory t = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                t.init(keys);
                c.init(null, t.getTrustManagers(), null);
            }
            return c;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** Sockets that trust this stand-in's certificate, for its clients. */
    public SSLSocketFactory clientSocketFactory() throws IOException {
        return context(false).getSocketFactory();
    }

    /** Each connection asks for a tunnel to HOST (CONNECT host:443) and is then joined to the HTTPS server. */
    private void acceptTunnels() {
        while (!tunnel.isClosed()) {
            try {
                Socket client = tunnel.accept();
                pool.execute(() -> join(client));
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    private void join(Socket client) {
        try (client; Socket server = new Socket("127.0.0.1", https.getAddress().getPort())) {
            InputStream in = client.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            while (!head.toString(ISO_8859_1).endsWith("\r\n\r\n")) {
                int b = in.read();
                if (b < 0) return;
                head.write(b);
            }
            OutputStream out = client.getOutputStream();
            if (!head.toString(ISO_8859_1).startsWith("CONNECT ")) {
                out.write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n".getBytes(ISO_8859_1));
                return;
            }
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(ISO_8859_1));
            out.flush();
            pool.execute(() -> pipe(server, client));
            pipe(client, server);
        } catch (IOException e) {
            // the client or the server closed the connection
        }
    }

    /** Copies until either side closes, then closes the other. */
    private static void pipe(Socket from, Socket to) {
        try (from; to) {
            from.getInputStream().transferTo(to.getOutputStream());
        } catch (IOException e) {
            // closed from the other direction
        }
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8089).port());
    }

    public int port() {
        return tunnel.getLocalPort();
    }

    public void stop() throws IOException {
        tunnel.close();
        https.stop(0);
        pool.shutdownNow();
    }

    public synchronized void reset() throws IOException {
        db = Db.load();
    }

    public Db db() {
        return db;
    }

    /** A path ending in "/" serves every path below it; returns the handler it replaces. */
    public Handler route(String path, Handler h) {
        return routes.put(path, h);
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
