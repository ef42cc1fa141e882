/*
 * Stand-in for the app's backend servers: HTTPS on 443 and 8443 and HTTP on 8080, on this machine
 * (stubs/hosts points the code's host names here). Posts to a path ending in interface.php go to
 * InterfaceApi, those under /intellmanagerV2.0/ to ManagerApi; answers are JSON.
 */
package com.calvodor.stub;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

final class BackendServer {
    private static final String MANAGER = "/intellmanagerV2.0/";
    /** Where the pictures the store names are served: a small solid PNG each. */
    static final String STATIC = "https://www.ubicell.com/static/";
    /** Files posted as multipart parts, by the name they are served under at /static/. */
    static final Map<String, byte[]> UPLOADS = new java.util.concurrent.ConcurrentHashMap<>();
    private final InterfaceApi api;
    private final ManagerApi manager;
    private final Store store;

    BackendServer(Store store) {
        this.store = store;
        store.areas = Areas.of(store);
        this.api = new InterfaceApi(store);
        this.manager = new ManagerApi(store);
    }

    void start(String keyStore, String password) throws Exception {
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(keyStore)) {
            ks.load(in, password.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        for (int port : new int[]{443, 8443}) {
            try {
                HttpsServer server = HttpsServer.create(new InetSocketAddress(System.getProperty("stub.address", "127.0.0.1"), port), 0);
                server.setHttpsConfigurator(new HttpsConfigurator(ssl));
                serve(server);
            } catch (BindException e) {
                System.err.println("backend stand-in: port " + port + " not available: " + e.getMessage());
            }
        }
        serve(HttpServer.create(new InetSocketAddress(System.getProperty("stub.address", "127.0.0.1"), 8080), 0));
    }

    private void serve(HttpServer server) {
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Object answer;
            if (path.startsWith("/static/")) {
                byte[] png = UPLOADS.getOrDefault(path.substring("/static/".length()), picture(path));
                exchange.getResponseHeaders().set("Content-Type", "image/png");
                exchange.sendResponseHeaders(200, png.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(png);
                }
                return;
            }
            // The EZVIZ vendor host's own interface.php is SmartHomeArea's (Area.other).
            if (path.endsWith("interface.php") && !path.endsWith("/vendor_interface.php")) {
                answer = api.answer(form(exchange));
            } else if (path.contains(MANAGER)) {
                answer = manager.answer(path.substring(path.indexOf(MANAGER) + MANAGER.length()), form(exchange));
            } else {
                answer = null;
                Map<String, String> form = form(exchange);
                for (Area area : store.areas) {
                    answer = answer != null ? answer : area.other(path, form);
                }
                if (answer == null) {
                    exchange.sendResponseHeaders(404, -1);
                    return;
                }
            }
            Object raw = answer instanceof Map ? ((Map<?, ?>) answer).get("raw") : null;
            if (raw instanceof byte[]) {
                // A file the store keeps (an uploaded picture) goes back as it is.
                exchange.sendResponseHeaders(200, ((byte[]) raw).length == 0 ? -1 : ((byte[]) raw).length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write((byte[]) raw);
                }
                return;
            }
            byte[] body = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    /** A 64x64 PNG of one colour, taken from the name so that pictures differ. */
    static byte[] picture(String name) throws IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
        int rgb = 0x404040 | (name.hashCode() & 0x7f7f7f);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return out.toByteArray();
    }


    /**
     * A multipart/form-data body: text parts go into the form; each file part is stored in
     * UPLOADS and its stored name is added to a comma list under the part's name.
     */
    private static void multipart(byte[] body, String boundary, Map<String, String> form) throws IOException {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?").matcher(part);
            if (head < 0 || !name.find()) {
                continue;
            }
            String value = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
            if (name.group(3) == null) {
                form.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            } else {
                String stored = UPLOADS.size() + 1 + "_" + name.group(3);
                UPLOADS.put(stored, value.getBytes(StandardCharsets.ISO_8859_1));
                String before = form.get(name.group(1));
                form.put(name.group(1), before == null ? stored : before + "," + stored);
            }
        }
    }

    /** The url-encoded form of the request body and query. */
    static Map<String, String> form(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] chunk = new byte[8192];
            for (int n; (n = in.read(chunk)) > 0; ) {
                buf.write(chunk, 0, n);
            }
        }
        Map<String, String> form = new HashMap<>();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            multipart(buf.toByteArray(), type.substring(type.indexOf("boundary=") + 9), form);
            buf.reset();
        }
        String query = exchange.getRequestURI().getRawQuery();
        for (String text : new String[]{query, buf.toString("UTF-8")}) {
            if (text == null || text.isEmpty()) {
                continue;
            }
            if (text.startsWith("{")) {
                // A JSON object body (xUtils' setAsJsonContent): each member as text.
                for (Map.Entry<String, com.google.gson.JsonElement> e : com.google.gson.JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                    form.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                }
                continue;
            }
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                form.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }
}
