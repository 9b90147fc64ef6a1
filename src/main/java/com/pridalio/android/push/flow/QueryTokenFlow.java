/*
 * Looks up the server-side information for the stored push token and reports it through
 * QueryTokenInfoCallback. execute checks that a token was registered, appends the tenant suffix
 * when a tenant is set, and calls ApiClient.getTokenInfo. Server failures are mapped to result
 * codes and written to the audit log. Every outcome, including the early exit, reaches the
 * callback through notifyResult on the UI thread.
 */
package com.pridalio.android.push.flow;

import android.content.Context;
import android.text.TextUtils;

import com.pridalio.android.push.PushResult;
import com.pridalio.android.push.QueryTokenInfoCallback;
import com.pridalio.android.push.ToastPushConfiguration;
import com.pridalio.android.push.ToastPushException;
import com.pridalio.android.push.ToastPushInstance;
import com.pridalio.android.push.ToastPushTenant;
import com.pridalio.android.push.TokenInfo;
import com.pridalio.android.push.api.ApiCallback;
import com.pridalio.android.push.api.ApiClient;
import com.pridalio.android.push.api.TokenInfoRequest;
import com.pridalio.android.push.audit.PushAuditLogger;
import com.pridalio.android.util.UiThreadHelper;

/**
 * Queries the information of the latest registered token from the push server.
 */
public final class QueryTokenFlow implements Flow {
    private final Context context;
    private final ToastPushInstance pushInstance;
    private final QueryTokenInfoCallback callback;

    public QueryTokenFlow(Context context, ToastPushInstance pushInstance, QueryTokenInfoCallback callback) {
        this.context = context;
        this.pushInstance = pushInstance;
        this.callback = callback;
    }

    /**
     * Execute query
     */
    @Override
    public void execute() {
        final ToastPushConfiguration configuration = pushInstance.getConfiguration();
        String pushType = pushInstance.getPushType();

        // Without a stored token there is nothing to ask the server about, so code 105 is returned
        // with no network call.
        if (TextUtils.isEmpty(pushInstance.getLatestToken())) {
            notifyResult(new PushResult(105, "Token has never been registered."), null);
            return;
        }

        ToastPushTenant tenant = pushInstance.getTenant();
        final String token;
        if (tenant != null) {
            // Builds the same "token#tenant=id" form that registration sends, so the server finds
            // the tenant-scoped entry.
            token = pushInstance.getLatestToken() + "#tenant=" + tenant.getId();
        } else {
            token = pushInstance.getLatestToken();
        }

        TokenInfoRequest params = new TokenInfoRequest(token, pushType);
        ApiClient client = new ApiClient(context, configuration.getServiceZone());
        client.getTokenInfo(configuration.getAppKey(), params, new ApiCallback<TokenInfo>() {
            @Override
            public void onSuccess(TokenInfo tokenInfo) {
                notifyResult(PushResult.newSuccess(), tokenInfo);
            }

            @Override
            public void onFailure(ToastPushException e) {
                // Server code 40401 maps to 105, the same code as a token that was never
                // registered. Any other server error maps to 104.
                int code = e.getCode() == 40401 ? 105 : 104;
                // The audit entry records the tenant-suffixed token that was actually queried.
                traceQueryError(pushInstance.getUserId(), token, "Failed to get tokeninfo.");
                PushResult result = new PushResult(code, e.getMessage(), e);
                notifyResult(result, null);
            }
        });
    }


    /**
     * Posts to the UI thread, so the callback runs there whichever thread delivered the API
     * response.
     */
    private void notifyResult(final PushResult result, final TokenInfo tokenInfo) {
        UiThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onQuery(result, tokenInfo);
            }
        });
    }

    private void traceQueryError(String userId, String token, String message) {
        String pushType = pushInstance.getPushType();
        PushAuditLogger.traceError(context, "QUERY", message, pushType, userId, token, null, null);
    }
}
