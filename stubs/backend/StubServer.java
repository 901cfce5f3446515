package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend (the real one cannot be had): a small HTTP server on this machine
 * answering the /ameal/... paths in the JSON shape the app reads. Its state lives in memory, seeded
 * from stubs/backend/seed.json; each area of the app registers its paths from its own class.
 * Every reply is {statusCode, errorMsg, data} with numbers written as strings.
 */
public class StubServer {

    /** One request: form fields (UTF-8) and, for multipart bodies, the uploaded files. */
    public static class Req {
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public final Map<String, String> fileNames = new HashMap<>();

        Req(String path) {
            this.path = path;
        }

        public String get(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }
    }

    public interface Route {
        Object handle(Req req) throws Exception;
    }

    /** A refusal: answered with statusCode "-1" and the message. */
    public static class Refused extends Exception {
        public Refused(String message) {
            super(message);
        }
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final HttpServer server;
    private final Map<String, Route> routes = new HashMap<>();
    /** Tables by name, each a list of rows; all values are strings, lists or maps. */
    public final Map<String, List<Map<String, Object>>> db;
    private int nextId = 1000;

    public StubServer(int port) throws IOException {
        db = load();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newFixedThreadPool(4));
        AccountApi.register(this);
        MyApi.register(this);
        HomeApi.register(this);
        MenuApi.register(this);
        CartApi.register(this);
        OrderApi.register(this);
        WalletApi.register(this);
        LibraryApi.register(this);
    }

    /** Starts a server on the port (0 takes a free one). */
    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer(port);
        s.server.start();
        return s;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    // ---- state helpers ----

    public synchronized List<Map<String, Object>> table(String name) {
        List<Map<String, Object>> t = db.get(name);
        if (t == null) {
            t = new ArrayList<>();
            db.put(name, t);
        }
        return t;
    }

    /** Rows of the table whose fields equal the given key/value pairs. */
    public synchronized List<Map<String, Object>> find(String table, String... keyValues) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : table(table)) {
            boolean match = true;
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                match &= keyValues[i + 1].equals(str(row.get(keyValues[i])));
            }
            if (match) {
                out.add(row);
            }
        }
        return out;
    }

    public synchronized Map<String, Object> first(String table, String... keyValues) {
        List<Map<String, Object>> rows = find(table, keyValues);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public synchronized String newId() {
        return String.valueOf(nextId++);
    }

    public static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    public static double num(Object o) {
        try {
            return Double.parseDouble(str(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Money and counts as the app shows them: whole numbers without ".0", else two decimals. */
    public static String money(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.format("%.2f", d);
    }

    /** A copy of the rows with only the given keys (all when none given). */
    public static List<Map<String, Object>> rows(List<Map<String, Object>> list, String... keys) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : list) {
            out.add(pick(row, keys));
        }
        return out;
    }

    public static Map<String, Object> pick(Map<String, Object> row, String... keys) {
        Map<String, Object> out = new LinkedHashMap<>();
        if (keys.length == 0) {
            out.putAll(row);
        }
        for (String k : keys) {
            out.put(k, row.get(k));
        }
        return out;
    }

    // ---- replies ----

    public static Map<String, Object> ok(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("statusCode", "0");
        m.put("errorMsg", "");
        m.put("data", data);
        return m;
    }

    /** A reply that also carries the boolCode that some screens read. */
    public static Map<String, Object> bool(boolean done, String errorMsg) {
        Map<String, Object> m = ok(new LinkedHashMap<>());
        m.put("boolCode", done ? "0" : "-1");
        m.put("errorMsg", done ? "" : errorMsg);
        return m;
    }

    public static Map<String, Object> fail(String errorMsg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("statusCode", "-1");
        m.put("errorMsg", errorMsg);
        return m;
    }

    // ---- transport ----

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body;
        int status = 200;
        String type = "application/json; charset=UTF-8";
        try {
            Route route = routes.get(path);
            Req req = new Req(path);
            byte[] raw = readAll(ex.getRequestBody());
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("multipart/form-data")) {
                Multipart.parse(raw, contentType, req);
            } else {
                parseForm(new String(raw, StandardCharsets.UTF_8), req);
            }
            if (ex.getRequestURI().getRawQuery() != null) {
                parseForm(ex.getRequestURI().getRawQuery(), req);
            }
            Object reply;
            if (route != null) {
                try {
                    synchronized (this) {
                        reply = route.handle(req);
                    }
                } catch (Refused r) {
                    reply = fail(r.getMessage());
                }
                if (reply instanceof byte[]) {
                    body = (byte[]) reply;
                    type = "application/octet-stream";
                } else {
                    body = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
                }
            } else {
                File file = staticFile(path);
                if (file != null) {
                    body = Files.readAllBytes(file.toPath());
                    type = path.endsWith(".html") ? "text/html; charset=UTF-8" : "application/octet-stream";
                } else {
                    status = 404;
                    body = ("no such path: " + path).getBytes(StandardCharsets.UTF_8);
                    type = "text/plain; charset=UTF-8";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Static pages under stubs/backend/www. */
    private File staticFile(String path) {
        File f = new File(dir(), "www" + path);
        return f.isFile() ? f : null;
    }

    private static void parseForm(String text, Req req) throws IOException {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            req.params.put(k, v);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static File dir() {
        return new File(System.getProperty("stub.dir", "stubs/backend"));
    }

    private static Map<String, List<Map<String, Object>>> load() throws IOException {
        try (Reader r = new InputStreamReader(Files.newInputStream(new File(dir(), "seed.json").toPath()),
                StandardCharsets.UTF_8)) {
            return GSON.fromJson(r, new TypeToken<LinkedHashMap<String, List<Map<String, Object>>>>() {
            }.getType());
        }
    }

    /** Runs the stand-in alone: java backend.StubServer [port] */
    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stub backend at " + s.url());
    }
}
