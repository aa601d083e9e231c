/*
 * The stand-in server: the app's servers (the order service's MAPI hosts and the account SDK's
 * passport host) cannot be had, so this one small HTTP server answers what the jobs call. It keeps
 * its state in memory, seeded from stubs/standin/seed.json, and computes each answer from the
 * request. The start and the tests run it on a loopback port and point the app at it: MAPI hosts
 * through the app's mock environment (its requests arrive with the path of the original URL), the
 * passport host as an HTTP proxy (its requests arrive with the absolute URL).
 *
 * Answers to MAPI requests follow the wire the MAPI stand-in client reads (see MapiRequestHandler):
 * JSON objects keyed by the beans' field names, with "@class" naming the bean.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class StandInServer {

    /** One endpoint: computes the answer to a request. */
    public interface Endpoint {
        JsonElement answer(Call call);
    }

    private final HttpServer http;
    private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
    private final Map<String, String> responseClasses = new HashMap<String, String>();
    /** requests each path has had, for the tests to count (a beat, a report made once) */
    private final Map<String, Integer> hits = new java.util.concurrent.ConcurrentHashMap<String, Integer>();
    public final Accounts accounts;
    public final Home home;
    public final Orders orders;
    public final Push push;
    public final Reports reports;
    public final Printing printing;

    private StandInServer(JsonObject seed) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", this::handle);
        accounts = new Accounts(this, seed);
        new ShopSettings(this, seed);
        orders = new Orders(this, seed);
        home = new Home(this, seed);
        push = new Push(this);
        new Messages(this, seed);
        new ShopConfig(this, seed);
        new Uploads(this);
        new Debug(this);
        reports = new Reports(this);
        printing = new Printing(this);
    }

    /** Starts a server on a free loopback port with the state seed.json describes. */
    public static StandInServer start(File seed) throws IOException {
        String text = new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8);
        StandInServer server = new StandInServer(JsonParser.parseString(text).getAsJsonObject());
        server.http.start();
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** How many requests path (e.g. "/orderdish/heartbeat.odm") has had. */
    public int hits(String path) {
        return hits.getOrDefault(path, 0);
    }

    /** Serves path (e.g. "/orderdish/bizaccountlogin.odm", or "report.example/" for one host) with the endpoint. */
    void serve(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    /** Serves path with a handler that writes its own answer, for answers that are no JSON (an image). */
    void serveRaw(String path, com.sun.net.httpserver.HttpHandler handler) {
        http.createContext(path, handler);
    }

    /**
     * Serves an ODM endpoint whose answer is a responseClass bean; its failure answers (which
     * name no bean) are beans of that class too, as the app decodes every answer of the endpoint
     * with that class.
     */
    void serve(String path, String responseClass, Endpoint endpoint) {
        serve(path, endpoint);
        responseClasses.put(path, responseClass);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            Call call = new Call(exchange); 
            hits.merge(call.path, 1, Integer::sum);
            // a path served for one host ("report.example/") comes before the path alone
            Endpoint endpoint = endpoints.get(call.host + call.path);
            if (endpoint == null) {
                endpoint = endpoints.get(call.path);
            }
            if (endpoint == null) {
                status = 404;
                body = "{\"ErrorDescription\":\"no such endpoint: " + call.path + "\"}";
            } else {
                JsonElement answer = endpoint.answer(call);
                if (answer.isJsonObject() && answer.getAsJsonObject().has("statusCode")
                        && !answer.getAsJsonObject().has("@class")) {
                    String responseClass = responseClasses.get(call.path);
                    answer.getAsJsonObject().addProperty("@class", responseClass != null ? responseClass : "ODMResponse");
                }
                body = answer.toString();
            }
        } catch (RuntimeException e) {
            status = 500;
            body = "{\"ErrorDescription\":\"" + e + "\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A bean of the given class, for MAPI answers. */
    static JsonObject bean(String className) {
        JsonObject bean = new JsonObject();
        bean.addProperty("@class", className);
        return bean;
    }

    /** An ODM answer: the response bean with its status code. */
    static JsonObject odmResponse(String className, int statusCode) {
        JsonObject response = bean(className);
        response.addProperty("statusCode", statusCode);
        return response;
    }

    /** A failed ODM answer whose description the app shows; it takes the endpoint's bean. */
    static JsonObject odmError(String description) {
        JsonObject response = new JsonObject();
        response.addProperty("statusCode", 5000);
        response.addProperty("errorDescription", description);
        return response;
    }

    /** The answer to a request whose app token is unknown or no longer valid: log in again. */
    static JsonObject odmLoginInvalid() {
        JsonObject response = odmError("登录已失效，请重新登录");
        response.addProperty("statusCode", 4001);
        return response;
    }

    /** One request as an endpoint sees it: the path, and the query and form fields merged. */
    public static class Call {
        public final String method;
        public final String path;
        public final String host;
        /** The request's body as it came. */
        public final byte[] body;
        private final Map<String, String> params = new HashMap<String, String>();
        private final Map<String, List<String>> headers;

        Call(HttpExchange exchange) throws IOException {
            URI uri = exchange.getRequestURI();
            method = exchange.getRequestMethod();
            path = uri.getRawPath();
            headers = exchange.getRequestHeaders();
            String origin = header("MKOriginHost");
            host = origin != null ? origin : uri.getHost() != null ? uri.getHost() : header("Host");
            parse(uri.getRawQuery());
            body = readAll(exchange.getRequestBody());
            String type = header("Content-Type");
            if (type == null || !type.startsWith("multipart/") && !type.contains("json")) {
                parse(new String(body, StandardCharsets.UTF_8));
            }
        }

        public String param(String name) {
            return params.get(name);
        }

        public String header(String name) {
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                if (entry.getKey().equalsIgnoreCase(name) && !entry.getValue().isEmpty()) {
                    return entry.getValue().get(0);
                }
            }
            return null;
        }

        private void parse(String form) {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
