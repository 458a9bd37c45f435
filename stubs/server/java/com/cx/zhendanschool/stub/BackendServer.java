// Stand-in for the app's backend (the real one can't be had): HTTP plumbing, request parsing, file serving.
package com.cx.zhendanschool.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Serves the app's API (all POST, answered by {@link Api}) and GETs of the files its links point
 * at: /files/** from stubs/server/files, /uploads/** from a temp dir holding uploaded avatars.
 * The stubs/server dir is -Dstub.dir, else found by walking up from the working dir.
 */
public final class BackendServer {
    private final HttpServer server;
    private final ExecutorService pool;
    private final Path filesDir;
    private final Path uploadDir;
    private final Api api;
    private final boolean log = Boolean.getBoolean("stub.log");

    private BackendServer(int port, Path dir) throws IOException {
        filesDir = dir.resolve("files").toAbsolutePath().normalize();
        uploadDir = Files.createTempDirectory("stub-uploads").toAbsolutePath();
        api = new Api(dir.resolve("seed.json"), uploadDir);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-backend");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::exchange);
        server.start();
    }

    /** Starts the stand-in on 127.0.0.1:port (0 = any free port). */
    public static BackendServer start(int port) { return start(port, findDir()); }

    public static BackendServer start(int port, Path dir) {
        try {
            return new BackendServer(port, dir);
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the stand-in backend", e);
        }
    }

    public int getPort() { return server.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + getPort() + "/"; }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
        try (Stream<Path> s = Files.walk(uploadDir)) {
            s.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException ignored) {
            // temp files only
        }
    }

    public static void main(String[] args) throws InterruptedException {
        if (System.getProperty("stub.log") == null) System.setProperty("stub.log", "true");
        BackendServer s = start(Integer.getInteger("stub.port", 18080));
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("stand-in backend listening on " + s.baseUrl());
        new CountDownLatch(1).await();
    }

    static Path findDir() {
        String p = System.getProperty("stub.dir");
        if (p != null) return Paths.get(p);
        for (Path d = Paths.get("").toAbsolutePath(); d != null; d = d.getParent()) {
            if (Files.exists(d.resolve("seed.json")) && Files.isDirectory(d.resolve("files"))) return d;
            if (Files.exists(d.resolve("stubs/server/seed.json"))) return d.resolve("stubs/server");
        }
        throw new IllegalStateException("stubs/server/seed.json not found: set -Dstub.dir");
    }

    // ---- one exchange ----

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = normalise(ex.getRequestURI().getRawPath());
            String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            if (log) System.err.println(method + " " + ex.getRequestURI() + " -> " + path);
            if ((method.equals("GET") || method.equals("HEAD")) && (path.startsWith("/files/") || path.startsWith("/uploads/"))) {
                serveFile(ex, path, method.equals("HEAD"));
                return;
            }
            Object answer;
            int status = 200;
            try {
                answer = api.handle(path, parse(ex));
                if (answer == null) {
                    status = 404;
                    answer = Api.row("Code", 404, "Message", "未知接口: " + path, "Data", null);
                }
            } catch (com.google.gson.JsonParseException e) {
                status = 400;
                answer = Api.row("Code", 400, "Message", "请求体不是合法的 JSON: " + e.getMessage(), "Data", null);
            } catch (RuntimeException e) {
                e.printStackTrace();
                status = 500;
                answer = Api.row("Code", 500, "Message", "服务器内部错误: " + e, "Data", null);
            }
            send(ex, status, "application/json; charset=utf-8", api.gson.toJson(answer).getBytes(StandardCharsets.UTF_8), false);
        } finally {
            ex.close();
        }
    }

    /** "/%20/api/X/Y/" and " /api/X/Y" both become "/api/X/Y". */
    static String normalise(String raw) {
        StringBuilder b = new StringBuilder();
        for (String seg : (raw == null ? "" : raw).split("/")) {
            String s = decode(seg).trim();
            if (!s.isEmpty() && !s.equals(".")) b.append('/').append(s);
        }
        return b.length() == 0 ? "/" : b.toString();
    }

    private void serveFile(HttpExchange ex, String path, boolean head) throws IOException {
        Path root = path.startsWith("/files/") ? filesDir : uploadDir;
        Path f = root.resolve(path.substring(path.indexOf('/', 1) + 1)).normalize();
        if (!f.startsWith(root) || !Files.isRegularFile(f)) {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8), head);
            return;
        }
        send(ex, 200, contentType(f.getFileName().toString()), Files.readAllBytes(f), head);
    }

    private static final Map<String, String> TYPES = new TreeMap<>();
    static {
        String[] kv = {"png", "image/png", "jpg", "image/jpeg", "jpeg", "image/jpeg", "gif", "image/gif", "wav", "audio/wav",
                "mp3", "audio/mpeg", "mp4", "video/mp4", "pdf", "application/pdf", "apk", "application/vnd.android.package-archive",
                "html", "text/html; charset=utf-8", "htm", "text/html; charset=utf-8", "txt", "text/plain; charset=utf-8"};
        for (int i = 0; i < kv.length; i += 2) TYPES.put(kv[i], kv[i + 1]);
    }

    private static String contentType(String name) {
        return TYPES.getOrDefault(name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT), "application/octet-stream");
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body, boolean head) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (head) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    // ---- request parsing ----

    /** An uploaded file of a multipart body. */
    static final class Upload {
        final String filename;
        final byte[] bytes;

        Upload(String filename, byte[] bytes) {
            this.filename = filename;
            this.bytes = bytes;
        }
    }

    /** The parameters of one request, whatever its body: form, JSON (object or array) or multipart. */
    static final class Req {
        final Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        final Map<String, Upload> files = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        JsonElement json;
        String base;

        /** A scalar parameter, trimmed; "" when absent. */
        String p(String key) {
            String v = params.get(key);
            return v == null ? "" : v.trim();
        }

        /** The JSON body as a list of objects: the array's elements, or the object itself. */
        List<JsonObject> objects() {
            List<JsonObject> out = new ArrayList<>();
            if (json != null && json.isJsonArray()) {
                for (JsonElement e : json.getAsJsonArray()) if (e.isJsonObject()) out.add(e.getAsJsonObject());
            } else if (json != null && json.isJsonObject()) {
                out.add(json.getAsJsonObject());
            } else if (!params.isEmpty()) {
                JsonObject o = new JsonObject();
                params.forEach(o::addProperty);
                out.add(o);
            }
            return out;
        }

        /** A JSON array member of the body object; empty when absent. */
        JsonArray array(String key) {
            if (json != null && json.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                    if (e.getKey().equalsIgnoreCase(key) && e.getValue().isJsonArray()) return e.getValue().getAsJsonArray();
                }
            }
            return new JsonArray();
        }
    }

    private Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        String host = ex.getRequestHeaders().getFirst("Host");
        r.base = host == null || host.trim().isEmpty() ? baseUrl() : "http://" + host.trim() + "/";
        parseForm(ex.getRequestURI().getRawQuery(), r.params);
        byte[] body = readAll(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase(Locale.ROOT);
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (type.startsWith("multipart/")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ex.getRequestHeaders().getFirst("Content-Type"));
            if (m.find()) parseMultipart(body, m.group(1), r);
        } else if (type.contains("json") || text.startsWith("{") || text.startsWith("[")) {
            if (!text.isEmpty()) {
                r.json = JsonParser.parseString(text);
                JsonElement first = r.json.isJsonArray() && r.json.getAsJsonArray().size() > 0 ? r.json.getAsJsonArray().get(0) : r.json;
                if (first.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : first.getAsJsonObject().entrySet()) {
                        if (e.getValue().isJsonPrimitive()) r.params.put(e.getKey(), e.getValue().getAsString());
                    }
                }
            }
        } else {
            parseForm(text, r.params);
        }
        return r;
    }

    private static void parseForm(String s, Map<String, String> out) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            out.put(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        Pattern name = Pattern.compile("(?i)(?:^|[;\\s])name=\"([^\"]*)\"");
        Pattern file = Pattern.compile("(?i)filename=\"([^\"]*)\"");
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, blank, start);
            if (headEnd >= 0 && headEnd < next) {
                String headers = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
                Matcher n = name.matcher(headers);
                Matcher f = file.matcher(headers);
                if (n.find()) {
                    if (f.find()) r.files.put(n.group(1), new Upload(f.group(1), content));
                    else r.params.put(n.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
