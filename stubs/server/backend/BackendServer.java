/*
 * Stand-in for the shop's backend (the real one can't be had here): an HTTP server on port 80 and
 * an HTTPS one on 443 answering every host the app calls (the hosts file stubs/server/hosts maps
 * them to this machine). It answers in the envelope the app reads, {code, message, data}, with the
 * work done by Shop on an in-memory store seeded from stubs/server/seed.json. The app sends no
 * token, so the user logged in last from a device's address is that device's session.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Turns each HTTP or HTTPS exchange into a Request, passes it to Shop and writes the result back.
 * start() builds the single instance; both servers route every path to handle, which fills the
 * Request from the query and then the body, calls Shop while holding the shop's lock, and wraps
 * the result in the {code, message, data} envelope unless it is a Raw. An ApiError becomes code 1
 * with its message, and any other exception becomes a bodyless 500. Each server has its own pool
 * of four threads, so the lock is what stops Shop from running concurrently.
 */
public class BackendServer {

    /** A refused request: answered with code 1 and this message. */
    public static class ApiError extends RuntimeException {
        public ApiError(String message) {
            super(message);
        }
    }

    /** One request: its path, parameters (query, form or JSON body), files and session (the device's address). */
    public static class Request {
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public final List<byte[]> files = new ArrayList<>();
        /**
         * Set only when the body's Content-Type starts with application/json; it stays null for
         * query, form and multipart requests.
         */
        public JSONObject json;
        /**
         * Filled in by handle with the caller's IP address, so every request from one address
         * shares a session.
         */
        String session;

        Request(String path) {
            this.path = path;
        }

        /**
         * A missing parameter gives "" rather than null, so callers can trim or compare without a
         * null check.
         */
        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        /**
         * Example: " 12 " gives 12 after trim; "" or "abc" throws ApiError naming the parameter,
         * so the client gets code 1 instead of a 500.
         */
        public int intParam(String name) {
            try {
                return Integer.parseInt(param(name).trim());
            } catch (NumberFormatException e) {
                throw new ApiError("参数错误: " + name);
            }
        }
    }

    /** Raw answers (no envelope): the picture host's. */
    public static class Raw {
        /**
         * A null body makes handle answer 404 with no body.
         */
        final byte[] body;
        final String type;

        public Raw(byte[] body, String type) {
            this.body = body;
            this.type = type;
        }
    }

    /**
     * Assigned only after both servers have started, and start is synchronized, so every caller
     * gets the same instance.
     */
    private static BackendServer running;

    public final Shop shop;
    private final List<HttpServer> servers = new ArrayList<>();

    private BackendServer(Shop shop) {
        this.shop = shop;
    }

    /** Starts the server once per process (ports 80 and 443) and returns it. */
    public static synchronized BackendServer start() throws Exception {
        if (running == null) {
            BackendServer server = new BackendServer(new Shop(new String(
                    Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8)));
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
            // If target/backend.jks cannot be loaded, start throws here and running stays null.
            https.setHttpsConfigurator(new HttpsConfigurator(tls()));
            for (HttpServer s : new HttpServer[]{http, https}) {
                s.createContext("/", server::handle);
                s.setExecutor(Executors.newFixedThreadPool(4));
                s.start();
                server.servers.add(s);
            }
            running = server;
        }
        return running;
    }

    private static SSLContext tls() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream("target/backend.jks")) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, "changeit".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        // Only key managers are supplied; passing null for the trust managers and the random
        // source makes the context use its defaults.
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange.getRequestURI().getPath());
        request.session = exchange.getRemoteAddress().getAddress().getHostAddress();
        String answer;
        Raw raw = null;
        try {
            parse(exchange, request);
            Object data;
            // All worker threads of both servers lock on this shop, so Shop handles one request at
            // a time.
            synchronized (shop) {
                data = shop.answer(request);
            }
            if (data instanceof Raw) {
                raw = (Raw) data;
                answer = null;
            } else {
                // JSONObject(true) keeps insertion order, so the JSON comes out as code, message,
                // data.
                JSONObject envelope = new JSONObject(true);
                envelope.put("code", 0);
                envelope.put("message", "ok");
                envelope.put("data", data);
                answer = JSON.toJSONString(envelope);
            }
        } catch (ApiError e) {
            JSONObject envelope = new JSONObject(true);
            envelope.put("code", 1);
            envelope.put("message", e.getMessage());
            answer = envelope.toJSONString();
        } catch (Exception e) {
            e.printStackTrace();
            // A length of -1 sends the 500 with no body.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
            return;
        }
        // answer is null only when raw is set, so exactly one source feeds the body.
        byte[] body = raw != null ? raw.body : answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", raw != null ? raw.type : "application/json; charset=utf-8");
        // Example: Raw(null, "image/png") gives 404 with length -1; any other result gives 200
        // with the exact byte count.
        exchange.sendResponseHeaders(raw != null && raw.body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private static void parse(HttpExchange exchange, Request request) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        // The raw query is used so values are decoded once, in form. Example: "q=a+b" becomes
        // "q=a%2Bb" and decodes to "a+b", not "a b".
        if (query != null) {
            // the app sends query values as they are: a '+' is a '+'
            form(query.replace("+", "%2B"), request.params);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        exchange.getRequestBody().transferTo(bytes);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        // An empty body or a missing Content-Type leaves only the query parameters.
        if (bytes.size() == 0 || type == null) {
            return;
        }
        if (type.startsWith("application/json")) {
            request.json = JSON.parseObject(bytes.toString(StandardCharsets.UTF_8));
        } else if (type.startsWith("multipart/form-data")) {
            // Takes the text after "boundary=" (9 characters) and drops quotes, so boundary="abc"
            // yields abc.
            multipart(bytes.toByteArray(), type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), request);
        } else {
            // Any other type is read as URL-encoded; here '+' is not protected, so it decodes to a
            // space.
            form(bytes.toString(StandardCharsets.UTF_8), request.params);
        }
    }

    private static void form(String text, Map<String, String> params) {
        for (String pair : text.split("&")) {
            if (!pair.isEmpty()) {
                // The limit of 2 keeps later '=' in the value: "a=b=c" gives a → "b=c", and "flag"
                // gives flag → "". A repeated key keeps its last value.
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
    }

    /** The file parts of a multipart body go to request.files, the others to params. */
    private static void multipart(byte[] body, String boundary, Request request) {
        // ISO-8859-1 maps each byte to one char, so file bytes survive the round trip back to
        // bytes.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String marker = "--" + boundary;
        // The preamble and the closing "--" piece contain no blank line and are skipped by the
        // check below.
        for (String part : text.split(java.util.regex.Pattern.quote(marker))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String content = part.substring(split + 4);
            // Removes the CRLF that comes before the next boundary marker.
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            // The filename test runs first, so a file part goes to files even though it has a
            // name; files keeps part order and drops the names.
            if (headers.contains("filename=")) {
                request.files.add(content.getBytes(StandardCharsets.ISO_8859_1));
            } else if (name.find()) {
                // The ISO-8859-1 chars are turned back into bytes and decoded as UTF-8, so
                // non-ASCII text fields arrive intact.
                request.params.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }
}
