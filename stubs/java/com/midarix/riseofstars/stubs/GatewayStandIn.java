package com.midarix.riseofstars.stubs;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the platform gateway (a game's server), not the real service: a WebSocket server
 * on 127.0.0.1 (any free port) that answers each request frame from the request and a data file.
 * The data file is one JSON object: each API id maps to the body of its answer, whose optional
 * "header" object is merged into the reply header (to answer an error); an API id that the data
 * has no entry for gets no answer. The reply header echoes the request's transaction id, and an
 * unsuccessful one names the request's product in traceError. The data's "serverPush" object
 * holds the frames that {@link #push(String)} sends to every open socket. Each presence request
 * (setUserMeta, completePurchase) is printed when it arrives.
 */
public final class GatewayStandIn {
    private final JSONObject data;
    private final Set<WebSocket> sockets = ConcurrentHashMap.newKeySet();
    private final Map<String, Integer> requestCounts = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> lastRequests = new ConcurrentHashMap<>();
    private MockWebServer server;
    private final AccountGateway accounts;
    private final WebGateway web;

    public GatewayStandIn(final File dataFile) throws IOException, JSONException {
        this.data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        this.accounts = new AccountGateway(data);
        this.web = new WebGateway(data);
    }

    /**
     * Starts listening and returns the URL the client connects to, ws://127.0.0.1:port/lh.
     */
    public String start() throws IOException {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().startsWith("/login")) {
                    return AccountGateway.loginPage(request);
                }
                if (request.getPath().startsWith("/web/")) {
                    return WebGateway.page(request);
                }
                return new MockResponse().withWebSocketUpgrade(new Listener());
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        try {
            AccountGateway.pointLoginUrl(data, "http://127.0.0.1:" + server.getPort() + "/login");
            WebGateway.pointPageUrls(data, "http://127.0.0.1:" + server.getPort());
        } catch (JSONException e) {
            throw new IOException(e);
        }
        return "ws://127.0.0.1:" + server.getPort() + "/lh";
    }

    public void shutdown() throws IOException {
        for (WebSocket socket : sockets) {
            socket.close(1000, null);
        }
        server.shutdown();
    }

    /**
     * Replaces the answer to one API (a test's or a script's change of the server's state); a null
     * body makes the API go unanswered.
     */
    public synchronized void setAnswer(final String apiId, final JSONObject body) throws JSONException {
        if (body == null) {
            data.remove(apiId);
        } else {
            data.put(apiId, body);
        }
    }

    public int getRequestCount(final String apiId) {
        Integer count = requestCounts.get(apiId);
        return count == null ? 0 : count;
    }

    /**
     * The last request frame received for an API, or null.
     */
    public JSONObject getLastRequest(final String apiId) {
        return lastRequests.get(apiId);
    }

    /**
     * Sends the server push frame that the data file holds under serverPush.type to every open
     * socket.
     */
    public synchronized void push(final String type) throws JSONException {
        String frame = data.getJSONObject("serverPush").getJSONObject(type).toString();
        for (WebSocket socket : sockets) {
            socket.send(frame);
        }
    }

    private synchronized String answer(final String text) throws JSONException {
        JSONObject request = new JSONObject(text);
        JSONObject requestHeader = request.getJSONObject("header");
        String apiId = requestHeader.getString("apiId");
        requestCounts.merge(apiId, 1, Integer::sum);
        lastRequests.put(apiId, request);
        if (apiId.equals("setUserMeta") || apiId.equals("completePurchase")) {
            // The presence API: each request is printed, body only, as it arrives.
            JSONObject body = new JSONObject(text);
            body.remove("header");
            System.out.println("[gateway] " + apiId + " " + body);
        }
        JSONObject accountAnswer = accounts.answer(apiId, request);
        if (accountAnswer != null) {
            data.put(apiId, accountAnswer);
        }
        JSONObject webAnswer = web.answer(apiId, request);
        if (webAnswer != null) {
            data.put(apiId, webAnswer);
        }
        if (!data.has(apiId)) {
            return null;
        }
        JSONObject reply = new JSONObject(data.getJSONObject(apiId).toString());
        PurchaseGateway.answer(data, apiId, request, reply);
        JSONObject header = new JSONObject();
        header.put("transactionId", requestHeader.getString("transactionId"));
        header.put("isSuccessful", true);
        header.put("resultCode", 0);
        header.put("resultMessage", "SUCCESS");
        JSONObject scripted = reply.optJSONObject("header");
        if (scripted != null) {
            for (java.util.Iterator<String> keys = scripted.keys(); keys.hasNext(); ) {
                String key = keys.next();
                header.put(key, scripted.get(key));
            }
        }
        if (!header.getBoolean("isSuccessful") && !header.has("traceError")) {
            header.put("traceError", new JSONObject().put("productId", requestHeader.optString("productId")));
        }
        reply.put("header", header);
        return reply.toString();
    }

    private final class Listener extends WebSocketListener {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            sockets.add(webSocket);
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            try {
                String reply = answer(text);
                if (reply != null) {
                    webSocket.send(reply);
                }
            } catch (JSONException e) {
                System.out.println("[gateway] unreadable request: " + text);
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            sockets.remove(webSocket);
            webSocket.close(code, null);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            sockets.remove(webSocket);
        }
    }
}
