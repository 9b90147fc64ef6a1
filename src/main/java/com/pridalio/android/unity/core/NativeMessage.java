/*
 * Builds the reply an action returns to the engine: newBuilder takes the URI from the action, the
 * Builder starts from a successful reply with code 0, an empty message and an empty payload, and
 * toJsonString turns the result into JSON with the caller's transaction id. ToastUnityCore builds
 * its failure replies through the package-private Builder constructor instead.
 */
package com.pridalio.android.unity.core;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An action's reply; its JSON is what the engine gets.
 */
public class NativeMessage {

    private final String mUri;
    private final boolean mSuccess;
    private final int mResultCode;
    private final String mResultMessage;
    private final Map<String, Object> mPayload;

    public static Builder newBuilder(final UnityAction action) {
        // Uses the action's URI string, so the reply names the action that produced it.
        return new Builder(action.getUri().toUriString());
    }

    private NativeMessage(final Builder builder) {
        mUri = builder.mUri;
        mSuccess = builder.mSuccess;
        mResultCode = builder.mResultCode;
        mResultMessage = builder.mResultMessage;
        // The message keeps the builder's payload map rather than a copy, so put calls made on the
        // builder after build also show in that message.
        mPayload = builder.mPayload;
    }

    /**
     * {"uri", "transactionId", "isSuccessful", "resultCode", "resultMessage", "payload"}; the
     * transaction id is the request's, so the engine can match the reply to its call.
     */
    public String toJsonString(final String transactionId) {
        final Map<String, Object> json = new LinkedHashMap<String, Object>();
        json.put("uri", mUri);
        json.put("transactionId", transactionId);
        json.put("isSuccessful", mSuccess);
        json.put("resultCode", mResultCode);
        json.put("resultMessage", mResultMessage);
        // Wrapped on each call; an empty payload gives "payload": {}.
        json.put("payload", new JSONObject(mPayload));
        return new JSONObject(json).toString();
    }

    public static class Builder {
        private final String mUri;
        private boolean mSuccess = true;
        private int mResultCode = CommonPluginResultCode.SUCCESS.getCode();
        /**
         * A builder left untouched yields isSuccessful true, resultCode 0 and an empty message;
         * failure replies override all three, as ToastUnityCore does.
         */
        private String mResultMessage = "";
        private final Map<String, Object> mPayload = new LinkedHashMap<String, Object>();

        Builder(final String uri) {
            mUri = uri;
        }

        /**
         * A null value is kept, as JSON null.
         */
        public Builder put(final String key, final Object value) {
            mPayload.put(key, value);
            return this;
        }

        public Builder setSuccess(final boolean success) {
            mSuccess = success;
            return this;
        }

        public Builder setResultCode(final int resultCode) {
            mResultCode = resultCode;
            return this;
        }

        public Builder setResultMessage(final String resultMessage) {
            mResultMessage = resultMessage;
            return this;
        }

        public NativeMessage build() {
            return new NativeMessage(this);
        }
    }
}
