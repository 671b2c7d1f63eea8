/*
 * Backend server replacement (the app's servers can't be had): one small HTTP server on a loopback port,
 * started by the tests and by the README's run command. It reads its data from stubs/server/data.json,
 * serves the files under stubs/server/media/ at /media/<name> (with their length, and byte ranges), and builds
 * every media URL from its own address. The app's parts each register their endpoints here.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    private final HttpServer http;
    private final File home;
    /** The data file, as read at start. */
    public final JsonObject data;
    /** A path prefix here answers 500, so tests can see the app's error paths. */
    public volatile String failing;

    public StubServer(File home, int port) throws IOException {
        this.home = home;
        try (Reader reader = Files.newBufferedReader(new File(home, "data.json").toPath(), StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(reader, JsonObject.class);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/media/", exchange -> media(exchange));
        new RestApi(this);
        route("/app/Video Category/", new LanguageLists(this));
        LandscapeApi.register(this);
    }

    /** Starts a server on a free loopback port over the project's stubs/server folder. */
    public static StubServer start() throws IOException {
        return start(new File(System.getProperty("stubs.server.home", "stubs/server")), 0);
    }

    public static StubServer start(File home, int port) throws IOException {
        StubServer server = new StubServer(home, port);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /** http://127.0.0.1:port/ */
    public String baseUrl() {
        return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + http.getAddress().getPort() + "/";
    }

    public String mediaUrl(String name) {
        return baseUrl() + "media/" + name;
    }

    /** Registers a handler for a path prefix; a handler answers with the JSON it returns. */
    public void route(String prefix, Route route) {
        http.createContext(prefix, exchange -> {
            try {
                if (failing != null && exchange.getRequestURI().getPath().startsWith(failing)) {
                    send(exchange, 500, "text/plain", "failing".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                JsonElement answer = route.answer(exchange.getRequestURI().getPath(), params(exchange));
                if (answer == null) {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
                }
            } catch (RuntimeException e) {
                send(exchange, 400, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
            }
        });
    }

    public interface Route {
        JsonElement answer(String path, Map<String, String> params);
    }

    /** The query string's and a form or JSON body's parameters together. */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8).trim();
        if (body.startsWith("{")) {
            JsonObject json = new Gson().fromJson(body, JsonObject.class);
            for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
        } else {
            parseForm(body, params);
        }
        return params;
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private void media(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/media/".length());
        File file = new File(new File(home, "media"), name);
        if (name.contains("/") || name.contains("..") || !file.isFile()) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
        byte[] body = Files.readAllBytes(file.toPath());
        int status = 200, total = body.length;
        // A "Range: bytes=a-b" (or "bytes=a-") request gets just those bytes.
        Matcher range = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Range")));
        if (range.matches()) {
            int from = Integer.parseInt(range.group(1));
            int to = range.group(2).isEmpty() ? total - 1 : Math.min(Integer.parseInt(range.group(2)), total - 1);
            body = Arrays.copyOfRange(body, from, to + 1);
            status = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + total);
        }
        // send gives HEAD no length; the download library asks for it.
        exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
        send(exchange, status, type, body);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }
}
