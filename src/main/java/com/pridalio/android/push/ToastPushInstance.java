package com.pridalio.android.push;

import android.content.Context;

import com.pridalio.android.push.flow.QueryTokenFlow;
import com.pridalio.android.push.flow.RegisterTokenFlow;
import com.pridalio.android.push.flow.UnregisterTokenFlow;
import com.pridalio.android.push.flow.UserTagFlow;
import com.pridalio.android.push.internal.PushPreferences;
import com.pridalio.android.push.tag.UserTagCallback;
import com.pridalio.android.util.TextUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The ToastPush instance
 */
public class ToastPushInstance {

    private static final String TAG = ToastPushInstance.class.getSimpleName();

    /**
     * One instance per app key; newInstance replaces an existing non-default entry and refuses a
     * default one.
     */
    private static final Map<String, ToastPushInstance> instanceMap = new HashMap<>();

    /**
     * Create a new instance
     *
     * @param pushType the pushType
     * @param configuration the configuration
     * @return ToastPushInstance
     */
    public synchronized static ToastPushInstance newInstance(@PushType String pushType, ToastPushConfiguration configuration) {
        // Validation throws IllegalStateException before the map is touched, so invalid input
        // leaves the map unchanged.
        validatePushType(pushType);
        validateConfiguration(configuration);

        String appKey = configuration.getAppKey();
        // A duplicate app key only logs a warning unless the existing entry is the default
        // instance.
        if (instanceMap.containsKey(appKey)) {
            PushLog.w(TAG, "ToastPushInstance of the same AppKey already exists!");

            ToastPushInstance instance = instanceMap.get(appKey);
            if (instance != null && instance.isDefaultInstance()) {
                throw new IllegalStateException(
                        "Default ToastPushInstance cannot be reinitialized. Please use \"ToastPush#initialize\"");
            }
        }

        ToastPushInstance instance = new ToastPushInstance(pushType, configuration);
        instanceMap.put(appKey, instance);
        return instance;
    }

    public synchronized static boolean hasInstance(String appKey) {
        return instanceMap.containsKey(appKey);
    }

    public synchronized static ToastPushInstance getInstance(String appKey) {
        return instanceMap.get(appKey);
    }

    private static void validateConfiguration(ToastPushConfiguration configuration) {
        // Unlike initialize, this check does not reject a null service zone.
        if (TextUtil.isEmpty(configuration.getAppKey())
                || TextUtil.isEmpty(configuration.getCountry())
                || TextUtil.isEmpty(configuration.getLanguage())) {
            PushLog.e(TAG, "Invalid configuration.");
            throw new IllegalStateException("Invalid configuration.");
        }
    }

    private static void validatePushType(String pushType) {
        // Only FCM is accepted; a null push type throws NullPointerException here.
        if (!pushType.equals(PushType.FCM)) {
            throw new IllegalStateException("Invalid push type.");
        }
    }


    /**
     * PushService instance
     */
    private final PushService service;

    /**
     * The Context
     */
    private final Context context;

    /**
     * The Configuration
     */
    private final ToastPushConfiguration configuration;

    /**
     * The PushPreference
     */
    private final PushPreferences preferences;

    /**
     * Whether instance is default or not
     */
    private boolean defaultInstance;

    /**
     * User id
     */
    private String userId;

    /**
     * The Tenant
     */
    private ToastPushTenant tenant;

    private ToastPushInstance(String pushType, ToastPushConfiguration configuration) {
        Context context = configuration.getContext();
        // Falls back to the given context when there is no application context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.preferences = PushPreferences.getPreferences(this.context);
        this.service = PushServiceFactory.create(this.context, pushType);
        this.configuration = configuration;
    }

    public boolean isDefaultInstance() {
        return defaultInstance;
    }

    void setDefaultInstance(boolean defaultInstance) {
        this.defaultInstance = defaultInstance;
    }

    public PushService getService() {
        return service;
    }

    @PushType
    public String getPushType() {
        return service.getPushType();
    }

    public ToastPushConfiguration getConfiguration() {
        return configuration;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public ToastPushTenant getTenant() {
        return tenant;
    }

    public void setTenant(ToastPushTenant tenant) {
        this.tenant = tenant;
        // The tenant is persisted to preferences as well as held in memory; null is stored too.
        preferences.putTenant(tenant);
    }

    /**
     * Return the push token to show on the application screen.
     * This method will return the latest token generated.
     * If the notification provider regenerates the push token,
     * it always uses the latest value.
     *
     * @return The push token.
     */
    public String getLatestToken() {
        return preferences.getToken(context, service.getPushType());
    }

    /**
     * Return the user's latest advertisement information receipt consent.
     *
     * @return The {@code ToastPushAgreement}
     */
    public ToastPushAgreement getLatestAgreement() {
        return preferences.getAgreement(context, service.getPushType());
    }

    /**
     * Request push token to notification provider and register token to Push server.
     *
     * @param context the context
     * @param agreement the agreement
     * @param callback the callback
     */
    public void registerToken(Context context, ToastPushAgreement agreement, RegisterTokenCallback callback) {
        new RegisterTokenFlow(context, this, agreement, callback).execute();
    }

    /**
     * Query a registered token information.
     *
     * @param context the context
     * @param callback the callback
     */
    public void queryTokenInfo(Context context, QueryTokenInfoCallback callback) {
        new QueryTokenFlow(context, this, callback).execute();
    }

    /**
     * Unregister the token from the push notification service.
     *
     * @param context the context
     * @param callback the callback
     */
    public void unregisterToken(final Context context, final UnregisterTokenCallback callback) {
        new UnregisterTokenFlow(context, this, new UnregisterTokenCallback() {
            @Override
            public void onUnregister(PushResult result, String deletedToken) {
                if (result.isSuccess()) {
                    // The cached token is cleared only after a successful unregister, before the
                    // caller's callback runs.
                    preferences.putToken(context, getPushType(), null);
                }

                callback.onUnregister(result, deletedToken);
            }
        }).execute();
    }

    /**
     * Get the user tag of this user ID
     *
     * @param callback the callback
     */
    public void getUserTag(UserTagCallback callback) {
        new UserTagFlow(context, this, "GET", null, callback).execute();
    }

    /**
     * Set the user tag of this user ID
     *
     * @param tags the tags
     * @param callback the callback
     */
    public void setUserTag(Set<String> tags, UserTagCallback callback) {
        new UserTagFlow(context, this, "SET", tags, callback).execute();
    }

    /**
     * Add the user tag of this user ID
     *
     * @param tags the tags
     * @param callback the callback
     */
    public void addUserTag(Set<String> tags, UserTagCallback callback) {
        new UserTagFlow(context, this, "ADD", tags, callback).execute();
    }

    /**
     * Remove the user tag of this user ID
     *
     * @param tags the tags
     * @param callback the callback
     */
    public void removeUserTag(Set<String> tags, UserTagCallback callback) {
        new UserTagFlow(context, this, "REMOVE", tags, callback).execute();
    }

    /**
     * Remove all user tags of this user ID
     *
     * @param callback the callback
     */
    public void removeAllUserTag(UserTagCallback callback) {
        new UserTagFlow(context, this, "REMOVE_ALL", null, callback).execute();
    }
}
