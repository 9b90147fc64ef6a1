/*
 * Registers the device's push token with the push server and reports the stored token info to
 * RegisterTokenCallback on the UI thread. execute reads user, tenant and stored token. If the user
 * id or agreement is still unknown, it first queries the server's token info to fill them.
 * requestToken then gets a fresh token from the push service, fills the remaining defaults and
 * sends a DeviceRegistration. On success it saves the token and agreement and re-queries the info
 * for the registered token. The mutable fields are shared state written by execute and completed
 * step by step inside the callbacks.
 */
package com.pridalio.android.push.flow;

import android.content.Context;
import android.text.TextUtils;

import com.pridalio.android.logger.LogLevel;
import com.pridalio.android.push.PushResult;
import com.pridalio.android.push.QueryTokenInfoCallback;
import com.pridalio.android.push.RegisterTokenCallback;
import com.pridalio.android.push.RequestTokenCallback;
import com.pridalio.android.push.ToastPushAgreement;
import com.pridalio.android.push.ToastPushConfiguration;
import com.pridalio.android.push.ToastPushException;
import com.pridalio.android.push.ToastPushInstance;
import com.pridalio.android.push.ToastPushTenant;
import com.pridalio.android.push.TokenInfo;
import com.pridalio.android.push.api.ApiCallback;
import com.pridalio.android.push.api.ApiClient;
import com.pridalio.android.push.api.DeviceRegistration;
import com.pridalio.android.push.api.TokenInfoRequest;
import com.pridalio.android.push.audit.PushAuditLogger;
import com.pridalio.android.push.internal.PushPreferences;
import com.pridalio.android.push.util.DeviceIdUtils;
import com.pridalio.android.util.TextUtil;
import com.pridalio.android.util.TimeZoneUtil;
import com.pridalio.android.util.UiThreadHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Requests a token from the push provider, registers it with the push server
 * and reports the registered token information to the callback on the UI thread.
 */
public final class RegisterTokenFlow implements Flow {
    private final Context context;
    private final ToastPushInstance pushInstance;
    private final RegisterTokenCallback callback;

    /**
     * userId, tenantId, latestToken and agreement are filled in across the flow's steps. They are
     * only valid after execute has started it.
     */
    private String userId;
    private String tenantId;
    private String latestToken;
    private ToastPushAgreement agreement;

    /**
     * Create a RegisterTokenFlow instance.
     *
     * @param context      Android application context
     * @param pushInstance an instance of {@link ToastPushInstance}.
     * @param agreement    The agreement to register with the token, or null to reuse a known one.
     * @param callback     The callback which receives a result of this operation.
     */
    public RegisterTokenFlow(Context context, ToastPushInstance pushInstance, ToastPushAgreement agreement, RegisterTokenCallback callback) {
        this.context = context;
        this.pushInstance = pushInstance;
        this.agreement = agreement;
        this.callback = callback;
    }

    /**
     * Execute the flow to register a token.
     */
    @Override
    public void execute() {
        userId = pushInstance.getUserId();
        latestToken = pushInstance.getLatestToken();
        ToastPushTenant tenant = pushInstance.getTenant();
        if (tenant != null) {
            this.tenantId = tenant.getId();
            // With a tenant, the tenant's user id replaces the instance's one, even when it is
            // empty. An empty value then sends the flow down the query path.
            this.userId = tenant.getUserId();
            // The suffix is only added to a real token, so an empty stored token stays empty and
            // queryTokenInfo answers 105 locally.
            if (!TextUtils.isEmpty(latestToken)) {
                latestToken += TENANT_SEPARATOR + tenantId;
            }
        }

        // A server lookup is only needed when something is missing. If both the user id and the
        // agreement are known, the token is requested directly.
        if (TextUtil.isEmpty(userId) || agreement == null) {
            queryTokenInfo();
        } else {
            requestToken();
        }
    }

    private void queryTokenInfo() {
        queryTokenInfo(this.latestToken, new QueryTokenInfoCallback() {
            @Override
            public void onQuery(PushResult result, TokenInfo tokenInfo) {
                // Code 105 means there is no known registration yet. That is normal for a first
                // registration, so the flow continues. Any other failure ends it.
                if (result.isFailure()) {
                    if (result.getCode() != 105) {
                        notifyResult(result, null);
                        return;
                    }
                }
                // Only fields that are still missing are taken from the server, so values given by
                // the caller or the tenant win.
                if (tokenInfo != null) {
                    if (TextUtil.isEmpty(userId)) {
                        userId = tokenInfo.getUserId();
                    }
                    if (agreement == null) {
                        agreement = tokenInfo.getAgreement();
                    }
                }
                requestToken();
            }
        });
    }

    private void requestToken() {
        final RegisterTokenFlow flow = this;
        pushInstance.getService().requestToken(context, new RequestTokenCallback() {
            @Override
            public void onReceive(PushResult result, final String token) {
                if (result.isFailure()) {
                    logError("GET_TOKEN", token, "Failed to get a token with a push provider", result.getMessage());
                    notifyResult(result, null);
                    return;
                }
                // A successful result with an empty token is still treated as a failure, reported
                // as code 101.
                if (TextUtil.isEmpty(token)) {
                    logError("GET_TOKEN", token, "Failed to get a token with a push provider", result.getMessage());
                    notifyResult(new PushResult(101, "Token is null or empty"), null);
                    return;
                }
                final String deviceId = DeviceIdUtils.getOrCreateDeviceId(context);
                String tokenWithTenant;
                // The token sent to the server carries the tenant suffix so it matches
                // latestToken's format in the comparison below.
                if (flow.tenantId != null) {
                    tokenWithTenant = token + TENANT_SEPARATOR + flow.tenantId;
                } else {
                    tokenWithTenant = token;
                }
                // User id precedence is instance or tenant value, then the server's token info,
                // then the device id.
                if (TextUtil.isEmpty(userId)) {
                    userId = deviceId;
                }
                // Agreement precedence is the constructor argument, then the server's token info,
                // then the stored latest agreement, then the default agreement.
                if (agreement == null) {
                    ToastPushAgreement latestAgreement = pushInstance.getLatestAgreement();
                    agreement = (latestAgreement != null) ? latestAgreement : ToastPushAgreement.defaultAgreement();
                }

                final ToastPushConfiguration configuration = pushInstance.getConfiguration();
                final String pushType = pushInstance.getService().getPushType();

                DeviceRegistration.Builder builder = DeviceRegistration
                        .builder(tokenWithTenant)
                        .setAgreement(agreement)
                        .setCountry(configuration.getCountry())
                        .setLanguage(configuration.getLanguage())
                        .setDeviceId(deviceId)
                        .setPushType(pushType)
                        .setTimezoneId(TimeZoneUtil.getId())
                        .setUid(userId);

                // Both values carry the same tenant suffix, so only a real change counts. For
                // example, latest "old#tenant=t1" and new "new#tenant=t1" send oldToken
                // "old#tenant=t1" and trace a refresh. The first registration sends no old token.
                if (!TextUtil.isEmpty(latestToken) && !tokenWithTenant.equals(latestToken)) {
                    traceRegistration("REGISTER", tokenWithTenant, latestToken, "Refresh a token");
                    builder.setOldToken(latestToken);
                }
                DeviceRegistration registration = builder.build();

                ApiClient client = new ApiClient(context, configuration.getServiceZone());
                client.register(configuration.getAppKey(), registration, new ApiCallback<String>() {
                    @Override
                    public void onSuccess(final String registeredToken) {
                        // The raw token is stored without the tenant suffix. execute appends the
                        // suffix again when it reads it back.
                        PushPreferences.getPreferences(context).putToken(context, pushType, token);
                        // The registered agreement becomes the latest one (getLatestAgreement).
                        PushPreferences.getPreferences(context).putAgreement(context, pushType, agreement);
                        // The reported result comes from a fresh lookup of the token the server
                        // returned. A failing lookup is reported even though registration
                        // succeeded.
                        queryTokenInfo(registeredToken, new QueryTokenInfoCallback() {
                            @Override
                            public void onQuery(PushResult result, TokenInfo tokenInfo) {
                                notifyResult(result, tokenInfo);
                            }
                        });
                    }

                    @Override
                    public void onFailure(ToastPushException e) {
                        // Registration errors are reported as code 104 and do not change the
                        // stored token or agreement.
                        PushResult result = new PushResult(104, e.getMessage(), e);
                        notifyResult(result, null);
                    }
                });
            }
        });
    }

    /**
     * An empty token is answered with 105 on the calling thread without a network call. This
     * helper never posts to the UI thread, so its callers decide how to forward the result.
     */
    private void queryTokenInfo(String token, final QueryTokenInfoCallback callback) {
        if (TextUtils.isEmpty(token)) {
            callback.onQuery(new PushResult(105, "Token has never been registered."), null);
            return;
        }
        String pushType = pushInstance.getPushType();
        ToastPushConfiguration configuration = pushInstance.getConfiguration();
        TokenInfoRequest params = new TokenInfoRequest(token, pushType);
        ApiClient client = new ApiClient(context, configuration.getServiceZone());
        client.getTokenInfo(configuration.getAppKey(), params, new ApiCallback<TokenInfo>() {
            @Override
            public void onSuccess(TokenInfo tokenInfo) {
                callback.onQuery(PushResult.newSuccess(), tokenInfo);
            }

            @Override
            public void onFailure(ToastPushException e) {
                // 40401 is translated to 105 so the caller can treat "not found on the server"
                // like "never registered".
                int code = e.getCode() == 40401 ? 105 : 104;
                PushResult result = new PushResult(code, e.getMessage(), e);
                callback.onQuery(result, null);
            }
        });
    }

    /**
     * Every terminal outcome of the flow goes through here to reach RegisterTokenCallback on the
     * UI thread.
     */
    private void notifyResult(final PushResult result, final TokenInfo tokenInfo) {
        UiThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onRegister(result, tokenInfo);
            }
        });
    }

    private void traceRegistration(String action, String token, String oldToken, String reason) {
        String pushType = pushInstance.getPushType();
        // Uses the userId field as it stands at call time, which may already be the resolved or
        // device-id value.
        PushAuditLogger.traceWithOldToken(context, action, reason, pushType, userId, token, oldToken);
    }

    private void logError(String action, String token, String message, String detailMessage) {
        // The push service's failure message goes into the extras under "detailMessage" next to
        // the fixed summary message.
        Map<String, Object> extras = new HashMap<String, Object>();
        extras.put("detailMessage", detailMessage);
        String pushType = pushInstance.getPushType();
        PushAuditLogger.log(context, LogLevel.ERROR, action, message, pushType, userId, token, extras, null);
    }
}
