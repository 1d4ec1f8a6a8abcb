// Stand-in for the app's HTTP backend: one POST path per field of constant.NetConstants, JSON in,
// ResultData JSON out. What the app writes is kept in memory; accounts, patients and other
// read-only data come from stubs/backend/seed.json. A refusal is HTTP 200 with
// appStatus.success false and a msg.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class BackendServer {
    /** One server call: the request body (JsonNull when none) to the reply. */
    public interface Route {
        JsonObject handle(JsonElement body);
    }

    static final Gson GSON = new Gson();

    private final HttpServer server;
    private final Map<String, Route> routes = new HashMap<>();
    /** The names of the calls received, in order. */
    public final List<String> calls = new CopyOnWriteArrayList<>();
    /** The last request body of each call. */
    public final Map<String, JsonElement> bodies = new java.util.concurrent.ConcurrentHashMap<>();
    /** The seed, whose lists the routes also write into. */
    final JsonObject store;
    /** The time the server stamps on what it stores; null: the real time (tests may set it). */
    public volatile java.util.Date now;

    public BackendServer(int port, File seed) throws IOException {
        store = JsonParser.parseString(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject();
        AccountRoutes.register(this);
        ContactRoutes.register(this);
        RecordRoutes.register(this);
        PatientRoutes.register(this);
        ChartRoutes.register(this);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring(1);
            calls.add(name);
            Route route = routes.get(name);
            byte[] reply;
            int status = 200;
            if (route == null) {
                status = 404;
                reply = ("no such call: " + name).getBytes(StandardCharsets.UTF_8);
            } else {
                String text = read(exchange.getRequestBody());
                JsonElement body = text.isEmpty() ? com.google.gson.JsonNull.INSTANCE : JsonParser.parseString(text);
                bodies.put(name, body);
                JsonObject result;
                synchronized (store) {
                    result = route.handle(body);
                }
                reply = GSON.toJson(result).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            }
            exchange.sendResponseHeaders(status, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
    }

    /** Starts on a free port with the seed file beside the sources. */
    public static BackendServer startOnFreePort() throws IOException {
        return new BackendServer(0, new File("stubs/backend/seed.json"));
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    void route(String netConstantsField, Route route) {
        routes.put(netConstantsField, route);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** A successful reply. */
    static JsonObject ok() {
        JsonObject reply = new JsonObject();
        JsonObject status = new JsonObject();
        status.addProperty("success", true);
        status.addProperty("msg", "");
        reply.add("appStatus", status);
        reply.addProperty("code", 0);
        return reply;
    }

    /** A refusal with its message. */
    static JsonObject fail(String msg) {
        JsonObject reply = ok();
        reply.getAsJsonObject("appStatus").addProperty("success", false);
        reply.getAsJsonObject("appStatus").addProperty("msg", msg);
        reply.addProperty("code", 1);
        return reply;
    }

    /** A string member of a request, null when absent. */
    static String str(JsonElement body, String key) {
        if (body == null || !body.isJsonObject()) return null;
        JsonElement value = body.getAsJsonObject().get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    /** Runs alone: java backend.BackendServer [port] */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendServer server = new BackendServer(port, new File("stubs/backend/seed.json"));
        System.out.println("backend listening on http://127.0.0.1:" + server.getPort() + "/");
    }
}
