/*
 * Records push registration events and errors in the audit log under one tag. The convenience
 * overloads pass null for pushType, userId and token, or pack the request URL, body and optional
 * response into an attribute map, and then call trace or log. trace writes only while ToastSdk
 * reports debug mode, whereas log always writes. log builds one map from the optional fields, the
 * caller's attributes, a stack trace string and the action, and hands it to
 * AuditLog.getInstance(context).
 */
package com.pridalio.android.push.audit;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.pridalio.android.ToastSdk;
import com.pridalio.android.logger.LogLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * 푸시의 등록 이력을 남기기 위한 인터페이스를 제공한다.
 */
public final class PushAuditLogger {

    /**
     * Tag passed with every entry this class writes.
     */
    private static final String LOG_TAG = "toast-push";

    private PushAuditLogger() {
    }

    public static void traceError(Context context, @ActionType String action, String message, Map<String, Object> attr,
                                  Throwable throwable) {
        // With these nulls, log leaves out the pushType, userId and token keys.
        traceError(context, action, message, null, null, null, attr, throwable);
    }

    public static void traceError(Context context, @ActionType String action, String message, String pushType,
                                  String userId, String token, Map<String, Object> attr, Throwable throwable) {
        trace(context, LogLevel.ERROR, action, message, pushType, userId, token, attr, throwable);
    }

    public static void logError(Context context, @ActionType String action, String message, Map<String, Object> attr,
                                Throwable error) {
        logError(context, action, message, null, null, null, attr, error);
    }

    public static void logError(Context context, @ActionType String action, String message, String pushType,
                                String userId, String token, Map<String, Object> attr, Throwable error) {
        log(context, LogLevel.ERROR, action, message, pushType, userId, token, attr, error);
    }

    public static void traceErrorWithRequest(Context context, @ActionType String action, String message, String requestUrl,
                                             String requestBody, String responseBody, Throwable throwable) {
        traceErrorWithRequest(context, action, message, null, null, null, requestUrl, requestBody, responseBody, throwable);
    }

    public static void traceErrorWithRequest(Context context, @ActionType String action, String message, String pushType,
                                             String userId, String token, String requestUrl, String requestBody,
                                             String responseBody, Throwable throwable) {
        // URL and body are stored even when null, while the response key is added only for a
        // non-null body; the map becomes the attr argument of trace.
        Map<String, Object> request = new HashMap<>();
        request.put(AuditKeys.KEY_REQUEST_URL, requestUrl);
        request.put(AuditKeys.KEY_REQUEST_BODY, requestBody);

        if (responseBody != null) {
            request.put(AuditKeys.KEY_RESPONSE_BODY, responseBody);
        }

        trace(context, LogLevel.ERROR, action, message, pushType, userId, token, request, throwable);
    }

    public static void logErrorWithRequest(Context context, @ActionType String action, String message, String pushType,
                                           String userId, String token, String requestUrl, String requestBody,
                                           String responseBody, Throwable throwable) {
        Map<String, Object> request = new HashMap<>();
        request.put(AuditKeys.KEY_REQUEST_URL, requestUrl);
        request.put(AuditKeys.KEY_REQUEST_BODY, requestBody);

        if (responseBody != null) {
            request.put(AuditKeys.KEY_RESPONSE_BODY, responseBody);
        }

        log(context, LogLevel.ERROR, action, message, pushType, userId, token, request, throwable);
    }

    public static void traceWithOldToken(Context context, @ActionType String action, String message, String pushType,
                                         String userId, String token, String oldToken) {
        // The oldToken entry is stored even when null, and the entry is logged at INFO with no
        // throwable.
        HashMap<String, Object> attr = new HashMap<>();
        attr.put(AuditKeys.KEY_OLD_TOKEN, oldToken);
        trace(context, LogLevel.INFO, action, message, pushType, userId, token, attr, null);
    }

    public static void trace(Context context, LogLevel logLevel, @ActionType String action, String message,
                             String pushType, String userId, String token, Map<String, Object> attr,
                             Throwable throwable) {
        // Outside debug mode the entry is dropped; callers that need it in release builds use the
        // log overloads.
        if (!ToastSdk.isDebugMode()) {
            return;
        }

        log(context, logLevel, action, message, pushType, userId, token, attr, throwable);
    }

    public static void log(Context context, LogLevel logLevel, @ActionType String action, String message,
                           String pushType, String userId, String token, Map<String, Object> attr,
                           Throwable throwable) {
        Map<String, Object> mergedAttr = new HashMap<>();

        // An empty pushType is skipped like null, but an empty token is still stored because only
        // null is checked for it.
        if (!TextUtils.isEmpty(pushType)) {
            mergedAttr.put(AuditKeys.KEY_PUSH_TYPE, pushType);
        }

        if (token != null) {
            mergedAttr.put(AuditKeys.KEY_TOKEN, token);
        }

        if (attr != null) {
            mergedAttr.putAll(attr);
        }

        if (throwable != null) {
            // getStackTraceString can return an empty string (Android does so when the cause chain
            // holds an UnknownHostException), so toString() keeps at least the type and message.
            String stacktrace = Log.getStackTraceString(throwable);
            String error = TextUtils.isEmpty(stacktrace) ? throwable.toString() : stacktrace;
            mergedAttr.put(AuditKeys.KEY_THROWABLE, error);
        }

        mergedAttr.put(AuditKeys.KEY_ACTION, action);

        if (userId != null) {
            mergedAttr.put(AuditKeys.KEY_USER_ID, userId);
        }

        // Merging attr a second time, after action and userId, lets any caller entry replace a
        // built-in key of the same name: attr {action: "X"} with action REGISTER ends with action
        // X.
        if (attr != null) {
            mergedAttr.putAll(attr);
        }

        // The merged map is a new HashMap, so this method does not change the caller's attr map.
        AuditLog.getInstance(context).write(LOG_TAG, logLevel, message, mergedAttr);
    }
}
