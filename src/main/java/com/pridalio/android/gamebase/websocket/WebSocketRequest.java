package com.pridalio.android.gamebase.websocket;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * One request frame to the gateway: a header naming the product, the API, the server API version,
 * the app, the caller's access token and a transaction id that the reply echoes, and the API's
 * parameters. The retry count is how often WebSocketManager may send it again after a failure.
 */
public class WebSocketRequest {
    private static final Gson GSON = new Gson();

    /**
     * Header and parameter keep insertion order in the JSON. A later put with the same key
     * replaces the value.
     */
    private final Map<String, Object> header = new LinkedHashMap<>();
    private final Map<String, Object> parameter = new LinkedHashMap<>();
    /**
     * Fixed for the object's life, so every resend of this request carries the same id in its
     * header.
     */
    private final String transactionId = UUID.randomUUID().toString();
    private final int maxRetryCount;
    private int retryCount;

    public WebSocketRequest(final String productId, final String apiId, final String serverApiVersion,
                            final String appId, final String accessToken, final int retryCount) {
        // The retry count starts at 0, so with retryCount 2, isRetryable() is true at counts 0 and
        // 1, allowing two resends. With 0 it never resends.
        this.maxRetryCount = retryCount;
        putHeader("productId", productId);
        putHeader("apiId", apiId);
        putHeader("serverApiVersion", serverApiVersion);
        putHeader("appId", appId);
        putHeader("transactionId", transactionId);
        // A null access token leaves the key out of the header.
        putHeader("accessToken", accessToken);
    }

    /**
     * A null value is left out of the frame.
     */
    public void putHeader(final String key, final Object value) {
        if (value != null) {
            header.put(key, value);
        }
    }

    public void putParameter(final String key, final Object value) {
        if (value != null) {
            parameter.put(key, value);
        }
    }

    public String getTransactionId() {
        return transactionId;
    }

    public boolean isRetryable() {
        return retryCount < maxRetryCount;
    }

    public void increaseRetryCount() {
        retryCount++;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public String toJsonString() {
        Map<String, Object> frame = new HashMap<>();
        frame.put("header", header);
        frame.put("parameter", parameter);
        return GSON.toJson(frame);
    }
}
