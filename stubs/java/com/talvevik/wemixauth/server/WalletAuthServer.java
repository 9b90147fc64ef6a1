// Local replacement for the wallet auth server that the wallet sign-in calls (a2a prepare and
// result, oauth token and userinfo), on 127.0.0.1 at any free port. It keeps its clients, the
// requests, the auth codes and the tokens; the wallet stand-in confirms requests on it.
package com.talvevik.wemixauth.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class WalletAuthServer {
    private static final int REQUEST_EXPIRES_IN = 600;
    private static final long TOKEN_EXPIRES_IN = 3600;

    private static final class Request {
        final String clientId;
        final String type;
        String status = "prepare";
        String result = "";

        Request(String clientId, String type) {
            this.clientId = clientId;
            this.type = type;
        }
    }

    private final HttpServer server;
    private final Set<String> clients = ConcurrentHashMap.newKeySet();
    private final Map<String, Request> requests = new ConcurrentHashMap<>();
    /** Auth code to {client id, wallet address}; a code is used once. */
    private final Map<String, String[]> codes = new ConcurrentHashMap<>();
    /** Access token to wallet address. */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** Wallet address to user id. */
    private final Map<String, String> users = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    public WalletAuthServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/v2/a2a/prepare", this::prepare);
        server.createContext("/api/v2/a2a/result", this::result);
        server.createContext("/api/v2/oauth/token", this::token);
        server.createContext("/api/v2/oauth/userinfo", this::userInfo);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void addClient(String clientId) {
        clients.add(clientId);
    }

    public void removeClient(String clientId) {
        clients.remove(clientId);
    }

    public void stop() {
        server.stop(0);
    }

    /** The wallet accepted a login: the request gets a new auth code for the wallet's address. */
    public void confirmAuth(String requestId, String address) {
        Request request = pending(requestId, "auth");
        String code = newSecret();
        codes.put(code, new String[] {request.clientId, address});
        confirm(request, code);
    }

    /** The wallet signed: the request's result is the array of signatures, in item order. */
    public void confirmSign(String requestId, List<String> signatures) {
        confirm(pending(requestId, "sign"), new JSONArray(signatures).toString());
    }

    private Request pending(String requestId, String type) {
        Request request = requests.get(requestId);
        if (request == null || !request.type.equals(type) || request.status.equals("confirm")) {
            throw new IllegalStateException("no open " + type + " request " + requestId);
        }
        return request;
    }

    private synchronized void confirm(Request request, String result) {
        request.result = result;
        request.status = "confirm";
    }

    private void prepare(HttpExchange exchange) throws IOException {
        JSONObject body = body(exchange);
        String clientId = body.optString("client_id");
        String type = body.optString("type");
        if (!clients.contains(clientId)) {
            error(exchange, 400, "unknown client_id");
        } else if (!type.equals("auth") && !type.equals("sign")) {
            error(exchange, 400, "unknown type");
        } else {
            String requestId = newSecret();
            requests.put(requestId, new Request(clientId, type));
            reply(exchange, 200, json("request_id", requestId, "expires_in", REQUEST_EXPIRES_IN));
        }
    }

    private void result(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        Request request = requests.get(String.valueOf(query.get("request_id")));
        if (request == null || !request.clientId.equals(query.get("client_id"))) {
            error(exchange, 404, "unknown request_id");
            return;
        }
        synchronized (this) {
            reply(exchange, 200, json("request_id", query.get("request_id"), "status", request.status,
                    "result", request.result));
        }
    }

    private void token(HttpExchange exchange) throws IOException {
        JSONObject body = body(exchange);
        String[] grant = codes.remove(body.optString("code"));
        if (!"code".equals(body.optString("grant_type")) || grant == null || !grant[0].equals(body.optString("client_id"))) {
            error(exchange, 400, "invalid code");
            return;
        }
        String accessToken = newSecret();
        tokens.put(accessToken, grant[1]);
        reply(exchange, 200, json("access_token", accessToken, "refresh_token", newSecret(),
                "token_type", "Bearer", "expires_in", TOKEN_EXPIRES_IN));
    }

    private void userInfo(HttpExchange exchange) throws IOException {
        String authorization = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
        String address = authorization.startsWith("Bearer ") ? tokens.get(authorization.substring(7)) : null;
        if (address == null) {
            error(exchange, 401, "invalid token");
            return;
        }
        String userId = users.computeIfAbsent(address, a -> String.valueOf(users.size() + 1));
        reply(exchange, 200, json("userid", userId, "address", address, "sub", "wallet:" + address));
    }

    private String newSecret() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    private static JSONObject body(HttpExchange exchange) throws IOException {
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static void error(HttpExchange exchange, int status, String message) throws IOException {
        reply(exchange, status, json("error", message));
    }

    private static JSONObject json(Object... keysAndValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                json.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return json;
    }

    private static void reply(HttpExchange exchange, int status, JSONObject json) throws IOException {
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
