/*
 * Asks the push server to drop the stored push token and reports the outcome to
 * UnregisterTokenCallback on the UI thread. execute skips the request when no token is stored.
 * Otherwise it sends the token, tenant-suffixed when a tenant is set, with the push type through
 * ApiClient.unregister. Failures are written to the audit log with their exception and reported as
 * code 104.
 */
package com.pridalio.android.push.flow;

import android.content.Context;
import android.text.TextUtils;

import com.pridalio.android.push.PushResult;
import com.pridalio.android.push.ToastPushConfiguration;
import com.pridalio.android.push.ToastPushException;
import com.pridalio.android.push.ToastPushInstance;
import com.pridalio.android.push.ToastPushTenant;
import com.pridalio.android.push.UnregisterTokenCallback;
import com.pridalio.android.push.api.ApiCallback;
import com.pridalio.android.push.api.ApiClient;
import com.pridalio.android.push.api.TokenPushPair;
import com.pridalio.android.push.audit.PushAuditLogger;
import com.pridalio.android.util.UiThreadHelper;

/**
 * <p>
 * Unregisters the latest registered token from the push server.
 * </p>
 */
public final class UnregisterTokenFlow implements Flow {
    private final Context context;
    private final ToastPushInstance pushInstance;
    private final UnregisterTokenCallback callback;

    public UnregisterTokenFlow(Context context, ToastPushInstance pushInstance, UnregisterTokenCallback callback) {
        this.context = context;
        this.pushInstance = pushInstance;
        this.callback = callback;
    }

    /**
     * Unregister token; the result is delivered to the callback on the UI thread.
     */
    @Override
    public void execute() {
        ToastPushConfiguration configuration = pushInstance.getConfiguration();

        // No stored token is reported as code 0 with a null token, and no request is sent.
        if (TextUtils.isEmpty(pushInstance.getLatestToken())) {
            notifyResult(new PushResult(0, "Already a token has been unregistered."), null);
            return;
        }

        ToastPushTenant tenant = pushInstance.getTenant();
        final String token;
        if (tenant != null) {
            // Uses the same "token#tenant=id" form that registration sent, so the server can match
            // the entry.
            token = pushInstance.getLatestToken() + "#tenant=" + tenant.getId();
        } else {
            token = pushInstance.getLatestToken();
        }

        // The server identifies the registration by the token string together with the push type.
        TokenPushPair pair = new TokenPushPair(token, pushInstance.getPushType());
        ApiClient client = new ApiClient(context, configuration.getServiceZone());
        // On success, the unregistered token is passed to the callback as tokenInfo.
        client.unregister(configuration.getAppKey(), pair, new ApiCallback<String>() {
            @Override
            public void onSuccess(String tokenInfo) {
                notifyResult(PushResult.newSuccess(), tokenInfo);
            }

            @Override
            public void onFailure(ToastPushException e) {
                // Every server error becomes code 104. The audit entry keeps the exception and the
                // tenant-suffixed token.
                PushResult result = new PushResult(104, e.getMessage(), e);
                traceError("UNREGISTER", pushInstance.getUserId(), token, "Failed to unregister token.", e);
                notifyResult(result, null);
            }
        });
    }

    /**
     * Runs the callback on the UI thread for both the early exit and the server responses.
     */
    private void notifyResult(final PushResult result, final String tokenInfo) {
        UiThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onUnregister(result, tokenInfo);
            }
        });
    }

    private void traceError(String action, String userId, String token, String message, Throwable t) {
        String pushType = pushInstance.getPushType();
        PushAuditLogger.traceError(context, action, message, pushType, userId, token, null, t);
    }

}
