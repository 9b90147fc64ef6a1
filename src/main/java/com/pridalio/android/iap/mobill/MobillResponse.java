/*
 * Parses a server reply into a root object with a required header and an optional
 * result.traceError section, then answers questions about the result code, message, trace error
 * and success from them. The constructor throws JSONException when the text is not a JSON object
 * or has no header object.
 */
package com.pridalio.android.iap.mobill;

import org.json.JSONException;
import org.json.JSONObject;

class MobillResponse {
    private static final String headerKey = "header";
    private static final String resultKey = "result";
    private static final String traceErrorKey = "traceError";
    private static final String resultCodeKey = "resultCode";
    private static final String resultMessageKey = "resultMessage";
    private static final String codeKey = "code";
    private static final String messageKey = "message";
    private static final String isSuccessfulKey = "isSuccessful";

    private final String raw;
    private final JSONObject root;
    private final JSONObject header;

    private JSONObject traceError;

    MobillResponse(String data) throws JSONException {
        this.raw = data;
        this.root = new JSONObject(data);
        this.header = this.root.getJSONObject(headerKey);

        // result and its traceError are both optional; when either is missing, traceError stays
        // null and hasTraceError is false.
        JSONObject result = this.root.optJSONObject(resultKey);

        if (result != null) {
            this.traceError = result.optJSONObject(traceErrorKey);
        }
    }

    int getResultCode() {
        // A missing or null resultCode falls back to 9, MobillResultCodes.DEVELOPER_ERROR, so such
        // a reply never counts as success.
        int resultCode = 9;

        if (!this.header.isNull(resultCodeKey)) {
            resultCode = this.header.optInt(resultCodeKey, 9);
        }

        return resultCode;
    }

    String getResultMessage() {
        String resultMessage = null;

        if (!this.header.isNull(resultMessageKey)) {
            resultMessage = this.header.optString(resultMessageKey, null);
        }

        return resultMessage;
    }

    boolean hasTraceError() {
        return this.traceError != null ? true : false;
    }

    int getTraceErrorCode() {
        // Returns 0 when there is no trace error, and -1 when there is one without a usable
        // integer code.
        int code = 0;

        if (this.traceError != null) {
            code = -1;

            if (!this.traceError.isNull(codeKey)) {
                code = this.traceError.optInt(codeKey, -1);
            }
        }

        return code;
    }

    String getTraceErrorMessage() {
        String message = null;

        if (this.traceError != null && !this.traceError.isNull(messageKey)) {
            message = this.traceError.optString(messageKey, null);
        }

        return message;
    }

    boolean isSuccess() {
        // Success needs both resultCode 0 and header isSuccessful true; for example, resultCode 0
        // with isSuccessful absent gives false, since optBoolean defaults to false.
        return (getResultCode() == MobillResultCodes.RESULT_OK) && this.header.optBoolean(isSuccessfulKey) ? true : false;
    }

    boolean isFailure() {
        return !isSuccess();
    }

    public JSONObject getRoot() {
        return this.root;
    }

    public String toJsonString(int indentSpaces) {
        String json = null;

        try {
            json = this.root.toString(indentSpaces);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    @Override
    public String toString() {
        return this.raw;
    }
}
