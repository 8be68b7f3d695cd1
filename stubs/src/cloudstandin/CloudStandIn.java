/*
 * Plain stand-in for the FK cloud server. The real server commands the LED controller cards, so it
 * is not rebuilt: this one only lets the app's code run. It speaks the protocol as the app reads it:
 * POST /client/<name> with a JSON CloudRequest {cloudInfo, data} (or a multipart body whose
 * "CloudRequest" part holds it) and header values; the reply carries the header responseResult,
 * "1" with the JSON body the caller parses, or "0" with a CloudResult {code, message}. GET /files/**
 * serves the files it keeps. Everything lives in memory; no card is ever reached.
 * Run it with main (HTTPS on port 18935, key stubs/cloud-server.p12) or call start()/stop().
 */
package cloudstandin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class CloudStandIn {
    public static final int PORT = 18935;
    public static final String HOST = "cloud.server.example";

    private static CloudStandIn running;

    final Store store;
    private final HttpsServer server;
    private final ExecutorService executor;
    private final Map<String, Api.Handler> routes = new HashMap<>();

    private CloudStandIn(File filesRoot) throws Exception {
        store = new Store(filesRoot);
        AccountApi.register(routes, store);
        DeviceApi.register(routes, store);
        ContentApi.register(routes, store);
        ParameterApi.register(routes, store);

        char[] pass = System.getProperty("cloudstandin.keystorePassword", "changeit").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("cloudstandin.keystore", "stubs/cloud-server.p12"))) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", PORT), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "cloud-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Starts the stand-in once; later calls return the running instance. A stand-in that another
     * class loader started (a test sandbox) is stopped first, since only one can hold the port.
     */
    public static synchronized CloudStandIn start() {
        if (running == null) {
            Object other = System.getProperties().get(CloudStandIn.class.getName());
            if (other != null && other.getClass() != CloudStandIn.class) {
                try {
                    other.getClass().getMethod("stop").invoke(null);
                } catch (Exception e) {
                    throw new IllegalStateException("cloud stand-in of another class loader did not stop", e);
                }
            }
            try {
                running = new CloudStandIn(Files.createTempDirectory("cloud-standin-files").toFile());
                System.getProperties().put(CloudStandIn.class.getName(), running);
            } catch (Exception e) {
                throw new IllegalStateException("cloud stand-in did not start", e);
            }
        }
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running.executor.shutdownNow();
            System.getProperties().remove(CloudStandIn.class.getName(), running);
            running = null;
        }
    }

    public File getFilesRoot() {
        return store.filesRoot;
    }

    /** The last verification code made for a phone number or e-mail address (also printed). */
    public String lastCode(String phoneOrEmail) {
        synchronized (store) {
            long[] sent = store.codes.get(phoneOrEmail);
            return sent == null ? null : String.valueOf(sent[0]);
        }
    }

    public static void main(String[] args) throws Exception {
        CloudStandIn s = start();
        System.out.println("cloud stand-in: https://" + HOST + ":" + PORT + " (files under " + s.getFilesRoot() + ")");
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.endsWith("/client/getMaterialStream")) {
                materialStream(ex);
            } else if (path.startsWith("/files/")) {
                sendFile(ex, store.file(path.substring("/files/".length())));
            } else if (path.startsWith("/client/") && routes.containsKey(path.substring(8))) {
                Api.Call call = readCall(ex, path.substring(8));
                Api.Reply reply;
                synchronized (store) {
                    reply = store.checkSession(call);
                    if (reply == null) {
                        reply = routes.get(call.name).handle(call);
                    }
                }
                byte[] out = reply.body.toString().getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().add("responseResult", reply.ok ? "1" : "0");
                ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
                ex.sendResponseHeaders(200, out.length);
                ex.getResponseBody().write(out);
            } else {
                ex.sendResponseHeaders(404, -1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private void materialStream(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) q.put(kv.substring(0, i), decode(kv.substring(i + 1)));
            }
        }
        File f = null;
        synchronized (store) {
            if (store.materialTokenValid(q.get("materialtokenid"))) {
                f = store.materialFile(q.get("userid"), q.get("subpath"), q.get("materialpath"));
            }
        }
        if (f == null) {
            ex.sendResponseHeaders(403, -1);
        } else {
            sendFile(ex, f);
        }
    }

    private static void sendFile(HttpExchange ex, File f) throws IOException {
        if (f == null || !f.isFile()) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        ex.sendResponseHeaders(200, f.length());
        try (OutputStream out = ex.getResponseBody()) {
            Files.copy(f.toPath(), out);
        }
    }

    private static Api.Call readCall(HttpExchange ex, String name) throws IOException {
        Api.Call c = new Api.Call(name);
        for (Map.Entry<String, java.util.List<String>> h : ex.getRequestHeaders().entrySet()) {
            c.headers.put(h.getKey().toLowerCase(), decode(h.getValue().get(0)));
        }
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String json = null;
        if (type != null && type.startsWith("multipart/")) {
            for (Part p : Part.parse(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""))) {
                if ("CloudRequest".equals(p.name)) {
                    json = new String(p.data, StandardCharsets.UTF_8);
                } else {
                    c.files.add(new Api.Upload(p.fileName == null ? p.name : decode(p.fileName), p.data));
                }
            }
        } else {
            json = new String(body, StandardCharsets.UTF_8);
        }
        JsonElement root = json == null || json.isBlank() ? null : JsonParser.parseString(json);
        if (root != null && root.isJsonObject()) {
            JsonObject o = root.getAsJsonObject();
            c.info = o.has("cloudInfo") && o.get("cloudInfo").isJsonObject() ? o.getAsJsonObject("cloudInfo") : new JsonObject();
            c.data = o.get("data");
        }
        return c;
    }

    // Values the app sends through StringUtils.encodeForUrl are URL-encoded only when they hold
    // characters outside printable ASCII, which always gives %XX sequences of 0x80 and up.
    private static final Pattern ENCODED = Pattern.compile("%[89A-Fa-f][0-9A-Fa-f]");

    static String decode(String v) {
        if (v == null || !ENCODED.matcher(v).find()) return v;
        try {
            return URLDecoder.decode(v, "UTF-8");
        } catch (Exception e) {
            return v;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    /** One part of a multipart/form-data body. */
    static final class Part {
        String name;
        String fileName;
        byte[] data;

        static java.util.List<Part> parse(byte[] body, String boundary) {
            java.util.List<Part> parts = new java.util.ArrayList<>();
            byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, sep, 0);
            while (pos >= 0) {
                int start = pos + sep.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
                start += 2;
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                int next = indexOf(body, sep, start);
                if (headEnd < 0 || next < 0) break;
                Part p = new Part();
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                p.name = attr(head, "name");
                p.fileName = attr(head, "filename");
                int end = next - 2;
                p.data = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, end));
                parts.add(p);
                pos = next;
            }
            return parts;
        }

        private static String attr(String head, String key) {
            java.util.regex.Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
            return m.find() ? m.group(1) : null;
        }

        private static int indexOf(byte[] a, byte[] b, int from) {
            outer:
            for (int i = from; i <= a.length - b.length; i++) {
                for (int j = 0; j < b.length; j++) {
                    if (a[i + j] != b[j]) continue outer;
                }
                return i;
            }
            return -1;
        }
    }
}
