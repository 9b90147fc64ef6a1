// Local replacement for the log collector the logger and crash reporter send to: an HTTP server
// on 127.0.0.1 (any free port) that accepts log batches, checks and keeps each log, answers with
// a result per log, and serves the logger settings kept for each app key. Point the logger at it
// with com.pridalio.android.logger.api.UrlBuilder.setForcedEndpoint(collector.getEndpoint()).
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LogCollector {
    private static final Pattern LOGS_PATH = Pattern.compile("/v\\d+/logs");
    private static final Pattern SETTINGS_PATH = Pattern.compile("/v\\d+/appkeys/([^/]+)/settings");
    private static final List<String> LEVELS = Arrays.asList("DEBUG", "INFO", "WARN", "ERROR", "FATAL", "NONE");
    private static final String[] REQUIRED = {"projectName", "logType", "logLevel", "body", "transactionID"};

    private final HttpServer server;
    private final List<JSONObject> logs = new ArrayList<>();
    private final Map<String, JSONObject> settings = new HashMap<>();
    private volatile boolean available = true;

    public LogCollector() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL to hand to the logger, such as http://127.0.0.1:40123. */
    public String getEndpoint() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** While unavailable, every log batch is refused with HTTP 503 and nothing is kept. */
    public void setAvailable(boolean available) {
        this.available = available;
    }

    /** The settings served for an app key; keys left out keep the logger's defaults. */
    public void putSettings(String appKey, JSONObject values) {
        synchronized (settings) {
            settings.put(appKey, values);
        }
    }

    /** Every log kept so far, in arrival order. */
    public List<JSONObject> getLogs() {
        synchronized (logs) {
            return new ArrayList<>(logs);
        }
    }

    /** Waits until at least count logs are kept or the timeout passes; returns the logs kept. */
    public List<JSONObject> awaitLogs(int count, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (logs) {
            long left;
            while (logs.size() < count && (left = end - System.currentTimeMillis()) > 0) {
                logs.wait(left);
            }
            return new ArrayList<>(logs);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        Matcher settingsPath = SETTINGS_PATH.matcher(path);
        try {
            if ("POST".equals(method) && LOGS_PATH.matcher(path).matches()) {
                if (!available) {
                    respond(exchange, 503, "");
                } else {
                    respond(exchange, 200, receive(read(exchange.getRequestBody())).toString());
                }
            } else if ("GET".equals(method) && settingsPath.matches()) {
                JSONObject values;
                synchronized (settings) {
                    values = settings.get(settingsPath.group(1));
                }
                respond(exchange, 200, (values != null ? values : new JSONObject()).toString());
            } else {
                respond(exchange, 404, "");
            }
        } catch (JSONException e) {
            respond(exchange, 200, "{\"success\":false,\"code\":400,\"message\":"
                    + JSONObject.quote("Malformed batch: " + e.getMessage()) + "}");
        }
    }

    private JSONObject receive(String body) throws JSONException {
        JSONArray batch = new JSONArray(body);
        JSONArray items = new JSONArray();
        for (int i = 0; i < batch.length(); i++) {
            JSONObject log = batch.getJSONObject(i);
            String missing = missingField(log);
            JSONObject item = new JSONObject().put("transactionID", log.opt("transactionID"));
            if (missing == null) {
                synchronized (logs) {
                    logs.add(log);
                    logs.notifyAll();
                }
                items.put(item.put("success", true).put("code", 0).put("message", "Saved"));
            } else {
                items.put(item.put("success", false).put("code", 400).put("message", missing));
            }
        }
        return new JSONObject().put("success", true).put("code", 0).put("message", "OK").put("items", items);
    }

    private static String missingField(JSONObject log) {
        for (String name : REQUIRED) {
            if (!log.has(name)) {
                return "Missing field " + name;
            }
        }
        if (!LEVELS.contains(log.optString("logLevel"))) {
            return "Unknown log level " + log.optString("logLevel");
        }
        return null;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8.name());
    }

    private static void respond(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length > 0 ? bytes.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
