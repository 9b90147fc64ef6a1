/*
 * Turns one task event into a single JSON log line. Base fields come from the task, the client's
 * app key and service zone, and the account, followed by error fields and then any builder fields.
 * A line that carries an exception goes to the error log, and every other line goes to the debug
 * log.
 */
package com.pridalio.android.iap.google.log;

import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.IapLog;
import com.pridalio.android.iap.audit.IapAuditFields;
import com.pridalio.android.iap.core2.GoogleIapClient;
import com.pridalio.android.iap.core2.IapAccount;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 구글 인앱 작업의 이벤트와 오류를 {@link IapAuditFields} 키의 JSON 한 줄로 IAP 로그에 남깁니다.
 */
public class TaskLogger2 {

    private static final String TAG = "IapTask";

    private final GoogleIapClient client;

    private TaskLogger2(GoogleIapClient client) {
        this.client = client;
    }

    public static TaskLogger2 forClient(GoogleIapClient client) {
        return new TaskLogger2(client);
    }

    public void log(String task, String event, String message, IapAccount account) {
        log(task, event, message, account, null, null);
    }

    public void log(String task, String event, String message, IapAccount account, LogEntryBuilder entry) {
        log(task, event, message, account, null, entry);
    }

    public void log(String task, String event, String message, IapAccount account, IapException e) {
        log(task, event, message, account, e, null);
    }

    public void log(String task, String event, String message, IapAccount account, IapException e,
                    LogEntryBuilder entry) {
        JSONObject json = new JSONObject();
        try {
            // putOpt skips null values, so a missing app key, service zone or account leaves that
            // field out; with put, a null task, event or message also leaves no entry.
            json.put(IapAuditFields.TASK, task)
                    .put(IapAuditFields.ACTION, event)
                    .put("message", message)
                    .putOpt(IapAuditFields.APP_KEY, client.getAppKey())
                    .putOpt(IapAuditFields.SERVICE_ZONE, client.getServiceZone())
                    .putOpt("userId", account != null ? account.getAccountId() : null);
            if (e != null) {
                json.put(IapAuditFields.ERROR_CODE, e.getResult().getCode())
                        .putOpt(IapAuditFields.ERROR_MESSAGE, e.getResult().getMessage());
            }
            if (entry != null) {
                // Builder fields come last, so one whose key equals a key set above replaces that
                // value.
                for (java.util.Map.Entry<String, String> field : entry.getFields().entrySet()) {
                    json.putOpt(field.getKey(), field.getValue());
                }
            }
        } catch (JSONException ignored) {
            // Whatever was written before the failure is still logged.
        }
        // The level depends only on whether an exception was passed, not on which fields made it
        // into the line.
        if (e != null) {
            IapLog.e(TAG, json.toString());
        } else {
            IapLog.d(TAG, json.toString());
        }
    }
}
