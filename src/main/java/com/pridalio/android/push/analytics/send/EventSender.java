/*
 * Posts one queued analytics event as JSON to the collector URL for its app key and service zone,
 * and tells the dispatcher whether it may drop the event. send returns false only when the HTTP
 * response is not successful; a missing zone or app key, a caught I/O or JSON error and a
 * server-side failure flag all return true, so the sender thread removes the event instead of
 * retrying it. HTTP and server failures are logged and also passed to the audit logger with the
 * request URL and body.
 */
package com.pridalio.android.push.analytics.send;

import android.content.Context;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.http.DefaultHttpRequest;
import com.pridalio.android.http.HttpClient;
import com.pridalio.android.http.HttpResponse;
import com.pridalio.android.push.PushLog;
import com.pridalio.android.push.analytics.AnalyticsEvent;
import com.pridalio.android.push.audit.PushAuditLogger;
import com.pridalio.android.push.util.ToStringUtils;

import java.io.IOException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

class EventSender {
    private static final String TAG = EventSender.class.getSimpleName();
    private final Context context;
    private final AnalyticsEvent event;

    EventSender(Context context, AnalyticsEvent event) {
        this.context = context;
        this.event = event;
    }

    boolean send() {
        // Events without a zone or app key cannot be addressed, so returning true lets the caller
        // discard them.
        if (event.getServiceZone() == null || event.getAppKey() == null) {
            return true;
        }

        try {
            ServiceZone serviceZone = ServiceZone.valueOf(event.getServiceZone());
            String receiptUrl = ReceiptUrlBuilder.buildReceiptUrl(event.getAppKey(), serviceZone);
            String body = event.toRequestBody();
            HttpResponse response = HttpClient.execute(DefaultHttpRequest.newBuilder()
                    .addHeader("Content-Type", "application/json")
                    .setMethod("POST")
                    .setUrl(receiptUrl)
                    .setBody(body)
                    .build());
            boolean isSuccess = response.isSuccessful();
            if (isSuccess) {
                String responseBody = response.getBody();
                // The reply must be JSON with a header object holding all three fields; a non-JSON
                // body or a missing field throws JSONException, caught below.
                JSONObject header = new JSONObject(responseBody).getJSONObject("header");
                int resultCode = header.getInt("resultCode");
                String resultMessage = header.getString("resultMessage");
                boolean isServerSuccess = header.getBoolean("isSuccessful");

                // A server-reported failure is logged and audited, but isSuccess stays true, so
                // the event is still removed from the queue.
                if (!isServerSuccess) {
                    String message = String.format(
                            Locale.getDefault(),
                            "Failed to send analytics data because of server error : code[%d] message[%s]",
                            resultCode,
                            resultMessage
                    );
                    auditError(message, receiptUrl, body, responseBody);
                    PushLog.e(TAG, message);
                }
            } else {
                String message = String.format(
                        Locale.getDefault(),
                        "Failed to send analytics data because of http error : %s",
                        ToStringUtils.httpErrorMessage(response)
                );
                auditError(message, receiptUrl, body, null);
                PushLog.e(TAG, message);
            }
            return isSuccess;
        } catch (IOException e) {
            PushLog.e(TAG, "Failed to send analytics data", e);
        } catch (JSONException e) {
            PushLog.e(TAG, "Failed to parse server response from push analytics", e);
        }
        // Reached only after a caught exception; returning true makes the caller drop the event
        // rather than retry it.
        return true;
    }

    private void auditError(String message, String url, String body, String responseBody) {
        PushAuditLogger.traceErrorWithRequest(context, "ANALYTICS", message, url, body, responseBody, null);
    }
}
