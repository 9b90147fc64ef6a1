/*
 * Parses one engine message into an immutable request that ToastUnityCore dispatches by URI. Only
 * uri is required; every other field reads as null when it is absent.
 */
package com.pridalio.android.unity.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A message from the engine: {"uri": ..., "transactionId": ..., "payload": {...}}, plus
 * "gameObjectName" and "responseMethodName" when the reply should also go through
 * UnityPlayer.UnitySendMessage.
 */
public class ToastUnityRequest {

    private final String mUri;
    private final String mTransactionId;
    private final String mGameObjectName;
    private final String mResponseMethodName;
    private final JSONObject mPayload;

    /**
     * Throws JSONException when the text isn't a JSON object or has no uri key; ToastUnityCore
     * turns that into an INVALID_PARAMETER reply.
     */
    static ToastUnityRequest from(final String message) throws JSONException {
        final JSONObject json = new JSONObject(message);
        // optString with a null fallback gives null for a missing key, so callers test for null
        // rather than for empty; the payload is null when it is absent or isn't an object.
        return new ToastUnityRequest(json.getString("uri"),
                json.optString("transactionId", null),
                json.optString("gameObjectName", null),
                json.optString("responseMethodName", null),
                json.optJSONObject("payload"));
    }

    /**
     * Private, so from is the only way to build a request.
     */
    private ToastUnityRequest(final String uri,
                              final String transactionId,
                              final String gameObjectName,
                              final String responseMethodName,
                              final JSONObject payload) {
        mUri = uri;
        mTransactionId = transactionId;
        mGameObjectName = gameObjectName;
        mResponseMethodName = responseMethodName;
        mPayload = payload;
    }

    public String getUri() {
        return mUri;
    }

    public String getTransactionId() {
        return mTransactionId;
    }

    public String getGameObjectName() {
        return mGameObjectName;
    }

    public String getResponseMethodName() {
        return mResponseMethodName;
    }

    /**
     * Null when the message has no payload object.
     */
    public JSONObject getPayload() {
        return mPayload;
    }
}
