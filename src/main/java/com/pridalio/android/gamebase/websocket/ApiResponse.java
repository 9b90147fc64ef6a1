package com.pridalio.android.gamebase.websocket;

import com.pridalio.android.gamebase.GamebaseInternalReportKt;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.JsonUtil;
import com.pridalio.android.gamebase.base.util.ThrowableJsonUtility;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * API Response.
 *
 */
public class ApiResponse {
    /**
     * Every value is read once in the constructor. Only the header's isSuccessful, resultCode and
     * resultMessage are required; optional parts that are absent or of the wrong type become null
     * or false.
     */
    public static final String AUTH_POLICY_KEY = "authPolicy";
    public static final String RESET_LAST_LOGGED_IN_PROVIDER_KEY = "resetLastLoggedInProvider";
    public static final String RESET_AUTH_TOKEN_KEY = "resetAuthToken";
    public static final String TRACE_ERROR_KEY = "traceError";
    public static final String THROW_POINT_KEY = "throwPoint";
    public static final String RESULT_CODE_KEY = "resultCode";
    public static final String RESULT_MESSAGE_KEY = "resultMessage";
    public static final String RESULT_KEY = "result";
    public static final String TRACKING_TIME_KEY = "trackingTime";

    public static final boolean ENABLED_FLAG = true;
    public static final boolean DISABLED_FLAG = false;

    private final boolean disconnect;
    private final boolean hasServerPush;
    private final boolean logout;
    private final boolean popup;
    private final boolean stopHeartbeat;
    private final boolean successful;

    private final int resultCode;

    private final String imageNoticeWeb;
    private final String resultMessage;
    private final String responseData;
    private final String serverPushStamp;
    private final String serverPushType;
    private final String serverPushVersion;
    private final String transactionId;
    private final String resultString;

    private final JSONObject errorExtras;

    private final Map<String, Object> authPolicy;
    private final Map<String, Object> popupData;
    private final Map<String, Object> traceError;
    private final Map<String, Object> transfer;

    /**
     * Construct with response data.
     *
     * @param response response data
     * @throws JSONException response data parsing JSONException
     */
    public ApiResponse(final String response) throws JSONException {
        // Throws JSONException if the text is not a JSON object or if the header or any of its
        // three required fields is missing.
        JSONObject root = new JSONObject(response);

        // Websocket response의 header 파싱
        // 모든 API는 성공/실패 여부를 알 수 있다.
        JSONObject header = root.getJSONObject("header");
        this.successful = header.getBoolean("isSuccessful");
        this.resultCode = header.getInt("resultCode");
        this.resultMessage = header.getString("resultMessage");

        Map<String, Object> traceErrorMap = null;
        try {
            // Stays null when absent. toGamebaseException treats a null trace map as the signal to
            // send an internal report.
            traceErrorMap = JsonUtil.toMap(header.getJSONObject(TRACE_ERROR_KEY));
        } catch (Exception ignore) {
            // ignore
        }
        this.traceError = traceErrorMap;

        Map<String, Object> authPolicyMap = null;
        try {
            // Stays null when absent. isResetAuthToken then answers true and
            // isResetLastLoggedInProvider answers false.
            authPolicyMap = JsonUtil.toMap(header.getJSONObject(AUTH_POLICY_KEY));
        } catch (Exception ignore) {
            // ignore
        }
        this.authPolicy = authPolicyMap;

        this.responseData = response;

        String transactionId = null;
        try {
            transactionId = header.getString("transactionId");
        } catch (JSONException ignore) {
            // ignore
        }
        this.transactionId = transactionId;

        // serverPush가 완전히 파싱되면 true, 아니면 false이다. 이 경우 그 아래 값들은 모두 NULL/false로 설정된다.
        boolean serverPushFlag = false;
        String serverPushType = null;
        String serverPushVersion = null;
        String serverPushStamp = null;
        boolean disconnectFlag = false;
        boolean logoutFlag = false;
        boolean popup = false;
        boolean stopHeartbeat = false;

        try {
            JSONObject serverPush = header.getJSONObject("serverPush");
            serverPushType = serverPush.getString("type");
            serverPushVersion = serverPush.getString("version");
            serverPushStamp = serverPush.getString("stamp");
            disconnectFlag = serverPush.getBoolean("disconnect");
            logoutFlag = serverPush.getBoolean("logout");
            stopHeartbeat = serverPush.getBoolean("stopHeartbeat");
            popup = serverPush.getBoolean("popup");
            serverPushFlag = true;
        } catch (JSONException ignore) {
            // The reset is needed because keys read earlier in the try may already have been
            // assigned before a later key failed. Values from a partial serverPush must not leak
            // out.
            serverPushType = null;
            serverPushVersion = null;
            serverPushStamp = null;
            disconnectFlag = false;
            logoutFlag = false;
            popup = false;
            stopHeartbeat = false;
        }

        this.serverPushType = serverPushType;
        this.serverPushVersion = serverPushVersion;
        this.serverPushStamp = serverPushStamp;
        this.disconnect = disconnectFlag;
        this.stopHeartbeat = stopHeartbeat;
        this.popup = popup;
        this.logout = logoutFlag;
        this.hasServerPush = serverPushFlag;

        // 해당 API에서 성공/실패 여부 외에 추가적으로 Client에게 전달할 것이 있다면 result 로 전달한다.
        String result = null;
        try {
            // Read from the root object, not from the header.
            result = root.getString(RESULT_KEY);
        } catch (Exception ignore) {
            // ignore
        }
        this.resultString = result;

        Map<String, Object> popupData = null;
        try {
            popupData = JsonUtil.toMap(root.getJSONObject("popup"));
        } catch (Exception ignore) {
            // ignore
        }
        this.popupData = popupData;

        Map<String, Object> transferMap = null;
        try {
            transferMap = JsonUtil.toMap(root.getJSONObject("transfer"));
        } catch (Exception ignore) {
            // ignore
        }
        this.transfer = transferMap;

        String imageNoticeWeb = null;
        try {
            imageNoticeWeb = root.getString("imageNoticeWeb");
        } catch (Exception ignore) {
            // ignore
        }
        this.imageNoticeWeb = imageNoticeWeb;

        JSONObject errorExtras = null;
        try {
            errorExtras = root.getJSONObject("errorExtras");
        } catch (Exception ignore) {
            // ignore
        }
        // Never null, so toGamebaseException can iterate the extras without a check.
        this.errorExtras = (errorExtras != null) ? errorExtras : new JSONObject();
    }

    private JSONObject getErrorExtras() {
        return this.errorExtras;
    }

    /**
     * Make {@link GamebaseException} created from the API Response.
     *
     * @param clientDomain Client domain
     * @param apiName      API name
     * @return Gamebase exception object
     */
    public GamebaseException toGamebaseException(final String clientDomain, final String apiName) {
        return toGamebaseException(clientDomain, apiName, null);
    }

    /**
     * Make {@link GamebaseException} created from the API Response.
     *
     * @param clientDomain Client domain
     * @param apiName      API name
     * @param cause        Cause throwable
     * @return Gamebase exception object
     */
    public GamebaseException toGamebaseException(final String clientDomain,
                                                 String apiName,
                                                 final Throwable cause) {
        String domain;
        try {
            // A null trace map (NullPointerException) or a non-String productId
            // (ClassCastException) lands in the catch. A trace map without productId gives a null
            // domain and sends no report.
            domain = (String)getTraceError().get("productId");
        } catch (Exception ignored) {
            domain = "TraceErrorNotExist";

            // 트레이스 에러가 없는 응답은 내용 확인을 위해 캐치 로깅합니다.
            JSONObject jsonBody;
            try {
                // toString returns the raw response text. Parsing it again gives a separate object
                // to add the cause to. If parsing fails, an empty body is sent instead.
                jsonBody = new JSONObject(this.toString());
            } catch (JSONException e) {
                jsonBody = new JSONObject();
            }

            // 루트 에러 정보를 추가합니다.
            if (cause != null) {
                try {
                    jsonBody.put("WebSocketResponse.newClientError.cause",
                            ThrowableJsonUtility.toJsonString(cause));
                } catch (Exception ignored2) {
                    // Json 에러는 무시합니다.
                }
            }

            String errorMessage = String.format(
                    "'%s' key is not exist in websocket response.", TRACE_ERROR_KEY);

            // Only reports the problem. Building the returned exception continues with the
            // fallback domain.
            GamebaseInternalReportKt.reportInternal(
                    "WebSocketResponse",
                    "TraceErrorNotExist",
                    GamebaseError.newError("Gamebase Server",
                            8999,
                            new IllegalArgumentException(errorMessage, ignored)),
                    jsonBody);
        }

        int errorCode = getResultCode();

        // A null apiName becomes "" before the client error code is derived.
        apiName = apiName != null ? apiName : "";

        // The server's code and message are kept as the dependent error. The returned error
        // carries the client domain and a client code derived from the server code.
        GamebaseException dependError = new GamebaseException(domain, errorCode, getResultMessage(), cause);
        GamebaseException error = GamebaseError.newError(clientDomain, GamebaseError.newClientErrorCode(errorCode, apiName), dependError);

        Map<String, Object> extras = new HashMap<>();
        extras.put("transactionId", getTransactionId());

        // Defaults to now. It is replaced only when errorExtras holds a trackingTime that casts to
        // long; any other type keeps now. It is stored as decimal text, e.g. 1234 becomes "1234".
        long trackingTime = System.currentTimeMillis();
        try {
            trackingTime = (long)getErrorExtras().get(TRACKING_TIME_KEY);
        } catch (Exception ignored) {
            // ignored
        }
        extras.put(TRACKING_TIME_KEY, "" + trackingTime);

        JSONObject eventExtras = getErrorExtras();
        Iterator<String> keys = eventExtras.keys();
        // Only values that are JSON objects are copied, as their JSON text; other values are
        // skipped. A numeric trackingTime is therefore skipped and keeps its string form. An
        // object-valued key named transactionId or trackingTime would replace the entry put above.
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                extras.put(key, eventExtras.getJSONObject(key).toString());
            } catch (JSONException ignored) {
                // ignored
            }
        }
        error.putExtras(extras);
        return error;
    }

    /**
     * Make {@link GamebaseException} with the caller's own client code; the server's code and
     * message stay as its cause.
     *
     * @param clientDomain Client domain
     * @param errorCode    Client error code
     * @return Gamebase exception object
     */
    public GamebaseException createException(final String clientDomain, final int errorCode) {
        String domain = getTraceError() != null ? (String) getTraceError().get("productId") : "Gamebase Server";
        GamebaseException dependError = new GamebaseException(domain, getResultCode(), getResultMessage());
        return GamebaseError.newError(clientDomain, errorCode, dependError);
    }

    /**
     * @return Map of authPolicy
     */
    public Map<String, Object> getAuthPolicy() {
        return authPolicy;
    }

    /**
     * @return the imageNoticeWeb
     */
    public String getImageNoticeWeb() {
        return imageNoticeWeb;
    }

    /**
     * @return Map of popup data
     */
    public Map<String, Object> getPopupData() {
        return popupData;
    }

    /**
     * @return the response data
     */
    public String getResponseData() {
        return responseData;
    }

    /**
     * Gets the internal result.
     *
     * @return the result
     */
    public String getResult() {
        return resultString;
    }

    /**
     * Gets the result code.
     *
     * @return the result code
     */
    public int getResultCode() {
        return resultCode;
    }

    /**
     * Gets the result message.
     *
     * @return the result message
     */
    public String getResultMessage() {
        return resultMessage;
    }

    /**
     * @return the server push stamp
     */
    public String getServerPushStamp() {
        return serverPushStamp;
    }

    /**
     * @return the server push type
     */
    public String getServerPushType() {
        return serverPushType;
    }

    /**
     * @return the server push version
     */
    public String getServerPushVersion() {
        return serverPushVersion;
    }

    /**
     * Gets the trace error.
     *
     * @return Map of trace error data
     */
    public Map<String, Object> getTraceError() {
        return traceError;
    }

    /**
     * Gets the transaction id.
     *
     * @return the transaction ID
     */
    public String getTransactionId() {
        return transactionId;
    }

    /**
     * @return Map of transfer data
     */
    public Map<String, Object> getTransfer() {
        return transfer;
    }

    /**
     * Checks if has server push.
     *
     * @return whether server push data was parsed
     */
    public boolean hasServerPush() {
        return hasServerPush;
    }

    /**
     * Checks if disconnected.
     *
     * @return the disconnect state
     */
    public boolean isDisconnect() {
        return disconnect;
    }

    /**
     * Checks if logout.
     *
     * @return the logout state
     */
    public boolean isLogout() {
        return logout;
    }

    /**
     * Checks if popup.
     *
     * @return the popup state
     */
    public boolean isPopup() {
        return popup;
    }

    /**
     * Checks if stopHeartbeat.
     *
     * @return the stopHeartbeat state
     */
    public boolean isStopHeartbeat() {
        return stopHeartbeat;
    }

    /**
     * Checks if successful.
     *
     * @return if successful
     */
    public boolean isSuccessful() {
        return successful;
    }

    @Override
    public String toString() {
        // Returns the unparsed response text, which toGamebaseException uses as the report body.
        return responseData;
    }

    /**
     * @return If resetAuthToken is true, clear login data.
     */
    public boolean isResetAuthToken() {
        // With no authPolicy, or no such key in it, the token is reset.
        if (authPolicy != null && authPolicy.containsKey(RESET_AUTH_TOKEN_KEY)) {
            return (Boolean) authPolicy.get(RESET_AUTH_TOKEN_KEY);
        }
        return true;
    }

    /**
     * @return If resetLastLoggedInProvider is true, clear LastLoggedInProvider information.
     */
    public boolean isResetLastLoggedInProvider() {
        // With no authPolicy, or no such key in it, the provider is kept.
        if (authPolicy != null && authPolicy.containsKey(RESET_LAST_LOGGED_IN_PROVIDER_KEY)) {
            return (Boolean) authPolicy.get(RESET_LAST_LOGGED_IN_PROVIDER_KEY);
        }
        return false;
    }
}
